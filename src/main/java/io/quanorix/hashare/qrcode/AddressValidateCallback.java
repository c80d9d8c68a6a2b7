package io.quanorix.hashare.qrcode;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.wallet.transfer.WalletTransferActivity;
import io.quanorix.hashare.wallet.valid.ValidCoinAddress;

import java.lang.ref.WeakReference;
import java.util.List;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.AlertDialog2;

/**
 * What {@link AddressValidator} reports. By default a valid address opens the transfer screen for
 * its first coin and every failure shows the invalid-code tip; callers override what they need.
 * The activity is held weakly, as in SchemeCallbackImpl.
 */
public class AddressValidateCallback {

    private final Context mContext;
    private final WeakReference<Activity> mActivityRef;
    private AlertDialog2 mTipDialog;

    public AddressValidateCallback(@NonNull Activity ref) {
        mContext = Lorraro.getAppContext();
        Preconditions.checkNotNull(ref);
        mActivityRef = new WeakReference<>(ref);
    }

    private Activity getActivity() {
        if (!ActivityUtils.isActivityAlive(mActivityRef.get())) {
            return null;
        }
        return mActivityRef.get();
    }

    /**
     * An in-app wallet address: one entry.
     */
    public void onWalletAddressValid(List<ValidCoinAddress> addresses) {
        openTransfer(addresses.get(0));
    }

    /**
     * An external address: one entry for each coin whose address format it fits.
     */
    public void onFeeAddressValid(List<ValidCoinAddress> addresses) {
        openTransfer(addresses.get(0));
    }

    public void onInvalidAddress(String address) {
        showInvalidTip();
    }

    public void onUnsupportedAddress(String address) {
        showInvalidTip();
    }

    public void onValidateFailed(String address) {
        showInvalidTip();
    }

    public void onCoinMismatch(String address) {
        showInvalidTip();
    }

    public void showLoadingDialog(int messageId, boolean cancelable) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingResId(messageId, cancelable);
        }
    }

    public void hideLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    /**
     * Clearing the reference turns every later UI call into a no-op.
     */
    public void release() {
        mActivityRef.clear();
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
    }

    private void openTransfer(ValidCoinAddress address) {
        if (getActivity() != null) {
            WalletTransferActivity.startWithCoinFromActivity(getActivity(), address.address, address.coin,
                    WalletTransferActivity.transferRequestCode);
        }
    }

    private void showInvalidTip() {
        if (getActivity() != null) {
            mTipDialog = DialogFactory.createConfirmDialog(getActivity(),
                    ResourceUtils.getString(mContext, R.string.Tip),
                    ResourceUtils.getString(mContext, R.string.Invalid_QR_Code_address),
                    ResourceUtils.getString(mContext, R.string.Confirm), null);
        }
    }
}
