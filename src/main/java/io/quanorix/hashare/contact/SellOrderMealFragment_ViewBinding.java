/*
 * Butter Knife binding for SellOrderMealFragment. The constructor finds four views in the inflated
 * layout and assigns them to the fragment's package-visible fields, and unbind sets those fields
 * back to null so the fragment stops holding views. The findRequired lookups fail when an id is
 * missing, so the layout must keep these ids.
 */
package io.quanorix.hashare.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

public class SellOrderMealFragment_ViewBinding implements Unbinder {
  private SellOrderMealFragment target;

  @UiThread
  public SellOrderMealFragment_ViewBinding(SellOrderMealFragment target, View source) {
    this.target = target;

    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    target.mMealSelect = Utils.findRequiredViewAsType(source, R.id.buy_meal_select, "field 'mMealSelect'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mNoDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'mNoDataLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SellOrderMealFragment target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is set to null on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaterialRefreshLayout = null;
    target.mMealSelect = null;
    target.mListView = null;
    target.mNoDataLayout = null;
  }
}
