// Stand-in for the app's own backend, which can't be had here: a small HTTP server that answers
// the endpoints of data/api/client/ApiService from the data files in stubs/server/data
// (catalog.json and the media under files/) and from what the requests carry.
// Start: mvn -B test-compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test -Dstub.port=8080
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private final HttpServer server;
    private final File dataDir;
    /** The catalog and config, read live, so a test can change them between requests. */
    public final JsonObject catalog;
    private final Map<String, Long> shares = new ConcurrentHashMap<>();
    /** Share links outlive a run here, so a link made by one run opens in the next. */
    private final File sharesFile = new File("target/stub-shares.json");
    /** Every POST body (or query, for bodiless posts) by request path, so a test can read it back. */
    public final Map<String, List<String>> received = new ConcurrentHashMap<>();
    public final Set<Long> usedPresents = ConcurrentHashMap.newKeySet();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.catalog = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (sharesFile.isFile()) {
            JsonObject saved = JsonParser.parseString(new String(Files.readAllBytes(sharesFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (String id : saved.keySet()) shares.put(id, saved.get(id).getAsLong());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        StubServer stub = new StubServer(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Stub server on " + stub.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The lowest app version the server accepts; older ones get "update_app". */
    public void setMinVersion(String version) {
        catalog.getAsJsonObject("settings").addProperty("minVersion", version);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(1));
                return;
            }
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()))
                        .add(body.isEmpty() ? new Gson().toJson(q) : body);
            }
            if (q.containsKey("av") && older(q.get("av"), catalog.getAsJsonObject("settings").get("minVersion").getAsString())) {
                send(ex, error("update_app"));
                return;
            }
            send(ex, answer(path, q));
        } catch (RuntimeException e) {
            send(ex, error("bad_request"));
        }
    }

    private JsonObject answer(String path, Map<String, String> q) {
        String[] seg = path.substring(1).split("/");
        switch (seg[0] + "/" + (seg.length > 1 ? seg[1] : "")) {
            case "data/config":
                // page addresses in the config are relative to this server
                return success(JsonParser.parseString(catalog.get("config").toString().replace("{base}", baseUrl())));
            case "data/applications":
                return success(list(catalog.getAsJsonArray("applications")));
            case "country/list":
                return success(list(catalog.getAsJsonArray("countries")));
            case "category/all":
                return success(list(catalog.getAsJsonArray("categories")));
            case "category/get":
                return page(gifts(g -> g.get("category").getAsInt() == Integer.parseInt(q.get("c"))), q);
            case "present/get": {
                if ("top".equals(seg[2])) return page(gifts(g -> true), q);
                String word = q.getOrDefault("w", "").toLowerCase(Locale.ROOT);
                return page(gifts(g -> g.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word)), q);
            }
            case "present/share":
                return "make".equals(seg[2]) ? makeShare(Long.parseLong(q.get("pid"))) : getShare(q.get("id"));
            case "present/used": {
                long id = Long.parseLong(seg[2]);
                if (gift(id) == null) return error("not_found");
                usedPresents.add(id);
                return success(new JsonPrimitive("used " + id));
            }
            case "data/client":
            case "data/friends":
                return success(new JsonPrimitive("success"));
            default:
                return error("not_found");
        }
    }

    private synchronized JsonObject makeShare(long presentId) {
        if (gift(presentId) == null) return error("not_found");
        String id = "g" + Long.toString(System.nanoTime(), 36);
        shares.put(id, presentId);
        try {
            sharesFile.getParentFile().mkdirs();
            Files.write(sharesFile.toPath(), new Gson().toJson(shares).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject result = new JsonObject();
        result.addProperty("url", catalog.getAsJsonObject("settings").get("shareLinkBase").getAsString() + id);
        return success(result);
    }

    private JsonObject getShare(String id) {
        Long presentId = id == null ? null : shares.get(id);
        if (presentId == null) return error("not_found");
        JsonObject result = new JsonObject();
        result.add("present", gift(presentId));
        return success(result);
    }

    private interface Filter {
        boolean test(JsonObject gift);
    }

    private List<JsonObject> gifts(Filter filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("gifts")) {
            if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject gift(long id) {
        List<JsonObject> found = gifts(g -> g.get("id").getAsLong() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** p is an item offset, l the page size. */
    private JsonObject page(List<JsonObject> all, Map<String, String> q) {
        int p = Integer.parseInt(q.getOrDefault("p", "0"));
        int l = Integer.parseInt(q.getOrDefault("l", "50"));
        JsonArray items = new JsonArray();
        for (int i = p; i < Math.min(all.size(), p + l); i++) items.add(all.get(i));
        JsonObject result = list(items);
        result.addProperty("position", p);
        result.addProperty("length", items.size());
        return success(result);
    }

    private static JsonObject list(JsonArray items) {
        JsonObject result = new JsonObject();
        result.add("list", items);
        return result;
    }

    private static JsonObject success(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("result", result);
        return o;
    }

    private static JsonObject error(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("type", type);
        return o;
    }

    /** Compares dotted versions part by part; a version that is no number is never older. */
    static boolean older(String version, String min) {
        String[] a = version.split("\\."), b = min.split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
                if (x != y) return x < y;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    private void serveFile(HttpExchange ex, String relative) throws IOException {
        File file = new File(dataDir, relative);
        if (relative.contains("..") || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = Files.probeContentType(file.toPath());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
