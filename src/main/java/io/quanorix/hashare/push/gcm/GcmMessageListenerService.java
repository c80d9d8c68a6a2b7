/*
 * Handles a downstream GCM message: reads the "text" field and the "badge" field as the unread
 * count, logs them with the send time, and shows a notification through PushNotifier.
 */
package io.quanorix.hashare.push.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import io.quanorix.hashare.push.PushNotifier;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.NumberUtils;

public final class GcmMessageListenerService extends GcmListenerService {

    private static final String TAG = "gcm_push";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        LogUtils.logDebug(TAG, "data:" + data.toString());

        String text = data.getString("text");
        LogUtils.logDebug(TAG, "text:" + text);

        int unread = NumberUtils.parseInt(data.getString("badge"));
        LogUtils.logDebug(TAG, "unread:" + unread);

        long time = NumberUtils.parseLong(data.getString("google.sent_time"));
        LogUtils.logDebug(TAG, "time:" + time);

        // Only the text and the unread count reach the notification; no other field of the bundle
        // is passed on.
        PushNotifier.showOutsideNotification(text, unread);
    }
}
