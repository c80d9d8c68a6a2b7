/*
 * Renders a bank-style message bubble on top of the shared sender, portrait and delivery-status
 * handling in BaseMessageCell. create picks the own or the peer layout and inflates it, which runs
 * onFinishInflate to find the bank views and fix the bubble width; mine and parentView are set
 * only after that. bind runs the shared binding first, then colours the two text views by side:
 * dark for incoming messages, white for own ones.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.photo.BaseImageView;

import lorraro.commonlibs.utils.ResourceUtils;

public final class BankMessageCell extends BaseMessageCell {

    private TextView tipText;
    private TextView nameText2;
    private BaseImageView iconView;

    public BankMessageCell(Context context) {
        super(context);
    }

    public BankMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankMessageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cells should be made here rather than through the constructors, because only this sets mine
     * and parentView, and createMenu needs parentView; the cast holds only when the layout's root
     * element is this class.
     */
    public static BankMessageCell create(Context context, ViewGroup parent, boolean mine) {
        int layout = mine ? R.layout.item_message_bank_mine : R.layout.item_message_bank_other;
        BankMessageCell cell = (BankMessageCell) LayoutInflater.from(context).inflate(layout, parent, false);
        cell.mine = mine;
        cell.parentView = parent;
        return cell;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipText = findViewById(R.id.bank_tip);
        nameText2 = findViewById(R.id.bank_name);
        iconView = findViewById(R.id.bank_icon);
        // The bubble is forced to bubbleWidth, 55% of the screen width; any layout params that are
        // not LinearLayout params are treated as RelativeLayout params.
        View layout = findViewById(R.id.message_layout);
        if (layout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layout.getLayoutParams()).width = bubbleWidth;
        } else {
            ((RelativeLayout.LayoutParams) layout.getLayoutParams()).width = bubbleWidth;
        }
    }

    @Override
    public void bind(MessageEntity message, UserEntity user) {
        super.bind(message, user);

        // mine is already set by create when bind runs, since binding happens after the factory
        // returns.
        if (!mine) {
            int color = ResourceUtils.getColor(getContext(), R.color.color_272727);
            tipText.setTextColor(color);
            nameText2.setTextColor(color);
        } else {
            int color2 = ResourceUtils.getColor(getContext(), R.color.abs_white);
            tipText.setTextColor(color2);
            nameText2.setTextColor(color2);
        }
    }
}
