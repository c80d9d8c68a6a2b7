/*
 * Connects the five @BindView fields of CreateGroupActivity to their views by id, and clears them
 * again on unbind. Each lookup is a required one, so a missing or mistyped view in the layout
 * fails during binding instead of leaving a null field.
 */
package io.quanorix.hashare.contact.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.sideBar.SortSideBar;
import lorraro.uxkit.widget.topBar.TopContentView;

public class CreateGroupActivity_ViewBinding implements Unbinder {

    private CreateGroupActivity target;

    @UiThread
    public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
        // Searches the window's decor view, so the activity's content view must be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateGroupActivity_ViewBinding(CreateGroupActivity target, View source) {
        this.target = target;

        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.contact_refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.contact_listview, "field 'mListView'", ListView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SortSideBar.class);
        target.mDialogText = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mDialogText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateGroupActivity target = this.target;
        // Calling unbind a second time throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so a later unbind hits the check above.
        this.target = null;

        target.mTopContentView = null;
        target.mMaterialRefreshLayout = null;
        target.mListView = null;
        target.mSideBar = null;
        target.mDialogText = null;
    }
}
