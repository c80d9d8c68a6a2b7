/*
 * Connects SellOrderDetailActivity to its layout by finding nine views under the given root and
 * storing them in the activity's fields. No click listeners are attached here, so the back action
 * relies on the listener that bindData sets on the top bar. unbind clears the target and all nine
 * fields, and it may run only once.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class SellOrderDetailActivity_ViewBinding implements Unbinder {
  private SellOrderDetailActivity target;

  @UiThread
  public SellOrderDetailActivity_ViewBinding(SellOrderDetailActivity target) {
    // The decor view is the root, covering the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SellOrderDetailActivity_ViewBinding(SellOrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is of another type, naming the field in
    // the message.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.orderIndexText = Utils.findRequiredViewAsType(source, R.id.order_index_text, "field 'orderIndexText'", TextView.class);
    target.minerProductNameText = Utils.findRequiredViewAsType(source, R.id.miner_product_name_text, "field 'minerProductNameText'", TextView.class);
    target.orderDateText = Utils.findRequiredViewAsType(source, R.id.order_date_text, "field 'orderDateText'", TextView.class);
    target.sellNumText = Utils.findRequiredViewAsType(source, R.id.sell_num_text, "field 'sellNumText'", TextView.class);
    target.sellMinerPriceText = Utils.findRequiredViewAsType(source, R.id.sell_miner_price_text, "field 'sellMinerPriceText'", TextView.class);
    target.sellMinerPriceRmbText = Utils.findRequiredViewAsType(source, R.id.sell_miner_price_rmb_text, "field 'sellMinerPriceRmbText'", TextView.class);
    target.minerLoanStatus = Utils.findRequiredViewAsType(source, R.id.miner_loan_status, "field 'minerLoanStatus'", TextView.class);
    target.productPriceStatus = Utils.findRequiredViewAsType(source, R.id.product_price_status, "field 'productPriceStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellOrderDetailActivity target = this.target;
    // A repeat unbind throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbind.
    target.mTopContentView = null;
    target.orderIndexText = null;
    target.minerProductNameText = null;
    target.orderDateText = null;
    target.sellNumText = null;
    target.sellMinerPriceText = null;
    target.sellMinerPriceRmbText = null;
    target.minerLoanStatus = null;
    target.productPriceStatus = null;
  }
}
