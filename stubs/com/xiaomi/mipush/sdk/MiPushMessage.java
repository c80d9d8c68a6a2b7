// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A push message as handed to the app in an intent extra; its extras are string pairs. */
public class MiPushMessage implements Serializable {

    private HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
