package servers.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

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

import javax.net.ssl.SSLParameters;

import servers.im.ImServer;
import servers.miner.Miners;

/**
 * Stand-in for the app's HTTP backend (ApiConfig APP_BASE_URL / WEB_BASE_URL, .../kggl/app and
 * .../kggl/web, called through WalletRemote and WalletService), written for this project from the
 * app's callers. Plain HTTP, and HTTPS on a second port for the app's pinned calls (HomeHttpClient:
 * server key and the client certificate it requires in backend_server.p12); a request whose Host
 * names a mining pool goes to the pools' stand-in (servers.pools.PoolServer), for the others the
 * path picks the endpoint. Each endpoint answers from records kept in memory, in
 * the app's form {retcode, result, msg, data}: W10000 success, W10004 a dead session, W10001 a bad
 * request.
 *
 * Run: java servers.backend.BackendServer [port [httpsPort]] (default 8080 8443), and point the app
 * at it with the system properties hashare.host, hashare.http.port and hashare.https.port. In a
 * test: start(0, 0) on loopback, then getPort(), getHttpsPort() and stop(). A part adds its
 * endpoints with on(path, endpoint) from its own records class, created next to the accounts below.
 *
 * Test key material (keytool; BC = bcprov-jdk18on-1.86.jar, the one Robolectric brings, in ~/.m2;
 * P = -providerpath $BC -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider):
 * keytool -genkeypair -alias backend-server -keyalg EC -groupname secp256r1 -dname "CN=backend stand-in, O=hashare test" -ext san=ip:127.0.0.1,dns:localhost -startdate 2020/01/01 -validity 36500 -storetype PKCS12 -keystore stubs/servers/backend/backend_server.p12 -storepass backend-stand-in
 * keytool -exportcert -alias backend-server -keystore stubs/servers/backend/backend_server.p12 -storepass backend-stand-in -file src/main/assets/backend.cer
 * keytool -genkeypair -alias client -keyalg EC -groupname secp256r1 -dname "CN=app client, O=hashare test" -startdate 2020/01/01 -validity 36500 -storetype BKS $P -keystore src/main/assets/client.bks -storepass KEYSTORE_PASSWORD -keypass KEYSTORE_PASSWORD
 * keytool -exportcert -alias client -storetype BKS $P -keystore src/main/assets/client.bks -storepass KEYSTORE_PASSWORD | keytool -importcert -noprompt -alias client -keystore stubs/servers/backend/backend_server.p12 -storepass backend-stand-in
 */
public final class BackendServer {

    public static final String APP = "/kggl/app/";
    /** The param that carries an uploaded file's bytes, one char each (ISO-8859-1). */
    static final String FILE = "file";
    static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String KEY_STORE = "backend_server.p12";
    private static final char[] KEY_STORE_PASSWORD = "backend-stand-in".toCharArray();

    /** One endpoint; params are the query string and the JSON or form body (or FILE), as strings. */
    public interface Endpoint {
        JsonObject answer(Map<String, String> params);
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Users and the sessions appLogin issues. */
    public final Accounts accounts = new Accounts(this);
    /** The mining-rig service (MinerCoinPresenter), under /api/. */
    public final Miners miners = new Miners(this);
    /** Maintenance staff and the customers they look after. */
    public final Maintenance maintenance = new Maintenance(this);
    /** Goods, orders and payments; fee bills; work orders; uploaded pictures. */
    public final Shop shop = new Shop(this);
    public final Bills bills = new Bills(this);
    public final WorkOrders workOrders = new WorkOrders(this);
    public final Uploads uploads = new Uploads(this);
    public final ObserverLinks observerLinks = new ObserverLinks(this);
    /** The pools' stand-in, which answers the requests whose Host names a pool. */
    public final servers.pools.PoolServer pools = new servers.pools.PoolServer();
    private HttpServer http;
    private HttpsServer https;

    private BackendServer() {
    }

    /** Starts HTTP and HTTPS on loopback; port 0 takes a free port. */
    public static BackendServer start(int port, int httpsPort) throws Exception {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server.new Dispatch());
        server.http.start();
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        // The server key, and trust in the client certificate beside it (the app's client.bks).
        server.https.setHttpsConfigurator(new HttpsConfigurator(
                ImServer.sslContext(BackendServer.class, KEY_STORE, KEY_STORE_PASSWORD)) {
            @Override
            public void configure(HttpsParameters params) {
                // As SSLParameters: the JDK applies setNeedClientAuth alone with want = false,
                // which turns need off again.
                SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
                ssl.setNeedClientAuth(true);
                params.setSSLParameters(ssl);
            }
        });
        server.https.createContext("/", server.new Dispatch());
        server.https.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8443);
        System.out.println("backend stand-in listening on ports " + server.getPort() + " (HTTPS " + server.getHttpsPort() + ")");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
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
            if (pools.handles(exchange)) {
                return;
            }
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

    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            bytes.write(chunk, 0, n);
        }
        String body = new String(bytes.toByteArray(), UTF8).trim();
        if ("application/octet-stream".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            params.put(FILE, new String(bytes.toByteArray(), Charset.forName("ISO-8859-1")));
        } else if (body.startsWith("{")) {
            for (Entry<String, JsonElement> field : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else {
            decode(body, params);
        }
        return params;
    }

    public static void decode(String query, Map<String, String> params) throws UnsupportedEncodingException {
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
