/*
 * Posts a string body; both fields start with defaults, so build() without content() sends an
 * empty text/plain body.
 */
package lorraro.commonlibs.net.okhttp.builder;

import lorraro.commonlibs.net.okhttp.request.RequestCall;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST request whose body is the given text, by default as text/plain.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
    private String content = "";

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        // When the chosen media type names no charset, OkHttp encodes the content as UTF-8 and
        // adds charset=utf-8 to the type it sends.
        return new RequestCall(newRequest(url).post(RequestBody.create(mediaType, content)).build());
    }
}
