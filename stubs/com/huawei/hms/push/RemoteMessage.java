// Stand-in for Huawei HMS Push Kit (com.huawei.hms:push), which no registry here serves. No push network: messages come in as intents started on the service.
package com.huawei.hms.push;

import android.os.Bundle;

/** A received push message; its payload is the "data" string. */
public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getData() {
        return bundle.getString("data");
    }
}
