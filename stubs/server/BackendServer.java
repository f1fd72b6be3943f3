// Stand-in for the app's own backend (not served here): a small HTTP server on this machine that
// answers the REST client's endpoints from backend-data.json beside this file (recommendations use
// the drama ids of the Firebase RTDB seed when it is on the class path) and keeps what the app posts (recommendation actions, feedback e-mail events, TikTok/Facebook pixel events and
// binds, log-stats uploads). The app reaches it through ServiceFactory.BASE_URL.
// In-process: BackendServer.start(port) / stop(). Standalone, from the project root:
//   java -cp <classes dir>:<gson jar> server.BackendServer [port]
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** Fingerprint attribution rows and the dramas to recommend when there is no seed. */
    private static final String DATA_FILE = "backend-data.json";
    private static final String RTDB_SEED = "/com/google/firebase/database/rtdb-seed.json";

    /** Paths the app posts to; each post is kept as {"query": ..., "form" or "json": ...}. */
    private static final List<String> POST_PATHS = Arrays.asList(
            "/interdrama/api/recommend/upload_user_action",
            "/intervip/api/user/email-event-info",
            "/intermarket/api/tiktok-pixel/event-track",
            "/intermarket/api/tiktok-event-attribute/bind",
            "/intermarket/api/facebook-pixel/event-track-by-product",
            "/intermarket/api/facebook-event-attribute/bind",
            "/logstats/upload");

    private static final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static JsonObject data;

    private BackendServer() {
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        data = read(DATA_FILE).getAsJsonObject();
        JsonElement seed = read(RTDB_SEED);
        if (seed != null) {
            // The seed's drama catalogue (app/v2/dramas) gives the ids, in its order.
            JsonArray dramas = new JsonArray();
            for (String id : seed.getAsJsonObject().getAsJsonObject("app").getAsJsonObject("v2")
                    .getAsJsonObject("dramas").keySet()) {
                JsonObject drama = new JsonObject();
                drama.addProperty("dramaId", id);
                drama.addProperty("type", 0);
                dramas.add(drama);
            }
            data.add("dramas", dramas);
        }
        received.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What the app has posted to this path since start, oldest first. */
    public static List<JsonObject> received(String path) {
        List<JsonObject> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static void main(String[] args) throws IOException {
        // Without an argument: the port of analytics.ServiceFactory.BASE_URL.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18086;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange);
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.equals("/interdrama/api/recommend/get_recommended_drama_list")) {
                reply(exchange, 200, envelope(recommendations()));
            } else if ("GET".equals(method) && path.equals("/intermarket/api/fingerprint/queryAll")) {
                reply(exchange, 200, envelope(attributions(query.get("fingerprint"))));
            } else if ("POST".equals(method) && POST_PATHS.contains(path)) {
                JsonObject record = new JsonObject();
                record.add("query", new Gson().toJsonTree(query));
                String text = new String(body, StandardCharsets.UTF_8);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/json")) {
                    record.add("json", JsonParser.parseString(text));
                } else {
                    record.add("form", new Gson().toJsonTree(parseForm(text)));
                }
                received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(record);
                reply(exchange, 200, envelope(JsonNull.INSTANCE));
            } else {
                reply(exchange, 404, "{\"code\":404,\"msg\":\"no such endpoint: " + method + " " + path + "\"}");
            }
        } finally {
            exchange.close();
        }
    }

    /** The recommendation list: one {"dramaId", "type"} key per drama of the data file. */
    private static JsonArray recommendations() {
        JsonArray list = new JsonArray();
        for (JsonElement drama : data.getAsJsonArray("dramas")) {
            JsonObject key = new JsonObject();
            key.addProperty("dramaId", drama.getAsJsonObject().get("dramaId").getAsString());
            key.addProperty("type", drama.getAsJsonObject().get("type").getAsInt());
            list.add(key);
        }
        return list;
    }

    /** The attribution rows whose fingerprint detail carries this fingerprint. */
    private static JsonArray attributions(String fingerprint) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray("attributions")) {
            JsonElement detail = row.getAsJsonObject().get("fingerprintDetail");
            if (detail != null && fingerprint != null
                    && fingerprint.equals(detail.getAsJsonObject().get("fingerprint").getAsString())) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonElement read(String resource) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(resource)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    private static String envelope(JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "success");
        reply.add("data", payload);
        return reply.toString();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key), decode(value));
        }
        return fields;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
