package io.quanorix.hashare.ads.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * Receiving accounts, one row each with its bank, holder and number. Unless hidden, a check box
 * selects the account; it starts checked for the account that was handed in.
 */
final class AccountListAdapter extends ViewHolderAdapter<AccountInfo> {

    interface OnAccountActionListener {
        void onAccountSelected(int whichAccount);

        void onDeliveredAccountChecked(int whichAccount);
    }

    private OnAccountActionListener listener;
    private AccountInfo deliveredAccount;
    private boolean hideSelectAccount;

    AccountListAdapter(Context context) {
        super(context);
    }

    /**
     * The list is kept, not copied: the screen removes deleted accounts from it and notifies.
     */
    void setAccounts(List<AccountInfo> accounts) {
        setItems(accounts);
    }

    void setHideSelectAccount(boolean hideSelectAccount) {
        this.hideSelectAccount = hideSelectAccount;
    }

    void setDeliveredAccount(AccountInfo deliveredAccount) {
        this.deliveredAccount = deliveredAccount;
    }

    void setOnAccountActionListener(OnAccountActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountInfo account = getItem(position);
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(24, 16, 24, 16);
        TextView text = new TextView(getContext());
        text.setText(account.bankName + "\n" + (account.account == null ? "" : account.account + "  ") + account.accountNum);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (!hideSelectAccount) {
            CheckBox select = new CheckBox(getContext());
            // The box is not focusable, so taps on the rest of the row still reach the list.
            select.setFocusable(false);
            select.setChecked(deliveredAccount != null && deliveredAccount.id == account.id);
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeliveredAccountChecked(position);
                        listener.onAccountSelected(position);
                    }
                }
            });
            row.addView(select);
        }
        return row;
    }

    @Override
    protected View bindView(int position, View view, ViewHolder holder) {
        return view;
    }
}
