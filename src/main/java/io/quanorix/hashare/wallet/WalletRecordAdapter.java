/*
 * Backs a list of hot-wallet transfer records with one plain TextView per row. setData replaces
 * the rows, addData appends another batch after the current ones, and clear empties them; each
 * change redraws the list. Each row's text is built in getView from the record's direction,
 * amount, coin and counterpart, plus the creation time only when mode is 2.
 */
package io.quanorix.hashare.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.quanorix.hashare.cache.db.entity.HotWalletRecord;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.DateUtils;

/**
 * Transfer records, one row each: signed amount and coin, the other party and, on the wallet
 * page (mode 2), the time.
 */
public final class WalletRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<HotWalletRecord> records = new ArrayList<>();
    /**
     * Only the value 2 changes rows, by adding the time line; it is read when rows are drawn, so
     * set it before data arrives.
     */
    private int mode;

    public WalletRecordAdapter(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setData(List<HotWalletRecord> data) {
        records.clear();
        records.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<HotWalletRecord> data) {
        records.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        records.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, because every row is a bare TextView whose text is
        // fully rewritten below.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
        }
        HotWalletRecord record = records.get(position);
        // The sign comes from isIn and the amount goes through BankNames.toCoinAmount and then
        // BankNames.format, so a row reads sign, amount, coin on the first line.
        StringBuilder text = new StringBuilder(record.isIn() ? "+" : "-")
                .append(BankNames.format(BankNames.toCoinAmount(record.amount)));
        if (record.coin != null) {
            text.append(" ").append(record.coin);
        }
        // Incoming records show the sender and outgoing ones the receiver; a null name leaves that
        // line out.
        String party = record.isIn() ? record.fromNickName : record.toNickName;
        if (party != null) {
            text.append("\n").append(party);
        }
        if (mode == 2 && record.createTime != null) {
            text.append("\n").append(DateUtils.formatDateTime(record.createTime));
        }
        row.setText(text);
        return row;
    }
}
