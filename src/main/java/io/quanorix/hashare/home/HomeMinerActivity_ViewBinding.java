/*
 * Connects a HomeMinerActivity to its banner, sell-list container and pull-to-refresh layout by
 * finding each view by id in the activity's window and assigning it to the activity's fields, and
 * unbind clears those fields again. The one-argument constructor searches the window's decor view,
 * so it must run after the activity's content view is set, or the required lookups fail.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.banner.AutoBannerView;

public class HomeMinerActivity_ViewBinding implements Unbinder {
    private HomeMinerActivity target;

    @UiThread
    public HomeMinerActivity_ViewBinding(HomeMinerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeMinerActivity_ViewBinding(HomeMinerActivity target, View source) {
        this.target = target;

        target.mAutoBannerView = Utils.findRequiredViewAsType(source, R.id.auto_miner_banner, "field 'mAutoBannerView'", AutoBannerView.class);
        target.mMinerSellContainer = Utils.findRequiredViewAsType(source, R.id.miner_sell_container, "field 'mMinerSellContainer'", LinearLayout.class);
        target.materialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.material_refresh_layout, "field 'materialRefreshLayout'", MaterialRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeMinerActivity target = this.target;
        // A second unbind call fails here, because the target reference is cleared before the
        // fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAutoBannerView = null;
        target.mMinerSellContainer = null;
        target.materialRefreshLayout = null;
    }
}
