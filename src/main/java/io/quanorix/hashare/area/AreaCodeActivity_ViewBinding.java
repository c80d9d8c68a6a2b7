/*
 * Fills the six @BindView fields of AreaCodeActivity by looking each view ID up under a root view,
 * and clears them again on unbind. The one-argument constructor uses the window's decor view as
 * that root. Each lookup fails with an exception naming the field when the view is missing or of
 * the wrong type.
 */
package io.quanorix.hashare.area;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.sideBar.SortSideBar;
import lorraro.uxkit.widget.topBar.TopContentView;

public class AreaCodeActivity_ViewBinding implements Unbinder {
    private AreaCodeActivity target;

    @UiThread
    public AreaCodeActivity_ViewBinding(AreaCodeActivity target) {
        // Binding through the decor view reaches the whole activity layout, so it must run after
        // that layout has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AreaCodeActivity_ViewBinding(AreaCodeActivity target, View source) {
        this.target = target;

        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SortSideBar.class);
        target.mLetterView = Utils.findRequiredViewAsType(source, R.id.letter, "field 'mLetterView'", TextView.class);
        target.mContainView = Utils.findRequiredView(source, R.id.contain_view, "field 'mContainView'");
        target.mDialogTextView = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mDialogTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AreaCodeActivity target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mListView = null;
        target.mSideBar = null;
        target.mLetterView = null;
        target.mContainView = null;
        target.mDialogTextView = null;
    }
}
