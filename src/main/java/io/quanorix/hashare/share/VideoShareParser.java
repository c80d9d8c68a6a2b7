/*
 * Fills a share entity from a single-video send intent. It turns the EXTRA_STREAM URI into a path
 * and accepts it only if the extension is mp4. Any other format shows a toast and returns false,
 * leaving videoUrl unset even though the type has already been set to video.
 */
package io.quanorix.hashare.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.quanorix.hashare.R;

import lorraro.commonlibs.utils.FileUtils;

final class VideoShareParser extends ShareParser {

    @Override
    boolean parse(Intent intent, InShareEntity entity, Activity activity) {
        if (intent == null || entity == null || activity == null) {
            return false;
        }
        entity.type = InShareEntity.IN_SHARE_VIDEO_TYPE;
        Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (videoUri != null) {
            String videoPath = FileUtils.getPathFromUri(videoUri, activity, DATA_COLUMN_PROJECTION);
            // The extension test happens before videoUrl is stored, so a rejected file never
            // reaches ShareSender's size check.
            if (!checkFileExtension(videoPath, "mp4", R.string.Currently_supported_video_format_is_mp4)) {
                return false;
            }
            entity.videoUrl = videoPath;
            return true;
        }
        return false;
    }
}
