/*
 * Runs on the IntentService worker thread: gets a GCM registration token for the app's sender ID,
 * subscribes that token to each topic in TOPICS, then logs a Firebase Analytics select-content
 * event that carries the device ID. Any exception in these steps is caught and logged, so a failed
 * request simply ends.
 */
package io.quanorix.hashare.push.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import java.io.IOException;

import lorraro.commonlibs.utils.DeviceUtils;
import lorraro.commonlibs.utils.LogUtils;

public final class RegistrationIntentService extends IntentService {

    private static final String TAG = "gcm_push";

    /**
     * Topic names, each subscribed with the "/topics/" prefix; a name added here is subscribed for
     * every new token.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken does blocking network I/O, which is why it runs inside onHandleIntent on
            // the worker thread and not on the main thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                "GCM", null);

            LogUtils.logDebug(TAG, "GCM Registration Token received");

            // 订阅主题
            subscribeTopics(token);

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, DeviceUtils.getDeviceId(Lorraro.getAppContext()));
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
    }

    /**
     * 订阅 TOPICS 所对应的主题
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // For example "global" becomes "/topics/global"; an IOException here stops the loop
            // and skips the analytics event, because both sit in the same try block.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
