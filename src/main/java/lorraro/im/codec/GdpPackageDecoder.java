/*
 * Cuts the decrypted stream into frames of a 4-byte length followed by that many body bytes, and
 * routes each frame by its length. Zero is a heartbeat, 36 is the handshake key, other lengths up
 * to 32 are dropped, and longer ones become a GdpPack. The key is saved in the shared
 * SocketManager, where parsePack and the encoder read it, so it is expected before real messages.
 * After decode returns null, FrameDecoder calls it again if bytes were consumed, and otherwise
 * waits for more data.
 */
package lorraro.im.codec;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.im.GdpPack;
import lorraro.im.manager.SocketManager;

/**
 * 解决半包问题,解析包&解密过程
 */
public final class GdpPackageDecoder extends FrameDecoder {
    private static final String TAG = "GdpPackageDecoder";

    public static class DecodeProgress implements Serializable {

        public final int progress;

        DecodeProgress(int progress) {
            this.progress = progress;
        }
    }

    private final SocketManager sessionManager = SocketManager.getInstance();

    private final static short HEADER_LEN = 4;

    private final static short RANDOM_KEY_LEN = 36;

    private final static short MAX_SKIP_LEN = 32;

    /**
     * 是否显示进度
     */
    private static volatile boolean progressEnabled;

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {

        try {
            LogUtils.logInfo(TAG, "Decode just in len:" + buffer.readableBytes());
            if (buffer.readableBytes() < HEADER_LEN) {
                return null;
            }

            // Only peeks at the length, so an incomplete frame stays in the buffer untouched.
            final int bodyLen = buffer.getInt(buffer.readerIndex());

            if (progressEnabled) {
                // For example, 502 bytes of a 1004-byte frame (body 1000) gives 50; bytes of later
                // frames already buffered can push it past 100.
                final int progress = buffer.readableBytes() * 100 / (HEADER_LEN + bodyLen);
                EventBus.getDefault().post(new DecodeProgress(progress));
            }


            if (buffer.readableBytes() < HEADER_LEN + bodyLen) {
                return null;
            }

            // Checked before the small-body skip because zero is also at most 32.
            if (bodyLen == 0) {
                handleHeartbeat(buffer);
                return null;
            }
            if (bodyLen == RANDOM_KEY_LEN) {
                buffer.readInt();

                byte[] randomBytes = new byte[bodyLen];
                buffer.readBytes(randomBytes);

                LogUtils.logError(TAG, "decoder RandomKey received, len:" + randomBytes.length);
                //设置RandomKey的值
                sessionManager.setLastData(randomBytes);
                //算出auth
                sessionManager.setCounter(GdpPack.auth(randomBytes, randomBytes.length));

                EventBus.getDefault().post(SocketManager.SOCKET_MARKER);
                //只做shake hands，不做消息解析
                return null;
            }

            if (skipSmallBody(buffer, bodyLen)) {
                return null;
            }

            return parsePack(buffer, bodyLen);
        } catch (Exception ex) {
            // Any exception yields no message for this call.
            return null;
        }
    }

    private boolean skipSmallBody(ChannelBuffer buffer, int bodyLen) {
        if (bodyLen <= MAX_SKIP_LEN) {
            buffer.readInt();
            buffer.readBytes(bodyLen);
            return true;
        }
        return false;
    }

    @NonNull
    private GdpPack parsePack(ChannelBuffer buffer, int bodyLen) {
        GdpPack pack = new GdpPack();
        // Sized to include the 4-byte header, so parse also receives the length prefix.
        byte[] bytes = new byte[bodyLen + 4];

        buffer.readBytes(bytes);
        //用握手时收到的randomKey解析
        pack.parse(bytes, sessionManager.getLastData());

        // For example, a reported length of 10 with a 12-char string keeps the first 10 chars.
        if (pack.getBodyLen() != pack.getBodyBuffer().length()) {
            pack.setBodyBuffer(pack.getBodyBuffer().substring(0, pack.getBodyLen()));
        }
        LogUtils.logError(TAG, "@GdpPackageDecoder:" + pack.getBodyBuffer() + "-opCode:" + pack.getOpCode());

        return pack;
    }

    private void handleHeartbeat(ChannelBuffer buffer) {
        buffer.readInt();// 心跳包数据都为0
        sessionManager.removePending(0);
    }

    //设置是否显示进度
    public static void setProgressEnabled(boolean enabled) {
        // The flag is static, so one call affects every decoder instance.
        progressEnabled = enabled;
    }
}
