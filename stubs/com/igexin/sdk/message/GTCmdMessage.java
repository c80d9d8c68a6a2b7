// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. No push network.
package com.igexin.sdk.message;

import java.io.Serializable;

/** The result of a command (e.g. binding an alias), named by its action code. */
public class GTCmdMessage implements Serializable {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + "}";
    }
}
