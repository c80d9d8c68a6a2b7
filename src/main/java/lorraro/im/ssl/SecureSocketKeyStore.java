/*
 * Supplies the keystore stream and passwords, which SslContextFactory reads once when first
 * loaded, so setKeyStream must be called before any connection is built. With no stream set,
 * openKeyStream posts a keystore-missing StatusEvent and returns null.
 */
package lorraro.im.ssl;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc  : 证书文件
 *
 * <pre/>
 */
public final class SecureSocketKeyStore {

    private static final String CLIENT_KEY_STORE_PASSWORD = "<keystore-password>";
    private static final String CLIENT_KEY_PASSWORD = "<keystore-password>";
    private static InputStream keyStream;

    public static void setKeyStream(InputStream stream) {
        keyStream = stream;
    }

    static InputStream openKeyStream() throws IOException {
        if (keyStream == null) {
            EventBus.getDefault().post(new StatusEvent(StatusEvent.TYPE_KEYSTORE_MISSING));
        }
        return keyStream;
    }

    static char[] keyPassword() {
        return CLIENT_KEY_PASSWORD.toCharArray();
    }

    static char[] storePassword() {
        return CLIENT_KEY_STORE_PASSWORD.toCharArray();
    }

    /**
     * Always throws, so only the static members can be used.
     */
    public SecureSocketKeyStore() {
        throw new RuntimeException("SecureSocketKeyStore stub!");
    }
}
