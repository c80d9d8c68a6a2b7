/*
 * Binds the bill-detail screen's views to fields of AccountBillDetailActivity and wires its one
 * click handler, in ButterKnife's generated-binding form. The constructor looks up each view by id
 * under a root view, checks its type and stores it in the activity's field. The send-verify view
 * also gets a debouncing click listener that forwards to the activity's onViewClicked. unbind
 * reverses all of this: it clears the fields, detaches that listener and drops its own target, so
 * it can run only once per binding.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ui.ZoomImageView;

public class AccountBillDetailActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, and that is how a second unbind call is
     * detected.
     */
    private AccountBillDetailActivity target;
    /**
     * Kept only so unbind can detach the click listener installed below; the activity's own field
     * for this view is cleared separately.
     */
    private View viewSendAccountFeeVerify;
    @UiThread
    public AccountBillDetailActivity_ViewBinding(AccountBillDetailActivity target) {
        // Uses the window's decor view as the lookup root, so every id below must be somewhere in
        // the activity's window content by the time this runs.
        this(target, target.getWindow().getDecorView());
    }
    @UiThread
    public AccountBillDetailActivity_ViewBinding(final AccountBillDetailActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing or the view has another type, so a layout change that drops one of these ids
        // fails at bind time, not later with a null field.
        target.leftBackBtn = Utils.findRequiredViewAsType(source, R.id.left_back_btn, "field 'leftBackBtn'", ImageView.class);
        target.accountDateText = Utils.findRequiredViewAsType(source, R.id.account_date_text, "field 'accountDateText'", TextView.class);
        target.accountReceiverText = Utils.findRequiredViewAsType(source, R.id.account_receiver_text, "field 'accountReceiverText'", TextView.class);
        target.accountFeeText = Utils.findRequiredViewAsType(source, R.id.account_fee_text, "field 'accountFeeText'", TextView.class);
        target.accountFeePayedText = Utils.findRequiredViewAsType(source, R.id.account_fee_payed_text, "field 'accountFeePayedText'", TextView.class);
        target.accountDetail = Utils.findRequiredViewAsType(source, R.id.account_detail, "field 'accountDetail'", TextView.class);
        target.accountDivider = Utils.findRequiredView(source, R.id.account_divider, "field 'accountDivider'");
        target.accountElectricFeeText = Utils.findRequiredViewAsType(source, R.id.account_electric_fee_text, "field 'accountElectricFeeText'", TextView.class);
        target.accountTrusteeFeeText = Utils.findRequiredViewAsType(source, R.id.account_trustee_fee_text, "field 'accountTrusteeFeeText'", TextView.class);
        target.accountRoomRentText = Utils.findRequiredViewAsType(source, R.id.account_room_rent_text, "field 'accountRoomRentText'", TextView.class);
        target.accountWaterFeeText = Utils.findRequiredViewAsType(source, R.id.account_water_fee_text, "field 'accountWaterFeeText'", TextView.class);
        target.accountPropertyFeeText = Utils.findRequiredViewAsType(source, R.id.account_property_fee_text, "field 'accountPropertyFeeText'", TextView.class);
        target.feeInfoDetailContainer = Utils.findRequiredViewAsType(source, R.id.fee_info_detail_container, "field 'feeInfoDetailContainer'", LinearLayout.class);
        target.payInfoLayout = Utils.findRequiredViewAsType(source, R.id.pay_info_layout, "field 'payInfoLayout'", LinearLayout.class);
        target.feeNeedPayText = Utils.findRequiredViewAsType(source, R.id.fee_need_pay_text, "field 'feeNeedPayText'", TextView.class);
        View view;
        // One lookup serves both the field and the click method, so the error text names both if
        // the id is missing.
        view = Utils.findRequiredView(source, R.id.send_account_fee_verify, "field 'sendAccountFeeVerify' and method 'onViewClicked'");
        target.sendAccountFeeVerify = Utils.castView(view, R.id.send_account_fee_verify, "field 'sendAccountFeeVerify'", TextView.class);
        viewSendAccountFeeVerify = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one's debounce
        // has reset, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.feeNeedPayLayout = Utils.findRequiredViewAsType(source, R.id.fee_need_pay_layout, "field 'feeNeedPayLayout'", LinearLayout.class);
        target.mArterBigImage = Utils.findRequiredViewAsType(source, R.id.imgbig, "field 'mArterBigImage'", ZoomImageView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        AccountBillDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the guard above rejects any later call even if a step
        // below throws.
        this.target = null;
        target.leftBackBtn = null;
        target.accountDateText = null;
        target.accountReceiverText = null;
        target.accountFeeText = null;
        target.accountFeePayedText = null;
        target.accountDetail = null;
        target.accountDivider = null;
        target.accountElectricFeeText = null;
        target.accountTrusteeFeeText = null;
        target.accountRoomRentText = null;
        target.accountWaterFeeText = null;
        target.accountPropertyFeeText = null;
        target.feeInfoDetailContainer = null;
        target.payInfoLayout = null;
        target.feeNeedPayText = null;
        target.sendAccountFeeVerify = null;
        target.feeNeedPayLayout = null;
        target.mArterBigImage = null;
        // Removing the listener drops the anonymous class's captured reference to the activity,
        // which would otherwise stay reachable through the view.
        viewSendAccountFeeVerify.setOnClickListener(null);
        viewSendAccountFeeVerify = null;
    }
}
