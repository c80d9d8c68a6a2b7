/*
 * A chat message cell that shows an account card, using one layout for the user's own messages and
 * another for the peer's. create inflates the chosen layout and records the side and the parent.
 * onFinishInflate then finds the child views and sets both the bubble and the bank container to
 * bubbleWidth. bind calls the base class first and then colours the text according to the side.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * 账户钱包卡片消息体
 */
public final class AccountMessageCell extends BaseMessageCell {

	private View contentLayout;
	private View normalAccountLayout;

	private View bankContainer;
	private TextView accountTip;
	private TextView accountName;
	private TextView accountNumber;
	private ImageView bankIcon;
	private TextView bankName;

	public AccountMessageCell(Context context) {
		super(context);
	}

	public AccountMessageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AccountMessageCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The inflated root is cast straight to AccountMessageCell, so both layouts must use this
	 * class as their root view. mine and parentView are only set after inflation returns, so
	 * onFinishInflate cannot rely on them.
	 */
	public static AccountMessageCell create(Context context, ViewGroup parent, boolean isMine) {
		int layoutId = isMine ? R.layout.item_message_account_mine : R.layout.item_message_account_other;
		AccountMessageCell cell = (AccountMessageCell) LayoutInflater.from(context).inflate(layoutId, parent, false);
		cell.mine = isMine;
		cell.parentView = parent;
		return cell;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View messageLayout = findViewById(R.id.message_layout);
		contentLayout = findViewById(R.id.content_layout);
		normalAccountLayout = findViewById(R.id.normal_account_layout);

		bankContainer = findViewById(R.id.bank_container);
		accountTip = (TextView) findViewById(R.id.account_tip);
		accountName = (TextView) findViewById(R.id.account_name);
		accountNumber = (TextView) findViewById(R.id.account_number);
		bankIcon = (ImageView) findViewById(R.id.bank_icon);
		bankName = (TextView) findViewById(R.id.bank_name);

		// Only LinearLayout and RelativeLayout parameters are handled; under any other parent type
		// the cast in the else branch throws ClassCastException.
		if (messageLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
		} else {
			((RelativeLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
		}
		bankContainer.getLayoutParams().width = bubbleWidth;

	}

	@Override
	public void bind(MessageEntity messageEntity, UserEntity userEntity) {
		super.bind(messageEntity, userEntity);

		// Peer messages get dark text (color_272727) and the user's own messages get white text,
		// applied to all four text views on every bind.
		if (!mine) {
			int color = ResourceUtils.getColor(getContext(), R.color.color_272727);
			accountName.setTextColor(color);
			accountNumber.setTextColor(color);
			accountTip.setTextColor(color);
			bankName.setTextColor(color);

		} else {
			int color = ResourceUtils.getColor(getContext(), R.color.abs_white);
			accountName.setTextColor(color);
			accountNumber.setTextColor(color);
			accountTip.setTextColor(color);
			bankName.setTextColor(color);
		}
	}

}
