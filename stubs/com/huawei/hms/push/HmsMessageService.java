// Stand-in for Huawei HMS Push Kit (com.huawei.hms:push), which no registry here serves. No push network: messages come in as intents started on the service.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Receives push events. Each start intent carries "message_type": "new_token" (with "token"),
 * "received_message" (the extras are the message) or "error" (with "error" as the code).
 */
public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onTokenError(Exception e, Bundle bundle) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String type = extras.getString("message_type");
        if ("new_token".equals(type)) {
            onNewToken(extras.getString("token"));
        } else if ("received_message".equals(type)) {
            onMessageReceived(new RemoteMessage(extras));
        } else if ("error".equals(type)) {
            onTokenError(new BaseException(extras.getInt("error")), extras);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
