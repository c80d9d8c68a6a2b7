/*
 * Connects PowerFeeBagOrderDetailActivity to its layout. Twenty-four views are stored in the
 * activity's fields, and six views get debounced listeners that all call onViewClicked(View), so
 * the activity has to branch on the clicked view's id. unbind() may run only once; it nulls all
 * twenty-four fields and then detaches the six listeners through the references this object keeps.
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

public class PowerFeeBagOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind(), which is how a repeat call is detected.
   */
  private PowerFeeBagOrderDetailActivity target;

  /**
   * These six references exist only so unbind() can remove listeners. Two of the views, pay and
   * cancel, have no activity field, and the field-backed ones are nulled before the listeners are
   * cleared.
   */
  private View feedbackImageBtnView;

  private View feedbackUploadView;

  private View resignatureBtnView;

  private View confirmBtnView;

  private View payBtnView;

  private View cancelBtnView;

  @UiThread
  public PowerFeeBagOrderDetailActivity_ViewBinding(PowerFeeBagOrderDetailActivity target) {
    // Uses the decor view as the search root, so construct this only after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PowerFeeBagOrderDetailActivity_ViewBinding(final PowerFeeBagOrderDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes Butter Knife throw IllegalStateException with the
    // quoted field name, so the binding fails at once instead of leaving a null field.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.orderStatusText = Utils.findRequiredViewAsType(source, R.id.order_status_text, "field 'orderStatusText'", TextView.class);
    target.orderCodeText = Utils.findRequiredViewAsType(source, R.id.order_code_text, "field 'orderCodeText'", TextView.class);
    target.orderTimeText = Utils.findRequiredViewAsType(source, R.id.order_time_text, "field 'orderTimeText'", TextView.class);
    target.googNameText = Utils.findRequiredViewAsType(source, R.id.goog_name_text, "field 'googNameText'", TextView.class);
    target.buyNumText = Utils.findRequiredViewAsType(source, R.id.buy_num_text, "field 'buyNumText'", TextView.class);
    // Several field names differ from their ids: powerMealText binds continue_power_meal_text,
    // powerMealInfoText binds continue_power_meal_intro and realDayText binds real_buy_fee_day.
    // When a layout id is renamed, search for the id rather than the field.
    target.powerMealText = Utils.findRequiredViewAsType(source, R.id.continue_power_meal_text, "field 'powerMealText'", TextView.class);
    target.powerMealInfoText = Utils.findRequiredViewAsType(source, R.id.continue_power_meal_intro, "field 'powerMealInfoText'", TextView.class);
    target.realDayText = Utils.findRequiredViewAsType(source, R.id.real_buy_fee_day, "field 'realDayText'", TextView.class);
    target.orderAmountText = Utils.findRequiredViewAsType(source, R.id.order_amount_text, "field 'orderAmountText'", TextView.class);
    target.orderAmountRmbText = Utils.findRequiredViewAsType(source, R.id.order_amount_rmb_text, "field 'orderAmountRmbText'", TextView.class);
    // reportImageGridview and reportImageBtn take their views from the feedback_* ids in this
    // layout.
    target.reportImageGridview = Utils.findRequiredViewAsType(source, R.id.feedback_image_gridview, "field 'reportImageGridview'", GridView.class);
    // The view is fetched once untyped, cast for the reportImageBtn field, stored for unbind(),
    // and then given its listener.
    view = Utils.findRequiredView(source, R.id.feedback_image_btn, "field 'reportImageBtn' and method 'onViewClicked'");
    target.reportImageBtn = Utils.castView(view, R.id.feedback_image_btn, "field 'reportImageBtn'", ImageView.class);
    feedbackImageBtnView = view;
    // The debouncing listener ignores clicks until its shared flag is re-enabled by a main-thread
    // post, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.payVerifyLayout = Utils.findRequiredViewAsType(source, R.id.pay_verify_layout, "field 'payVerifyLayout'", LinearLayout.class);
    target.payCancelLayout = Utils.findRequiredViewAsType(source, R.id.pay_cancel_layout, "field 'payCancelLayout'", LinearLayout.class);
    target.orderCountDownLayout = Utils.findRequiredViewAsType(source, R.id.order_countdown_area, "field 'orderCountDownLayout'", LinearLayout.class);
    // countDownText binds the view with id pay_countdown_text, searched only inside this
    // activity's source view.
    target.countDownText = Utils.findRequiredViewAsType(source, R.id.pay_countdown_text, "field 'countDownText'", TextView.class);
    target.spad = Utils.findRequiredViewAsType(source, R.id.spad, "field 'spad'", SignaturePad.class);
    target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signature_layout, "field 'signatureLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cloud_power_feedback_upload, "field 'cloudPowerFeedbackUpload' and method 'onViewClicked'");
    target.cloudPowerFeedbackUpload = Utils.castView(view, R.id.cloud_power_feedback_upload, "field 'cloudPowerFeedbackUpload'", TextView.class);
    feedbackUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.googPriceRmbText = Utils.findRequiredViewAsType(source, R.id.goog_price_rmb_text, "field 'googPriceRmbText'", TextView.class);
    target.googPriceText = Utils.findRequiredViewAsType(source, R.id.goog_price_text, "field 'googPriceText'", TextView.class);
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
    // The pay and cancel buttons are handled only by click, so they have no cast and no activity
    // field. onViewClicked receives the view and must match these ids itself.
    view = Utils.findRequiredView(source, R.id.cloud_power_pay_btn, "method 'onViewClicked'");
    payBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cloud_power_cancel_btn, "method 'onViewClicked'");
    cancelBtnView = view;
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
    PowerFeeBagOrderDetailActivity target = this.target;
    // Throws on a second call instead of reaching the view references below, which the first call
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These twenty-four nulls mirror the twenty-four field assignments in the constructor. A
    // binding added there needs a matching entry here.
    target.mTopContentView = null;
    target.orderStatusText = null;
    target.orderCodeText = null;
    target.orderTimeText = null;
    target.googNameText = null;
    target.buyNumText = null;
    target.powerMealText = null;
    target.powerMealInfoText = null;
    target.realDayText = null;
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
    target.googPriceText = null;
    target.resignatureBtn = null;
    target.confirmBtn = null;

    // Removing each listener drops the anonymous listener's captured reference to the activity, so
    // these views stop keeping it reachable.
    feedbackImageBtnView.setOnClickListener(null);
    feedbackImageBtnView = null;
    feedbackUploadView.setOnClickListener(null);
    feedbackUploadView = null;
    resignatureBtnView.setOnClickListener(null);
    resignatureBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    payBtnView.setOnClickListener(null);
    payBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
