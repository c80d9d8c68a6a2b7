// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves. No push network: events come in as broadcasts.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** A pass-through message: its key/value parameters. */
public class UnvarnishedMessage {

    private final Map<String, String> params;

    public UnvarnishedMessage(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
