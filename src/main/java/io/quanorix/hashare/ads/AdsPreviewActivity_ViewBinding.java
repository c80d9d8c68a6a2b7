/*
 * Wires the activity's three view fields to views found by id under a given root view and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as that root, so
 * it must run after the layout is set.
 */
package io.quanorix.hashare.ads;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsPreviewActivity_ViewBinding implements Unbinder {
  private AdsPreviewActivity target;

  @UiThread
  public AdsPreviewActivity_ViewBinding(AdsPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdsPreviewActivity_ViewBinding(AdsPreviewActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ads_preview_refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    // Each lookup throws if the id is missing or the view has a different type, so the layout must
    // contain all three views.
    target.mAdsPreviewList = Utils.findRequiredViewAsType(source, R.id.ads_preview_list, "field 'mAdsPreviewList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdsPreviewActivity target = this.target;
    // A second unbind throws because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mMaterialRefreshLayout = null;
    target.mAdsPreviewList = null;
  }
}
