// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. No push network.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's long-running service; it holds the push connection, of which there is none here. */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
