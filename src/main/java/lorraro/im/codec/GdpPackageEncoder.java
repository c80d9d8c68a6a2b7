/*
 * Serializes outgoing GdpPack objects before they reach TLS. A pack with text in its body is
 * written by fill, using the key the decoder stored in SocketManager. A null or empty body becomes
 * a 4-byte zero frame, which is the heartbeat form the decoder expects. Other message types pass
 * through unchanged.
 */
package lorraro.im.codec;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.im.GdpPack;
import lorraro.im.manager.SocketManager;

/**
 * 编码并替换返回
 */
public final class GdpPackageEncoder extends OneToOneEncoder {
    private static final String TAG = "GdpPackageEncoder";
    private final SocketManager sessionManager = SocketManager.getInstance();


    @Override
    protected Object encode(ChannelHandlerContext context, Channel channel, Object msg) throws Exception {
        if (!(msg instanceof GdpPack)) {
            return msg;
        }

        GdpPack pack = (GdpPack) msg;

        ChannelBuffer buffer;
        if (pack.getBodyBuffer() != null && pack.getBodyBuffer().length() != 0) {
            buffer = ChannelBuffers.wrappedBuffer(pack.fill(sessionManager.getLastData()));
        } else {
            buffer = ChannelBuffers.wrappedBuffer(new byte[]{0, 0, 0, 0});
        }
        LogUtils.logError(TAG, "@GdpPackageEncoder " + pack.getBodyBuffer() + "-OpCode:" + pack.getOpCode());
        return buffer;
    }
}
