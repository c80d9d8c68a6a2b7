/*
 * Connects UsdtOrderPayActivity's annotated fields and click handler to views under a root view.
 * Each required view is looked up and cast, and the lookup fails if the view is absent. The four
 * clickable views get debouncing listeners that all route to target.onClick, which tells them
 * apart by view id. mQRCodeSize is set from the pixel size of the dimension resource. unbind
 * reverses this once, nulling the fields and listeners, and throws if it is called again.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.imageView.AvoidRecycleDrawImageView;
import lorraro.uxkit.widget.imageView.RoundedImagView;
import lorraro.uxkit.widget.topBar.TopContentView;

public class UsdtOrderPayActivity_ViewBinding implements Unbinder {
    private UsdtOrderPayActivity target;

    /**
     * Click views are kept so that unbind can detach their listeners.
     */
    private View viewConfirmSubmitBtn;
    private View viewOrderIndexCopy;
    private View viewReportImageBtn;
    private View viewUsdtPayAddressCopy;

    @UiThread
    public UsdtOrderPayActivity_ViewBinding(UsdtOrderPayActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UsdtOrderPayActivity_ViewBinding(final UsdtOrderPayActivity target, View source) {
        this.target = target;

        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.payCountdownText = Utils.findRequiredViewAsType(source, R.id.pay_countdown_text, "field 'payCountdownText'", TextView.class);
        target.orderIndexText = Utils.findRequiredViewAsType(source, R.id.order_index_text, "field 'orderIndexText'", TextView.class);
        target.orderAmountText = Utils.findRequiredViewAsType(source, R.id.order_amount_text, "field 'orderAmountText'", TextView.class);
        target.usdtCurrency = Utils.findRequiredViewAsType(source, R.id.usdt_currency_text, "field 'usdtCurrency'", TextView.class);
        target.payQrcodeImage = Utils.findRequiredViewAsType(source, R.id.pay_qrcode_image, "field 'payQrcodeImage'", AvoidRecycleDrawImageView.class);
        target.reportImageGridview = Utils.findRequiredViewAsType(source, R.id.report_usdt_pic_gridview, "field 'reportImageGridview'", GridView.class);
        // report_usdt_pic_btn is both a field and a click target, so it is found once, cast, and
        // kept for unbind.
        View view = Utils.findRequiredView(source, R.id.report_usdt_pic_btn, "field 'reportImageBtn' and method 'onClick'");
        target.reportImageBtn = Utils.castView(view, R.id.report_usdt_pic_btn, "field 'reportImageBtn'", ImageView.class);
        viewReportImageBtn = view;
        // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.feeBagPic = Utils.findRequiredViewAsType(source, R.id.fee_bag_pic, "field 'feeBagPic'", RoundedImagView.class);
        target.buyFeeBagTitle = Utils.findRequiredViewAsType(source, R.id.buy_fee_bag_title, "field 'buyFeeBagTitle'", TextView.class);
        target.buyFeeBagNum = Utils.findRequiredViewAsType(source, R.id.buy_fee_bag_num, "field 'buyFeeBagNum'", TextView.class);
        target.buyFeeBagLimit = Utils.findRequiredViewAsType(source, R.id.buy_fee_bag_limit, "field 'buyFeeBagLimit'", TextView.class);
        target.usdtPayAddress = Utils.findRequiredViewAsType(source, R.id.usdt_pay_address, "field 'usdtPayAddress'", TextView.class);
        // These copy and submit views have no field; they are stored only so their listeners can
        // be cleared.
        viewOrderIndexCopy = Utils.findRequiredView(source, R.id.order_index_copy, "method 'onClick'");
        viewOrderIndexCopy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewUsdtPayAddressCopy = Utils.findRequiredView(source, R.id.usdt_pay_address_copy, "method 'onClick'");
        viewUsdtPayAddressCopy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewConfirmSubmitBtn = Utils.findRequiredView(source, R.id.confirm_submit_btn, "method 'onClick'");
        viewConfirmSubmitBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // getDimensionPixelSize gives a whole pixel count, which initViews then passes as both QR
        // dimensions.
        target.mQRCodeSize = source.getContext().getResources().getDimensionPixelSize(R.dimen.pay_qrcode_size);
    }

    @Override
    @CallSuper
    public void unbind() {
        UsdtOrderPayActivity target = this.target;
        // target doubles as the bound flag; a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.payCountdownText = null;
        target.orderIndexText = null;
        target.orderAmountText = null;
        target.usdtCurrency = null;
        target.payQrcodeImage = null;
        target.reportImageGridview = null;
        target.reportImageBtn = null;
        target.feeBagPic = null;
        target.buyFeeBagTitle = null;
        target.buyFeeBagNum = null;
        target.buyFeeBagLimit = null;
        target.usdtPayAddress = null;

        // Clearing the listeners drops the anonymous listeners' references to the activity.
        viewReportImageBtn.setOnClickListener(null);
        viewReportImageBtn = null;
        viewOrderIndexCopy.setOnClickListener(null);
        viewOrderIndexCopy = null;
        viewUsdtPayAddressCopy.setOnClickListener(null);
        viewUsdtPayAddressCopy = null;
        viewConfirmSubmitBtn.setOnClickListener(null);
        viewConfirmSubmitBtn = null;
    }
}
