package io.quanorix.hashare.wallet.transfer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseFragment;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.pay.PasswordCallback;
import io.quanorix.hashare.pay.PayPasswordView;
import io.quanorix.hashare.wallet.BankNames;
import io.quanorix.hashare.wallet.WalletManager;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.CommonDialog;

/**
 * What the transfer screens share: the amount and remark fields, the balance of the coin (asked
 * for when the screen opens), the submit button and the pay-password keyboard. Submitting checks
 * the amount against the balance, then customCheck and prepareTransfer of the screen; the keyboard
 * ends in doPay.
 */
abstract class BaseTransferFragment extends BaseFragment {

    protected final WalletManager mWalletManager = WalletManager.getInstance();
    protected String mCoin;
    /** The amount as typed when the transfer was submitted. */
    protected String mAmount;
    /** Label of the submit button, when the screen sets one before initCommonView. */
    protected String mBtnText;
    protected EditText mAmountEdit;
    protected EditText mRemarksEdit;
    protected TextView mRemainAmountText;
    private CommonDialog mPayDialog;

    protected void initCommonView(View view) {
        mAmountEdit = view.findViewById(R.id.amount_of_money_et);
        mRemarksEdit = view.findViewById(R.id.remark_edit);
        mRemainAmountText = view.findViewById(R.id.balance_text);
        Button submitButton = view.findViewById(R.id.btn_submit);
        if (!TextUtils.isEmpty(mBtnText)) {
            submitButton.setText(mBtnText);
        }
        mAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onAmountChanged();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        setData();
        mWalletManager.loadBalance(mCoin, new ResultCallback<String>() {
            @Override
            public void runResultOnMainThread(String balance) {
                setData();
            }
        });
    }

    /** Shows the balance of the current coin. */
    protected void setData() {
        mRemainAmountText.setText(String.format("%s %s", BankNames.format(mWalletManager.getBalance(mCoin)), mCoin));
    }

    protected void onAmountChanged() {
    }

    private void submit() {
        mAmount = mAmountEdit.getText().toString();
        double amount = NumberUtils.parseDouble(mAmount);
        if (amount <= 0) {
            ToastUtils.showToast(mContext, R.string.Address_or_the_amount_cannot_be_empty);
            return;
        }
        if (amount > mWalletManager.getBalance(mCoin)) {
            ToastUtils.showToast(mContext, R.string.Not_enough_coin);
            return;
        }
        if (customCheck()) {
            prepareTransfer();
        }
    }

    /** Writes "label: amount coin" into view. */
    protected void convertToEqualsTransferAccount(TextView view, double amount, int labelRes) {
        view.setText(String.format("%s: %s %s", ResourceUtils.getString(mContext, labelRes),
                NumberUtils.formatNumber(amount), mCoin));
    }

    /** Asks for the pay password, then pays amount with the remark typed. */
    protected void showPayKeyBroad(final String amount) {
        PayPasswordView passwordView = PayPasswordView.create(mContext, getActivity(), new PasswordCallback() {
            @Override
            public void onPasswordInput(String password) {
                dismissPayDialog();
                doPay(NumberUtils.parseDouble(amount), password, mRemarksEdit.getText().toString());
            }

            @Override
            public void onCancel() {
                dismissPayDialog();
            }
        }, Long.toString(LoginManager.getInstance().getUserId()));
        mPayDialog = new CommonDialog(getActivity(), passwordView.getRootView());
        mPayDialog.show();
    }

    private void dismissPayDialog() {
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
        mPayDialog = null;
    }

    /** Screen checks after the amount; false stops the transfer. */
    protected abstract boolean customCheck();

    /** Confirms the transfer and leads to showPayKeyBroad. */
    protected abstract void prepareTransfer();

    protected abstract void doPay(double amount, String payPassword, String remark);
}
