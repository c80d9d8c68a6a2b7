/*
 * Uploads a chat VideoMessage from an Intent as two HTTP file uploads: first the thumbnail file,
 * then the video file with progress updates. The shared failed flag lets a thumbnail failure end
 * the method before the video is sent. Success of the video upload is reported as
 * VIDEO_UPLOAD_SUCCESS from its reset callback, and any exception is reported as
 * VIDEO_UPLOAD_FAILED.
 */
package io.quanorix.hashare.chat.upload;

import android.content.Intent;

import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.util.AppHelper;

import java.io.File;

import lorraro.commonlibs.net.http.FallbackSource;
import lorraro.commonlibs.net.http.HttpUploader;
import lorraro.commonlibs.net.http.NoOpFallbackSource;
import lorraro.commonlibs.net.http.NoOpProgressListener;

/**
 * 视频上传
 */

public final class VideoUploader extends UploadTask {
    /**
     * Last percent posted on the current thread; it is seeded with 0 before the video upload and
     * removed in finally.
     */
    private final ThreadLocal<Integer> lastPercent = new ThreadLocal<>();

    @Override
    public void upload(Intent intent) {
        final VideoMessage message = (VideoMessage) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_uploadParamMsg");
        String thumbPath = message.getThumbnailPath();
        String thumbUrl = message.getThumbnailUploadUrl();
        // The thumbnail is always uploaded first, with no already-exists check. The video file is
        // sent only if that call neither throws nor fails.
        final boolean[] failed = {false};
        try {
            File file = new File(thumbPath);
            HttpUploader.uploadFile(new NoOpFallbackSource() {
                @Override
                public String fallbackResult() {
                    return describeError(0);
                }

                @Override
                public String describeError(int errCode) {
                    failed[0] = true;
                    return reportFailure(message);
                }
            }, thumbUrl, file, null);
            if (failed[0]) {
                // Returns without an event of its own; any report of this failure comes from
                // reportFailure.
                return;
            }

            String path = message.getPath();
            lastPercent.set(0);
            File file2 = new File(path);
            HttpUploader.uploadFile(new FallbackSource() {
                @Override
                public String fallbackResult() {
                    return describeError(0);
                }

                @Override
                public String describeError(int errCode) {
                    // Failures of the video upload leave the failed flag untouched, since nothing
                    // reads it after this call.
                    return reportFailure(message);
                }

                @Override
                public void reset() {
                    MessageEvent e = new MessageEvent(MessageEvent.Event.VIDEO_UPLOAD_SUCCESS, message);
                    eventBus.handleUploadResult(e);
                }
            }, message.getUploadUrl(), file2, new NoOpProgressListener() {
                @Override
                public void onPercent(int percent) {
                    // Unboxed value comparison, so only a changed percent updates the message and
                    // posts it.
                    if (lastPercent.get() != percent) {
                        message.setUploadPercent(percent);
                        AppHelper.postEvent(message);
                    }
                    lastPercent.set(percent);
                }
            });

        } catch (Exception e) {
            MessageEvent e1 = new MessageEvent(MessageEvent.Event.VIDEO_UPLOAD_FAILED, message);
            eventBus.handleUploadResult(e1);
        } finally {
            lastPercent.remove();
        }
    }
}
