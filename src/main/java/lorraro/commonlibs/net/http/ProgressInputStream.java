package lorraro.commonlibs.net.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes that pass through and reports the running total after each read or skip.
 */
final class ProgressInputStream extends FilterInputStream {

    private final ProgressListener progressListener;
    private long bytesRead;

    ProgressInputStream(InputStream delegate, ProgressListener listener) {
        super(delegate);
        this.progressListener = listener;
        this.bytesRead = 0;
    }

    @Override
    public int read() throws IOException {
        int readByte = in.read();
        reportProgress(readByte);
        return readByte;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int count = in.read(buffer);
        reportProgress(count);
        return count;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = in.read(buffer, offset, length);
        reportProgress(count);
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long count = in.skip(n);
        reportProgress(count);
        return count;
    }

    /**
     * End of stream (-1) and zero-byte reads leave the total unchanged and send no callback.
     */
    private void reportProgress(long count) {
        if (count > 0) {
            bytesRead += count;
            progressListener.onBytes(bytesRead);
        }
    }
}
