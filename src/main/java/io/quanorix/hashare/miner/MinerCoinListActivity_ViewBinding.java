/*
 * Looks up the coin list screen's views from a root view into the activity's fields and reads its
 * two bar colours. unbind clears those fields and throws if called a second time. No listeners are
 * attached here; the activity sets them itself in setupViews.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerCoinListActivity_ViewBinding implements Unbinder {
  private MinerCoinListActivity target;

  @UiThread
  public MinerCoinListActivity_ViewBinding(MinerCoinListActivity target) {
    // Searches from the window's decor view, so the content view has to be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MinerCoinListActivity_ViewBinding(MinerCoinListActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field when the id is missing; typed
    // lookups also check the view's class.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mCoinListBar = Utils.findRequiredView(source, R.id.miner_coin_list_bar, "field 'mCoinListBar'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.miner_coin_refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.miner_coin_listview, "field 'mListView'", ListView.class);
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.miner_no_data, "field 'mNoDataLayout'", ImageView.class);
    target.mTutorialContainer = Utils.findRequiredView(source, R.id.tutorial_container, "field 'mTutorialContainer'");
    target.mLookHelpBtn = Utils.findRequiredViewAsType(source, R.id.view_the_tutorial_btn, "field 'mLookHelpBtn'", TextView.class);
    Context context = source.getContext();
    target.mTopBarColor = ContextCompat.getColor(context, R.color.color_015c72);
    target.mTopTextColor = ContextCompat.getColor(context, R.color.abs_white);
  }

  @Override
  @CallSuper
  public void unbind() {
    MinerCoinListActivity target = this.target;
    // Nulling target first is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mCoinListBar = null;
    target.mRefreshLayout = null;
    target.mListView = null;
    target.mNoDataLayout = null;
    target.mTutorialContainer = null;
    target.mLookHelpBtn = null;
  }
}
