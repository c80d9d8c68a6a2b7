package servers.backend;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The backend stand-in's picture store (see BackendServer), for the app's WalletService uploads:
 * app/get_upload_url gives a logged-in caller a one-time URL for a file name, to which the app
 * PUTs the file's bytes; the store keeps them under that name, which orders, bills and work
 * orders then name.
 */
public final class Uploads {

    private static final String PATH = "/kggl/upload";

    private final Map<String, String> pending = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final BackendServer server;

    Uploads(BackendServer server) {
        this.server = server;
        server.on(BackendServer.APP + "get_upload_url", this::uploadUrl);
        server.on(PATH, this::put);
    }

    /** The names of the files stored. */
    public synchronized Set<String> names() {
        return new HashSet<>(files.keySet());
    }

    private synchronized JsonObject uploadUrl(Map<String, String> p) {
        if (server.accounts.session(p) == null) {
            return BackendServer.fail("W10004", "session invalid");
        }
        String name = p.get("file_name");
        if (name == null || name.isEmpty()) {
            return BackendServer.fail("W10001", "file_name is needed");
        }
        String token = UUID.randomUUID().toString();
        pending.put(token, name);
        JsonObject data = new JsonObject();
        data.addProperty("upload_url", "http://127.0.0.1:" + server.getPort() + PATH + "?token=" + token);
        return BackendServer.ok(data);
    }

    private synchronized JsonObject put(Map<String, String> p) {
        String name = pending.remove(p.get("token"));
        if (name == null || p.get(BackendServer.FILE) == null) {
            return BackendServer.fail("W10001", "no such upload");
        }
        files.put(name, p.get(BackendServer.FILE).getBytes(Charset.forName("ISO-8859-1")));
        return BackendServer.ok(null);
    }
}
