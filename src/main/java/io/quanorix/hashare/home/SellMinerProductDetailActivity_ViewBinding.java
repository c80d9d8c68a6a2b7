/*
 * Connects SellMinerProductDetailActivity to its layout: the constructor looks up eleven views by
 * id, stores them in the activity's fields and wires the back button to the activity's onClick.
 * unbind reverses this, nulling each field and detaching the listener so the views no longer point
 * at the activity. A binding can be unbound only once, and it keeps the target and the back view
 * only for that step.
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

import lorraro.uxkit.widget.imageView.RoundedImagView;

public class SellMinerProductDetailActivity_ViewBinding implements Unbinder {
  private SellMinerProductDetailActivity target;

  private View leftBackView;

  @UiThread
  public SellMinerProductDetailActivity_ViewBinding(SellMinerProductDetailActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SellMinerProductDetailActivity_ViewBinding(final SellMinerProductDetailActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.minerImage = Utils.findRequiredViewAsType(source, R.id.miner_image, "field 'minerImage'", RoundedImagView.class);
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
    // The view is kept in a field only so unbind can remove its listener.
    leftBackView = Utils.findRequiredView(source, R.id.left_back, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread post, so a double tap triggers onClick once.
    leftBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SellMinerProductDetailActivity target = this.target;
    // A second unbind call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minerImage = null;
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

    leftBackView.setOnClickListener(null);
    leftBackView = null;
  }
}
