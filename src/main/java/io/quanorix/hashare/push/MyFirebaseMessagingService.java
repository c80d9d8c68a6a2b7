/*
 * Turns each incoming FCM message into a GooglePushBean stamped with the time it was received and
 * passes it to PushNotifier for display; new tokens are saved to PushPreferences as the Google
 * token.
 */
package io.quanorix.hashare.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        GooglePushBean bean=new GooglePushBean();
        bean.setTime(System.currentTimeMillis());

        // Data fields are read only when the payload is non-empty. The jump type is always copied,
        // but link and coin are copied only for type "2", so other types never set them here.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String type = remoteMessage.getData().get("tiaozhuan_type");
            bean.setType(type);
            if ("2".equals(type)) {
                String link = remoteMessage.getData().get("tiaozhuan_link");
                String coin = remoteMessage.getData().get("tiaozhuan_coin");
                bean.setLink(link);
                bean.setCoin(coin);
            }
        }

        // Body and title come from the notification part when one exists; a data-only message
        // reaches the notifier without them.
        if (remoteMessage.getNotification() != null) {
            bean.setMessage(remoteMessage.getNotification().getBody());
            bean.setTitle(remoteMessage.getNotification().getTitle());
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody() + "Message Notification title: " + remoteMessage.getNotification().getTitle());
        }

        PushNotifier.showGooglePushNotification(bean);

    }

    @Override
    public void onNewToken(String token) {

        Log.d(TAG, "init Google token: " + token);

        PushPreferences.getInstance().setGoogleToken(token);

    }
}
