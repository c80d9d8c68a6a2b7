/*
 * Binds PowerPackageFeeFragment's four annotated views by id from the given source view and routes
 * taps on the status selector to the fragment's onClick. It does this through a debouncing
 * listener, so rapid repeated taps are collapsed. unbind clears the fields and the listener. A
 * second unbind call throws, because target is set to null on the first call.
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

public class PowerPackageFeeFragment_ViewBinding implements Unbinder {
    private PowerPackageFeeFragment target;

    private View mealSelectView;

    @UiThread
    public PowerPackageFeeFragment_ViewBinding(final PowerPackageFeeFragment target, View source) {
        this.target = target;

        View view;
        target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.buy_meal_select, "field 'mMealSelect' and method 'onClick'");
        target.mMealSelect = Utils.castView(view, R.id.buy_meal_select, "field 'mMealSelect'", TextView.class);
        // Kept so that unbind can remove the click listener it set here.
        mealSelectView = view;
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
        PowerPackageFeeFragment target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mMaterialRefreshLayout = null;
        target.mMealSelect = null;
        target.mListView = null;
        target.mNoDataLayout = null;

        // Removing the listener stops later taps from reaching a fragment that has been unbound.
        mealSelectView.setOnClickListener(null);
        mealSelectView = null;

    }
}
