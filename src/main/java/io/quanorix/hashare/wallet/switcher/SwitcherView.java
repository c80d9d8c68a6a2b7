package io.quanorix.hashare.wallet.switcher;

import android.view.View;

import java.util.List;

/**
 * A view that lists items to switch between and reports the choice to a listener.
 */
public interface SwitcherView<T> {
    View initView();

    void setData(List<T> data, WalletSwitcherListener switcherListener);
}
