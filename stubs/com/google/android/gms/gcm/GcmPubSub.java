// Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which no registry here serves. No push network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/** Topic subscriptions of this app instance. */
public class GcmPubSub {

    private static final Pattern TOPIC = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]{1,900}");
    private static GcmPubSub instance;

    private final Set<String> topics = new HashSet<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IOException("Invalid registration token");
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        // This stub only records the topic locally, while the library sends the subscription to
        // the messaging server.
        topics.add(topic);
    }
}
