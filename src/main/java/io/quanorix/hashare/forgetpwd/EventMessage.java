package io.quanorix.hashare.forgetpwd;

/**
 * Result of the change-password request: type 1 success, 2 failure, 3 timeout.
 */
public final class EventMessage {
    public final int type;

    public EventMessage(int type) {
        this.type = type;
    }
}
