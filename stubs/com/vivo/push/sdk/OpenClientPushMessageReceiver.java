// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves. No push network: events come in as broadcasts.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UnvarnishedMessage;

import java.io.Serializable;
import java.util.Map;

/**
 * Receives push events: a broadcast with "reg_id" reports the registration id, one with "params"
 * (a Map of strings) delivers a pass-through message.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public abstract void onReceiveRegId(Context context, String regId);

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("reg_id")) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
        }
        Serializable params = intent.getSerializableExtra("params");
        if (params instanceof Map) {
            onTransmissionMessage(context, new UnvarnishedMessage((Map<String, String>) params));
        }
    }
}
