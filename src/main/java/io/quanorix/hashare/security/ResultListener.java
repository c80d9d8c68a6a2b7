package io.quanorix.hashare.security;

/**
 * Receives the outcome of a SecurityChecker run and is registered with setListener.
 */
public interface ResultListener {
    /**
     * Continue to use the app.
     */
    void onConfirm();

    /**
     * The app is prohibited to use.
     */
    void onReject();
}
