/*
 * Downloads one remote file into the per-type cache and announces a decrypted copy. DownloadPool
 * builds it through Builder and runs it. run() does nothing if the url is already in the pending
 * map that all tasks share. Otherwise it marks the url, then either reuses an existing cache file
 * or fetches the file and writes it through decode. It always clears the mark afterwards, and for
 * a non-null file it decrypts a temp copy and posts a CacheReadyEvent.
 */
package io.quanorix.hashare.cache.file;

import android.content.Context;

import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.util.AppHelper;
import lorraro.commonlibs.net.http.HttpFetcher;
import lorraro.commonlibs.net.http.Reply;
import lorraro.commonlibs.utils.FileUtils;

import java.io.File;
import java.util.Map;

public final class CacheDownloadTask extends HttpFetcher {

    private final Context context;
    private final String url;
    private final MimeType mimeType;
    private final boolean notify;
    private int progress;
    private final CacheManager cacheManager = CacheManager.getInstance();
    /**
     * A single Reply is reused for every progress post, so listeners receive the same mutated
     * object each time.
     */
    private final Reply progressEvent = new Reply();
    /**
     * Map owned by DownloadPool and keyed by url, shared by every task to avoid fetching one url
     * twice at once.
     */
    private Map<String, String> pendingUrls;

    @Override
    public Object decode(byte[] data) {
        return writeToCache(data);
    }

    private CacheDownloadTask(Builder builder) {
        context = builder.context;
        url = builder.url;
        mimeType = builder.mimeType;
        notify = builder.notify;
        pendingUrls = DownloadPool.getInstance().getPendingUrls();
    }

    @Override
    public void run() {
        startDownloadIfNeeded();
    }

    private void startDownloadIfNeeded() {
        if (!pendingUrls.containsKey(url)) {
            download();
        }
    }

    private void download() {
        // Marked before fetching. onFinished removes the mark in a finally block, so a failed
        // fetch does not block later attempts.
        pendingUrls.put(url, url);
        File cache = null;
        try {
            cache = fetchRemote();
        } finally {
            onFinished(cache);
        }
    }

    private File fetchRemote() {
        // A null url, or one not containing "http", yields null, and onFinished then posts
        // nothing.
        if (url != null && url.contains("http")) {
            String fileName = FileUtils.getSafeFileName(url);
            File existing = cacheManager.getFile(fileName, mimeType);
            // getFile never returns null; exists() alone decides whether an earlier download is
            // reused without network access.
            if (existing != null && existing.exists()) {
                pendingUrls.remove(url);
                return existing;
            }
            AppHelper.postEvent(new MessageEvent(MessageEvent.Event.MSG_UPDATE));
            // The cast assumes fetch hands back the File that decode produced.
            return (File) fetch(url);
        } else {
            return null;
        }
    }

    public File writeToCache(byte[] data) {
        String fileName = cacheManager.getFilePath(FileUtils.getSafeFileName(url), mimeType);
        File cacheFile = new File(fileName);
        // An existing file is kept unchanged and the newly fetched bytes are dropped.
        if (cacheFile.exists()) {
            return cacheFile;
        }
        new ByteWriteTask(cacheFile, data).execute();
        pendingUrls.remove(url);
        return cacheFile;
    }

    @Override
    public void onProgress(long bytesRead, long totalBytes) {
        // Whole percent; for example, 1000 of 3000 bytes gives 100000 / 3000 = 33. An event is
        // posted only when the value changes.
        int current = (int) (bytesRead * 100 / totalBytes);
        if (current != progress) {
            progressEvent.message = url;
            progressEvent.code = current;
            AppHelper.postEvent(progressEvent);
        }
        progress = current;
    }

    private void onFinished(File cache) {
        pendingUrls.remove(url);
        if (cache == null) {
            return;
        }
        String extension = "";
        // Only audio and video temp copies get an extension (.amr or .mp4); other types keep the
        // bare name.
        if (mimeType == MimeType.AUDIO) {
            extension = CacheManager.AUDIO_SUFFIX;
        } else if (mimeType == MimeType.VIDEO) {
            extension = CacheManager.VIDEO_SUFFIX;
        }
        File tmpFile = CryptoUtils.decryptToCacheFile(context, cache, url, MimeType.TMP, extension);
        AppHelper.postEvent(new CacheReadyEvent(tmpFile, url, mimeType, notify));
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private Context context;
        private String url;
        private boolean notify;
        private MimeType mimeType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMimeType(MimeType mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setNotify(boolean notify) {
            this.notify = notify;
            return this;
        }

        public CacheDownloadTask build() {
            return new CacheDownloadTask(this);
        }
    }
}
