/*
 * Connects the fragment's three view fields to views found by id under the source view when
 * constructed, and sets them back to null in unbind. Utils.findRequired* throws, naming the field,
 * when an id is absent or the view type does not match. A second unbind throws because target has
 * already been cleared.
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

public class SheetNoProcessFragment_ViewBinding implements Unbinder {
    private SheetNoProcessFragment target;

    @UiThread
    public SheetNoProcessFragment_ViewBinding(SheetNoProcessFragment target, View source) {
        this.target = target;

        target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mNoDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'mNoDataLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SheetNoProcessFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMaterialRefreshLayout = null;
        target.mListView = null;
        target.mNoDataLayout = null;
    }
}
