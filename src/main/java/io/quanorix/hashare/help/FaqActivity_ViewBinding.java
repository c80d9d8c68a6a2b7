/*
 * Wires FaqActivity's four bound fields to views found under a root view, and forwards list item
 * clicks to onItemClick using only the position. unbind clears those fields and the click
 * listener, and throws if it is called a second time.
 */
package io.quanorix.hashare.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class FaqActivity_ViewBinding implements Unbinder {
  private FaqActivity target;

  /**
   * Kept so unbind can detach the item click listener from the same view.
   */
  private View faqListView;

  @UiThread
  public FaqActivity_ViewBinding(FaqActivity target) {
    // With no root given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaqActivity_ViewBinding(final FaqActivity target, View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
    // Found once as a plain View, then cast for the field and also used for the click hookup.
    view = Utils.findRequiredView(source, R.id.faq_list_view, "field 'mFaqListView' and method 'onItemClick'");
    target.mFaqListView = Utils.castView(view, R.id.faq_list_view, "field 'mFaqListView'", ListView.class);
    faqListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    target.mScrollToTopView = Utils.findRequiredView(source, R.id.listview_scroll_to_top_view, "field 'mScrollToTopView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mRefreshLayout = null;
    target.mFaqListView = null;
    target.mScrollToTopView = null;

    ((AdapterView<?>) faqListView).setOnItemClickListener(null);
    faqListView = null;
  }
}
