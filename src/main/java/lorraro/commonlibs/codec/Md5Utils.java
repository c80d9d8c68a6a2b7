/*
 * Hashes bytes with MessageDigest and writes each digest byte as two hex digits, so a 16-byte MD5
 * gives 32 characters.
 */
package lorraro.commonlibs.codec;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests written as 32 lower-case hex digits. Text is hashed as UTF-8.
 */
public final class Md5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Utils() {
    }

    public static String md5HexOf(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask is needed because a shifted byte keeps its sign: byte 0xff (-1) shifted
                // right by 4 is still -1, and masking gives index 15, so the byte becomes "ff".
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }

    public static String md5HexOfString(String text) {
        return md5HexOf(text.getBytes(Charset.forName("UTF-8")));
    }
}
