/*
 * Binds MyOrderActivity's three annotated view fields to views found by id, and clears them again
 * on unbind. The one-argument constructor searches the activity's decor view; the two-argument one
 * searches any root it is given. findRequiredViewAsType throws when an id is absent or the view
 * has a different type, and names the field in the message.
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

public final class MyOrderActivity_ViewBinding implements Unbinder {
    private MyOrderActivity target;

    @UiThread
    public MyOrderActivity_ViewBinding(MyOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyOrderActivity_ViewBinding(MyOrderActivity target, View source) {
        this.target = target;

        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.orderSlidingTabs = Utils.findRequiredViewAsType(source, R.id.order_sliding_tabs, "field 'orderSlidingTabs'", TabLayout.class);
        target.orderPayViewpager = Utils.findRequiredViewAsType(source, R.id.order_pay_viewpager, "field 'orderPayViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MyOrderActivity target = this.target;
        // unbind works once. The target reference is dropped first, so a second call throws
        // instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.orderSlidingTabs = null;
        target.orderPayViewpager = null;
    }
}
