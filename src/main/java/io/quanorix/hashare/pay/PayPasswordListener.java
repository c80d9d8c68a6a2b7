package io.quanorix.hashare.pay;

/**
 * The PasswordCallback that screens outside this package hand to PayPasswordView.
 */
public interface PayPasswordListener extends PasswordCallback {
}
