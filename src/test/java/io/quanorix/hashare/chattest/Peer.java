/*
 * Acts as a second chat user against StandIns.im: the constructor registers the user, opens a TLS
 * socket, starts a daemon reader and logs in. The send methods then go through request, which
 * numbers each frame and waits for the reply with the same number. The reader thread splits
 * incoming frames by sequence: a positive one is a reply filed in replies for the waiting request,
 * and anything else is a push kept in pushes, which received and pushes(op) scan. Writes are
 * synchronized, so frames from request calls and the reader's acks cannot interleave bytes on the
 * stream.
 */
package io.quanorix.hashare.chattest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import io.quanorix.hashare.StandIns;
import servers.im.ImState;

/**
 * The other user of a chat: a second connection to the IM stand-in, holding its own session as
 * another phone would, in the app's frames ([N][seq][op][type][chars][body]). Group pushes
 * (1003202) are acked as the app acks them.
 */
final class Peer implements AutoCloseable {

    final ImState.User user;
    /** The pushes received: each body with its op under "op". */
    final List<JsonObject> pushes = new CopyOnWriteArrayList<>();
    /**
     * Holds replies by the sequence number of the request they answer; the reader puts them and
     * request removes them.
     */
    private final Map<Short, JsonObject> replies = new ConcurrentHashMap<>();
    private final SSLSocket socket;
    private final DataOutputStream out;
    /**
     * Guarded by this; request bumps it before use, so the first request, the login, goes out with
     * 1.
     */
    private short seq;
    private String sessionId;

    /** Adds the user on the stand-in, connects and logs in. */
    Peer(String mobile, String nickName) throws Exception {
        user = StandIns.im.state().addUser("1", mobile, nickName, "peer-secret", "peer-device");
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) { }
            public void checkServerTrusted(X509Certificate[] chain, String type) { }
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        socket = (SSLSocket) tls.getSocketFactory().createSocket("127.0.0.1", StandIns.im.getPort());
        out = new DataOutputStream(socket.getOutputStream());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        in.readFully(new byte[in.readInt()]); // the random key
        // The reader has to be running before the login, since request only returns once the
        // reader has filed the reply.
        Thread reader = new Thread(() -> read(in), "peer-" + nickName);
        // As a daemon, a reader blocked on the socket cannot keep the JVM alive; close ends it
        // through the IOException it causes.
        reader.setDaemon(true);
        reader.start();
        JsonObject login = new JsonObject();
        login.addProperty("loginName", mobile);
        login.addProperty("password", "peer-secret");
        login.addProperty("clientNativeId", "peer-device");
        // sessionId is still null here, so the login body goes out without one; every later
        // request carries it.
        sessionId = request(1002101, login).get("sessionId").getAsString();
    }

    /** Makes the two users friends on the stand-in. */
    void befriend(ImState.User other) {
        user.friends.add(other.userId);
        other.friends.add(user.userId);
    }

    /** Sends a 1:1 text (category 0). */
    JsonObject sendText(long toId, String text) throws Exception {
        JsonObject msg = new JsonObject();
        msg.addProperty("toId", toId);
        msg.addProperty("category", 0);
        msg.addProperty("content", text);
        return request(1003101, msg);
    }

    /** Creates a group of this user and the others; returns its id. */
    long createGroup(String name, long... members) throws Exception {
        JsonObject create = new JsonObject();
        create.addProperty("groupName", name);
        JsonArray ids = new JsonArray();
        for (long member : members) {
            ids.add(member);
        }
        create.add("userIdList", ids);
        return request(1006101, create).get("groupId").getAsLong();
    }

    /** Sends a group text (category 0); returns its groupMsgId. */
    long sendGroupText(long groupId, String text) throws Exception {
        JsonObject msg = new JsonObject();
        msg.addProperty("groupId", groupId);
        msg.addProperty("category", 0);
        msg.addProperty("content", text);
        return request(1003104, msg).get("groupMsgId").getAsLong();
    }

    /** Uploads the file as the app does (an upload token, then a PUT) and sends its download URL
     *  as a message of the category (1 picture, 3 video) with the media. */
    JsonObject sendFile(long toId, int category, String type, byte[] file, JsonObject media) throws Exception {
        JsonObject token = new JsonObject();
        token.addProperty("bucket", "im-clsing-pic");
        token.addProperty("type", type);
        JsonObject urls = request(1008101, token);
        // The token reply carries both URLs: the file is PUT to upload, and only download goes
        // into the message.
        HttpURLConnection put = (HttpURLConnection) new URL(urls.get("upload").getAsString()).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(file);
        // Reading the response code makes the PUT finish before the message naming its URL is
        // sent.
        put.getResponseCode();
        put.disconnect();
        JsonObject msg = new JsonObject();
        msg.addProperty("toId", toId);
        msg.addProperty("category", category);
        msg.addProperty("content", urls.get("download").getAsString());
        msg.add("media", media);
        return request(1003101, msg);
    }

    JsonObject request(int op, JsonObject body) throws Exception {
        short mine;
        synchronized (this) {
            mine = ++seq;
        }
        if (sessionId != null) {
            body.addProperty("sessionId", sessionId);
        }
        write(mine, op, (byte) 1, body);
        // Polls at most 500 times at 20 ms, about 10 s; a reply that has not come by then leaves
        // null and fails below.
        for (int i = 0; i < 500 && !replies.containsKey(mine); i++) {
            Thread.sleep(20);
        }
        JsonObject reply = replies.remove(mine);
        // A reply whose code is not 0 fails the test as well, with the op and the reply in the
        // message.
        if (reply == null || reply.get("code").getAsInt() != 0) {
            throw new AssertionError("op " + op + " answered " + reply);
        }
        return reply;
    }

    /** The first push of the op with the message category, waiting for it as ChatFlow.waitFor. */
    JsonObject received(int op, int category) throws Exception {
        JsonObject[] found = new JsonObject[1];
        // The one-slot array carries the match out of the lambda; the wait ends as soon as one
        // push of the op has the category.
        ChatFlow.waitFor(() -> {
            for (JsonObject push : pushes(op)) {
                if (push.has("category") && push.get("category").getAsInt() == category) {
                    found[0] = push;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The pushes of the op received so far. */
    List<JsonObject> pushes(int op) {
        // A new list on each call, so callers may iterate it while the reader keeps adding pushes.
        List<JsonObject> found = new CopyOnWriteArrayList<>();
        for (JsonObject push : pushes) {
            if (push.get("op").getAsInt() == op) {
                found.add(push);
            }
        }
        return found;
    }

    private synchronized void write(short seq, int op, byte type, JsonObject body) throws IOException {
        String json = body.toString();
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        // The length counts the 11 header bytes after it (2 seq, 4 op, 1 type, 4 chars) plus the
        // UTF-8 body, so a body of {} gives 13.
        out.writeInt(11 + bytes.length);
        out.writeShort(seq);
        out.writeInt(op);
        out.writeByte(type);
        // This field is the string's length in chars, not bytes, so it differs from the body size
        // for non-ASCII text: é is 1 char but 2 bytes.
        out.writeInt(json.length());
        out.write(bytes);
        out.flush();
    }

    private void read(DataInputStream in) {
        try {
            while (true) {
                int n = in.readInt();
                // A zero-length frame has no header to read and is skipped.
                if (n == 0) {
                    continue;
                }
                short seq = in.readShort();
                int op = in.readInt();
                // The type byte and chars field are read and dropped; the body size comes from n
                // alone.
                in.readByte();
                in.readInt();
                byte[] body = new byte[n - 11];
                in.readFully(body);
                JsonObject json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8).trim())
                        .getAsJsonObject();
                // A positive seq marks the reply to one of this peer's requests; zero or below
                // marks a push.
                if (seq > 0) {
                    replies.put(seq, json);
                    continue;
                }
                if (op == 1003202) {
                    JsonObject ack = new JsonObject();
                    ack.addProperty("groupMsgId", json.get("groupMsgId").getAsLong());
                    ack.addProperty("code", 0);
                    // The ack reuses the push's seq and op with type 2, and goes out before the
                    // push is recorded.
                    write(seq, op, (byte) 2, ack);
                }
                // The op is added into the body so pushes(op) and received can filter on it.
                json.addProperty("op", op);
                pushes.add(json);
            }
        } catch (IOException closed) {
            // the test is over
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
