/*
 * Binds FAQ entries to list rows: the base adapter takes the row layout from getItemLayoutId and
 * supplies a ViewHolder, and bindView fills each row's question text from the entity at that
 * position.
 */
package io.quanorix.hashare.help;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;

import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

final class FaqAdapter extends ViewHolderAdapter<FaqEntity> {

    FaqAdapter(Context context) {
        super(context);
    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder holder) {
        FaqEntity item = getItem(position);
        // A null item skips the text update, so the view is returned with whatever text it already
        // holds.
        if (item != null) {
            // The question is trimmed first, and an empty result is shown as an empty string.
            String question = StringUtils.trim(item.question);
            ((TextView) holder.findView(R.id.question_text)).setText(
                    TextUtils.isEmpty(question) ? "" : question);
        }
        return convertView;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_faq_layout;
    }
}
