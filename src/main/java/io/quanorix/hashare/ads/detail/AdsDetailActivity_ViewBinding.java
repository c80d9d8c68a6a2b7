/*
 * Connects the mTopContentView field of AdsDetailActivity to the top_content_view view and clears
 * it again. The one-argument constructor searches the activity window's decor view, while the
 * two-argument one searches the view it is given. unbind nulls the field and the stored target,
 * and it throws IllegalStateException if called a second time.
 */
package io.quanorix.hashare.ads.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsDetailActivity_ViewBinding implements Unbinder {
  private AdsDetailActivity target;

  @UiThread
  public AdsDetailActivity_ViewBinding(AdsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdsDetailActivity_ViewBinding(AdsDetailActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
  }
}
