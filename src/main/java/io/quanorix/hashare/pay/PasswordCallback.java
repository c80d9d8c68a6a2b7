/*
 * Callbacks from the keyboard to its host: a completed password entry, or a cancel.
 */
package io.quanorix.hashare.pay;

public interface PasswordCallback {

  void onPasswordInput(String password);

  void onCancel();
}
