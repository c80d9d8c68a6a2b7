/*
 * Builds one client TLS context when the class loads, from the keystore that SecureSocketKeyStore
 * provides. That keystore serves as both the client key source and the trust store, and every
 * connection's SSLEngine comes from this context.
 */
package lorraro.im.ssl;

import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * <pre>
 *     desc  :  Client ssl context 工厂
 *
 * <pre/>
 */
public final class SslContextFactory {

    private static final String PROTOCOL = "TLS";
    private static final String ALGORITHM = "X509";

    private static final SSLContext sslContext;

    static {
        SSLContext serverContext = null;
        try {
            KeyManagerFactory kmf;
            TrustManagerFactory tmf;
            synchronized (SslContextFactory.class) {
                final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A null stream makes load create an empty keystore, with no client key and no
                // trusted certificates.
                keyStore.load(SecureSocketKeyStore.openKeyStream(),
                        SecureSocketKeyStore.storePassword());

                kmf = KeyManagerFactory.getInstance(ALGORITHM);
                kmf.init(keyStore, SecureSocketKeyStore.keyPassword());

                tmf = TrustManagerFactory.getInstance(ALGORITHM);
                tmf.init(keyStore);
            }

            // 初始化SSLContext
            serverContext = SSLContext.getInstance(PROTOCOL);

            serverContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        } catch (Exception e) {
            // Turns any failure into an Error, so the first use throws ExceptionInInitializerError
            // and the class stays unusable.
            throw new Error("Failed to initialize the client-side SSLContext", e);
        }

        sslContext = serverContext;
    }

    public SslContextFactory() {
        throw new RuntimeException("SecureSocketSslContextFactory stub!");
    }

    public static SSLContext getSslContext() {
        return sslContext;
    }

}
