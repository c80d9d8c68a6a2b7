/*
 * Looks up every view the batch-process screen needs from a root view and stores each one in the
 * activity's fields. It also connects input to the activity: a tap on a worker-list item calls
 * onBatchWorkerItemClick with its position, and taps on the batch-all and select-all-visible areas
 * both go to the activity's onClick. Two colour resources are resolved into the activity as well.
 * unbind undoes all of this and may be called only once per binding.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerBatchProcessActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; that null is how a second unbind call is detected.
   */
  private MinerBatchProcessActivity target;

  /**
   * The three views below are kept only so that unbind can detach the listeners attached here.
   */
  private View listItemView;

  private View batchAllAreaView;

  private View selectAllVisibleAreaView;

  @UiThread
  public MinerBatchProcessActivity_ViewBinding(MinerBatchProcessActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MinerBatchProcessActivity_ViewBinding(final MinerBatchProcessActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field when the id is absent, and the typed
    // variants also check the view's class.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.miner_batch_refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
    // The list is looked up once and used twice: cast into mListView, and kept in listItemView for
    // its item-click listener.
    view = Utils.findRequiredView(source, R.id.miner_batch_worker_listview, "field 'mListView' and method 'onBatchWorkerItemClick'");
    target.mListView = Utils.castView(view, R.id.miner_batch_worker_listview, "field 'mListView'", ListView.class);
    listItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onBatchWorkerItemClick(position);
      }
    });
    target.mSelectAllVisibleImage = Utils.findRequiredViewAsType(source, R.id.select_all_visible_image, "field 'mSelectAllVisibleImage'", ImageView.class);
    target.mBatchAllImage = Utils.findRequiredViewAsType(source, R.id.batch_all_image, "field 'mBatchAllImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.batch_all_area, "field 'mBatchAllArea' and method 'onClick'");
    target.mBatchAllArea = view;
    batchAllAreaView = view;
    // Debouncing listener: taps that follow too quickly after one already being handled are
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mSelectedText = Utils.findRequiredViewAsType(source, R.id.selected_text, "field 'mSelectedText'", TextView.class);
    target.mFilterView = Utils.findRequiredViewAsType(source, R.id.batch_process_filter_view, "field 'mFilterView'", MinerBatchProcessFilterView.class);
    target.mPopLayer = Utils.findRequiredView(source, R.id.pop_layer, "field 'mPopLayer'");
    target.mRefreshTipsText = Utils.findRequiredViewAsType(source, R.id.refresh_tips_text, "field 'mRefreshTipsText'", TextView.class);
    // This area has no matching field in the activity and is bound only for its click. onClick
    // receives the same handler as the batch-all area, so the activity tells them apart by the
    // clicked view.
    view = Utils.findRequiredView(source, R.id.select_all_visible_area, "method 'onClick'");
    selectAllVisibleAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    Context context = source.getContext();
    target.mTopBarColor = ContextCompat.getColor(context, R.color.color_015c72);
    target.mTopTextColor = ContextCompat.getColor(context, R.color.abs_white);
  }

  @Override
  @CallSuper
  public void unbind() {
    MinerBatchProcessActivity target = this.target;
    // Clearing the reference before anything else makes a repeated unbind throw instead of
    // touching the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mRefreshLayout = null;
    target.mListView = null;
    target.mSelectAllVisibleImage = null;
    target.mBatchAllImage = null;
    target.mBatchAllArea = null;
    target.mSelectedText = null;
    target.mFilterView = null;
    target.mPopLayer = null;
    target.mRefreshTipsText = null;

    ((AdapterView<?>) listItemView).setOnItemClickListener(null);
    listItemView = null;
    batchAllAreaView.setOnClickListener(null);
    batchAllAreaView = null;
    selectAllVisibleAreaView.setOnClickListener(null);
    selectAllVisibleAreaView = null;
  }
}
