/*
 * Butter Knife binding for SheetAllFragment. The constructor finds the refresh layout, the list
 * and the empty placeholder in the inflated view and assigns them to the fragment's
 * package-visible fields, and unbind sets those fields back to null. The findRequired lookups fail
 * when an id is missing from the layout.
 */
package io.quanorix.hashare.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

public class SheetAllFragment_ViewBinding implements Unbinder {
  private SheetAllFragment target;

  @UiThread
  public SheetAllFragment_ViewBinding(SheetAllFragment target, View source) {
    this.target = target;

    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mNoDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'mNoDataLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SheetAllFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaterialRefreshLayout = null;
    target.mListView = null;
    target.mNoDataLayout = null;
  }
}
