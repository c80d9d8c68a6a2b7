/*
 * Reacts to events on a Netty 3 channel for the IM connection. It runs the TLS handshake once the
 * socket connects and passes each decoded GdpPack to SocketManager on a background thread. When
 * the link drops, it resets SocketManager, stops the heartbeat and reports the connection as
 * disabled. A failed handshake or a timeout message switches IMConstants to the other host and
 * closes the channel, and that close leads into the same disconnect path.
 */
package lorraro.im.connect;

import android.text.TextUtils;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.ssl.SslHandler;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.im.GdpPack;
import lorraro.im.IMConstants;
import lorraro.im.manager.ConnectManager;
import lorraro.im.manager.HeartBeatManager;
import lorraro.im.manager.SocketManager;

/**
 * 管道的监听
 */
public final class ConnectHandler extends SimpleChannelUpstreamHandler {

    @Override
    public void channelConnected(
            ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        LogUtils.logInfo("ConnectManager", "channelConnected");
        // The pipeline must hold an SslHandler, else get returns null and this throws; callbacks
        // are flushed only after the handshake succeeds.
        ctx.getPipeline().get(SslHandler.class).handshake()
                .addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        LogUtils.logInfo("ConnectManager", "future.isSuccess():" + future.isSuccess());
                        if (!future.isSuccess()) {
                            IMConstants.switchHost();
                            try {
                                // If closing throws, SocketManager is reset here instead.
                                future.getChannel().close();
                            } catch (Exception ex) {
                                SocketManager.getInstance().onReset();
                            }
                        } else {
                            SocketManager.getInstance().flushCallbacks();
                        }
                    }
                });
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        super.channelDisconnected(ctx, e);
        LogUtils.logInfo("ConnectManager", "channelDisconnected");
        SocketManager.getInstance().onReset();
        HeartBeatManager.getInstance().stop();
        ConnectManager.getInstance().notifyDisabled();
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        // The pipeline's decoder must emit GdpPack objects; any other message makes this cast
        // throw.
        final GdpPack pack = (GdpPack) e.getMessage();
        if (pack != null) {
            // Handled off the I/O thread so slow processing does not stall reading; exceptions
            // from onReceive are logged and dropped.
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        SocketManager.getInstance().onReceive(pack);
                    } catch (Exception e) {
                        LogUtils.logError("ConnectManager", e.getMessage());
                    }
                }
            });
        }

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        try {
            // The base handler forwards the event upstream, or logs it when this is the last
            // handler.
            super.exceptionCaught(ctx, e);
            if (e != null) {
                Throwable throwable = e.getCause();
                if (throwable != null) {
                    String message = throwable.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        LogUtils.logError("ConnectManager", message);
                        // 超时时切换域名
                        if (message.contains("timed out")) {
                            IMConstants.switchHost();
                        }
                    }
                }
                if (e.getChannel() != null) {
                    // Closing a connected channel makes Netty fire channelDisconnected, which
                    // resets the managers.
                    e.getChannel().close();
                }
            }
        } catch (Exception ex) {
            LogUtils.logError("ConnectManager", ex.getMessage());
        }
    }

}
