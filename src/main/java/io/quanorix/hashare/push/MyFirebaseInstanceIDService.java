/*
 * On each token refresh, reads the current Firebase instance ID token, logs it and saves it to
 * PushPreferences as the Google token, the same field that MyFirebaseMessagingService.onNewToken
 * writes.
 */
package io.quanorix.hashare.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed Google token: " + token);

        PushPreferences.getInstance().setGoogleToken(token);

    }

}
