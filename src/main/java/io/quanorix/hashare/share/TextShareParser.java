package io.quanorix.hashare.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Text or a link shared from another app: EXTRA_TEXT, with EXTRA_SUBJECT as its title.
 */
final class TextShareParser extends ShareParser {

    @Override
    boolean parse(Intent intent, InShareEntity entity, Activity activity) {
        if (intent == null || entity == null || activity == null) {
            return false;
        }
        entity.type = InShareEntity.IN_SHARE_TEXT_TYPE;
        entity.shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
        entity.shareTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        return !TextUtils.isEmpty(entity.shareText);
    }
}
