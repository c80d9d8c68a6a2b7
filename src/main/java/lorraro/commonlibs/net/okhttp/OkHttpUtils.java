package lorraro.commonlibs.net.okhttp;

import lorraro.commonlibs.net.okhttp.builder.GetBuilder;
import lorraro.commonlibs.net.okhttp.builder.OtherRequestBuilder;
import lorraro.commonlibs.net.okhttp.builder.PostFileBuilder;
import lorraro.commonlibs.net.okhttp.builder.PostStringBuilder;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Entry point for building HTTP requests on one shared OkHttpClient. Each builder ends in build(),
 * which gives a RequestCall: an okhttp3.Call with per-request timeout, SSL and cache settings.
 */
public final class OkHttpUtils {

    /**
     * The "hashare.host" system property, when set, points every request at one machine, on the
     * port that "hashare.http.port" or "hashare.https.port" gives for the URL's scheme; the host
     * the URL names stays in the Host header, where the stand-ins read it.
     */
    private static final Interceptor HOST_SETTING = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            String host = System.getProperty("hashare.host");
            if (host == null) return chain.proceed(request);
            HttpUrl url = request.url();
            Integer port = Integer.getInteger("hashare." + url.scheme() + ".port", url.port());
            return chain.proceed(request.newBuilder().url(url.newBuilder().host(host).port(port).build())
                    .header("Host", url.host()).build());
        }
    };

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(HOST_SETTING).build();

    private OkHttpUtils() {
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }
}
