#!/usr/bin/env bash
# Makes what puts the fixed third-party hosts (api.vk.com, api.ok.ru, www.google-analytics.com) on the
# stand-in stubserver.FixedHosts: a certificate for those names, a trust store holding it and a
# hosts file mapping them to this machine. usage: fixed-hosts.sh <out dir>
set -euo pipefail
OUT=${1:?out dir}
mkdir -p "$OUT" && cd "$OUT"
[ -f trust.p12 ] && grep -q "api.ok.ru" hosts 2>/dev/null && exit 0
rm -f stub.p12 stub.crt trust.p12
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.vk.com" \
  -ext "SAN=dns:api.vk.com,dns:api.ok.ru,dns:www.google-analytics.com,dns:localhost,ip:127.0.0.1" \
  -keystore stub.p12 -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias stub -keystore stub.p12 -storepass changeit -rfc -file stub.crt 2>/dev/null
keytool -importcert -noprompt -alias stub -file stub.crt -keystore trust.p12 -storetype PKCS12 -storepass changeit 2>/dev/null
echo "127.0.0.1 localhost api.vk.com api.ok.ru www.google-analytics.com" > hosts
