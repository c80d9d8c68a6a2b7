/*
 * Connects BuyOrderMealFragment's four view fields to the inflated layout and sends debounced taps
 * on the status selector to the fragment's onClick. The selector view is kept so unbind can detach
 * its listener, and unbind nulls every field it set.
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

public class BuyOrderMealFragment_ViewBinding implements Unbinder {
  private BuyOrderMealFragment target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View viewBuyMealSelect;

  @UiThread
  public BuyOrderMealFragment_ViewBinding(final BuyOrderMealFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has the wrong type.
    target.mMaterialRefreshLayout =
        Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'",
            MaterialRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.buy_meal_select, "field 'mMealSelect' and method 'onClick'");
    target.mMealSelect = Utils.castView(view, R.id.buy_meal_select, "field 'mMealSelect'", TextView.class);
    viewBuyMealSelect = view;
    // Debouncing drops taps that come right after another, so a quick double tap does not open the
    // popup twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mNoDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'mNoDataLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyOrderMealFragment target = this.target;
    // The target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaterialRefreshLayout = null;
    target.mMealSelect = null;
    target.mListView = null;
    target.mNoDataLayout = null;

    viewBuyMealSelect.setOnClickListener(null);
    viewBuyMealSelect = null;
  }
}
