/*
 * Builds, once in the constructor, a dialog holding one text field prefilled with the last saved
 * wallet address. On confirm, the trimmed address is saved to MinerPrefs and then handed to the
 * callback, unless it is blank. show, dismiss and isShowing just pass through to that dialog.
 */
package io.quanorix.hashare.mobileMiner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.ToastUtils;

/**
 * Asks for the wallet address that receives the mined coin, prefilled with the last one used.
 */
final class MinerDialog {

    private final AlertDialog dialog;

    MinerDialog(final Activity activity, int coinIndex, final AddressCallback callback) {
        final EditText addressEdit = new EditText(activity);
        addressEdit.setHint(R.string.Please_Input_Wallet_Address);
        // The field is empty on first use, since MinerPrefs falls back to an empty string when
        // nothing was saved.
        addressEdit.setText(MinerPrefs.getWalletAddr());
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.Wallet_Address)
                .setView(addressEdit)
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Trimming makes an entry of only spaces count as empty.
                        String address = addressEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(address)) {
                            ToastUtils.showToast(activity, R.string.Please_Input_Wallet_Address);
                            // Only a toast is shown, and the positive button still closes the
                            // dialog, so the user must open it again to retry.
                            return;
                        }
                        // The address is saved before the callback runs, so the next dialog is
                        // prefilled with it whatever the callback does.
                        MinerPrefs.saveWalletAddr(address);
                        callback.onAddressSet(address);
                    }
                })
                .create();
    }

    boolean isShowing() {
        return dialog.isShowing();
    }

    void show() {
        dialog.show();
    }

    void dismiss() {
        dialog.dismiss();
    }
}
