/*
 * Wraps a Request and creates the real call lazily in call(), from a copy of the shared
 * OkHttpUtils client carrying this object's settings, so the shared client's interceptor still
 * applies. execute(StringCallback) adds delivery of the outcome on the main thread; the other Call
 * methods pass through to that same inner call.
 */
package lorraro.commonlibs.net.okhttp.request;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.net.okhttp.OkHttpUtils;
import lorraro.commonlibs.net.okhttp.callback.StringCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Timeout;

/**
 * A built request with its settings. The settings apply until the first execute or enqueue, which
 * creates the underlying call: connTimeOut in milliseconds, an SSL socket factory, and with
 * useCache a disk cache ("okhttp" in the app's cache directory) from which answers up to
 * cacheTimeOut milliseconds old may be served.
 */
public class RequestCall implements Call {

    /**
     * 10 * 1024 * 1024 = 10485760 bytes for the response cache.
     */
    private static final long CACHE_SIZE = 10L * 1024 * 1024;
    private static Cache cache;

    private final Request request;
    private long connTimeOut;
    private long cacheTimeOut;
    private boolean useCache;
    private SSLSocketFactory sslSocketFactory;
    /**
     * Set once by call(); isExecuted and isCanceled read it directly, so they report false without
     * creating it.
     */
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long millis) {
        this.connTimeOut = millis;
        return this;
    }

    public RequestCall cacheTimeOut(long millis) {
        this.cacheTimeOut = millis;
        return this;
    }

    public RequestCall useCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public RequestCall sslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
        return this;
    }

    /**
     * Static and synchronized so that concurrent first requests share one Cache on the same
     * directory instead of opening two.
     */
    private static synchronized Cache cache() {
        if (cache == null) {
            cache = new Cache(new File(AppContextHolder.getInstance().getContext().getCacheDir(), "okhttp"), CACHE_SIZE);
        }
        return cache;
    }

    /**
     * Synchronized so that threads calling execute and cancel at the same time get the same inner
     * call.
     */
    private synchronized Call call() {
        if (call == null) {
            OkHttpClient.Builder builder = OkHttpUtils.getClient().newBuilder();
            // Zero or a negative value keeps the client's default connect timeout.
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (sslSocketFactory != null) builder.sslSocketFactory(sslSocketFactory);
            Request actual = request;
            if (useCache) {
                builder.cache(cache());
                // max-age is kept in whole seconds, so a cacheTimeOut of 90000 gives max-age=90;
                // the cache may then answer without the network while the stored response is no
                // older than that.
                actual = request.newBuilder().cacheControl(new CacheControl.Builder()
                        .maxAge((int) cacheTimeOut, TimeUnit.MILLISECONDS).build()).build();
            }
            call = builder.build().newCall(actual);
        }
        return call;
    }

    /**
     * Runs the request asynchronously and reports to the callback on the main thread.
     */
    public void execute(final StringCallback callback) {
        // Fixed at 0; every callback of this request receives this id.
        final int id = 0;
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        call().enqueue(new Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                deliverError(callback, c, e, id);
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try {
                    // A non-2xx answer such as 404 becomes onError with an IOException reading
                    // "HTTP 404"; its body is not read.
                    if (!response.isSuccessful()) {
                        deliverError(callback, c, new IOException("HTTP " + response.code()), id);
                        return;
                    }
                    // The body is read here on OkHttp's background thread, because the finally
                    // block closes the response before the posted runnable may run.
                    final String body = response.body() != null ? response.body().string() : "";
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (IOException e) {
                    // A failure while reading the body reaches the callback as onError, the same
                    // as a network failure.
                    deliverError(callback, c, e, id);
                } finally {
                    // Closing here releases the connection on every path, including the early
                    // return for a non-2xx answer.
                    response.close();
                }
            }
        });
    }

    /**
     * Each error posts one runnable that calls onError and then onAfter, matching the
     * onResponse-then-onAfter pair posted on success.
     */
    private static void deliverError(final StringCallback callback, final Call c, final Exception e, final int id) {
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(c, e, id);
                callback.onAfter(id);
            }
        });
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response execute() throws IOException {
        return call().execute();
    }

    @Override
    public void enqueue(Callback responseCallback) {
        call().enqueue(responseCallback);
    }

    @Override
    public void cancel() {
        call().cancel();
    }

    /**
     * Reads the field instead of calling call(), so asking does not create the call and fix the
     * settings.
     */
    @Override
    public boolean isExecuted() {
        return call != null && call.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return call != null && call.isCanceled();
    }

    @Override
    public Timeout timeout() {
        return call().timeout();
    }

    @Override
    public Call clone() {
        // Returns the inner call's clone, a plain okhttp3.Call, so the copy has no
        // execute(StringCallback).
        return call().clone();
    }
}
