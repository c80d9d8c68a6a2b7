/*
 * Singleton that schedules CacheDownloadTask runs and owns the pending-url map the tasks use to
 * skip duplicate downloads. enqueueDownload passes the work of building the task to a cached
 * dispatcher pool. That pool then submits the task to the download executor, so the caller never
 * waits.
 */
package io.quanorix.hashare.cache.file;

import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;
import lorraro.commonlibs.structure.LIFOLinkedBlockingDeque;
import lorraro.commonlibs.structure.NamedThreadFactory;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;

import java.io.ObjectStreamException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadPool {

    private static final String TAG = "FilePool";
    private static final int POOL_SIZE = 4;
    private Executor dispatcher;
    private ExecutorService executor;
    private Map<String, String> pendingUrls = CollectionUtils.newMap();

    private static final class DownloadPoolHolder {
        private static DownloadPool INSTANCE = new DownloadPool();
    }

    private DownloadPool() {
        dispatcher = Executors.newCachedThreadPool();
        LIFOLinkedBlockingDeque<Runnable> histories = new LIFOLinkedBlockingDeque<Runnable>();
        // Four core threads and at most five, with idle extra threads ending after 1000 ms. When
        // the executor rejects a task, CallerRunsPolicy runs it on the submitting dispatcher
        // thread, not on the thread that called enqueueDownload.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE + 1, 1000L, TimeUnit.MILLISECONDS, histories, newThreadFactory(1, "uil-pool-"), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static DownloadPool getInstance() {
        return DownloadPoolHolder.INSTANCE;
    }

    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    private ThreadFactory newThreadFactory(int i, String snel) {
        return new NamedThreadFactory(i, snel);
    }

    /**
     * Returns the live map, not a copy; every CacheDownloadTask reads and writes this same
     * instance.
     */
    Map<String, String> getPendingUrls() {
        return pendingUrls;
    }

    public void enqueueDownload(final String url, final MimeType mimeType, final boolean notify) {
        // A null or empty url is dropped without any task or log entry.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LogUtils.logDebug(TAG, "download file:" + url);
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                CacheDownloadTask.Builder builder = new CacheDownloadTask.Builder(Lorraro.getAppContext())
                        .setMimeType(mimeType)
                        .setUrl(url)
                        .setNotify(notify);
                CacheDownloadTask task = builder.build();
                DownloadPool.this.executor.execute(task);
            }
        });
    }

    /**
     * Same as enqueueDownload with notify set to true, which is carried into the resulting
     * CacheReadyEvent.
     */
    public void downloadFile(String url, final MimeType mimeType) {
        enqueueDownload(url, mimeType, true);
    }
}
