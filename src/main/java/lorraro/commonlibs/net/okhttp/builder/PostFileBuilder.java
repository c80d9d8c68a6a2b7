/*
 * Posts the bytes of a file as the body, with the URL and headers kept by the base builder.
 */
package lorraro.commonlibs.net.okhttp.builder;

import java.io.File;

import lorraro.commonlibs.net.okhttp.request.RequestCall;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST request whose body is the file, as application/octet-stream.
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {

    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public RequestCall build() {
        // The body reads the file only when the request is sent, not here, so a file missing at
        // that point fails the call rather than build().
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return new RequestCall(newRequest(url).post(body).build());
    }
}
