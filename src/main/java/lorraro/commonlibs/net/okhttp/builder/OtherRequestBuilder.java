/*
 * Sends the request with the method named at construction, as OkHttpUtils.put() does with "PUT",
 * and the body given to requestBody.
 */
package lorraro.commonlibs.net.okhttp.builder;

import lorraro.commonlibs.net.okhttp.request.RequestCall;
import okhttp3.RequestBody;

/**
 * A request with another method, such as PUT, and the given body.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public RequestCall build() {
        // OkHttp checks the method against the body here, so a PUT with no requestBody set throws
        // instead of returning a call.
        return new RequestCall(newRequest(url).method(method, requestBody).build());
    }
}
