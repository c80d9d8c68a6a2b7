// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. No push network.
package com.igexin.sdk;

import android.content.Context;

/** Entry point of the push SDK: start it, and acknowledge received messages. */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Acknowledges a message; possible only once initialized and for a known task and message. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return this.context != null && taskId != null && messageId != null;
    }
}
