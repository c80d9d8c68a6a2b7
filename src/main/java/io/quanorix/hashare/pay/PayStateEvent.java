/*
 * Bus event that tells keyboards to use 4-digit (true) or 6-digit (false) passwords.
 */
package io.quanorix.hashare.pay;

final class PayStateEvent {

  public final boolean success;

  PayStateEvent(boolean success) {
    this.success = success;
  }
}
