/*
 * Uploads the image of a chat ImageMessage carried in an Intent. The picture is decoded at a
 * bounded size, optionally watermarked and written back to its path, and then a generated
 * thumbnail and the full image are each sent over HTTP unless the message marks them as already
 * present. A failure reported by either upload sets a shared flag that skips the success path, and
 * an exception reports IMAGE_UPLOAD_FAILED. On success the event goes to the inherited eventBus
 * and two socket packets confirm the thumbnail and original MD5s; the bitmaps and the per-thread
 * progress value are released in finally.
 */
package io.quanorix.hashare.chat.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.File;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.image.WatermarkUtils;
import lorraro.commonlibs.net.http.HttpUploader;
import lorraro.commonlibs.net.http.NoOpFallbackSource;
import lorraro.commonlibs.net.http.NoOpProgressListener;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;

/**
 * 图片上传
 */

public final class ImageUploader extends UploadTask {
    /**
     * Last progress percent posted by the upload running on the current thread, so repeated
     * callbacks with the same value are not posted again; it is seeded before the original upload
     * and removed in finally.
     */
    private final ThreadLocal<Integer> lastPercent = new ThreadLocal<>();

    @Override
    public void upload(Intent intent) {
        final ImageMessage message = (ImageMessage) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_uploadParamMsg");
        int width = message.getWidth();
        int height = message.getHeight();
        // A zero width or height fails the upload at once, before any file is decoded or sent.
        if (width == 0 || height == 0) {
            eventBus.handleUploadResult(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_FAILED, message));
            return;
        }

        // Decoding happens before the existence check below, so even a fully uploaded message
        // needs a readable file; the inherited maxSize is passed as both size limits.
        Bitmap original = BitmapUtils.decodeBitmap(message.getPath(), maxSize, maxSize, true);
        if (original == null) {
            eventBus.handleUploadResult(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_FAILED, message));
            return;
        }

        boolean original_exist = message.getOriginalExist();
        boolean thumbnail_exist = message.getThumbnailExist();
        // When both parts already exist, nothing is sent: success is reported, the decoded bitmap
        // is freed, and no MD5 confirmation goes out on this path.
        if (original_exist && thumbnail_exist) {
            eventBus.handleUploadResult(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_SUCCESS, message));
            BitmapUtils.recycle(original);
            return;
        }

        // The watermarked bitmap replaces original and overwrites the source file, so the uploaded
        // original carries the watermark.
        if (!TextUtils.isEmpty(message.getWatermarkText())) {
            original = WatermarkUtils.addWatermark(original, message.getWatermarkText());
            BitmapUtils.saveToFile(original, new File(message.getPath()));
        }
        Bitmap thumbnail = null;
        // One-element array so the anonymous callbacks can write to it; it is read only after both
        // upload calls return, so it reflects failures reported before then.
        final boolean[] failed = {false};
        try {
            // 缩略图不存在时才生成并上传
            if (!message.getThumbnailExist()) {
                // The thumbnail is built from the decoded bitmap and the message's recorded width
                // and height, and it is uploaded without a progress listener.
                thumbnail = message.getImageThumbnail(original, width, height);
                HttpUploader.uploadBitmap(new NoOpFallbackSource() {
                    @Override
                    public String fallbackResult() {
                        // fallbackResult delegates to describeError with code 0, so that path also
                        // sets the failed flag.
                        return describeError(0);
                    }

                    @Override
                    public String describeError(int errCode) {
                        failed[0] = true;
                        return reportFailure(message);
                    }
                }, message.getThumbnailUploadUrl(), thumbnail, null);
            }

            // Seeds the value that onPercent compares against, so get() on this thread has a value
            // before the first callback.
            lastPercent.set(0);
            if (!message.getOriginalExist()) {
                HttpUploader.uploadBitmap(new NoOpFallbackSource() {
                                              @Override
                                              public String fallbackResult() {
                                                  return describeError(0);
                                              }

                                              @Override
                                              public String describeError(int errCode) {
                                                  failed[0] = true;
                                                  return reportFailure(message);
                                              }
                                          }, message.getUploadUrl(), original,
                        new NoOpProgressListener() {
                            @Override
                            public void onPercent(int percent) {
                                // The Integer is unboxed, so this compares values; for callbacks
                                // 0, 0, 5, 5, 7 only 5 and 7 are posted, because the seeded 0
                                // matches the first two.
                                if (lastPercent.get() != percent) {
                                    message.setUploadPercent(percent);
                                    AppHelper.postEvent(message);
                                }
                                lastPercent.set(percent);
                            }
                        });
            }

            // A part failure reported through describeError ends here, with no success event and
            // no confirmation packets.
            if (failed[0]) {
                return;
            }
            // Reached only when no upload threw or failed. Both MD5s are confirmed even when one part
            // already existed and was skipped.
            MessageEvent e = new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_SUCCESS, message);
            eventBus.handleUploadResult(e);
            confirmUpload(message, true);
            confirmUpload(message, false);

        } catch (Exception e) {
            // Exceptions from creating the thumbnail or from either upload are reported as a plain
            // failure; the finally block still frees the bitmaps.
            MessageEvent e1 = new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_FAILED, message);
            eventBus.handleUploadResult(e1);
        } finally {
            BitmapUtils.recycle(original);
            BitmapUtils.recycle(thumbnail);
            lastPercent.remove();
        }
    }

    /**
     * Sends an upload-status report for one MD5 over the shared socket, always with status
     * argument 0. The thumbnail flag selects the thumbnail MD5; otherwise the original MD5 is
     * used. A null message sends nothing, and the response, failure or timeout is only logged with
     * the inherited tag.
     */
    private static void confirmUpload(ImageMessage message, boolean thumbnail) {
        if (message != null) {
            GdpPack p;
            if (thumbnail) {
                p = RequestFactory.reportUploadStatus(SessionManager.currentUserId(), message.getThumbnailMd5(), 0);
            } else {
                p = RequestFactory.reportUploadStatus(SessionManager.currentUserId(), message.getOriginalMd5(), 0);
            }

            SocketManager.getInstance().send(p, new TimeoutListener() {
                @Override
                public void onResponse(GdpPack gdpPack) {
                    LogUtils.logDebug(tag, "ConfirmUrlReqPacket success!");
                }

                @Override
                public void onFailure(int i) {
                    LogUtils.logError(tag, "ConfirmUrlReqPacket fail!");
                }

                @Override
                public void onTimeout() {
                    LogUtils.logError(tag, "ConfirmUrlReqPacket timeout!");
                }
            });
        }
    }
}
