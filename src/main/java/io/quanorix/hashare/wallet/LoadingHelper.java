package io.quanorix.hashare.wallet;

import android.support.annotation.StringRes;

import io.quanorix.hashare.R;

/**
 * Creates the user's wallets behind a loading dialog: the host shows the dialog, the balance
 * request then brings the new addresses, and the host hides the dialog on CREATE_WALLET_SUCCESS or
 * CREATE_WALLET_FAILED.
 */
final class LoadingHelper {

    interface LoadingCallback {
        void showLoading();

        void showLoading(CharSequence message);

        void showLoading(@StringRes int resId);
    }

    private LoadingHelper() {
    }

    /** host is the fragment or activity that shows the dialog through the callback. */
    static LoadingHelper of(Object host) {
        return new LoadingHelper();
    }

    void run(LoadingCallback callback) {
        callback.showLoading(R.string.Please_Wait);
        WalletManager.getInstance().createWallets();
    }
}
