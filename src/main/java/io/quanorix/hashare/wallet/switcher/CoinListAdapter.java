/*
 * Adapter for the coin picker list: rows are inflated from item_coin_type, and each shows one
 * switcher entry's icon and coin name. showPoint decides whether unread counts appear, and
 * selectedPosition marks one row as selected. Both are read only when rows are drawn, so changing
 * them takes effect on the next redraw; of the setters, only setData asks for one.
 */
package io.quanorix.hashare.wallet.switcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin rows of the coin picker: icon and name, the unread count when points are shown, and the
 * selected row marked.
 */
public final class CoinListAdapter extends BaseAdapter {

    private final Context context;
    private List<WalletDropSwitcherBean> data = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is selected until a position is set.
     */
    private int selectedPosition = -1;
    private boolean showPoint;

    public CoinListAdapter(Context context) {
        this.context = context;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public void setData(List<WalletDropSwitcherBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<WalletDropSwitcherBean> getData() {
        // Returns the adapter's own list, the same one handed to setData.
        return data;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coin_type, parent, false);
        }
        TextView coinText = (TextView) convertView.findViewById(R.id.tv_coin);
        WalletDropSwitcherBean bean = getItem(position);
        // The icon sits left of the name at its intrinsic size.
        coinText.setCompoundDrawablesWithIntrinsicBounds(bean.iconRes, 0, 0, 0);
        // Example: with coinName A, 3 unread and showPoint on, the row reads A (3); with 0 unread
        // or showPoint off, it reads just A.
        coinText.setText(showPoint && bean.unreadMsgNum > 0 ? bean.coinName + " (" + bean.unreadMsgNum + ")" : bean.coinName);
        // Set on every bind, so a recycled row does not keep an old selection.
        convertView.setSelected(position == selectedPosition);
        return convertView;
    }
}
