/*
 * Adapter for one level of the payment tree. Each row shows the item's localName, or its fullName
 * when localName is empty.
 */
package io.quanorix.hashare.ads.publish;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;

import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * One payment tree level. Below the root the list opens with the "all items" label entry.
 */
final class PaymentListAdapter extends ViewHolderAdapter<PaymentItem> {

    PaymentListAdapter(Context context) {
        super(context);
    }

    void setRoot(boolean root) {
        // Must be called after the items are set. With no items nothing is inserted, and each call
        // with false prepends one more entry.
        if (!root && items != null) {
            // The entry has only the label as its fullName, with a zero id and null children, so
            // bindView shows the label.
            PaymentItem all = new PaymentItem();
            all.fullName = getContext().getString(R.string.all_items);
            items.add(0, all);
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_simple_checked_text;
    }

    @Override
    protected View bindView(int position, View view, ViewHolder holder) {
        PaymentItem item = getItem(position);
        ((TextView) holder.findView(R.id.simple_text)).setText(TextUtils.isEmpty(item.localName) ? item.fullName : item.localName);
        return view;
    }
}
