/*
 * Connects HomePowerActivity's layout to its fields and sends four button taps to its onClick. The
 * constructor looks up each view by resource id under a root view and assigns it to the matching
 * activity field. For the four buttons it also keeps the view here and attaches a click listener.
 * unbind reverses this: it clears the activity's fields and detaches those four listeners. It must
 * follow the constructor and may run only once per binding.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

public class HomePowerActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets this to null, which is how a second unbind call is detected.
   */
  private HomePowerActivity target;

  /**
   * The four button views are kept here only so unbind can remove the listeners attached to them.
   */
  private View mealBuyNowView;

  private View buyNowView;

  private View buyNowSecondView;

  private View buyNowThirdView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set; otherwise the required lookups find nothing and throw.
   */
  @UiThread
  public HomePowerActivity_ViewBinding(HomePowerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomePowerActivity_ViewBinding(final HomePowerActivity target, View source) {
    this.target = target;

    // Reused holder for each button view between its lookup, its cast and its listener setup.
    View view;
    // Each required lookup throws IllegalStateException naming the quoted field when the id is
    // missing under source. The typed variant also fails when the view is not of the given class.
    target.retainMealNum = Utils.findRequiredViewAsType(source, R.id.retain_meal_num, "field 'retainMealNum'", TextView.class);
    target.buyTimeLimit = Utils.findRequiredViewAsType(source, R.id.buy_time_limit, "field 'buyTimeLimit'", TextView.class);
    // Buttons are fetched untyped first so the same View can be cast into the field and also
    // stored for listener removal. The quoted text names both uses in any lookup error.
    view = Utils.findRequiredView(source, R.id.meal_buy_now_btn, "field 'mealBuyNowBtn' and method 'onClick'");
    target.mealBuyNowBtn = Utils.castView(view, R.id.meal_buy_now_btn, "field 'mealBuyNowBtn'", TextView.class);
    mealBuyNowView = view;
    // DebouncingOnClickListener drops further taps until its posted reset runs, so a quick double
    // tap reaches target.onClick once. All four buttons share that one handler, which can tell
    // them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mealAmountDollar = Utils.findRequiredViewAsType(source, R.id.meal_amount_dollar, "field 'mealAmountDollar'", TextView.class);
    target.mealAmount = Utils.findRequiredViewAsType(source, R.id.meal_amount, "field 'mealAmount'", TextView.class);
    target.powerText = Utils.findRequiredViewAsType(source, R.id.power_text, "field 'powerText'", TextView.class);
    target.desireText = Utils.findRequiredViewAsType(source, R.id.desire_text, "field 'desireText'", TextView.class);
    target.powerDayTextDollar = Utils.findRequiredViewAsType(source, R.id.power_day_text_dollar, "field 'powerDayTextDollar'", TextView.class);
    target.powerDayText = Utils.findRequiredViewAsType(source, R.id.power_day_text, "field 'powerDayText'", TextView.class);
    target.productDayText = Utils.findRequiredViewAsType(source, R.id.product_day_text, "field 'productDayText'", TextView.class);
    target.feePackageTitle = Utils.findRequiredViewAsType(source, R.id.fee_package_title, "field 'feePackageTitle'", TextView.class);
    target.descText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descText'", TextView.class);
    target.descTextRmb = Utils.findRequiredViewAsType(source, R.id.desc_text_rmb, "field 'descTextRmb'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buy_now_btn, "field 'buyNowBtn' and method 'onClick'");
    target.buyNowBtn = Utils.castView(view, R.id.buy_now_btn, "field 'buyNowBtn'", TextView.class);
    buyNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mainIconSecond = Utils.findRequiredViewAsType(source, R.id.mainIcon_second, "field 'mainIconSecond'", ImageView.class);
    target.feePackageTitleSecond = Utils.findRequiredViewAsType(source, R.id.fee_package_title_second, "field 'feePackageTitleSecond'", TextView.class);
    target.descTextSecond = Utils.findRequiredViewAsType(source, R.id.desc_text_second, "field 'descTextSecond'", TextView.class);
    target.descTextSecondRmb = Utils.findRequiredViewAsType(source, R.id.desc_text_second_rmb, "field 'descTextSecondRmb'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buy_now_btn_second, "field 'buyNowBtnSecond' and method 'onClick'");
    target.buyNowBtnSecond = Utils.castView(view, R.id.buy_now_btn_second, "field 'buyNowBtnSecond'", TextView.class);
    buyNowSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mainIconThird = Utils.findRequiredViewAsType(source, R.id.mainIcon_third, "field 'mainIconThird'", ImageView.class);
    target.feePackageTitleThird = Utils.findRequiredViewAsType(source, R.id.fee_package_title_third, "field 'feePackageTitleThird'", TextView.class);
    target.descTextThird = Utils.findRequiredViewAsType(source, R.id.desc_text_third, "field 'descTextThird'", TextView.class);
    target.descTextThirdRmb = Utils.findRequiredViewAsType(source, R.id.desc_text_third_rmb, "field 'descTextThirdRmb'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buy_now_btn_third, "field 'buyNowBtnThird' and method 'onClick'");
    target.buyNowBtnThird = Utils.castView(view, R.id.buy_now_btn_third, "field 'buyNowBtnThird'", TextView.class);
    buyNowThirdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The three package areas are bound as RelativeLayout, so a different view type under these
    // ids fails the cast at bind time.
    target.feeBagFirst = Utils.findRequiredViewAsType(source, R.id.fee_package_first_area, "field 'feeBagFirst'", RelativeLayout.class);
    target.feeBagSecond = Utils.findRequiredViewAsType(source, R.id.fee_package_second_area, "field 'feeBagSecond'", RelativeLayout.class);
    target.feeBagThird = Utils.findRequiredViewAsType(source, R.id.fee_package_third_area, "field 'feeBagThird'", RelativeLayout.class);
    target.materialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.material_refresh_layout, "field 'materialRefreshLayout'", MaterialRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local and clears the field first, so any later unbind call hits the
    // null check and throws.
    HomePowerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields lets the activity drop its references to the old view tree.
    target.retainMealNum = null;
    target.buyTimeLimit = null;
    target.mealBuyNowBtn = null;
    target.mealAmountDollar = null;
    target.mealAmount = null;
    target.powerText = null;
    target.desireText = null;
    target.powerDayTextDollar = null;
    target.powerDayText = null;
    target.productDayText = null;
    target.feePackageTitle = null;
    target.descText = null;
    target.descTextRmb = null;
    target.buyNowBtn = null;
    target.mainIconSecond = null;
    target.feePackageTitleSecond = null;
    target.descTextSecond = null;
    target.descTextSecondRmb = null;
    target.buyNowBtnSecond = null;
    target.mainIconThird = null;
    target.feePackageTitleThird = null;
    target.descTextThird = null;
    target.descTextThirdRmb = null;
    target.buyNowBtnThird = null;
    target.feeBagFirst = null;
    target.feeBagSecond = null;
    target.feeBagThird = null;
    target.materialRefreshLayout = null;

    // Removing the listeners breaks the link from each button back to the activity, which the
    // anonymous listener holds.
    mealBuyNowView.setOnClickListener(null);
    mealBuyNowView = null;
    buyNowView.setOnClickListener(null);
    buyNowView = null;
    buyNowSecondView.setOnClickListener(null);
    buyNowSecondView = null;
    buyNowThirdView.setOnClickListener(null);
    buyNowThirdView = null;
  }
}
