/*
 * Writes a byte payload to a cache file as one synchronous job. The file gets a header from
 * CryptoUtils.writeKeyHeader, followed by the StringUtils-decoded payload copied in chunks.
 * CacheDownloadTask calls execute() directly on its own thread. On any failure the partial file is
 * removed, so it is not later mistaken for a finished cache entry.
 */
package io.quanorix.hashare.cache.file;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.CryptoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import lorraro.commonlibs.net.http.Task;
import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.StringUtils;

final class ByteWriteTask extends Task<File> {

    ByteWriteTask(File toWrite, final byte... payload) {
        super(toWrite, payload);
    }

    @Override
    public void execute() {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new ByteArrayInputStream(StringUtils.decode(payload));
            outputStream = new FileOutputStream(value);
            // Chunk size is 2097152 / 512 = 4096 bytes, so large payloads are copied in several
            // writes.
            byte[] buffer = new byte[2097152 / 512];
            int read;
            // Written before the loop so the header comes ahead of every payload byte in the file.
            CryptoUtils.writeKeyHeader(Lorraro.getAppContext(), outputStream);
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } catch (Exception e) {
            LogUtils.logException(e);
            IoUtils.closeQuietly(outputStream);
            // Nulled so the finally block does not close the same stream a second time.
            outputStream = null;
            // Deleting here matters because fetchRemote and writeToCache treat any existing file
            // as a finished cache entry.
            if (value.exists() && !value.delete()) {
                LogUtils.logException(new IllegalStateException("Could not delete incomplete file"));
            }
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
        }
    }
}
