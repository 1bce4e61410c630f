// Stand-in for the fixed third-party hosts the app calls by absolute URL, which can't be had here:
// api.vk.com (users.get, friends.get for the user a token belongs to, from data/social.json), the
// OK API api.ok.ru/fb.do (users.getLoggedInUser, users.getCurrentUser, friends.get, users.getInfo,
// the same way) and
// the analytics collector www.google-analytics.com/collect (keeps every hit). It serves TLS on
// 127.0.0.1:443 with the certificate tools/fixed-hosts.sh makes; the JVM reaches it through the
// hosts file and trust store that script writes (README).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FixedHosts {
    private final HttpsServer server;
    /** The networks' users and friends, read live, so a test can change them between loads. */
    public final JsonObject social;
    /** The query of every analytics hit, in order. */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    public FixedHosts(File dataDir, File keyStore, String password, String fileBase) throws IOException, GeneralSecurityException {
        social = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "social.json").toPath()),
                StandardCharsets.UTF_8).replace("{base}", fileBase)).getAsJsonObject();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StubServer.query(ex.getRequestURI().getRawQuery());
        q.putAll(StubServer.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JsonElement body;
        // Google Analytics answers /collect with a GIF image, but this stub answers with an empty
        // JSON object. Only the URL query is kept, so a hit sent in a POST body is stored as null.
        if (host.equals("www.google-analytics.com") && path.equals("/collect")) {
            hits.add(ex.getRequestURI().getRawQuery());
            body = new JsonObject();
        } else if (host.equals("api.vk.com")) {
            body = vk(path, q.get("access_token"));
        } else if (host.equals("api.ok.ru") && path.equals("/fb.do")) {
            body = ok(q);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement vk(String path, String token) {
        JsonObject vk = social.getAsJsonObject("vk");
        JsonElement userId = token == null ? null : vk.getAsJsonObject("tokens").get(token);
        JsonObject answer = new JsonObject();
        if (userId == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error_code", 5);
            error.addProperty("error_msg", "User authorization failed: invalid access_token");
            answer.add("error", error);
            return answer;
        }
        // This ignores user_ids and always returns the token's own user, whereas the VK API
        // returns the users named in user_ids.
        if (path.equals("/method/users.get")) {
            JsonArray users = new JsonArray();
            users.add(user(vk, userId.getAsLong()));
            answer.add("response", users);
        } else if (path.equals("/method/friends.get")) {
            JsonArray items = new JsonArray();
            JsonArray ids = vk.getAsJsonObject("friends").getAsJsonArray(userId.getAsString());
            if (ids != null) for (JsonElement id : ids) items.add(user(vk, id.getAsLong()));
            JsonObject response = new JsonObject();
            response.addProperty("count", items.size());
            response.add("items", items);
            answer.add("response", response);
        }
        return answer;
    }

    /**
     * Only access_token is checked here, whereas the OK API also rejects requests without a valid
     * application_key and sig.
     */
    private JsonElement ok(Map<String, String> q) {
        JsonObject ok = social.getAsJsonObject("ok");
        String token = q.get("access_token");
        JsonElement userId = token == null ? null : ok.getAsJsonObject("tokens").get(token);
        if (userId == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error_code", 102);
            error.addProperty("error_msg", "PARAM_SESSION_EXPIRED : Session expired");
            return error;
        }
        switch (String.valueOf(q.get("method"))) {
            case "users.getLoggedInUser":
                return new JsonPrimitive(userId.getAsString());
            case "users.getCurrentUser":
                return okUser(ok, userId.getAsString());
            case "friends.get": {
                JsonArray ids = ok.getAsJsonObject("friends").getAsJsonArray(userId.getAsString());
                return ids == null ? new JsonArray() : ids;
            }
            // This ignores fields and returns each known uid's user whole, while the OK API
            // returns just the fields asked for.
            case "users.getInfo": {
                JsonArray users = new JsonArray();
                for (String uid : q.getOrDefault("uids", "").split(",")) {
                    JsonObject user = okUser(ok, uid);
                    if (user != null) users.add(user);
                }
                return users;
            }
            default:
                JsonObject error = new JsonObject();
                error.addProperty("error_code", 3);
                error.addProperty("error_msg", "METHOD : Method does not exist");
                return error;
        }
    }

    private static JsonObject okUser(JsonObject ok, String uid) {
        for (JsonElement u : ok.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) return u.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject user(JsonObject network, long id) {
        for (JsonElement u : network.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsLong() == id) return u.getAsJsonObject();
        }
        return null;
    }
}
