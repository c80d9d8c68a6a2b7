/*
 * Holds one packet of the IM protocol: sequence, command code, message type, body text and its
 * length. The binary encoding and decoding is handed to a native library loaded when the class
 * initialises. Incoming header and body bytes go into parse, which lets native code write the
 * fields of this same object. Outgoing packs are built with a constructor and turned to bytes by
 * fill. The nested BodyReader reads typed values out of the body, which it treats as a JSON
 * object.
 */
package lorraro.im;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

import lorraro.commonlibs.NoProGuard;

public final class GdpPack implements Serializable, NoProGuard {
    //包的总长度
    private int len;
    //数据包序列
    private short seq;
    //包的命令码
    private int opCode;

    //包体长度
    private int bodyLen;

    //包的原始GDP串
    private byte[] buffer;

    //包体内容
    private String bodyBuffer;

    private byte messageType;

    public GdpPack() {
    }

    public GdpPack(int len) {
        this.len = len;
    }

    public GdpPack(short seq, int opCode, String bodyBuffer) {
        this.seq = seq;
        this.opCode = opCode;
        this.bodyBuffer = bodyBuffer;
        // bodyLen is the String's char count, taken once here, and a null body throws
        // NullPointerException; this constructor fixes messageType at 1.
        this.bodyLen = bodyBuffer.length();
        this.messageType = 1;
    }

    public GdpPack(short seq, int opCode, byte messageType, String bodyBuffer) {
        this.seq = seq;
        this.opCode = opCode;
        this.messageType = messageType;
        this.bodyBuffer = bodyBuffer;
        this.bodyLen = bodyBuffer.length();
    }

    static {
        // Runs on first use of the class; if the library cannot be loaded, the resulting
        // UnsatisfiedLinkError leaves the class unusable.
        System.loadLibrary("ucgpac");
    }

    public static native int auth(byte[] header, int body);

    /* 由本地库解析，结果写入当前对象 */
    public void parse(byte[] header, byte[] body) {
        // If either array is null, every field stays as it was.
        if (header == null || body == null) {
            return;
        }
        parse(header, body, this);
    }

    private native void parse(byte[] header, byte[] body, GdpPack gdpPack);

    public byte[] fill(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        // Null input gives null without calling native code; otherwise the bytes come from the
        // native side reading this object's fields.
        return fill(buffer, this);
    }

    private native byte[] fill(byte[] header, GdpPack gdpPack);

    public int getLen() {
        return this.len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public short getSeq() {
        return this.seq;
    }

    public void setSeq(short seq) {
        this.seq = seq;
    }

    public int getOpCode() {
        return this.opCode;
    }

    public int getBodyLen() {
        return this.bodyLen;
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public String getBodyBuffer() {
        return bodyBuffer;
    }

    public void setBodyBuffer(String bodyBuffer) {
        // bodyLen is not recomputed here.
        this.bodyBuffer = bodyBuffer;
    }

    @Override
    public String toString() {
        return "[messageType:" + messageType + ",seq:" + seq + ",opCode:" + opCode + ",bodyLen:" + bodyLen + ",body:" + bodyBuffer + "]";
    }

    /**
     * 解析
     */
    public static final class BodyReader {
        public BodyReader() {
            throw new RuntimeException("Utils stub!");
        }

        private static Map<String, Object> parseBody(GdpPack gdpPack) {
            if (gdpPack == null) {
                return null;
            }
            return parseJson(gdpPack.getBodyBuffer());
        }

        public static Object getObject(String key, GdpPack gdpPack) {
            if (TextUtils.isEmpty(key) || gdpPack == null) {
                return null;
            }
            // Each call parses the whole body afresh, so reading three keys from one pack parses
            // it three times.
            Map<String, Object> map = parseBody(gdpPack);
            return map != null ? map.get(key) : null;
        }

        public static long getLong(String key, GdpPack gdpPack, long def) {
            Object obj = getObject(key, gdpPack);
            // Gson maps untyped JSON numbers to Double, hence the cast, and a value that is not a
            // JSON number makes it throw ClassCastException; {"seq":12.7} gives 12, since
            // longValue truncates.
            return obj != null ? ((Double) obj).longValue() : def;
        }

        public static long getLong(String key, GdpPack gdpPack) {
            return getLong(key, gdpPack, -1);
        }

        public static int getInt(String key, GdpPack gdpPack, int def) {
            Object obj = getObject(key, gdpPack);
            return obj != null ? ((Double) obj).intValue() : def;
        }

        public static int getInt(String key, GdpPack gdpPack) {
            return getInt(key, gdpPack, -1);
        }

        public static String getString(String key, GdpPack gdpPack, String def) {
            Object obj = getObject(key, gdpPack);
            // A missing key yields def, and a value that is not a string makes the cast throw.
            return obj != null ? (String) obj : def;
        }

        public static String getString(String key, GdpPack gdpPack) {
            return getString(key, gdpPack, "");
        }

        public static double getDouble(String key, GdpPack gdpPack, double def) {
            Object obj = getObject(key, gdpPack);
            return obj != null ? ((Double) obj).doubleValue() : def;
        }

        public static double getDouble(String key, GdpPack gdpPack) {
            return getDouble(key, gdpPack, -1);
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> parseJson(String json) {
            Gson gson = new Gson();
            // A null string yields a null map, which callers turn into their default; text that is
            // not a JSON object makes fromJson throw.
            return gson.fromJson(json, Map.class);
        }

    }
}
