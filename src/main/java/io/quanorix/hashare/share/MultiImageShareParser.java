/*
 * Fills a share entity from a multi-image send intent. It turns each URI in the EXTRA_STREAM list
 * into a file path, keeping the order. It returns false when any argument is null or the list is
 * missing.
 */
package io.quanorix.hashare.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import lorraro.commonlibs.utils.FileUtils;

final class MultiImageShareParser extends ShareParser {

    @Override
    boolean parse(Intent intent, InShareEntity entity, Activity activity) {
        if (intent == null || entity == null || activity == null) {
            return false;
        }
        entity.type = InShareEntity.IN_SHARE_MULTIPLE_IMG;
        // An empty list still counts as success, leaving imgUrls empty; ShareSender.sendImages
        // then sends nothing.
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            entity.imgUrls = new ArrayList<>();
            for (int i = 0, len = imageUris.size(); i < len; i++) {
                entity.imgUrls.add(FileUtils.getPathFromUri(imageUris.get(i), activity, DATA_COLUMN_PROJECTION));
            }
            return true;
        }
        return false;
    }
}
