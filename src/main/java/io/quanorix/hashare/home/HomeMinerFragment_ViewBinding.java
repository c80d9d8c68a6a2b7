/*
 * Binds a HomeMinerFragment's fields to views found under a given root view and sends clicks on
 * the all, online and offline layouts to the fragment's single onViewClicked method, which tells
 * them apart by the clicked view. Only the constructor that takes an explicit source exists, so
 * the caller must supply the fragment's inflated view. The three clickable views are also kept in
 * fields of this binder, so unbind can detach their listeners after it nulls the fragment's
 * fields. Each binder can be unbound only once.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

public class HomeMinerFragment_ViewBinding implements Unbinder {
    private HomeMinerFragment target;

    /**
     * Held only so unbind can remove the click listeners; the fragment's own layout fields are
     * already null by the time that step runs.
     */
    private View viewHomeAllLayout;
    private View viewHomeOnlineLayout;
    private View viewHomeOfflineLayout;

    @UiThread
    public HomeMinerFragment_ViewBinding(final HomeMinerFragment target, View source) {
        this.target = target;

        target.homeAllTxt = Utils.findRequiredViewAsType(source, R.id.home_all_txt, "field 'homeAllTxt'", TextView.class);
        target.homeAllPot = Utils.findRequiredViewAsType(source, R.id.home_all_pot, "field 'homeAllPot'", TextView.class);
        View view;
        // Found as a plain View first because the same view both fills a field and gets a
        // listener; castView then checks that it is a LinearLayout, and the lookup fails with the
        // quoted description if the id is absent under source.
        view = Utils.findRequiredView(source, R.id.home_all_layout, "field 'homeAllLayout' and method 'onViewClicked'");
        target.homeAllLayout = Utils.castView(view, R.id.home_all_layout, "field 'homeAllLayout'", LinearLayout.class);
        viewHomeAllLayout = view;
        // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
        // fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.homeOnlineTxt = Utils.findRequiredViewAsType(source, R.id.home_online_txt, "field 'homeOnlineTxt'", TextView.class);
        target.homeOnlinePot = Utils.findRequiredViewAsType(source, R.id.home_online_pot, "field 'homeOnlinePot'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home_online_layout, "field 'homeOnlineLayout' and method 'onViewClicked'");
        target.homeOnlineLayout = Utils.castView(view, R.id.home_online_layout, "field 'homeOnlineLayout'", LinearLayout.class);
        viewHomeOnlineLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.homeOfflineTxt = Utils.findRequiredViewAsType(source, R.id.home_offline_txt, "field 'homeOfflineTxt'", TextView.class);
        target.homeOfflinePot = Utils.findRequiredViewAsType(source, R.id.home_offline_pot, "field 'homeOfflinePot'", TextView.class);
        target.workerName = Utils.findRequiredViewAsType(source, R.id.worker_name, "field 'workerName'", TextView.class);
        target.realPowerName = Utils.findRequiredViewAsType(source, R.id.real_power_name, "field 'realPowerName'", TextView.class);
        target.dayPowerName = Utils.findRequiredViewAsType(source, R.id.day_power_name, "field 'dayPowerName'", TextView.class);
        target.refuseName = Utils.findRequiredViewAsType(source, R.id.refuse_name, "field 'refuseName'", TextView.class);
        // The offline layout is bound after the four row label fields; each lookup is independent,
        // so the order matters less than the rule that every id must exist under source.
        view = Utils.findRequiredView(source, R.id.home_offline_layout, "field 'homeOfflineLayout' and method 'onViewClicked'");
        target.homeOfflineLayout = Utils.castView(view, R.id.home_offline_layout, "field 'homeOfflineLayout'", LinearLayout.class);
        viewHomeOfflineLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.recentMinerContainer = Utils.findRequiredViewAsType(source, R.id.recent_miner_container, "field 'recentMinerContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeMinerFragment target = this.target;
        // Calling unbind twice fails here; the target reference is cleared first, so a second call
        // sees null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeAllTxt = null;
        target.homeAllPot = null;
        target.homeAllLayout = null;
        target.homeOnlineTxt = null;
        target.homeOnlinePot = null;
        target.homeOnlineLayout = null;
        target.homeOfflineTxt = null;
        target.homeOfflinePot = null;
        target.workerName = null;
        target.realPowerName = null;
        target.dayPowerName = null;
        target.refuseName = null;
        target.homeOfflineLayout = null;
        target.recentMinerContainer = null;

        // Removing the listeners drops their captured reference to the fragment, so these views no
        // longer keep it reachable.
        viewHomeAllLayout.setOnClickListener(null);
        viewHomeAllLayout = null;
        viewHomeOnlineLayout.setOnClickListener(null);
        viewHomeOnlineLayout = null;
        viewHomeOfflineLayout.setOnClickListener(null);
        viewHomeOfflineLayout = null;
    }
}
