/*
 * This binds BlacklistActivity's annotated view fields and string fields, in the ButterKnife
 * style. The constructor resolves each view by id inside a root view, which defaults to the
 * window's decor view. findRequiredViewAsType fails with the field's name in its message if the
 * view is missing or has the wrong type. The two strings are read from the root view context's
 * resources. unbind clears the six view fields and the target, while the string fields keep their
 * values. A second call to unbind throws.
 */
package io.quanorix.hashare.contact.blacklist;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.sideBar.SortSideBar;
import lorraro.uxkit.widget.topBar.TopContentView;

public class BlacklistActivity_ViewBinding implements Unbinder {
    private BlacklistActivity target;

    @UiThread
    public BlacklistActivity_ViewBinding(BlacklistActivity target) {
        // The decor view is used as the root, so every id is searched in the whole window
        // hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BlacklistActivity_ViewBinding(BlacklistActivity target, View source) {
        this.target = target;

        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.blacklist_refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
        target.mBlackListView = Utils.findRequiredViewAsType(source, R.id.blacklist_listview, "field 'mBlackListView'", ListView.class);
        target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.blacklist_no_data, "field 'mNoDataLayout'", LinearLayout.class);
        target.mSortSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSortSideBar'", SortSideBar.class);
        target.mDialogText = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mDialogText'", TextView.class);

        // The resources come from the root view's context, not from the activity itself.
        Resources res = source.getContext().getResources();
        target.mBarTitle = res.getString(R.string.Blacklist);
        target.mBarBack = res.getString(R.string.Back);
    }

    @Override
    @CallSuper
    public void unbind() {
        BlacklistActivity target = this.target;
        // Clearing target first makes unbind usable only once. Any later call throws this
        // exception instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view references are released here. mBarTitle and mBarBack are left untouched.
        target.mTopContentView = null;
        target.mMaterialRefreshLayout = null;
        target.mBlackListView = null;
        target.mNoDataLayout = null;
        target.mSortSideBar = null;
        target.mDialogText = null;
    }
}
