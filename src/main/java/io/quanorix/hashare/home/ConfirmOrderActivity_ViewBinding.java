/*
 * Connects ConfirmOrderActivity's annotated fields to views in its layout and routes submit-button
 * clicks to the activity's onClick. The constructor looks up each view by id, and any required
 * view that is missing or of the wrong type fails with a message naming the field. unbind reverses
 * this by clearing the fields and the click listener, and it may run only once per binding.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ConfirmOrderActivity_ViewBinding implements Unbinder {
  private ConfirmOrderActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View submitView;

  @UiThread
  public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's content is
    // reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmOrderActivity_ViewBinding(final ConfirmOrderActivity target, View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.googNameText = Utils.findRequiredViewAsType(source, R.id.cloud_power_goog_name_text, "field 'googNameText'", TextView.class);
    target.minerCoinTypeText = Utils.findRequiredViewAsType(source, R.id.miner_coin_type_text, "field 'minerCoinTypeText'", TextView.class);
    target.buyNumCopyText = Utils.findRequiredViewAsType(source, R.id.buy_num_copy_text, "field 'buyNumCopyText'", TextView.class);
    target.powerTotalText = Utils.findRequiredViewAsType(source, R.id.power_total_text, "field 'powerTotalText'", TextView.class);
    target.mealPriceText = Utils.findRequiredViewAsType(source, R.id.meal_price_text, "field 'mealPriceText'", TextView.class);
    target.mealPriceRmbText = Utils.findRequiredViewAsType(source, R.id.meal_price_text_rmb, "field 'mealPriceRmbText'", TextView.class);
    target.buyNumText = Utils.findRequiredViewAsType(source, R.id.buy_num_text, "field 'buyNumText'", TextView.class);
    target.buyNumRmbText = Utils.findRequiredViewAsType(source, R.id.buy_num_text_rmb, "field 'buyNumRmbText'", TextView.class);
    // The view is found once and used both as the mSubmitBtn field and as the click target.
    view = Utils.findRequiredView(source, R.id.sumbit_order_btn, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.sumbit_order_btn, "field 'mSubmitBtn'", TextView.class);
    submitView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, on top of the activity's
    // own submitting flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmOrderActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.googNameText = null;
    target.minerCoinTypeText = null;
    target.buyNumCopyText = null;
    target.powerTotalText = null;
    target.mealPriceText = null;
    target.mealPriceRmbText = null;
    target.buyNumText = null;
    target.buyNumRmbText = null;
    target.mSubmitBtn = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds it.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
