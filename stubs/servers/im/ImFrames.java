package servers.im;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * The app's IM frames, the same layout as the native codec (src/main/c/ucgpac.c):
 * [int32 N][int16 seq][int32 opCode][int8 messageType][int32 bodyLen (UTF-16 chars)][body UTF-8].
 * N == 0 is a heartbeat and N == 36 the random key; the app drops other frames with N <= 32.
 */
final class ImFrames {

    static final Charset UTF8 = Charset.forName("UTF-8");

    static final int HEAD = 11;

    /** Decoded heartbeat (four zero bytes). */
    static final Object HEARTBEAT = new Object();

    static final class Frame {
        short seq;
        int opCode;
        byte messageType;
        String body;
    }

    private ImFrames() {
    }

    static ChannelBuffer encode(short seq, int opCode, byte messageType, String json) {
        StringBuilder body = new StringBuilder(json);
        byte[] bytes = json.getBytes(UTF8);
        // Trailing blanks keep the JSON valid and the frame out of the lengths the app skips.
        while (HEAD + bytes.length <= 32 || HEAD + bytes.length == 36) {
            body.append(' ');
            bytes = body.toString().getBytes(UTF8);
        }
        ChannelBuffer out = ChannelBuffers.buffer(4 + HEAD + bytes.length);
        out.writeInt(HEAD + bytes.length);
        out.writeShort(seq);
        out.writeInt(opCode);
        out.writeByte(messageType);
        out.writeInt(body.length());
        out.writeBytes(bytes);
        return out;
    }

    static ChannelBuffer key(byte[] key) {
        ChannelBuffer out = ChannelBuffers.buffer(4 + key.length);
        out.writeInt(key.length);
        out.writeBytes(key);
        return out;
    }

    static ChannelBuffer heartbeat() {
        return ChannelBuffers.wrappedBuffer(new byte[4]);
    }

    /** The counter the app derives from the key (GdpPack.auth): 32-bit FNV-1a. */
    static int auth(byte[] key) {
        int h = 0x811c9dc5;
        for (byte b : key) {
            h ^= b & 0xff;
            h *= 16777619;
        }
        return h;
    }

    static final class Decoder extends FrameDecoder {
        @Override
        protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) {
            if (buffer.readableBytes() < 4) {
                return null;
            }
            int n = buffer.getInt(buffer.readerIndex());
            if (buffer.readableBytes() < 4 + n) {
                return null;
            }
            buffer.skipBytes(4);
            if (n == 0) {
                return HEARTBEAT;
            }
            if (n < HEAD) {
                buffer.skipBytes(n);
                return null;
            }
            Frame frame = new Frame();
            frame.seq = buffer.readShort();
            frame.opCode = buffer.readInt();
            frame.messageType = buffer.readByte();
            int chars = buffer.readInt();
            byte[] body = new byte[n - HEAD];
            buffer.readBytes(body);
            String text = new String(body, UTF8);
            frame.body = text.length() > chars ? text.substring(0, chars) : text;
            return frame;
        }
    }
}
