/*
 * Connects MinerConfirmOrderActivity's view fields to views in its layout and sends clicks on the
 * submit button to the activity's onClick. The constructor fills each field from the root view,
 * attaches a debouncing listener to the button and keeps the button here. unbind nulls the fields,
 * removes that listener and throws if it is called a second time.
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

public class MinerConfirmOrderActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null and treats an already null value as a repeated
   * call.
   */
  private MinerConfirmOrderActivity target;

  /**
   * Submit button kept so that unbind can detach its listener.
   */
  private View submitBtnView;

  /**
   * Searches the whole window, starting at the decor view.
   */
  @UiThread
  public MinerConfirmOrderActivity_ViewBinding(MinerConfirmOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is missing or the view has a different class, so a layout edit
   * that removes or retypes one of these views fails here.
   */
  @UiThread
  public MinerConfirmOrderActivity_ViewBinding(final MinerConfirmOrderActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.googNameText = Utils.findRequiredViewAsType(source, R.id.miner_goog_name_text, "field 'googNameText'", TextView.class);
    target.buyNumCopyText = Utils.findRequiredViewAsType(source, R.id.miner_buy_num_text, "field 'buyNumCopyText'", TextView.class);
    target.powerTotalText = Utils.findRequiredViewAsType(source, R.id.rate_power_text, "field 'powerTotalText'", TextView.class);
    target.mealPriceText = Utils.findRequiredViewAsType(source, R.id.miner_meal_price, "field 'mealPriceText'", TextView.class);
    target.mealPriceRmbText = Utils.findRequiredViewAsType(source, R.id.miner_meal_price_rmb, "field 'mealPriceRmbText'", TextView.class);
    target.depositPriceText = Utils.findRequiredViewAsType(source, R.id.miner_deposit_price, "field 'depositPriceText'", TextView.class);
    target.depositPriceRmbText = Utils.findRequiredViewAsType(source, R.id.miner_deposit_price_rmb, "field 'depositPriceRmbText'", TextView.class);
    target.buyNumText = Utils.findRequiredViewAsType(source, R.id.buy_num_text, "field 'buyNumText'", TextView.class);
    target.buyNumRmbText = Utils.findRequiredViewAsType(source, R.id.buy_num_text_rmb, "field 'buyNumRmbText'", TextView.class);
    // The submit button is fetched once, cast to TextView for mSubmitBtn, kept for unbind, and
    // given a debouncing listener that calls onClick without passing the view.
    view = Utils.findRequiredView(source, R.id.sumbit_order_btn, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.sumbit_order_btn, "field 'mSubmitBtn'", TextView.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * The fields are nulled and the listener removed because the listener captured the activity;
   * activity code that runs after this must expect null views, and any override must call this
   * method.
   */
  @Override
  @CallSuper
  public void unbind() {
    MinerConfirmOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.googNameText = null;
    target.buyNumCopyText = null;
    target.powerTotalText = null;
    target.mealPriceText = null;
    target.mealPriceRmbText = null;
    target.depositPriceText = null;
    target.depositPriceRmbText = null;
    target.buyNumText = null;
    target.buyNumRmbText = null;
    target.mSubmitBtn = null;

    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
