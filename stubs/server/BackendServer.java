// Stand-in for the app's own backend (not served here): a small HTTP server on this machine that
// answers the REST client's endpoints from backend-data.json beside this file (recommendations use
// the drama ids of the Firebase RTDB seed when it is on the class path) and keeps what the app posts (recommendation actions, feedback e-mail events, TikTok/Facebook pixel events and
// binds, log-stats uploads). It also stands in for the image host of the data's covers, banners and
// posters: GET /covers/, /banners/ or /posters/<name> gives a PNG that it draws, one plain colour
// chosen from the name, as wide as the query's w_<N> asks (resizedImageUrl). The app reaches it
// through ServiceFactory.BASE_URL, and the seeds' picture URLs name the same address.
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

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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
            } else if ("GET".equals(method) && path.matches("/(covers|banners|posters)/[^/]+")) {
                reply(exchange, 200, "image/png", picture(path, query.get("x-oss-process")));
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

    /**
     * A picture of the image host: the width that "image/resize,w_<N>" asks (300 without one), 3:4
     * for covers and posters, 16:9 for banners, in one mid-dark colour whose hue comes from the file
     * name, so each drama has its own and white text over it stays readable.
     */
    private static byte[] picture(String path, String process) throws IOException {
        Matcher asked = Pattern.compile("w_(\\d+)").matcher(process == null ? "" : process);
        int width = asked.find() ? Integer.parseInt(asked.group(1)) : 300;
        int height = path.startsWith("/banners/") ? width * 9 / 16 : width * 4 / 3;
        String name = path.substring(path.lastIndexOf('/') + 1);
        double hue = ((name.hashCode() * 0x9E3779B9) >>> 8) / (double) (1 << 24) * 6;
        int sector = (int) hue;
        double saturation = 0.6, value = 0.5, fraction = hue - sector;
        double low = value * (1 - saturation), falling = value * (1 - saturation * fraction);
        double rising = value * (1 - saturation * (1 - fraction));
        double[][] sectors = {{value, rising, low}, {falling, value, low}, {low, value, rising},
                {low, falling, value}, {rising, low, value}, {value, low, falling}};
        byte[] row = new byte[1 + width * 3]; // filter type 0, then red, green, blue per pixel
        for (int x = 0; x < width; x++) {
            for (int channel = 0; channel < 3; channel++) {
                row[1 + x * 3 + channel] = (byte) Math.round(sectors[sector][channel] * 255);
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) deflate.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerOut = new DataOutputStream(header);
        headerOut.writeInt(width);
        headerOut.writeInt(height);
        headerOut.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, deflate, the standard row filters, no interlace
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        out.writeInt(content.length);
        out.write(typeBytes);
        out.write(content);
        out.writeInt((int) crc.getValue());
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
        reply(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
