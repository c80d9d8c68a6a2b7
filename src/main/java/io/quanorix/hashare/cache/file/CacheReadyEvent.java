/*
 * Carries the result of a finished CacheDownloadTask to event listeners: the decrypted temp file,
 * the source url, the cache type and whether to notify.
 */
package io.quanorix.hashare.cache.file;

import java.io.File;

public final class CacheReadyEvent {
    public final File file;
    public final String url;
    public final MimeType mimeType;
    public final boolean notify;

    public CacheReadyEvent(File file, String url, MimeType mimeType, boolean notify) {
        this.file = file;
        this.url = url;
        this.mimeType = mimeType;
        this.notify = notify;
    }
}
