/*
 * Binds the activity's views and click handler with Butter Knife. The constructor finds each
 * required view by id, stores it in the matching activity field and sends publish-button clicks to
 * onClick. unbind reverses this.
 */
package io.quanorix.hashare.ads.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.baseui.ControlEventRelativeLayout;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MyAdsActivity_ViewBinding implements Unbinder {
  private MyAdsActivity target;

  private View mPublishButton;

  @UiThread
  public MyAdsActivity_ViewBinding(MyAdsActivity target) {
    // Without an explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAdsActivity_ViewBinding(final MyAdsActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.my_ads_refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
    target.mAdsListView = Utils.findRequiredViewAsType(source, R.id.my_ads_list, "field 'mAdsListView'", ListView.class);
    target.mScrollToTopView = Utils.findRequiredView(source, R.id.listview_scroll_to_top_view, "field 'mScrollToTopView'");
    target.cerl = Utils.findRequiredViewAsType(source, R.id.root, "field 'cerl'", ControlEventRelativeLayout.class);
    View view;
    // Kept in a field so unbind can detach its listener; the debouncing listener ignores repeat
    // clicks that come too quickly.
    view = Utils.findRequiredView(source, R.id.publish_ads_btn, "method 'onClick'");
    mPublishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAdsActivity target = this.target;
    // A second unbind throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mRefreshLayout = null;
    target.mAdsListView = null;
    target.mScrollToTopView = null;
    target.cerl = null;

    // The listener refers to the activity, so clearing it stops the button from holding the
    // activity after unbind.
    mPublishButton.setOnClickListener(null);
    mPublishButton = null;
  }
}
