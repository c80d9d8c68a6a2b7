// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. No push network.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Receives the SDK's events, one per start intent: "pid" (int), "clientid" (String), "online"
 * (boolean), "message" (a GTTransmitMessage or GTCmdMessage), or "notification" (a
 * GTNotificationMessage) with "clicked" true when it was tapped.
 */
public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        Object message = extras.getSerializable("message");
        Object notification = extras.getSerializable("notification");
        if (extras.containsKey("pid")) {
            onReceiveServicePid(this, extras.getInt("pid"));
        } else if (extras.containsKey("clientid")) {
            onReceiveClientId(this, extras.getString("clientid"));
        } else if (extras.containsKey("online")) {
            onReceiveOnlineState(this, extras.getBoolean("online"));
        } else if (message instanceof GTTransmitMessage) {
            onReceiveMessageData(this, (GTTransmitMessage) message);
        } else if (message instanceof GTCmdMessage) {
            onReceiveCommandResult(this, (GTCmdMessage) message);
        } else if (notification instanceof GTNotificationMessage) {
            if (extras.getBoolean("clicked")) {
                onNotificationMessageClicked(this, (GTNotificationMessage) notification);
            } else {
                onNotificationMessageArrived(this, (GTNotificationMessage) notification);
            }
        }
    }
}
