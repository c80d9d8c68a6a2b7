/*
 * Runs one TLS client connection on its own thread. The constructor prepares a Netty bootstrap
 * whose pipeline decrypts, frames and decodes GdpPack messages for the given handler, and run()
 * connects and then blocks until the channel closes. Results go to the SocketManager singleton:
 * onInitSuccess when connected, and onReset on a setup, connect or send failure. send() and
 * close() act through connectFuture, which stays null until run() has begun connecting.
 */
package lorraro.im.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLEngine;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.util.HashedWheelTimer;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.im.GdpPack;
import lorraro.im.IMConstants;
import lorraro.im.codec.GdpPackageDecoder;
import lorraro.im.codec.GdpPackageEncoder;
import lorraro.im.manager.SocketManager;
import lorraro.im.ssl.SslContextFactory;

public final class ConnectionThread extends Thread {

    private static final String TAG = "SocketThread";

    private String host;
    private final int port;

    private ClientBootstrap bootstrap = null;
    private ChannelFuture connectFuture = null;
    private Channel channel = null;
    private final SocketManager sessionManager = SocketManager.getInstance();
    /**
     * Static, so all connections share one timer thread for TLS handshake timeouts.
     */
    private static final HashedWheelTimer SSL_TIMER = new HashedWheelTimer();

    public ConnectionThread(String host, int port, final SimpleChannelUpstreamHandler handler) {
        this.host = host;
        this.port = port;

        initBootstrap(handler);
    }

    @Override
    public void run() {
        connect();
    }

    /**
     * If a failure comes before bootstrap is assigned, it stays null, and connect() later resets
     * and returns false.
     */
    private void initBootstrap(final SimpleChannelUpstreamHandler handler) {
        try {
            NioClientSocketChannelFactory channelFactory = new NioClientSocketChannelFactory(
                    Executors.newCachedThreadPool(), Executors.newCachedThreadPool());

            bootstrap = new ClientBootstrap(channelFactory);
            //和服务器连接超时时间为5秒
            bootstrap.setOption("connectTimeoutMillis", 5000);

            // Built anew for each channel. TLS comes first, so inbound bytes are decrypted before
            // the decoder frames them, and outbound packs are encoded before encryption.
            bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
                @Override
                public ChannelPipeline getPipeline() throws Exception {
                    ChannelPipeline cp = Channels.pipeline();

                    SSLEngine engine = SslContextFactory.getSslContext().createSSLEngine();
                    engine.setUseClientMode(true);

                    // Gives the handshake 10000 ms, timed on SSL_TIMER; an SSLException then
                    // closes the channel, which ends the wait in connect().
                    SslHandler sslHandler = new SslHandler(engine, SslHandler.getDefaultBufferPool(), false, SSL_TIMER, 10000);
                    sslHandler.setCloseOnSSLException(true);
                    cp.addFirst("tls", sslHandler);

                    cp.addLast("decoder", new GdpPackageDecoder());
                    cp.addLast("encoder", new GdpPackageEncoder());

                    cp.addLast("handler", handler); // 内容处理
                    return cp;
                }
            });

            // Turns off Nagle delay, so small frames such as heartbeats leave at once.
            bootstrap.setOption("tcpNoDelay", true);
            bootstrap.setOption("keepAlive", true);

        } catch (OutOfMemoryError ex) {
            sessionManager.onReset();
            System.gc();
        } catch (ChannelException ex) {
            sessionManager.onReset();
        }
    }

    /**
     * Returns false, after resetting the manager, when bootstrap is missing, connecting fails or
     * anything throws; otherwise it returns true once the channel's close future completes.
     */
    private boolean connect() {
        if (bootstrap == null) {
            sessionManager.onReset();
            return false;
        }

        try {
            // Prefers the first IPv4 address as a literal; if there is none or lookup fails, the
            // name is kept and resolved when the InetSocketAddress is built.
            final InetAddress[] addresses = InetAddress.getAllByName(host);
            for (InetAddress address : addresses) {
                if (address instanceof Inet4Address) {
                    host = address.getHostAddress();
                    break;
                }
            }
        } catch (UnknownHostException e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        bootstrap.setOption("remoteAddress", new InetSocketAddress(host, port));

        try {
            if (channel == null || !channel.isConnected()) {
                if (null != host && port > 0) {
                    final InetSocketAddress address = null == bootstrap ? null : (InetSocketAddress) bootstrap.getOption("remoteAddress");
                    connectFuture = bootstrap.connect(address);
                    // Waits out the attempt, up to the 5000 ms connect timeout, ignoring
                    // interrupts.
                    channel = connectFuture.awaitUninterruptibly().getChannel();
                    if (!connectFuture.isSuccess()) {
                        bootstrap.releaseExternalResources();
                        sessionManager.onReset();
                        return false;
                    }
                }
            }
            if (channel != null && channel.isConnected()) {
                // 连接成功
                sessionManager.onInitSuccess();
            } else {
                // 连接失败
                sessionManager.onReset();
            }

            // Parks this thread until the channel closes, whether through close(), the server or a
            // TLS error.
            connectFuture.getChannel()
                    .getCloseFuture()
                    .awaitUninterruptibly();

            // 如果到这里的话，说明连接断开了
            bootstrap.releaseExternalResources();
        } catch (Throwable ex) {
            // Unlike a plain connect failure above, an unexpected error also switches the host
            // before resetting.
            IMConstants.switchHost();
            sessionManager.onReset();
            return false;
        }

        return true;
    }

    /**
     * Closing the channel releases the thread blocked in connect(). Does nothing before connecting
     * has begun, and errors here are only logged.
     */
    public void close() {
        if (null != connectFuture) {
            try {
                if (connectFuture.getChannel() != null) {
                    connectFuture.getChannel().close();
                }
                connectFuture.cancel();
            } catch (Exception ex) {
                LogUtils.logError(TAG, ex.getMessage());
            }
        }
    }

    /**
     * A connected channel that is not writable, such as one with a full outbound buffer, also
     * counts as disconnected.
     */
    @Deprecated
    public boolean isDisconnected() {
        if (connectFuture == null || connectFuture.getChannel() == null ||
                !connectFuture.getChannel().isConnected() || !connectFuture.getChannel().isWritable()) {
            return true;
        }

        return false;
    }

    /**
     * Returns false without a reset when no attempt has begun; a dead or unwritable channel resets
     * the session.
     */
    public boolean send(final GdpPack message) {
        if (null == connectFuture || null == connectFuture.getChannel()) {
            return false;
        }

        Channel channel = connectFuture.getChannel();
        if (channel.isWritable() && channel.isConnected()) {
            // The write is asynchronous: true means the pack was queued through the encoder and
            // TLS, not that it was delivered.
            connectFuture.getChannel().write(message);
            return true;
        } else {
            sessionManager.onReset();
            return false;
        }
    }
}
