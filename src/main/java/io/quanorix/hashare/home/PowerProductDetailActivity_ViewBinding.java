/*
 * Binds PowerProductDetailActivity's eleven view fields from its layout and wires the buy-now
 * button to the activity's no-argument onClick. The button has no field in the activity, so its
 * view is kept here only so unbind can remove its listener. unbind nulls the fields and detaches
 * the listener; a second call throws.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.banner.AutoBannerView;

import lorraro.uxkit.widget.imageView.AmountView;
import lorraro.uxkit.widget.topBar.TopContentView;

public class PowerProductDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind; a null here marks the binding as already released.
     */
    private PowerProductDetailActivity target;

    private View buyNowView;

    @UiThread
    public PowerProductDetailActivity_ViewBinding(PowerProductDetailActivity target) {
        // Searches the whole window, starting from its decor view, for the bound ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PowerProductDetailActivity_ViewBinding(final PowerProductDetailActivity target, View source) {
        this.target = target;

        View view;
        // Every lookup is required: a missing id or a view of another class raises an exception
        // that names the field.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mAutoBannerView = Utils.findRequiredViewAsType(source, R.id.auto_banner, "field 'mAutoBannerView'", AutoBannerView.class);
        target.machineTypeText = Utils.findRequiredViewAsType(source, R.id.machine_type_text, "field 'machineTypeText'", TextView.class);
        target.coinTypeText = Utils.findRequiredViewAsType(source, R.id.coin_type_text, "field 'coinTypeText'", TextView.class);
        target.powerText = Utils.findRequiredViewAsType(source, R.id.power_text, "field 'powerText'", TextView.class);
        target.powerFeeText = Utils.findRequiredViewAsType(source, R.id.power_fee_text, "field 'powerFeeText'", TextView.class);
        target.powerFeeRmbText = Utils.findRequiredViewAsType(source, R.id.power_fee_text_rmb, "field 'powerFeeRmbText'", TextView.class);
        target.contractPeriodText = Utils.findRequiredViewAsType(source, R.id.contract_period_text, "field 'contractPeriodText'", TextView.class);
        target.amountView = Utils.findRequiredViewAsType(source, R.id.amount_view, "field 'amountView'", AmountView.class);
        target.buyNumText = Utils.findRequiredViewAsType(source, R.id.buy_num_text, "field 'buyNumText'", TextView.class);
        target.buyNumRmbText = Utils.findRequiredViewAsType(source, R.id.buy_num_text_rmb, "field 'buyNumRmbText'", TextView.class);
        // Looked up untyped because only the click handler needs this view, not a field.
        view = Utils.findRequiredView(source, R.id.buy_now_btn, "method 'onClick'");
        buyNowView = view;
        // Debounced so a quick repeat tap is dropped before the listener re-enables. The view
        // argument is discarded because the target method takes none.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PowerProductDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mAutoBannerView = null;
        target.machineTypeText = null;
        target.coinTypeText = null;
        target.powerText = null;
        target.powerFeeText = null;
        target.powerFeeRmbText = null;
        target.contractPeriodText = null;
        target.amountView = null;
        target.buyNumText = null;
        target.buyNumRmbText = null;

        // Detaching the listener removes the anonymous class's reference to the activity.
        buyNowView.setOnClickListener(null);
        buyNowView = null;
    }
}
