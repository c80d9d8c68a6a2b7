/*
 * Fills the activity's annotated view and color fields from the inflated layout, and clears the
 * view fields again on unbind. Views are looked up as required ones, so a missing id or a wrong
 * type fails at bind time rather than later.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerOfflineWorkersListActivity_ViewBinding implements Unbinder {
  private MinerOfflineWorkersListActivity target;

  @UiThread
  public MinerOfflineWorkersListActivity_ViewBinding(MinerOfflineWorkersListActivity target) {
    // Without an explicit root, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MinerOfflineWorkersListActivity_ViewBinding(MinerOfflineWorkersListActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.worker_refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.worker_listview, "field 'mListView'", ListView.class);

    Context context = source.getContext();
    // Colors are resolved once through the source view's context; these int fields are not reset
    // by unbind.
    target.mTopBarColor = ContextCompat.getColor(context, R.color.color_015c72);
    target.mTopTextColor = ContextCompat.getColor(context, R.color.abs_white);
  }

  @Override
  @CallSuper
  public void unbind() {
    MinerOfflineWorkersListActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mRefreshLayout = null;
    target.mListView = null;
  }
}
