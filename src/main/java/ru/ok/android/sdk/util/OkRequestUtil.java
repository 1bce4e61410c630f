/*
 * Sends form-encoded POST requests to a fixed API endpoint and returns the whole response body as
 * a UTF-8 string. post checks that the parameter map names a method and an application key, then
 * copies it into a Request. Request.execute opens the connection, writes the encoded body and
 * passes the response stream to readString, which delegates to readStream; readStream closes the
 * stream once it is drained. apiUrl is set once in the static initializer and every Request reads
 * it through getApiUrl.
 */
package ru.ok.android.sdk.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OkRequestUtil {
    public static URL apiUrl;

    static {
        try {
            // If the constant fails to parse, the error is only logged and apiUrl stays null for
            // every later request.
            apiUrl = new URL("https://api.ok.ru/fb.do");
        } catch (final MalformedURLException e) {
            Log.e("ok_android_sdk", e.getLocalizedMessage());
        }
    }

    public static URL getApiUrl() {
        return apiUrl;
    }

    public static String readString(InputStream in, int size) throws IOException {
        return readStream(in, size);
    }

    /**
     * Closes the resource when it is non-null and swallows any exception from close, so a caller's
     * finally block cannot replace the caller's own exception with one from closing.
     */
    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null without any network call when the map is null or lacks either "method" or
     * "application_key". Otherwise every entry is sent, and IOExceptions from the connection
     * propagate to the caller.
     */
    public static final String post(final Map<String, String> params) throws IOException {
        if (params == null) {
            return null;
        }

        if (!params.containsKey("method") || !params.containsKey("application_key")) {
            return null;
        }

        return new OkRequestUtil.Request(params).execute();
    }

    /**
     * Decodes as UTF-8 in 4096-char chunks until read returns -1; a read of 0 is skipped and the
     * loop goes on. expectedSize only presizes the builder and is floored at 128, so an unknown
     * content length of -1 gives capacity 128. The reader, and with it the stream, is closed even
     * when reading fails.
     */
    public static String readStream(final InputStream in, final int expectedSize) throws IOException {
        final StringBuilder sb = new StringBuilder(Math.max(expectedSize, 128));
        final char[] buffer = new char[4096];
        final Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            while (true) {
                final int read = reader.read(buffer, 0, buffer.length);
                if (read > 0) {
                    sb.append(buffer, 0, read);
                }
                if (read < 0) {
                    break;
                }
            }
        } finally {
            closeQuietly(reader);
        }
        return sb.toString();
    }

    public static class Request {
        /**
         * Read timeout in milliseconds. The connect timeout is derived as this value plus 5000, so
         * the default gives 3000 ms to read and 8000 ms to connect.
         */
        public int timeoutMs = 3000;

        public List<Pair<String, String>> params = null;

        /**
         * Copies the map into a list of pairs, and the map's iteration order becomes the order of
         * fields in the request body.
         */
        public Request(final Map<String, String> params) {
            super();
            this.params = new ArrayList<Pair<String, String>>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.add(new Pair<String, String>(entry.getKey(), entry.getValue()));
            }
        }

        public String execute() throws IOException {
            final HttpURLConnection conn = (HttpURLConnection) OkRequestUtil.getApiUrl().openConnection();
            conn.setReadTimeout(timeoutMs);
            conn.setConnectTimeout(timeoutMs + 5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");

            // preparing params
            Pair<String, String> pair;
            // Pairs with a null key or a null value are dropped. The rest become key=value with
            // both sides URL-encoded, so ("text","a b") gives "text=a+b", and the pieces are
            // joined with '&'.
            List<String> strings = new ArrayList<String>(params.size());
            for (int i = 0; i < params.size(); i++) {
                pair = params.get(i);
                if (pair.first != null && pair.second != null) {
                    strings.add(String.format("%s=%s",
                            URLEncoder.encode(pair.first, "UTF-8"),
                            URLEncoder.encode(pair.second, "UTF-8")));
                }
            }
            final String data = TextUtils.join("&", strings);

            // send post
            if (data.length() > 0) {
                // The output stream is opened only when at least one field survived. With none,
                // nothing is written before the response is read.
                final OutputStream os = conn.getOutputStream();
                final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
            }

            // get result
            return OkRequestUtil.readString(conn.getInputStream(), conn.getContentLength());
        }

    };
}
