package io.quanorix.hashare.register;

/**
 * Posted by RegisterManager: status 1 reply, 2 failure, 3 timeout.
 */
public final class RegisterResultEvent {
    public final int status;

    public RegisterResultEvent(int status) {
        this.status = status;
    }
}
