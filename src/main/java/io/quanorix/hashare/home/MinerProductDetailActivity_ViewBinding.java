/*
 * Connects MinerProductDetailActivity to its layout: the constructor looks up each view by id,
 * stores it in the matching activity field, and routes the buy and back buttons to the activity's
 * onClick. unbind reverses this by clearing the fields and listeners, and it may run only once.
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

import lorraro.uxkit.widget.imageView.AmountView;
import lorraro.uxkit.widget.imageView.RoundedImagView;

public class MinerProductDetailActivity_ViewBinding implements Unbinder {
  private MinerProductDetailActivity target;

  private View viewLeftBack;

  private View viewBuyNowBtn;

  @UiThread
  public MinerProductDetailActivity_ViewBinding(MinerProductDetailActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MinerProductDetailActivity_ViewBinding(final MinerProductDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, and the
    // message names the field.
    target.minerImage = Utils.findRequiredViewAsType(source, R.id.miner_image, "field 'minerImage'", RoundedImagView.class);
    target.amountView = Utils.findRequiredViewAsType(source, R.id.miner_amount_view, "field 'amountView'", AmountView.class);
    target.buyNumText = Utils.findRequiredViewAsType(source, R.id.miner_buy_num_text, "field 'buyNumText'", TextView.class);
    target.buyNumRmbText = Utils.findRequiredViewAsType(source, R.id.miner_buy_num_text_rmb, "field 'buyNumRmbText'", TextView.class);
    target.minerName = Utils.findRequiredViewAsType(source, R.id.miner_name, "field 'minerName'", TextView.class);
    target.minerGrice = Utils.findRequiredViewAsType(source, R.id.miner_grice, "field 'minerGrice'", TextView.class);
    target.minerGriceRmb = Utils.findRequiredViewAsType(source, R.id.miner_grice_rmb, "field 'minerGriceRmb'", TextView.class);
    target.machineTypeText = Utils.findRequiredViewAsType(source, R.id.miner_type_text, "field 'machineTypeText'", TextView.class);
    target.ratePowerText = Utils.findRequiredViewAsType(source, R.id.rate_power_text, "field 'ratePowerText'", TextView.class);
    target.rateCapacityText = Utils.findRequiredViewAsType(source, R.id.rate_capacity_text, "field 'rateCapacityText'", TextView.class);
    target.productTimeText = Utils.findRequiredViewAsType(source, R.id.product_time_text, "field 'productTimeText'", TextView.class);
    target.saleTimeText = Utils.findRequiredViewAsType(source, R.id.sale_time_text, "field 'saleTimeText'", TextView.class);
    target.productSizeText = Utils.findRequiredViewAsType(source, R.id.product_size_text, "field 'productSizeText'", TextView.class);
    target.productWeightText = Utils.findRequiredViewAsType(source, R.id.product_weight_text, "field 'productWeightText'", TextView.class);
    // Both buttons call the same onClick, which tells them apart with view.getId().
    view = Utils.findRequiredView(source, R.id.buy_now_btn, "method 'onClick'");
    viewBuyNowBtn = view;
    // The debouncing listener drops repeat clicks that come before it re-enables, so one quick
    // double tap cannot start the confirm page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_back, "method 'onClick'");
    viewLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MinerProductDetailActivity target = this.target;
    // A second call throws instead of acting on a null target; clearing target right after makes
    // any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minerImage = null;
    target.amountView = null;
    target.buyNumText = null;
    target.buyNumRmbText = null;
    target.minerName = null;
    target.minerGrice = null;
    target.minerGriceRmb = null;
    target.machineTypeText = null;
    target.ratePowerText = null;
    target.rateCapacityText = null;
    target.productTimeText = null;
    target.saleTimeText = null;
    target.productSizeText = null;
    target.productWeightText = null;

    // Removing the listeners drops the button views' references to the activity along with the
    // cleared fields.
    viewBuyNowBtn.setOnClickListener(null);
    viewBuyNowBtn = null;
    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
  }
}
