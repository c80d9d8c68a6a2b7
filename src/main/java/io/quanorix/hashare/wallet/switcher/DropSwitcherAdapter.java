/*
 * Adapter for the grid inside the drop switcher: each cell is a centred TextView with the coin
 * icon on top and the name below, plus the unread count when that count is above zero.
 * checkedPosition marks one cell as selected; it starts at 0, so the first cell shows as selected
 * until another position is set, and a change only shows once the grid redraws.
 */
package io.quanorix.hashare.wallet.switcher;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the wallet drop switcher: the coin icon above its name, the unread count after
 * the name, and the checked cell shown selected.
 */
final class DropSwitcherAdapter extends BaseAdapter {

    private final Context context;
    private List<WalletDropSwitcherBean> data = new ArrayList<>();
    private int checkedPosition;

    DropSwitcherAdapter(Context context) {
        this.context = context;
    }

    void setData(List<WalletDropSwitcherBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    List<WalletDropSwitcherBean> getData() {
        return data;
    }

    void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WalletDropSwitcherBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            // Centring is set only on creation, because recycled cells keep it.
            cell.setGravity(Gravity.CENTER);
        }
        WalletDropSwitcherBean bean = getItem(position);
        // The icon goes in the top slot, at its intrinsic size, so it sits above the name.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, bean.iconRes, 0, 0);
        // Unlike CoinListAdapter there is no showPoint switch: a positive count always shows, for
        // example A (2).
        cell.setText(bean.unreadMsgNum > 0 ? bean.coinName + " (" + bean.unreadMsgNum + ")" : bean.coinName);
        // Reset on every bind, so recycled cells drop a stale selection.
        cell.setSelected(position == checkedPosition);
        return cell;
    }
}
