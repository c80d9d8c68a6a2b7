package io.quanorix.hashare.home;

import com.google.gson.Gson;

import io.quanorix.hashare.Lorraro;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.MediaType;

import lorraro.commonlibs.net.okhttp.OkHttpUtils;
import lorraro.commonlibs.net.okhttp.builder.GetBuilder;
import lorraro.commonlibs.net.okhttp.builder.PostFileBuilder;
import lorraro.commonlibs.net.okhttp.builder.PostStringBuilder;
import lorraro.commonlibs.net.okhttp.request.RequestCall;

public class HomeHttpClient {
    /**
     * 使用get请求，向客户端提供
     */
    public static RequestCall getWithParams(String url, Map<String, String> params,long cacheTimeOut) {
        GetBuilder b = OkHttpUtils.get().url(url);
        if (url.contains("https://")){
            // The two branches differ only in the sslSocketFactory call; headers and params must
            // be set on the builder before build(), since the later calls act on the built
            // RequestCall.
            return  b.params(params).build()
                    .sslSocketFactory(getSslSocketFactory())
                    .connTimeOut(6000)
                    .cacheTimeOut(cacheTimeOut)
                    .useCache(true);
        }else {
            return  b.params(params).build()
                    .connTimeOut(6000)
                    .cacheTimeOut(cacheTimeOut)
                    .useCache(true);
        }

    }

    /**
     * 使用get请求，向客户端提供
     */
    public static RequestCall getWithHeaders(String url, Map<String, String> headers, Map<String, String> params,long cacheTimeOut) {
        GetBuilder b = OkHttpUtils.get().url(url);
        if (url.contains("https://")){
            return  b.headers(headers)
                    .params(params).build()
                    .sslSocketFactory(getSslSocketFactory())
                    .connTimeOut(6000)
                    .cacheTimeOut(cacheTimeOut)
                    .useCache(true);
        }else {
            return  b.headers(headers)
                    .params(params).build()
                    .connTimeOut(6000)
                    .cacheTimeOut(cacheTimeOut)
                    .useCache(true);
        }
    }
    /** post请求，向客户端提供
     * @param url post请求的地址
     * @param headers 请求头
     * @param params post发送的参数
     */
    public static RequestCall postJson(String url, Map<String, String> headers, Map<String, String> params,long cacheTimeOut) {
        PostStringBuilder b = OkHttpUtils.postString().url(url);
        // Gson turns the map into a flat JSON object of string values, e.g. a map with key a and
        // value 1 becomes {"a":"1"}, and a null map serialises as the text null.
        String json = new Gson().toJson(params);
        if (url.contains("https://")){
            return b.headers(headers)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json).build()
                    .sslSocketFactory(getSslSocketFactory())
                    .connTimeOut(6000)
                    .cacheTimeOut(cacheTimeOut)
                    .useCache(true);
        }else {
            return b.headers(headers)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json).build()
                    .connTimeOut(6000)
                    .cacheTimeOut(cacheTimeOut)
                    .useCache(true);
        }
    }
    /**
     * Sends only the headers and the file; unlike the other builders there is no https branch and
     * no connect timeout set here.
     */
    public static RequestCall postFile(String url, Map<String, String> headers, Map<String, String> params, File file,long cacheTimeOut) {
        PostFileBuilder b = OkHttpUtils.postFile().url(url);
        return b.headers(headers).file(file).build()
                .cacheTimeOut(cacheTimeOut)
                .useCache(true);
    }
    /**
     * Factory shared by every https request; it stays null until the first build succeeds, so a
     * failed build is tried again on the next call.
     */
    private static SSLSocketFactory sslSocketFactory=null;
    public static SSLSocketFactory getSslSocketFactory() {
        if (sslSocketFactory!=null){
            return sslSocketFactory;
        }else {
            SSLContext sslContext = null;
            try {
                // Trust side: an empty key store of the default type is initialised by loading
                // null, then the one X.509 certificate from the backend.cer asset is stored under
                // alias "0", so the trust managers check server chains against that certificate
                // only.
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null);

                InputStream open1 = Lorraro.getAppContext().getAssets().open("backend.cer");
                keyStore.setCertificateEntry("0",certificateFactory.generateCertificate(open1));

                if (open1!=null){
                    open1.close();
                }
                // 创建TLS类型的SSLContext对象， that uses our TrustManager
                sslContext = SSLContext.getInstance("TLS");
                // 用于管理受信任的证书，我们把证书放入里面，TrustManager由它创建
                String algorism = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorism);
                tmf.init(keyStore);

                // 打开本地证书，通过KeyManagerFactory设置到SSLSocket中
                KeyStore keyStore1 = KeyStore.getInstance("BKS");
                // Key side: the client.bks asset is read as a BKS key store, and the same password
                // opens both the store and its keys, so the socket can present a client
                // certificate when the server asks for one.
                InputStream inputStream = Lorraro.getAppContext().getAssets().open("client.bks");
                char[] password = "KEYSTORE_PASSWORD".toCharArray();
                keyStore1.load(inputStream,password);
                String algorithm = KeyManagerFactory.getDefaultAlgorithm();
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
                keyManagerFactory.init(keyStore1, password);


                // Both sets of managers go into one TLS context with a fresh SecureRandom, and the
                // factory is cached only after init succeeds.
                sslContext.init(keyManagerFactory.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
                sslSocketFactory=sslContext.getSocketFactory();
                return sslSocketFactory;
            } catch (Exception e) {
                // Any failure while opening the assets, parsing the certificate or initialising
                // the context is only printed, and the method falls through to return null.
                e.printStackTrace();
            }
            return null;
        }

    }
}
