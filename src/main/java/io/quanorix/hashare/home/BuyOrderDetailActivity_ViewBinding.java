/*
 * Binds the order-detail activity's views to its fields and sends clicks on six views to one
 * handler, in the ButterKnife binding style. The constructor finds each view by resource ID under
 * a root view, checks it against the field's declared class and assigns it to the activity. Views
 * that take clicks are also kept in this object's own fields. unbind undoes all of this and may
 * run only once; afterwards the activity's view fields are null and the six listeners are removed.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;
import io.quanorix.signature.SignaturePad;

import lorraro.uxkit.widget.topBar.TopContentView;

public class BuyOrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound, held from construction until unbind; a null value here means the
     * bindings were already released, which unbind uses to reject a second call.
     */
    private BuyOrderDetailActivity target;

    /**
     * Each clickable view is held here, apart from the activity's fields, so unbind can detach its
     * listener; this class keeps the pay and cancel buttons only here.
     */
    private View feedbackImageBtnView;
    private View cloudPowerFeedbackUploadView;
    private View resignatureBtnView;
    private View confirmBtnView;
    private View cloudPowerPayBtnView;
    private View cloudPowerCancelBtnView;

    @UiThread
    public BuyOrderDetailActivity_ViewBinding(BuyOrderDetailActivity target) {
        // With no root given, the search covers the activity's whole window through its decor
        // view, so every required ID must already be in the window's content when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BuyOrderDetailActivity_ViewBinding(final BuyOrderDetailActivity target, View source) {
        // Assigned before any lookup; if a lookup below throws, construction stops and fields
        // already assigned stay set on the activity.
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the ID is missing under source or the view is not an
        // instance of the given class, and uses the quoted field name in the message.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.orderStatusText = Utils.findRequiredViewAsType(source, R.id.order_status_text, "field 'orderStatusText'", TextView.class);
        target.orderCodeText = Utils.findRequiredViewAsType(source, R.id.order_code_text, "field 'orderCodeText'", TextView.class);
        target.orderTimeText = Utils.findRequiredViewAsType(source, R.id.order_time_text, "field 'orderTimeText'", TextView.class);
        target.cloudPowerMealText = Utils.findRequiredViewAsType(source, R.id.cloud_power_meal_text, "field 'cloudPowerMealText'", TextView.class);
        target.buyNumText = Utils.findRequiredViewAsType(source, R.id.buy_num_text, "field 'buyNumText'", TextView.class);
        target.googPriceText = Utils.findRequiredViewAsType(source, R.id.goog_price_text, "field 'googPriceText'", TextView.class);
        target.orderAmountText = Utils.findRequiredViewAsType(source, R.id.order_amount_text, "field 'orderAmountText'", TextView.class);
        target.orderAmountRmbText = Utils.findRequiredViewAsType(source, R.id.order_amount_rmb_text, "field 'orderAmountRmbText'", TextView.class);
        target.depositAmountText = Utils.findRequiredViewAsType(source, R.id.deposit_amount_text, "field 'depositAmountText'", TextView.class);
        target.reportImageGridview = Utils.findRequiredViewAsType(source, R.id.feedback_image_gridview, "field 'reportImageGridview'", GridView.class);
        // A view that is both a field and a click target is fetched untyped first, so the same
        // instance gets the listener and is cast separately for the field; the description names
        // both uses for the error text.
        view = Utils.findRequiredView(source, R.id.feedback_image_btn, "field 'reportImageBtn' and method 'onViewClicked'");
        target.reportImageBtn = Utils.castView(view, R.id.feedback_image_btn, "field 'reportImageBtn'", ImageView.class);
        feedbackImageBtnView = view;
        // The debouncing listener ignores a click that arrives before the main thread runs its
        // next posted frame, and that state is shared, so a fast second tap on any of these
        // buttons is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six listeners call the same onViewClicked, so the activity has to tell them
                // apart by the ID of v.
                target.onViewClicked(v);
            }
        });
        target.payVerifyLayout = Utils.findRequiredViewAsType(source, R.id.pay_verify_layout, "field 'payVerifyLayout'", LinearLayout.class);
        target.payCancelLayout = Utils.findRequiredViewAsType(source, R.id.pay_cancel_layout, "field 'payCancelLayout'", LinearLayout.class);
        target.orderCountDownLayout = Utils.findRequiredViewAsType(source, R.id.order_countdown_area, "field 'orderCountDownLayout'", LinearLayout.class);
        target.countDownText = Utils.findRequiredViewAsType(source, R.id.pay_countdown_text, "field 'countDownText'", TextView.class);
        target.spad = Utils.findRequiredViewAsType(source, R.id.spad, "field 'spad'", SignaturePad.class);
        target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signature_layout, "field 'signatureLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.cloud_power_feedback_upload, "field 'cloudPowerFeedbackUpload' and method 'onViewClicked'");
        target.cloudPowerFeedbackUpload = Utils.castView(view, R.id.cloud_power_feedback_upload, "field 'cloudPowerFeedbackUpload'", TextView.class);
        cloudPowerFeedbackUploadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.googPriceRmbText = Utils.findRequiredViewAsType(source, R.id.goog_price_rmb_text, "field 'googPriceRmbText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.resignature_btn, "field 'resignatureBtn' and method 'onViewClicked'");
        target.resignatureBtn = Utils.castView(view, R.id.resignature_btn, "field 'resignatureBtn'", TextView.class);
        resignatureBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onViewClicked'");
        target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The pay button gets a listener but no activity field, so the activity sees it only as
        // the view passed to onViewClicked; the cancel button below works the same way.
        view = Utils.findRequiredView(source, R.id.cloud_power_pay_btn, "method 'onViewClicked'");
        cloudPowerPayBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cloud_power_cancel_btn, "method 'onViewClicked'");
        cloudPowerCancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BuyOrderDetailActivity target = this.target;
        // The first call nulls target, so a second call fails here instead of clearing fields
        // twice; each binding must be unbound exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, activity code that reads any of these fields gets null, so it must not touch
        // them once unbind has run.
        target.mTopContentView = null;
        target.orderStatusText = null;
        target.orderCodeText = null;
        target.orderTimeText = null;
        target.cloudPowerMealText = null;
        target.buyNumText = null;
        target.googPriceText = null;
        target.orderAmountText = null;
        target.orderAmountRmbText = null;
        target.depositAmountText = null;
        target.reportImageGridview = null;
        target.reportImageBtn = null;
        target.payVerifyLayout = null;
        target.payCancelLayout = null;
        target.orderCountDownLayout = null;
        target.countDownText = null;
        target.spad = null;
        target.signatureLayout = null;
        target.cloudPowerFeedbackUpload = null;
        target.googPriceRmbText = null;
        target.resignatureBtn = null;
        target.confirmBtn = null;

        // Removing each listener drops the anonymous object that captured target, so the view no
        // longer refers to the activity; these fields are never null here because the constructor
        // sets all six or throws.
        feedbackImageBtnView.setOnClickListener(null);
        feedbackImageBtnView = null;
        cloudPowerFeedbackUploadView.setOnClickListener(null);
        cloudPowerFeedbackUploadView = null;
        resignatureBtnView.setOnClickListener(null);
        resignatureBtnView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        cloudPowerPayBtnView.setOnClickListener(null);
        cloudPowerPayBtnView = null;
        cloudPowerCancelBtnView.setOnClickListener(null);
        cloudPowerCancelBtnView = null;
    }
}
