/*
 * Connects MinerWorkerDetailActivity's annotated fields and handlers to its layout. The
 * constructor finds each view by ID under the given root, casts it to the field's type, and
 * attaches listeners that call back into the activity. It has to run after the layout is inflated,
 * because a missing required view throws. unbind clears every field and listener, and it can
 * succeed only once.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerWorkerDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses it as the marker that bindings are already cleared.
   */
  private MinerWorkerDetailActivity target;

  /**
   * These view references are kept so that unbind can detach the listeners after the activity's
   * own fields have been nulled.
   */
  private View viewCoinAddressText;

  private View viewStartOrStopMiningBtn;

  private View viewRestartComputeBtn;

  private View viewShutDownBtn;

  @UiThread
  public MinerWorkerDetailActivity_ViewBinding(MinerWorkerDetailActivity target) {
    // Uses the whole window's decor view as the root for the search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MinerWorkerDetailActivity_ViewBinding(final MinerWorkerDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.miner_detail_refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
    target.mMinerWorkerDetailScroller = Utils.findRequiredViewAsType(source, R.id.miner_worker_detail_scroll, "field 'mMinerWorkerDetailScroller'", ScrollView.class);
    target.mCoinDetailText = Utils.findRequiredViewAsType(source, R.id.coin_detail_text, "field 'mCoinDetailText'", TextView.class);
    // One lookup serves both the field and the long-click handler, so the description names both
    // in the error thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.coin_address_text, "field 'mCoinAddressText' and method 'onCoinAddressLongClick'");
    target.mCoinAddressText = Utils.castView(view, R.id.coin_address_text, "field 'mCoinAddressText'", TextView.class);
    viewCoinAddressText = view;
    // Returns the activity's result, so whether the copy succeeded decides whether the long-click
    // is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onCoinAddressLongClick();
      }
    });
    target.mMinePoolText = Utils.findRequiredViewAsType(source, R.id.mine_pool_text, "field 'mMinePoolText'", TextView.class);
    target.mHashrateText = Utils.findRequiredViewAsType(source, R.id.hashrate_text, "field 'mHashrateText'", TextView.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mStatusText'", TextView.class);
    target.mJumpDetailUrlContainer = Utils.findRequiredView(source, R.id.jump_detail_url_container, "field 'mJumpDetailUrlContainer'");
    view = Utils.findRequiredView(source, R.id.start_or_stop_mining_btn, "field 'mStartOrStopBtn' and method 'onClick'");
    target.mStartOrStopBtn = Utils.castView(view, R.id.start_or_stop_mining_btn, "field 'mStartOrStopBtn'", TextView.class);
    viewStartOrStopMiningBtn = view;
    // A debouncing listener drops a second click that arrives before the first has been handled.
    // It then forwards to the shared onClick, which branches on the view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mGPUListView = Utils.findRequiredViewAsType(source, R.id.gpu_listview, "field 'mGPUListView'", ListView.class);
    target.mOperateBtnArea = Utils.findRequiredView(source, R.id.operate_btn_area, "field 'mOperateBtnArea'");
    target.mMinerGpuArea = Utils.findRequiredView(source, R.id.miner_gpu_area, "field 'mMinerGpuArea'");
    // The restart and shutdown buttons have no field in the activity, so only their view
    // references are kept, for unbind.
    view = Utils.findRequiredView(source, R.id.restart_compute_btn, "method 'onClick'");
    viewRestartComputeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shut_down_btn, "method 'onClick'");
    viewShutDownBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Colors are resolved once, from the root view's context at bind time, so the activity's
    // fields hold plain ARGB ints.
    Context context = source.getContext();
    target.mTopBarColor = ContextCompat.getColor(context, R.color.color_015c72);
    target.mTopTextColor = ContextCompat.getColor(context, R.color.abs_white);
  }

  @Override
  @CallSuper
  public void unbind() {
    MinerWorkerDetailActivity target = this.target;
    // Calling unbind a second time throws instead of repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mRefreshLayout = null;
    target.mMinerWorkerDetailScroller = null;
    target.mCoinDetailText = null;
    target.mCoinAddressText = null;
    target.mMinePoolText = null;
    target.mHashrateText = null;
    target.mStatusText = null;
    target.mJumpDetailUrlContainer = null;
    target.mStartOrStopBtn = null;
    target.mGPUListView = null;
    target.mOperateBtnArea = null;
    target.mMinerGpuArea = null;

    // Removing the listeners stops the views from keeping the activity alive, because each
    // anonymous listener captures the target.
    viewCoinAddressText.setOnLongClickListener(null);
    viewCoinAddressText = null;
    viewStartOrStopMiningBtn.setOnClickListener(null);
    viewStartOrStopMiningBtn = null;
    viewRestartComputeBtn.setOnClickListener(null);
    viewRestartComputeBtn = null;
    viewShutDownBtn.setOnClickListener(null);
    viewShutDownBtn = null;
  }
}
