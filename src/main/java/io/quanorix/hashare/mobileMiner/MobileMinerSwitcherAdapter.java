/*
 * Lists the coins the phone can mine as plain TextViews, each showing the bean's coin name with
 * its icon on the left.
 */
package io.quanorix.hashare.mobileMiner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * Coins the phone can mine, each with its icon.
 */
final class MobileMinerSwitcherAdapter extends ViewHolderAdapter<MobileMinerSwitcherBean> {

    MobileMinerSwitcherAdapter(Context context) {
        super(context);
    }

    void setData(List<MobileMinerSwitcherBean> list) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // setData is called again.
        setItems(new ArrayList<>(list));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MobileMinerSwitcherBean bean = getItem(position);
        // convertView is ignored, so every call builds a new row. The padding and icon gap are
        // given in pixels, not density-independent units.
        TextView text = new TextView(getContext());
        text.setPadding(24, 24, 24, 24);
        text.setCompoundDrawablePadding(16);
        text.setCompoundDrawablesWithIntrinsicBounds(bean.icon, 0, 0, 0);
        text.setText(bean.coin);
        return text;
    }

    @Override
    protected View bindView(int position, View view, ViewHolder holder) {
        return view;
    }
}
