/*
 * Connects MyCloudPowerActivity's annotated fields to views in its layout and routes taps on the
 * status filter label to onViewClicked. unbind reverses this once, and a second call throws.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class MyCloudPowerActivity_ViewBinding implements Unbinder {
  private MyCloudPowerActivity target;

  private View powerTypeView;

  @UiThread
  public MyCloudPowerActivity_ViewBinding(MyCloudPowerActivity target) {
    // Without an explicit source, views are looked up in the window's decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCloudPowerActivity_ViewBinding(final MyCloudPowerActivity target, View source) {
    this.target = target;

    View view;
    // findRequired lookups throw if the id is missing or the view has the wrong type, and the
    // description string names the field in that error.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    view = Utils.findRequiredView(source, R.id.power_type_select, "field 'powerTypeSelect' and method 'onViewClicked'");
    target.powerTypeSelect = Utils.castView(view, R.id.power_type_select, "field 'powerTypeSelect'", TextView.class);
    // Kept so that unbind can remove the click listener.
    powerTypeView = view;
    // ButterKnife's debouncing listener ignores further taps until its re-enable task, posted to
    // the main thread, has run, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    target.mNoDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'mNoDataLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCloudPowerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.powerTypeSelect = null;
    target.mListView = null;
    target.mMaterialRefreshLayout = null;
    target.mNoDataLayout = null;

    // Removing the listener drops the view's reference to the activity, which the anonymous
    // listener holds through target.
    powerTypeView.setOnClickListener(null);
    powerTypeView = null;
  }
}
