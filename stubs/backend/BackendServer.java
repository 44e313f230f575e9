// Stand-in for the app's backend server, which can't be had: a small HTTP server (the JDK's
// com.sun.net.httpserver) that answers the app's calls (RequestApi) from what it keeps in memory,
// seeded from seed.json beside this file. The app reaches it through the setting
// -Dsmilewall.server=http://127.0.0.1:PORT (see SolleNiaVolley.hostUrl).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    /** Answers one call; returns a JSON-able object or a {@link Binary}. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A file answer (pictures, the APK). */
    public static class Binary {
        final String type;
        final byte[] bytes;

        public Binary(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: its parameters come from the query, the path's key/value pairs and the JSON body. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public JsonObject body = new JsonObject();

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public final Store store;
    /** The paths the app called, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final TreeMap<String, Route> routes = new TreeMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        store = Store.seeded(url());
        // uploaded files first, then the seed's own pictures
        route("/files", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1);
            byte[] bytes = store.files.get(name);
            if (bytes == null) {
                try (InputStream in = BackendServer.class.getResourceAsStream("/backend/files/" + name)) {
                    bytes = in == null ? null : in.readAllBytes();
                }
            }
            return bytes == null ? Store.answer(1, "文件不存在") : new Binary(name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        });
        AccountApi.register(this);
        HomeApi.register(this);
        LotteryApi.register(this);
        WallApi.register(this);
        WelfareApi.register(this);
        PersonalApi.register(this);
    }

    /** Starts a server with a fresh store; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Routes a path and everything below it; the segments below come in as key/value pairs. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Call call = new Call(exchange.getRequestMethod(), path);
        calls.add(path);
        readQuery(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && contentType != null && contentType.contains("json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                call.body = json.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : call.body.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        call.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else if (body.length > 0) {
            readQuery(new String(body, StandardCharsets.UTF_8), call.params);
        }

        Route route = null;
        String rest = "";
        for (String p = path; route == null; p = p.substring(0, p.lastIndexOf('/'))) {
            route = routes.get(p);
            if (route == null && routes.containsKey(p + "/")) {
                route = routes.get(p + "/");
            }
            if (route != null) {
                rest = path.substring(p.length());
            } else if (p.isEmpty()) {
                break;
            }
        }
        if (route == null) {
            send(exchange, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] pairs = rest.replaceAll("^/+", "").split("/");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            call.params.put(pairs[i], URLDecoder.decode(pairs[i + 1], "UTF-8"));
        }
        try {
            Object answer = route.handle(call);
            if (answer instanceof Binary) {
                send(exchange, 200, ((Binary) answer).type, ((Binary) answer).bytes);
            } else {
                send(exchange, 200, "application/json; charset=utf-8",
                        gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 200, "application/json; charset=utf-8",
                    gson.toJson(Store.answer(2, "服务器异常")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void readQuery(String query, Map<String, String> into) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the stand-in by itself: java backend.BackendServer [port] */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + server.url());
    }
}
