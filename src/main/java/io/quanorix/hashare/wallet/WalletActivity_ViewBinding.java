/*
 * Connects WalletActivity's seven view fields to its layout by id, and resolves its two color
 * fields from the resources. The one-argument constructor uses the window's decor view as the
 * search root. unbind sets the view fields to null and allows only one call.
 */
package io.quanorix.hashare.wallet;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class WalletActivity_ViewBinding implements Unbinder {
    private WalletActivity target;

    @UiThread
    public WalletActivity_ViewBinding(WalletActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WalletActivity_ViewBinding(WalletActivity target, View source) {
        this.target = target;

        // These three fields are plain View, so they are looked up without a type check. The other
        // lookups also confirm the expected class.
        target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.wallet_fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
        target.mPopLayer = Utils.findRequiredView(source, R.id.pop_layer, "field 'mPopLayer'");
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mDrawerView = Utils.findRequiredView(source, R.id.menu_layout, "field 'mDrawerView'");
        target.mFilterListView = Utils.findRequiredViewAsType(source, R.id.menu_listView, "field 'mFilterListView'", ListView.class);

        // The colors come from the source view's context through ContextCompat. They are ready
        // before initViews reads them in onCreate.
        Context context = source.getContext();
        target.mTopBarColor = ContextCompat.getColor(context, R.color.abs_white);
        target.mTopTextColor = ContextCompat.getColor(context, R.color.color_4f4f4f);
    }

    @Override
    @CallSuper
    public void unbind() {
        WalletActivity target = this.target;
        // A second unbind throws, because the target reference has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the views are cleared. The int color fields keep their values.
        target.mContentView = null;
        target.mTopContentView = null;
        target.mFragmentContainer = null;
        target.mPopLayer = null;
        target.mDrawerLayout = null;
        target.mDrawerView = null;
        target.mFilterListView = null;
    }
}
