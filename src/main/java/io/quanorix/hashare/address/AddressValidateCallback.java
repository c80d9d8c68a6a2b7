package io.quanorix.hashare.address;

import android.app.Activity;

import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.wallet.valid.ValidCoinAddress;

import java.util.List;

/**
 * Outcome of AddressValidator.validate. The loading dialog goes to the activity given here when it
 * is a BaseActivity; callers may override both to show none.
 */
public abstract class AddressValidateCallback {

    private final Activity activity;

    public AddressValidateCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * The address belongs to exactly one coin.
     */
    public abstract void onSingleResult(List<ValidCoinAddress> list);

    /**
     * The address format is shared by several coins, one entry each.
     */
    public abstract void onMultipleResults(List<ValidCoinAddress> list);

    public abstract void onInvalidFormat(String msg);

    public abstract void onUnknownCoin(String msg);

    public abstract void onValidateError(String msg);

    public abstract void onCoinMismatch(String msg);

    public void showLoadingDialog(int resId, boolean cancelable) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingResId(resId, cancelable);
        }
    }

    public void hideLoadingDialog() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }
}
