package io.quanorix.hashare.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * The user's wallet coins. The highlighted row is the one marked selected in the data, until
 * setSelectedPosition moves it.
 */
final class CoinListAdapter extends ViewHolderAdapter<SelectCoinBean> {

    private int selectedPosition = -1;

    CoinListAdapter(Context context) {
        super(context);
    }

    void setData(List<SelectCoinBean> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected) {
                selectedPosition = i;
            }
        }
        setItems(new ArrayList<>(data));
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_simple_checked_text;
    }

    @Override
    protected View bindView(int position, View view, ViewHolder holder) {
        TextView text = holder.findView(R.id.simple_text);
        text.setText(getItem(position).coin);
        text.setTextColor(ResourceUtils.getColor(getContext(), position == selectedPosition ? R.color.color_277cd9 : R.color.color_787878));
        return view;
    }
}
