/*
 * Connects PowerPackageConfirmOrderActivity to its layout. The constructor looks up sixteen views
 * by id and stores them in the activity's fields. It also attaches debounced click listeners to
 * the power-fee area and the buy-now button, and both forward the clicked view to the activity's
 * onClick(View). The views holding those two listeners are kept in fields so unbind can detach
 * them later. unbind may run only once: it clears the activity's view fields and removes both
 * listeners, and a second call throws.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class PowerPackageConfirmOrderActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views. unbind sets it to null, and that null is how a second
     * unbind call is detected.
     */
    private PowerPackageConfirmOrderActivity target;

    /**
     * These views hold click listeners and are kept only so unbind can remove those listeners.
     */
    private View powerFeeView;
    private View buyNowView;

    @UiThread
    public PowerPackageConfirmOrderActivity_ViewBinding(PowerPackageConfirmOrderActivity target) {
        // Uses the window's decor view as the search root, so every id must be present somewhere
        // in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PowerPackageConfirmOrderActivity_ViewBinding(final PowerPackageConfirmOrderActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field when the id is missing or the view is
        // not of the requested class, so a layout change fails here at bind time rather than as a
        // null later.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.googNameText = Utils.findRequiredViewAsType(source, R.id.contract_name_text, "field 'googNameText'", TextView.class);
        target.googPriceText = Utils.findRequiredViewAsType(source, R.id.goog_price_text, "field 'googPriceText'", TextView.class);
        target.googPriceRmbText = Utils.findRequiredViewAsType(source, R.id.goog_price_rmb_text, "field 'googPriceRmbText'", TextView.class);
        target.feeBagIntroText = Utils.findRequiredViewAsType(source, R.id.fee_bag_intro, "field 'feeBagIntroText'", TextView.class);
        target.realFeeDay = Utils.findRequiredViewAsType(source, R.id.real_fee_day_text, "field 'realFeeDay'", TextView.class);
        target.realBuyNum = Utils.findRequiredViewAsType(source, R.id.real_buy_num, "field 'realBuyNum'", TextView.class);
        target.orderIntroArea = Utils.findRequiredViewAsType(source, R.id.order_intro_area, "field 'orderIntroArea'", LinearLayout.class);
        target.orderIntroLayout = Utils.findRequiredViewAsType(source, R.id.order_info_layout, "field 'orderIntroLayout'", LinearLayout.class);
        target.powerListview = Utils.findRequiredViewAsType(source, R.id.power_listview, "field 'powerListview'", ListView.class);
        target.powerMealArea = Utils.findRequiredViewAsType(source, R.id.power_meal_area, "field 'powerMealArea'", LinearLayout.class);
        target.mNoDataArea = Utils.findRequiredViewAsType(source, R.id.no_data_area, "field 'mNoDataArea'", LinearLayout.class);
        // The power-fee area is fetched untyped first because the same view serves both as the
        // typed field and as the holder of the click listener.
        view = Utils.findRequiredView(source, R.id.power_fee_text_layout, "field 'mPowerFeeArea' and method 'onClick'");
        target.mPowerFeeArea = Utils.castView(view, R.id.power_fee_text_layout, "field 'mPowerFeeArea'", LinearLayout.class);
        powerFeeView = view;
        // Debouncing drops a repeated click that arrives before the listener re-enables, so a fast
        // double tap reaches onClick once. The activity tells the two sources apart by the view it
        // receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.buyNumText = Utils.findRequiredViewAsType(source, R.id.buy_num_text, "field 'buyNumText'", TextView.class);
        target.buyNumRmbText = Utils.findRequiredViewAsType(source, R.id.buy_num_text_rmb, "field 'buyNumRmbText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.buy_now_btn, "field 'buyNowBtn' and method 'onClick'");
        target.buyNowBtn = Utils.castView(view, R.id.buy_now_btn, "field 'buyNowBtn'", TextView.class);
        buyNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PowerPackageConfirmOrderActivity target = this.target;
        // Clearing target first makes any later unbind throw instead of running a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.googNameText = null;
        target.googPriceText = null;
        target.googPriceRmbText = null;
        target.feeBagIntroText = null;
        target.realFeeDay = null;
        target.realBuyNum = null;
        target.orderIntroArea = null;
        target.orderIntroLayout = null;
        target.powerListview = null;
        target.powerMealArea = null;
        target.mNoDataArea = null;
        target.mPowerFeeArea = null;
        target.buyNumText = null;
        target.buyNumRmbText = null;
        target.buyNowBtn = null;

        // Removing the listeners drops the anonymous listener classes' reference to the activity.
        powerFeeView.setOnClickListener(null);
        powerFeeView = null;
        buyNowView.setOnClickListener(null);
        buyNowView = null;
    }
}
