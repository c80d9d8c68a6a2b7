package io.quanorix.hashare.chat.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.image.WatermarkUtils;
import lorraro.commonlibs.net.http.HttpUploader;
import lorraro.commonlibs.net.http.NoOpProgressListener;
import lorraro.commonlibs.net.http.Reply;

/**
 * 图片通过路径上传
 */
final class ImageByPathUploadTask extends UploadTask {

    final static String imageItemExtra = "io.quanorix.hashare.EXTRA_uploadParamImageItem";

    /**
     * Holds the last posted percent so that only changes are posted. It is removed in finally so
     * that pooled threads keep no value.
     */
    private final ThreadLocal<Integer> lastProgress = new ThreadLocal<>();

    @Override
    public void upload(Intent intent) {

        ImageItem imageItem = (ImageItem) intent
                .getSerializableExtra(imageItemExtra);
        int imageIndex = intent.getIntExtra(UploadService.extraImageIndex, 0);
        // Index 0 is also the default when the extra is missing, so it is treated like a missing
        // item. Failure paths report 2, and success reports 1.
        if (imageItem == null || imageIndex == 0) {
            AppHelper.postEvent(new UploadResult(imageIndex, 2, imageItem));
            return;
        }

        // Decodes within maxSize on both sides. The result is null for an unreadable path.
        Bitmap bitmap = BitmapUtils.decodeBitmap(imageItem.getImagePath(), maxSize, maxSize, true);
        if(bitmap == null) {
            AppHelper.postEvent(new UploadResult(imageIndex, 2, imageItem));
            return;
        }

        if (!TextUtils.isEmpty(imageItem.getWatermarkText())) {
            bitmap = WatermarkUtils.addWatermark(bitmap, imageItem.getWatermarkText());
        }
        int[] thumbSize = BitmapUtils.getThumbnailSize(bitmap.getWidth(), bitmap.getHeight());
        Bitmap thumbnail = null;
        try {
            thumbnail = ThumbnailUtils.extractThumbnail(bitmap, thumbSize[0], thumbSize[1]);

            // The thumbnail goes first. If it throws, the full image is never sent.
            HttpUploader.uploadBitmap(imageItem.getThumbnailUpload(), thumbnail);

            lastProgress.set(0);
            // One Reply is reused for every progress post. body carries the image path and code
            // carries the percent. Starting from 0, the calls 0, 0, 5, 5, 12 post only 5 and 12.
            final Reply reply = new Reply();
            reply.body = imageItem.getImagePath();
            HttpUploader.uploadBitmap(imageItem.getUpload(), bitmap, new NoOpProgressListener() {
                @Override
                public void onPercent(int percent) {
                    if (lastProgress.get() != percent) {
                        reply.code = percent;
                        AppHelper.postEvent(reply);
                    }
                    lastProgress.set(percent);
                }
            });

            // Reached only after both uploads return without an exception.
            AppHelper.postEvent(new UploadResult(imageIndex, 1 , imageItem));
        } catch (Exception e) {
            AppHelper.postEvent(new UploadResult(imageIndex, 2, imageItem));
        } finally {
            // Runs on success and failure alike. thumbnail is still null if extraction threw.
            BitmapUtils.recycle(thumbnail);
            BitmapUtils.recycle(bitmap);

            lastProgress.remove();
        }
    }
}
