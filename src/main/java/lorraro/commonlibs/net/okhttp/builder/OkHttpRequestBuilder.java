/*
 * Holds the URL and headers that each subclass's build() turns into a Request.Builder through
 * newRequest, before it adds its own method and body.
 */
package lorraro.commonlibs.net.okhttp.builder;

import java.util.Map;

import lorraro.commonlibs.net.okhttp.request.RequestCall;
import okhttp3.Request;

/**
 * The URL and headers shared by every request builder.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Map<String, String> headers;

    /**
     * Returning T lets a chain keep the subclass type, so subclass setters can follow url(); the
     * cast holds because every builder here passes itself as T.
     */
    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    protected Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces an earlier value of the same name, so each map key yields
                // exactly one header.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    public abstract RequestCall build();
}
