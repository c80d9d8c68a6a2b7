/*
 * Binds BTCUnitSettingActivity's views by ID. It fills the activity's three view fields and routes
 * taps on both container rows to the activity's onClick through debouncing listeners. unbind
 * clears the fields and listeners and may run only once. Every lookup is required, so a layout
 * missing any of these IDs fails at bind time rather than later with a null field.
 */
package io.quanorix.hashare.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class BTCUnitSettingActivity_ViewBinding implements Unbinder {
    private BTCUnitSettingActivity target;

    private View btcContainerView;
    private View mbtcContainerView;

    @UiThread public BTCUnitSettingActivity_ViewBinding(BTCUnitSettingActivity target) {
        // With no source view given, the window's decor view is the root searched for the IDs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread public BTCUnitSettingActivity_ViewBinding(final BTCUnitSettingActivity target,
        View source) {
        this.target = target;

        View view;
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view,
            "field 'mTopContentView'", TopContentView.class);
        target.mBtcSelectedImage = Utils.findRequiredViewAsType(source, R.id.btc_selected_image,
            "field 'mBtcSelectedImage'", ImageView.class);
        target.mMBtcSelectedImage = Utils.findRequiredViewAsType(source, R.id.mbtc_selected_image,
            "field 'mMBtcSelectedImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btc_container, "method 'onClick'");
        btcContainerView = view;
        // DebouncingOnClickListener ignores a click that follows another before the next frame, so
        // a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mbtc_container, "method 'onClick'");
        mbtcContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override @CallSuper public void unbind() {
        BTCUnitSettingActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mBtcSelectedImage = null;
        target.mMBtcSelectedImage = null;

        // Removing the listeners stops the container views from keeping a reference to the
        // activity after unbind.
        btcContainerView.setOnClickListener(null);
        btcContainerView = null;
        mbtcContainerView.setOnClickListener(null);
        mbtcContainerView = null;
    }
}
