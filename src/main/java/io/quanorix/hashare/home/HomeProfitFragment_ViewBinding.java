/*
 * Connects HomeProfitFragment's six view fields to views found by id under the given root, and
 * clears them again in unbind. Each required lookup throws IllegalStateException naming the field
 * when an id is missing or the view has another type. No click listeners are attached, so unbind
 * only sets the fields to null.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

public class HomeProfitFragment_ViewBinding implements Unbinder {
  private HomeProfitFragment target;

  @UiThread
  public HomeProfitFragment_ViewBinding(HomeProfitFragment target, View source) {
    this.target = target;

    target.userProfitType = Utils.findRequiredViewAsType(source, R.id.user_profit_type, "field 'userProfitType'", TextView.class);
    target.userProfitNum = Utils.findRequiredViewAsType(source, R.id.user_profit_num, "field 'userProfitNum'", TextView.class);
    target.userPayedCoinType = Utils.findRequiredViewAsType(source, R.id.user_payed_coin_type, "field 'userPayedCoinType'", TextView.class);
    target.userPayedText = Utils.findRequiredViewAsType(source, R.id.user_payed_text, "field 'userPayedText'", TextView.class);
    target.profitCoinType = Utils.findRequiredViewAsType(source, R.id.profit_coin_type, "field 'profitCoinType'", TextView.class);
    target.recentMinerContainer = Utils.findRequiredViewAsType(source, R.id.recent_miner_container, "field 'recentMinerContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeProfitFragment target = this.target;
    // Clearing this.target first makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userProfitType = null;
    target.userProfitNum = null;
    target.userPayedCoinType = null;
    target.userPayedText = null;
    target.profitCoinType = null;
    target.recentMinerContainer = null;
  }
}
