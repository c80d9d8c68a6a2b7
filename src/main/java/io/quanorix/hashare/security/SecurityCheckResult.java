package io.quanorix.hashare.security;

/**
 * Outcome of one SecurityChecker run. Each flag is true when the device fails that check;
 * resultCode 1 marks a rejected run.
 */
final class SecurityCheckResult {
    boolean developmentOptions;
    boolean debugFlag;
    boolean debugConnect;
    boolean signature;
    boolean deviceSimulator;
    boolean deviceRoot;
    boolean usbDebugging;
    boolean mockLocation;
    boolean airplaneMode;
    boolean simCard;
    boolean simCardPermissionDenied;
    int resultCode;
}
