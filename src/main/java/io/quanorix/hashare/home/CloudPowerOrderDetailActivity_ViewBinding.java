/*
 * Binds the cloud-power order-detail activity's views to its fields and connects six clickable
 * views to a single click handler, in the ButterKnife binding style. The two-argument constructor
 * looks up each ID under a root view, checks its class and assigns it to the activity. This object
 * keeps its own references to the clicked views so that unbind can remove their listeners. unbind
 * releases every field it set and refuses to run a second time.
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

/**
 *  云算力订单详情 界面的视图绑定
 */
public class CloudPowerOrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared at the start of unbind; a null value marks the bindings
     * as released.
     */
    private CloudPowerOrderDetailActivity target;

    /**
     * These six views are kept only so unbind can detach their listeners; the pay and cancel
     * buttons have no other reference in this class.
     */
    private View feedbackImageBtnView;
    private View cloudPowerFeedbackUploadView;
    private View resignatureBtnView;
    private View confirmBtnView;
    private View cloudPowerPayBtnView;
    private View cloudPowerCancelBtnView;

    @UiThread
    public CloudPowerOrderDetailActivity_ViewBinding(CloudPowerOrderDetailActivity target) {
        // The decor view is the root of the activity's window, so the lookups cover all inflated
        // content, which must already contain every required ID.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CloudPowerOrderDetailActivity_ViewBinding(final CloudPowerOrderDetailActivity target, View source) {
        // Stored before the lookups, so if one throws, the activity keeps whatever fields were
        // assigned up to that point.
        this.target = target;

        View view;
        // Each required lookup throws with the quoted field name if the ID is absent or the view's
        // class does not match the field type, so a layout change that drops or retypes a view
        // fails here rather than later.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.orderStatusText = Utils.findRequiredViewAsType(source, R.id.order_status_text, "field 'orderStatusText'", TextView.class);
        target.orderCodeText = Utils.findRequiredViewAsType(source, R.id.order_code_text, "field 'orderCodeText'", TextView.class);
        target.orderTimeText = Utils.findRequiredViewAsType(source, R.id.order_time_text, "field 'orderTimeText'", TextView.class);
        target.cloudPowerMealText = Utils.findRequiredViewAsType(source, R.id.cloud_power_meal_text, "field 'cloudPowerMealText'", TextView.class);
        // The period and total-power texts are bound here in the same way as the other order
        // texts.
        target.periodText = Utils.findRequiredViewAsType(source, R.id.period_text, "field 'periodText'", TextView.class);
        target.buyNumText = Utils.findRequiredViewAsType(source, R.id.buy_num_text, "field 'buyNumText'", TextView.class);
        target.powerTotalText = Utils.findRequiredViewAsType(source, R.id.power_total_text, "field 'powerTotalText'", TextView.class);
        target.googPriceText = Utils.findRequiredViewAsType(source, R.id.goog_price_text, "field 'googPriceText'", TextView.class);
        target.orderAmountText = Utils.findRequiredViewAsType(source, R.id.order_amount_text, "field 'orderAmountText'", TextView.class);
        target.orderAmountRmbText = Utils.findRequiredViewAsType(source, R.id.order_amount_rmb_text, "field 'orderAmountRmbText'", TextView.class);
        target.reportImageGridview = Utils.findRequiredViewAsType(source, R.id.feedback_image_gridview, "field 'reportImageGridview'", GridView.class);
        // The view is looked up once without a type so the same instance serves as the click
        // target and, after castView, as the typed field.
        view = Utils.findRequiredView(source, R.id.feedback_image_btn, "field 'reportImageBtn' and method 'onViewClicked'");
        target.reportImageBtn = Utils.castView(view, R.id.feedback_image_btn, "field 'reportImageBtn'", ImageView.class);
        feedbackImageBtnView = view;
        // DebouncingOnClickListener keeps one shared enabled flag, so after any bound click,
        // further clicks on any of them are ignored until the main thread runs the posted
        // re-enable step.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener here calls onViewClicked with the clicked view, and the activity
                // chooses its action by that view's ID.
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
        // Only a listener is attached and no activity field is set, so the activity reaches this
        // button only through onViewClicked.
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
        CloudPowerOrderDetailActivity target = this.target;
        // A repeated unbind fails here because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field the constructor assigned is nulled, so the activity must not use these views
        // after unbinding.
        target.mTopContentView = null;
        target.orderStatusText = null;
        target.orderCodeText = null;
        target.orderTimeText = null;
        target.cloudPowerMealText = null;
        target.periodText = null;
        target.buyNumText = null;
        target.powerTotalText = null;
        target.googPriceText = null;
        target.orderAmountText = null;
        target.orderAmountRmbText = null;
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

        // Clearing each listener drops the anonymous object holding target, so the views stop
        // referring to the activity; these six fields are non-null because the constructor either
        // set them all or threw.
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
