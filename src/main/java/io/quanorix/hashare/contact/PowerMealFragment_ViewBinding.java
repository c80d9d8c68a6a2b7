/*
 * Binds PowerMealFragment's four view fields from the inflated layout and sends clicks on the
 * status selector to its onClick through a debouncing listener. The constructor must run before
 * the fragment uses those fields. unbind clears them and the listener, and may be called only
 * once.
 */
package io.quanorix.hashare.contact;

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

public class PowerMealFragment_ViewBinding implements Unbinder {
  private PowerMealFragment target;

  private View mealSelectView;

  @UiThread
  public PowerMealFragment_ViewBinding(final PowerMealFragment target, View source) {
    this.target = target;

    View view;
    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    // The selector view is kept in a field so that unbind can remove its click listener later.
    view = Utils.findRequiredView(source, R.id.buy_meal_select, "field 'mMealSelect' and method 'onClick'");
    target.mMealSelect = Utils.castView(view, R.id.buy_meal_select, "field 'mMealSelect'", TextView.class);
    mealSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mNoDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'mNoDataLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PowerMealFragment target = this.target;
    // A second unbind throws IllegalStateException, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaterialRefreshLayout = null;
    target.mMealSelect = null;
    target.mListView = null;
    target.mNoDataLayout = null;

    mealSelectView.setOnClickListener(null);
    mealSelectView = null;
  }
}
