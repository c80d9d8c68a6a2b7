/*
 * Copies the view with id top_content_view from a source view into BankManageActivity's
 * mTopContentView, and clears that field again on unbind. The one-argument constructor uses the
 * activity's window decor view as the source.
 */
package io.quanorix.hashare.ads.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class BankManageActivity_ViewBinding implements Unbinder {
  private BankManageActivity target;

  @UiThread
  public BankManageActivity_ViewBinding(BankManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankManageActivity_ViewBinding(BankManageActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankManageActivity target = this.target;
    // The target is cleared first, so a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
  }
}
