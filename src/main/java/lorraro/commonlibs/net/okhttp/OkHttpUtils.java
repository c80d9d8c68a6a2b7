package lorraro.commonlibs.net.okhttp;

import lorraro.commonlibs.net.okhttp.builder.GetBuilder;
import lorraro.commonlibs.net.okhttp.builder.OtherRequestBuilder;
import lorraro.commonlibs.net.okhttp.builder.PostFileBuilder;
import lorraro.commonlibs.net.okhttp.builder.PostStringBuilder;
import okhttp3.OkHttpClient;

/**
 * Entry point for building HTTP requests on one shared OkHttpClient. Each builder ends in build(),
 * which gives a RequestCall: an okhttp3.Call with per-request timeout, SSL and cache settings.
 */
public final class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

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
