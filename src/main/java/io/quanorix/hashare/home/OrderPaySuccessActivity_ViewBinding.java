/*
 * Binds OrderPaySuccessActivity's four layout fields and sends the go_order_btn click to
 * onViewClicked() through a debounced listener. unbind() nulls those fields and removes the
 * listener, and it throws if it is called a second time.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class OrderPaySuccessActivity_ViewBinding implements Unbinder {
  private OrderPaySuccessActivity target;

  /**
   * Kept because the button has no activity field, yet unbind() still has to remove its listener,
   * which holds the activity.
   */
  private View goOrderBtnView;

  @UiThread
  public OrderPaySuccessActivity_ViewBinding(OrderPaySuccessActivity target) {
    // Searches the whole window's decor view, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderPaySuccessActivity_ViewBinding(final OrderPaySuccessActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when its id is missing or of
    // another type. A layout without one of these four ids fails at bind time.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.orderCancelLayout = Utils.findRequiredViewAsType(source, R.id.order_cancel_layout, "field 'orderCancelLayout'", LinearLayout.class);
    target.autoFinishTime = Utils.findRequiredViewAsType(source, R.id.auto_finish_time, "field 'autoFinishTime'", TextView.class);
    target.orderSuccessLayout = Utils.findRequiredViewAsType(source, R.id.order_success_layout, "field 'orderSuccessLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.go_order_btn, "method 'onViewClicked'");
    goOrderBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPaySuccessActivity target = this.target;
    // Guards against a double unbind, which would otherwise dereference the goOrderBtnView
    // reference that the first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.orderCancelLayout = null;
    target.autoFinishTime = null;
    target.orderSuccessLayout = null;

    goOrderBtnView.setOnClickListener(null);
    goOrderBtnView = null;
  }
}
