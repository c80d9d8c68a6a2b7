package io.quanorix.hashare.security;

/**
 * Implemented by SecurityChecker. SecurityResultDialog calls it when the direct-use button is
 * tapped.
 */
interface WarningCallback {
    /**
     * Displays a warning dialog for user to select to continue using the app.
     */
    void onWarningRequested();
}
