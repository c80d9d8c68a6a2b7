package io.quanorix.hashare.wallet.switcher;

import java.io.Serializable;

/**
 * Receives the chosen position and coin name; extends Serializable.
 */
public interface WalletSwitcherListener extends Serializable {
    void onSwitch(int position, String coin);
}
