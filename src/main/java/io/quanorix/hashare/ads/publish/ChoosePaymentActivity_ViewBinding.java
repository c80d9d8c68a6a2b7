/*
 * Fills ChoosePaymentActivity's three view fields by looking up their ids under a root view, and
 * sets them back to null on unbind.
 */
package io.quanorix.hashare.ads.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ChoosePaymentActivity_ViewBinding implements Unbinder {
  private ChoosePaymentActivity target;

  @UiThread
  public ChoosePaymentActivity_ViewBinding(ChoosePaymentActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoosePaymentActivity_ViewBinding(ChoosePaymentActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has a different type.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.payment_refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.payment_listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePaymentActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mMaterialRefreshLayout = null;
    target.mListView = null;
  }
}
