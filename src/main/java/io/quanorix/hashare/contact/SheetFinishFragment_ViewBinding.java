/*
 * Finds the fragment's refresh layout, list and empty-state view by id in the given root view and
 * assigns them to its fields. The lookup fails if a view is missing or of the wrong type, and
 * unbind clears the fields again.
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

public class SheetFinishFragment_ViewBinding implements Unbinder {

    private SheetFinishFragment mTarget;

    @UiThread
    public SheetFinishFragment_ViewBinding(SheetFinishFragment target, View source) {
        this.mTarget = target;

        // The description strings name the field in the error raised when a view cannot be found.
        target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mNoDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'mNoDataLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SheetFinishFragment target = mTarget;
        // A second unbind throws, because the first call set mTarget to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        mTarget = null;

        target.mMaterialRefreshLayout = null;
        target.mListView = null;
        target.mNoDataLayout = null;
    }
}
