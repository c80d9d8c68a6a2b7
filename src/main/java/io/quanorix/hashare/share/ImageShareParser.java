/*
 * Fills a share entity from a single-image send intent. It takes the one URI in EXTRA_STREAM,
 * turns it into a file path and stores that path as a one-element image list. It returns false
 * when any argument is null or no URI is present.
 */
package io.quanorix.hashare.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import lorraro.commonlibs.utils.FileUtils;

final class ImageShareParser extends ShareParser {

    @Override
    boolean parse(Intent intent, InShareEntity entity, Activity activity) {
        if (intent == null || entity == null || activity == null) {
            return false;
        }
        // The type is set before the URI check, so a failed parse still leaves the entity marked
        // as a single image.
        entity.type = InShareEntity.IN_SHARE_SINGLE_IMG;
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            entity.imgUrls = new ArrayList<>();
            entity.imgUrls.add(FileUtils.getPathFromUri(imageUri, activity, DATA_COLUMN_PROJECTION));
            return true;
        }
        return false;
    }
}
