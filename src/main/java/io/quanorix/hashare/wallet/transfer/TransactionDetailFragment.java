/*
 * Builds the detail view in code: one TextView inside a ScrollView, filled from the WalletRecord
 * in the arguments. Any record gets the signed amount line, and a HotWalletRecord adds fee,
 * sender, receiver, time and remark lines. Without a record the view is empty.
 */
package io.quanorix.hashare.wallet.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseFragment;
import io.quanorix.hashare.cache.db.entity.HotWalletRecord;
import io.quanorix.hashare.cache.db.entity.WalletRecord;
import io.quanorix.hashare.wallet.BankNames;

import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * The fields of one wallet record: amount, fee, sender, receiver and time, each on its own line.
 */
public final class TransactionDetailFragment extends BaseFragment {

    public static TransactionDetailFragment newInstance() {
        return new TransactionDetailFragment();
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView detailText = new TextView(getActivity());
        Bundle args = getArguments();
        // Missing arguments or a missing record both leave record null, so the text stays empty.
        WalletRecord record = args == null ? null
                : (WalletRecord) args.getSerializable(TransactionDetailActivity.walletRecordExtra);
        if (record != null) {
            // The sign comes from isIn, and the stored amount goes through BankNames.toCoinAmount
            // before it is formatted.
            StringBuilder text = new StringBuilder(line(R.string.Amount, (record.isIn() ? "+" : "-")
                    + BankNames.format(BankNames.toCoinAmount(record.amount))));
            if (record instanceof HotWalletRecord) {
                HotWalletRecord hot = (HotWalletRecord) record;
                // The fee line appears only when the record has a fee.
                if (hot.fee != null) {
                    text.append(line(R.string.Fee, BankNames.format(BankNames.toCoinAmount(hot.fee))));
                }
                // Each side shows the nickname when there is one, otherwise the address.
                text.append(line(R.string.From, hot.fromNickName != null ? hot.fromNickName : hot.fromAddress))
                        .append(line(R.string.To, hot.toNickName != null ? hot.toNickName : hot.toAddress));
                // The time and the remark go on lines of their own, with no label.
                if (hot.createTime != null) {
                    text.append(DateUtils.formatDateTime(hot.createTime)).append("\n");
                }
                if (hot.remark != null) {
                    text.append(hot.remark).append("\n");
                }
            }
            detailText.setText(text);
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(detailText);
        isViewPrepared = true;
        return scrollView;
    }

    /**
     * Builds one "label: value" line ending in a newline, with the label read from the string
     * resource.
     */
    private String line(int labelRes, String value) {
        return ResourceUtils.getString(mContext, labelRes) + ": " + value + "\n";
    }

    @Override
    public void lazyLoadData() {
    }
}
