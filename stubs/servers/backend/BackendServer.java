package servers.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's HTTP backend (ApiConfig APP_BASE_URL / WEB_BASE_URL, .../kggl/app and
 * .../kggl/web, called through WalletRemote and WalletService), written for this project from the
 * app's callers. Plain HTTP; the Host header is ignored and the path picks the endpoint. Each
 * endpoint answers from records kept in memory, in the app's form {retcode, result, msg, data}:
 * W10000 success, W10004 a dead session, W10001 a bad request.
 *
 * Run: java servers.backend.BackendServer [port] (default 8080), and point the app at it with the
 * system properties hashare.host and hashare.http.port. In a test: start(0) on loopback, then
 * getPort() and stop(). A part adds its endpoints with on(path, endpoint) from its own records
 * class, created next to the accounts below.
 */
public final class BackendServer {

    public static final String APP = "/kggl/app/";
    public static final String WEB = "/kggl/web/";
    static final Charset UTF8 = Charset.forName("UTF-8");

    /** One endpoint; params are the query string and the JSON or form body, as strings. */
    public interface Endpoint {
        JsonObject answer(Map<String, String> params);
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Users and the sessions appLogin issues. */
    public final Accounts accounts = new Accounts(this);
    private HttpServer http;

    private BackendServer() {
    }

    /** Starts on loopback; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server.new Dispatch());
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on port " + server.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject answer = answer("W10000", true, "success");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    public static JsonObject fail(String retcode, String msg) {
        return answer(retcode, false, msg);
    }

    private static JsonObject answer(String retcode, boolean result, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retcode", retcode);
        answer.addProperty("result", result);
        answer.addProperty("msg", msg);
        return answer;
    }

    private final class Dispatch implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            JsonObject answer;
            int status = 200;
            if (endpoint == null) {
                status = 404;
                answer = fail("W10001", "no such endpoint");
            } else {
                try {
                    answer = endpoint.answer(params(exchange));
                } catch (RuntimeException e) {
                    answer = fail("W10001", "bad request: " + e);
                }
            }
            byte[] body = answer.toString().getBytes(UTF8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            bytes.write(chunk, 0, n);
        }
        String body = new String(bytes.toByteArray(), UTF8).trim();
        if (body.startsWith("{")) {
            for (Entry<String, JsonElement> field : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else {
            decode(body, params);
        }
        return params;
    }

    private static void decode(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
