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

public class AdsPersonalActivity_ViewBinding implements Unbinder {
  private AdsPersonalActivity target;

  @UiThread
  public AdsPersonalActivity_ViewBinding(AdsPersonalActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdsPersonalActivity_ViewBinding(AdsPersonalActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or is not of the expected type.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ads_refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.ads_listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdsPersonalActivity target = this.target;
    // unbind may run only once. A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mRefreshLayout = null;
    target.mListView = null;
  }
}
