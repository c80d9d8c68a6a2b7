/*
 * Turns the wallets held by WalletManager into switcher entries in the manager's order. Each entry
 * carries the coin name, the icon, the unread count at build time and a new WalletFragment that is
 * given its coin through its arguments.
 */
package io.quanorix.hashare.wallet.switcher;

import android.os.Bundle;

import io.quanorix.hashare.wallet.BaseWallet;
import io.quanorix.hashare.wallet.WalletFragment;
import io.quanorix.hashare.wallet.WalletManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the switcher entries, one per wallet in WalletManager order, each with the fragment
 * that shows that wallet.
 */
public final class WalletDropSwitcherBeans {
    private WalletDropSwitcherBeans() {
    }

    public static List<WalletDropSwitcherBean> getSwitcherBeans() {
        WalletManager walletManager = WalletManager.getInstance();
        List<WalletDropSwitcherBean> beans = new ArrayList<>();
        for (BaseWallet wallet : walletManager.getWallets()) {
            WalletDropSwitcherBean bean = new WalletDropSwitcherBean();
            bean.coinName = wallet.getCoin();
            bean.iconRes = wallet.getWalletIcon();
            // A snapshot taken at build time; later messages do not change this entry.
            bean.unreadMsgNum = walletManager.getUnreadCount(wallet.getCoin());
            // Each call creates new fragments, so entries from an earlier call are not shared.
            WalletFragment fragment = new WalletFragment();
            Bundle args = new Bundle();
            // Passed in the fragment's arguments, so the coin is restored along with the fragment
            // when the system recreates it.
            args.putString("io.quanorix.hashare.EXTRA_coin", wallet.getCoin());
            fragment.setArguments(args);
            bean.fragment = fragment;
            beans.add(bean);
        }
        return beans;
    }
}
