/*
 * Builds a GET call by appending the params to the URL's query, then adding the shared headers
 * through newRequest.
 */
package lorraro.commonlibs.net.okhttp.builder;

import java.util.Map;

import lorraro.commonlibs.net.okhttp.request.RequestCall;
import okhttp3.HttpUrl;

/**
 * A GET request; the params are added to the URL's query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    private Map<String, String> params;

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestCall build() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new RequestCall(newRequest(urlBuilder.build().toString()).get().build());
    }
}
