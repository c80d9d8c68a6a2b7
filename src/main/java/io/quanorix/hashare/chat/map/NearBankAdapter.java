/*
 * Fills each bank row of a list with an entity's name and address, and reports row taps to a
 * listener. The base adapter takes the row layout from ensureItems and calls bindView for each
 * position with a holder used to look up views. A tap passes that row's entity to whatever
 * listener was set through setItemClickListener or the public field.
 */
package io.quanorix.hashare.chat.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.map.entity.NearBankEntity;

import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

final class NearBankAdapter extends ViewHolderAdapter<NearBankEntity> {
    public AutoMapActivity.OnBankSelectListener itemClickListener;

    NearBankAdapter(final Context context) {
        super(context);
    }

    @Override
    protected View bindView(final int position, final View convertView, final ViewHolder holder) {
        final NearBankEntity entity = getItem(position);
        ((TextView) holder.findView(R.id.bank_name)).setText(TextUtils.isEmpty(entity.name) ? "" : entity.name);
        ((TextView) holder.findView(R.id.address)).setText(TextUtils.isEmpty(entity.address) ? "" : entity.address);
        // A new listener is set on every bind, so a recycled row reports the entity it now shows
        // rather than the one it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onBankSelected(entity);

            }
        });

        return convertView;
    }

    @Override
    protected int ensureItems() {
        return R.layout.item_near_bank;
    }

    void setItemClickListener(AutoMapActivity.OnBankSelectListener listener) {
        itemClickListener = listener;
    }
}
