package io.quanorix.hashare.ads.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.util.ArrayList;
import java.util.List;

import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * Tags the server suggests for the typed text, one per row.
 */
final class TagTipAdapter extends ViewHolderAdapter<String> {

    TagTipAdapter(Context context) {
        super(context);
    }

    void setData(List<String> data) {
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
