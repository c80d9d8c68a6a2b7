/*
 * Uploads a short video described by a SimpleVideo in an Intent. Its cover image file is sent
 * first through a plain uploadFile call, and the video file follows through a call that reports
 * outcome and progress. Outcomes are posted through AppHelper as UploadResult objects keyed by the
 * index extra. Progress is posted as a Reply whose body is the local video path and whose code is
 * the percent.
 */
package io.quanorix.hashare.chat.upload;

import android.content.Intent;

import io.quanorix.hashare.chat.media.videoplayer.SimpleVideo;
import io.quanorix.hashare.util.AppHelper;

import java.io.File;

import lorraro.commonlibs.net.http.FallbackSource;
import lorraro.commonlibs.net.http.HttpUploader;
import lorraro.commonlibs.net.http.NoOpProgressListener;
import lorraro.commonlibs.net.http.Reply;

/**
 * 小视频上传
 */

public final class SimpleVideoUploader extends UploadTask {
    public static final int THUMB_WIDTH = 104;
    public static final int THUMB_HEIGHT = 146;
    static final String EXTRA_UPLOAD_PARAM_SIMPLE_VIDEO = "io.quanorix.hashare.EXTRA_uploadParamSimpleVideo";
    private final ThreadLocal<Integer> lastPercent = new ThreadLocal<>();

    @Override
    public void upload(Intent intent) {
        final SimpleVideo video = (SimpleVideo) intent.getSerializableExtra(EXTRA_UPLOAD_PARAM_SIMPLE_VIDEO);
        // Defaults to 0 when the extra is absent, so results then carry index 0.
        final int index = intent.getIntExtra("io.quanorix.hashare.EXTRA_uploadParamImageIndex", 0);
        try {
            File file = new File(video.thumbPath);
            // This call takes no failure callback, so only a thrown exception stops the flow here,
            // leading to STATE_FAILED in the catch.
            HttpUploader.uploadFile(video.uploadThumbPath, file);
            String path = video.path;
            // One Reply instance is reused for every progress post; its code field is overwritten
            // with each new percent.
            final Reply result = new Reply();
            result.body = path;

            lastPercent.set(0);
            File file2 = new File(path);
            HttpUploader.uploadFile(new FallbackSource() {
                        @Override
                        public void reset() {
                            // reset() is the only place where this uploader posts STATE_SUCCESS.
                            AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_SUCCESS, video));
                        }

                        @Override
                        public String fallbackResult() {
                            return describeError(0);
                        }

                        @Override
                        public String describeError(int errCode) {
                            // 错误码 1 表示取消
                            if (errCode == 1) {
                                AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_CANCELLED, video));
                            } else {
                                AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED, video));
                            }
                            return null;
                        }
                    }, video.uploadPath, file2,
                    new NoOpProgressListener() {
                        @Override
                        public void onPercent(int percent) {
                            // Unboxed comparison against the per-thread value seeded just before
                            // the upload, so a repeated percent is not posted again.
                            if (lastPercent.get() != percent) {
                                result.code = percent;
                                AppHelper.postEvent(result);
                            }
                            lastPercent.set(percent);
                        }
                    }
            );

        } catch (Exception e) {
            AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED, video));
        } finally {
            lastPercent.remove();
        }
    }
}
