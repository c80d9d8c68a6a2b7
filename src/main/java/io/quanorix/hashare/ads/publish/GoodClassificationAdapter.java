package io.quanorix.hashare.ads.publish;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.util.ArrayList;
import java.util.List;

import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * One text per row: the goods types of the ads defaults, and the search's goods types and tag
 * suggestions.
 */
public final class GoodClassificationAdapter extends ViewHolderAdapter<String> {

    public GoodClassificationAdapter(Context context) {
        super(context);
    }

    public void setData(List<String> data) {
        setItems(data == null ? null : new ArrayList<>(data));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_simple_checked_text;
    }

    @Override
    protected View bindView(int position, View view, ViewHolder holder) {
        ((TextView) holder.findView(R.id.simple_text)).setText(getItem(position));
        return view;
    }
}
