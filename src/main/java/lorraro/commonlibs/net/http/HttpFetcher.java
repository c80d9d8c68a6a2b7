/*
 * Downloads a URI with an Apache HttpClient GET over HTTP/1.1 and turns the body into a T through
 * the subclass's decode. Subclasses implement decode and onProgress and call fetch, which blocks
 * until a 200 body has been read fully into memory while progress is reported.
 */
package lorraro.commonlibs.net.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

import lorraro.commonlibs.utils.IoUtils;

public abstract class HttpFetcher<T> implements Runnable {

    private final static int BUFFER_SIZE = 4096;

    public abstract void onProgress(long currentBytes, long totalBytes);

    /**
     * Receives the body of a 200 response when it is non-empty, or null after an I/O failure in
     * fetch; its return value becomes fetch's result.
     */
    public abstract T decode(byte[] bytes);

    protected final T fetch(final String uri) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams params = httpClient.getParams();
            params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            HttpGet httpGet = new HttpGet(uri);
            HttpResponse response = httpClient.execute(httpGet);
            return parseResponse(httpClient, response);
        } catch (final IOException e) {
            // An IOException from execute or from reading is reported to decode as null, and fetch
            // then returns null.
            decode(null);
            return null;
        }
    }

    private T parseResponse(HttpClient httpClient, HttpResponse response) throws IOException {
        StatusLine statusLine = response.getStatusLine();
        T entity = null;
        // Any status other than 200 returns null without reading the body or calling decode.
        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
            ProgressInputStream pis = null;
            try {
                HttpEntity e = response.getEntity();
                long contentLength = e.getContentLength();
                // The stream is wrapped before the length check, so onProgress receives the raw
                // length, -1 when the server sends none; only the buffer's starting capacity falls
                // back to 4096, and the buffer grows as bytes are appended.
                pis = wrapEntity(e, contentLength);
                if (contentLength < 0) contentLength = BUFFER_SIZE;

                ByteArrayBuffer buffer = new ByteArrayBuffer((int) contentLength);
                byte[] tmp  = new byte[BUFFER_SIZE];
                int l;
                while((l = pis.read(tmp)) != -1) {
                    buffer.append(tmp, 0, l);
                }
                byte[] output = buffer.toByteArray();
                // An empty body leaves the result null and decode uncalled.
                if (output != null && output.length != 0)
                    entity = decode(output);
            } finally {
                // The stream is closed and the client's connection manager is shut down even if
                // reading or decoding throws.
                IoUtils.closeQuietly(pis);
                shutdownClient(httpClient);
            }
        }
        return entity;
    }

    private static void shutdownClient(HttpClient httpClient) {
        if (httpClient != null && httpClient.getConnectionManager() != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }


    private ProgressInputStream wrapEntity(HttpEntity entity, final long length) throws IOException {
        return new ProgressInputStream(entity.getContent(), new ProgressListener() {

            @Override
            public void onPercent(int percent) {

            }

            @Override
            public void onBytes(long bytes) {
                HttpFetcher.this.onProgress(bytes, length);
            }
        });
    }
}
