/*
 * Fills MyMinerOrderActivity's three annotated view fields from its layout and clears them on
 * unbind; it wires no click handlers.
 */
package io.quanorix.hashare.home;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public final class MyMinerOrderActivity_ViewBinding implements Unbinder {
  private MyMinerOrderActivity target;

  @UiThread
  public MyMinerOrderActivity_ViewBinding(MyMinerOrderActivity target) {
    // Uses the window's decor view as the search root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMinerOrderActivity_ViewBinding(MyMinerOrderActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.orderSlidingTabs = Utils.findRequiredViewAsType(source, R.id.order_sliding_tabs, "field 'orderSlidingTabs'", TabLayout.class);
    target.orderPayViewpager = Utils.findRequiredViewAsType(source, R.id.order_pay_viewpager, "field 'orderPayViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyMinerOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail the null check above and throw.
    this.target = null;

    target.mTopContentView = null;
    target.orderSlidingTabs = null;
    target.orderPayViewpager = null;
  }
}
