/*
 * Runs a TLS frame server on Netty next to a small HTTP file server, and answers each decoded
 * frame from ImState. Each accepted channel gets a Conn with a random UUID key, which is written
 * to the client only after its TLS handshake succeeds. Heartbeats are echoed back; any other
 * frame's body is parsed as JSON (a blank body becomes an empty object) and passed to
 * state.handle, and a non-null reply gets code 0 and a matching desc when it lacks them, then goes
 * back under the request's seq and opCode. push sends server-started frames to every Conn of a
 * user, with negative seqs counting down from -1 and wrapping back to -1 before Short.MIN_VALUE.
 * The /files/ context keeps PUT or POST bodies in memory by name, reports each upload to ImState,
 * returns a stored body for any other method, and answers 404 for an unknown name.
 */
package servers.im;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.ssl.SslHandler;

/**
 * Stand-in for the app's IM server (written for this project from the app's own callers): TLS
 * with the key in im_server.p12, the app's frames (ImFrames), and ImState answering each command
 * from what it keeps in memory. It also serves the upload URLs it hands out (HTTP PUT, then GET).
 *
 * Run: java servers.im.ImServer [port] (default 5222), and point the app at it with the system
 * properties hashare.host and hashare.im.port. In a test: ImServer.start(0) on loopback, then
 * getPort() and stop().
 */
public final class ImServer {

    private static final String KEY_STORE = "im_server.p12";
    private static final char[] KEY_STORE_PASSWORD = "im-stand-in".toCharArray();

    /** Each connection: its channel, the key sent to it and the user its session belongs to. */
    static final class Conn {
        final Channel channel;
        final byte[] key = UUID.randomUUID().toString().getBytes(ImFrames.UTF8);
        volatile long userId;

        Conn(Channel channel) {
            this.channel = channel;
        }
    }

    private final ImState state = new ImState(this);
    private final Map<Channel, Conn> conns = new ConcurrentHashMap<>();
    private final ChannelGroup channels = new DefaultChannelGroup("im");
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private ServerBootstrap bootstrap;
    private HttpServer http;
    private String host;
    private int port;
    private short pushSeq;

    private ImServer() {
    }

    /** Starts on loopback; port 0 takes a free port. */
    public static ImServer start(int port) throws Exception {
        return start("127.0.0.1", port);
    }

    public static ImServer start(String bindHost, int port) throws Exception {
        ImServer server = new ImServer();
        server.bind(bindHost, port);
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5222;
        ImServer server = start("127.0.0.1", port);
        System.out.println("IM stand-in listening on port " + server.getPort()
                + ", uploads on " + server.uploadBase());
    }

    public int getPort() {
        return port;
    }

    /** The accounts, sessions, codes, friends, groups and messages it keeps. */
    public ImState state() {
        return state;
    }

    public void stop() {
        channels.close().awaitUninterruptibly();
        bootstrap.releaseExternalResources();
        http.stop(0);
    }

    private void bind(String bindHost, int wanted) throws Exception {
        final SSLContext ssl = sslContext(ImServer.class, KEY_STORE, KEY_STORE_PASSWORD);
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                SSLEngine engine = ssl.createSSLEngine();
                engine.setUseClientMode(false);
                ChannelPipeline pipeline = Channels.pipeline();
                pipeline.addLast("tls", new SslHandler(engine));
                pipeline.addLast("decoder", new ImFrames.Decoder());
                pipeline.addLast("handler", new Handler());
                return pipeline;
            }
        });
        bootstrap.setOption("child.tcpNoDelay", true);
        Channel server = bootstrap.bind(new InetSocketAddress(bindHost, wanted));
        channels.add(server);
        port = ((InetSocketAddress) server.getLocalAddress()).getPort();
        host = System.getProperty("hashare.host", "0.0.0.0".equals(bindHost) ? "127.0.0.1" : bindHost);

        http = HttpServer.create(new InetSocketAddress(bindHost, 0), 0);
        http.createContext("/files/", new Files());
        http.start();
    }

    /**
     * TLS with the server key in the PKCS12 file beside owner; the certificates in that file are
     * the clients it trusts, where it asks for one (the backend stand-in).
     */
    public static SSLContext sslContext(Class<?> owner, String keyStoreFile, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = owner.getResourceAsStream(keyStoreFile);
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    String uploadBase() {
        return "http://" + host + ":" + http.getAddress().getPort() + "/files/";
    }

    boolean hasFile(String name) {
        return files.containsKey(name);
    }

    /** Sends a pack the server starts (no request waits on it) to every connection of the user. */
    boolean push(long userId, int opCode, JsonObject body) {
        boolean sent = false;
        for (Conn conn : conns.values()) {
            if (conn.userId == userId) {
                write(conn.channel, nextPushSeq(), opCode, (byte) 1, body);
                sent = true;
            }
        }
        return sent;
    }

    /** Pushes use negative seqs, which never match a request of the app (1..32765). */
    private synchronized short nextPushSeq() {
        pushSeq = (short) (pushSeq <= Short.MIN_VALUE + 1 ? -1 : pushSeq - 1);
        return pushSeq;
    }

    private static void write(Channel channel, short seq, int opCode, byte type, JsonObject body) {
        channel.write(ImFrames.encode(seq, opCode, type, body.toString()));
    }

    private final class Handler extends SimpleChannelUpstreamHandler {

        @Override
        public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
            final Conn conn = new Conn(e.getChannel());
            conns.put(e.getChannel(), conn);
            channels.add(e.getChannel());
            ctx.getPipeline().get(SslHandler.class).handshake().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    if (future.isSuccess()) {
                        conn.channel.write(ImFrames.key(conn.key));
                    } else {
                        conn.channel.close();
                    }
                }
            });
        }

        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
            conns.remove(e.getChannel());
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
            if (e.getMessage() == ImFrames.HEARTBEAT) {
                e.getChannel().write(ImFrames.heartbeat());
                return;
            }
            ImFrames.Frame frame = (ImFrames.Frame) e.getMessage();
            Conn conn = conns.get(e.getChannel());
            JsonObject request = frame.body.trim().isEmpty() ? new JsonObject()
                    : new JsonParser().parse(frame.body).getAsJsonObject();
            JsonObject reply = state.handle(conn, frame.opCode, frame.messageType, request);
            if (reply != null) {
                if (!reply.has("code")) {
                    reply.addProperty("code", 0);
                }
                if (!reply.has("desc")) {
                    reply.addProperty("desc", reply.get("code").getAsInt() == 0 ? "success" : "failure");
                }
                write(e.getChannel(), frame.seq, frame.opCode, (byte) 1, reply);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            e.getChannel().close();
        }
    }

    /** PUT stores the body under the name, GET returns it. */
    private final class Files implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            byte[] body;
            int status = 200;
            if ("PUT".equals(exchange.getRequestMethod()) || "POST".equals(exchange.getRequestMethod())) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    bytes.write(chunk, 0, n);
                }
                files.put(name, bytes.toByteArray());
                state.uploaded(name, bytes.toByteArray());
                body = "{\"code\":0}".getBytes(ImFrames.UTF8);
            } else if (files.containsKey(name)) {
                body = files.get(name);
            } else {
                status = 404;
                body = new byte[0];
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
