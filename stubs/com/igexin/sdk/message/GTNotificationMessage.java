// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. No push network.
package com.igexin.sdk.message;

import java.io.Serializable;

/** A notification the SDK showed. */
public class GTNotificationMessage implements Serializable {

    private final String content;

    public GTNotificationMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
