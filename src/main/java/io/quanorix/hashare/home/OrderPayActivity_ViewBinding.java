/*
 * Connects an OrderPayActivity to its layout through Butter Knife's Unbinder contract. The
 * constructor looks up each required view by id and stores the typed views in the activity's
 * fields. It also gives eight views debounced click listeners, and all of them forward to the
 * activity's single onClick(View), so that method has to tell the views apart by id. unbind()
 * reverses the work exactly once: it nulls every field and detaches every listener through the
 * view references this object keeps.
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

import lorraro.uxkit.widget.imageView.RoundedImagView;
import lorraro.uxkit.widget.topBar.TopContentView;

public class OrderPayActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets this to null, which also marks the binding
   * as used up.
   */
  private OrderPayActivity target;

  /**
   * Views that carry a listener are kept here, apart from the activity fields. unbind() nulls
   * those fields before it detaches listeners, and five of the clickable views have no activity
   * field at all.
   */
  private View reportImageBtnView;

  private View confirmBtnView;

  private View resignatureBtnView;

  private View orderIndexCopyView;

  private View bankNameCopyView;

  private View bankAccountNameCopyView;

  private View bankCardNumCopyView;

  private View confirmSubmitBtnView;

  @UiThread
  public OrderPayActivity_ViewBinding(OrderPayActivity target) {
    // Uses the window's decor view as the search root, so it must be constructed after the
    // activity's content view is set, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderPayActivity_ViewBinding(final OrderPayActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has another type, Butter Knife throws IllegalStateException,
    // and the message names the quoted field.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.payCountdownText = Utils.findRequiredViewAsType(source, R.id.pay_countdown_text, "field 'payCountdownText'", TextView.class);
    target.orderIndexText = Utils.findRequiredViewAsType(source, R.id.order_index_text, "field 'orderIndexText'", TextView.class);
    target.orderAmountText = Utils.findRequiredViewAsType(source, R.id.order_amount_text, "field 'orderAmountText'", TextView.class);
    target.bankNameText = Utils.findRequiredViewAsType(source, R.id.bank_name_text, "field 'bankNameText'", TextView.class);
    target.bankAccountNameText = Utils.findRequiredViewAsType(source, R.id.bank_account_name_text, "field 'bankAccountNameText'", TextView.class);
    target.bankCardNumText = Utils.findRequiredViewAsType(source, R.id.bank_card_num_text, "field 'bankCardNumText'", TextView.class);
    target.reportImageGridview = Utils.findRequiredViewAsType(source, R.id.report_pay_image_gridview, "field 'reportImageGridview'", GridView.class);
    // This button needs both a field and a click handler. The view is fetched untyped once, cast
    // for the field, remembered for unbind(), and then given its listener.
    view = Utils.findRequiredView(source, R.id.report_pay_image_btn, "field 'reportImageBtn' and method 'onClick'");
    target.reportImageBtn = Utils.castView(view, R.id.report_pay_image_btn, "field 'reportImageBtn'", ImageView.class);
    reportImageBtnView = view;
    // The debouncing listener drops clicks that arrive before its shared enable flag is reset by a
    // post to the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.spad = Utils.findRequiredViewAsType(source, R.id.spad, "field 'spad'", SignaturePad.class);
    target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signature_layout, "field 'signatureLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.resignature_btn, "field 'resignatureBtn' and method 'onClick'");
    target.resignatureBtn = Utils.castView(view, R.id.resignature_btn, "field 'resignatureBtn'", TextView.class);
    resignatureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The confirm_btn view fills the confirmSubmitBtn field but is tracked as confirmBtnView. The
    // confirm_submit_btn view bound further down is a separate view, tracked as
    // confirmSubmitBtnView.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmSubmitBtn' and method 'onClick'");
    target.confirmSubmitBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmSubmitBtn'", TextView.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mealPic = Utils.findRequiredViewAsType(source, R.id.meal_pic, "field 'mealPic'", RoundedImagView.class);
    target.buyMealTitle = Utils.findRequiredViewAsType(source, R.id.buy_meal_title, "field 'buyMealTitle'", TextView.class);
    target.buyNum = Utils.findRequiredViewAsType(source, R.id.buy_num, "field 'buyNum'", TextView.class);
    target.buyMealLimit = Utils.findRequiredViewAsType(source, R.id.buy_meal_limit, "field 'buyMealLimit'", TextView.class);
    // The copy controls and confirm_submit_btn only need a click handler, so there is no cast and
    // no activity field. The View reference kept here is the only handle unbind() has on them.
    view = Utils.findRequiredView(source, R.id.order_index_copy, "method 'onClick'");
    orderIndexCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bank_name_copy, "method 'onClick'");
    bankNameCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bank_account_name_copy, "method 'onClick'");
    bankAccountNameCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bank_card_num_copy, "method 'onClick'");
    bankCardNumCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_submit_btn, "method 'onClick'");
    confirmSubmitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPayActivity target = this.target;
    // A second unbind() throws here instead of reaching the view references below, which the first
    // call already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other step, so a repeat call is caught by the check above
    // even if a later step throws.
    this.target = null;

    // These seventeen nulls match the seventeen fields assigned in the constructor. Add or remove
    // entries in both places together.
    target.mTopContentView = null;
    target.payCountdownText = null;
    target.orderIndexText = null;
    target.orderAmountText = null;
    target.bankNameText = null;
    target.bankAccountNameText = null;
    target.bankCardNumText = null;
    target.reportImageGridview = null;
    target.reportImageBtn = null;
    target.spad = null;
    target.signatureLayout = null;
    target.resignatureBtn = null;
    target.confirmSubmitBtn = null;
    target.mealPic = null;
    target.buyMealTitle = null;
    target.buyNum = null;
    target.buyMealLimit = null;

    // Removing each listener drops the anonymous class's captured reference to the activity, so
    // the views no longer keep it reachable.
    reportImageBtnView.setOnClickListener(null);
    reportImageBtnView = null;
    resignatureBtnView.setOnClickListener(null);
    resignatureBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    orderIndexCopyView.setOnClickListener(null);
    orderIndexCopyView = null;
    bankNameCopyView.setOnClickListener(null);
    bankNameCopyView = null;
    bankAccountNameCopyView.setOnClickListener(null);
    bankAccountNameCopyView = null;
    bankCardNumCopyView.setOnClickListener(null);
    bankCardNumCopyView = null;
    confirmSubmitBtnView.setOnClickListener(null);
    confirmSubmitBtnView = null;
  }
}
