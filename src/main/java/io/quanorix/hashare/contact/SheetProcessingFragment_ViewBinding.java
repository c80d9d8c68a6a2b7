/*
 * Fills the three view fields of a SheetProcessingFragment from a root view by id, checking the
 * type of the refresh layout and the list view. unbind later clears those fields and the stored
 * target, so the fragment no longer holds its views.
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

public class SheetProcessingFragment_ViewBinding implements Unbinder {
    private SheetProcessingFragment target;

    @UiThread
    public SheetProcessingFragment_ViewBinding(SheetProcessingFragment target, View source) {
        this.target = target;

        // The required-view lookups throw if the id is absent from source, so binding fails early
        // instead of leaving a null field.
        target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mNoDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'mNoDataLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SheetProcessingFragment target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMaterialRefreshLayout = null;
        target.mListView = null;
        target.mNoDataLayout = null;
    }
}
