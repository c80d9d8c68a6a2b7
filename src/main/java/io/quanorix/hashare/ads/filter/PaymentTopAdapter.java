/*
 * List adapter for one level of payment methods. It colors a row with one color when its index
 * equals selectedPosition, and every other row with a second color.
 */
package io.quanorix.hashare.ads.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.publish.PaymentEntity;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * Payment methods of one level of the filter popup, with the selected row highlighted.
 */
class PaymentTopAdapter extends ViewHolderAdapter<PaymentEntity> {

    /**
     * An index into the current items. It starts at 0, so the first row is highlighted until
     * setSelectedPosition is called, and setData does not reset it.
     */
    private int selectedPosition;

    PaymentTopAdapter(Context context) {
        super(context);
    }

    void setData(List<PaymentEntity> data) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        setItems(data == null ? null : new ArrayList<>(data));
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row so that both the old and the new selection change color.
        notifyDataSetChanged();
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_simple_checked_text;
    }

    @Override
    protected View bindView(int position, View view, ViewHolder holder) {
        PaymentEntity entity = getItem(position);
        TextView text = holder.findView(R.id.simple_text);
        // A non-empty localName is shown after StringUtils.decode; otherwise fullName is shown as
        // it is.
        text.setText(TextUtils.isEmpty(entity.localName) ? entity.fullName : StringUtils.decode(entity.localName));
        text.setTextColor(ResourceUtils.getColor(getContext(), position == selectedPosition ? R.color.color_277cd9 : R.color.color_787878));
        return view;
    }
}
