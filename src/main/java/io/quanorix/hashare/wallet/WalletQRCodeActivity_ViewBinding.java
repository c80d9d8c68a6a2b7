/*
 * Binds the views, click handlers and one string resource of a WalletQRCodeActivity, and undoes
 * those bindings on unbind. The constructor looks up each required view in the source view and
 * assigns it to a field on the target. It keeps the two clickable views so their listeners can be
 * detached later. Both clicks go to the target's onViewClicked, which has to tell the views apart
 * by the view it receives. unbind must be called at most once.
 */
package io.quanorix.hashare.wallet;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 钱包充值的二维码
 */
public class WalletQRCodeActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind; a null value means the bindings have
     * already been released.
     */
    private WalletQRCodeActivity target;

    /**
     * Kept only so unbind can remove the listener that was attached to the coin selector view.
     */
    private View selectCoinTextView;

    /**
     * The copy button has no field on the target, so this reference is the only way unbind can
     * reach it to remove its listener.
     */
    private View walletAddressCopyButton;

    @UiThread
    public WalletQRCodeActivity_ViewBinding(WalletQRCodeActivity target) {
        // For an Activity, the whole window's decor view is the root that every id below is
        // searched under.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WalletQRCodeActivity_ViewBinding(final WalletQRCodeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the quoted description names the field
        // in that error message.
        target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mCoinImage = Utils.findRequiredViewAsType(source, R.id.coin_image, "field 'mCoinImage'", ImageView.class);
        target.mCoinAddressTipsText = Utils.findRequiredViewAsType(source, R.id.coin_address_tips, "field 'mCoinAddressTipsText'", TextView.class);
        target.mWalletQRCodeImage = Utils.findRequiredViewAsType(source, R.id.wallet_qrcode_image, "field 'mWalletQRCodeImage'", ImageView.class);
        target.mWalletAddressText = Utils.findRequiredViewAsType(source, R.id.wallet_qrcode_address_text, "field 'mWalletAddressText'", TextView.class);
        target.mRechargeTipsText = Utils.findRequiredViewAsType(source, R.id.recharge_tips_text, "field 'mRechargeTipsText'", TextView.class);
        // This view fills a field and also gets a click handler, so it is looked up once as a
        // plain View and then cast to TextView.
        view = Utils.findRequiredView(source, R.id.select_coin_text, "field 'mSelectCoinTypeText' and method 'onViewClicked'");
        target.mSelectCoinTypeText = Utils.castView(view, R.id.select_coin_text, "field 'mSelectCoinTypeText'", TextView.class);
        selectCoinTextView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before they reach doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mPopLayer = Utils.findRequiredView(source, R.id.pop_layer, "field 'mPopLayer'");
        view = Utils.findRequiredView(source, R.id.wallet_address_copy_btn, "method 'onViewClicked'");
        walletAddressCopyButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The string is read from the source view's context resources and stored as a plain value,
        // not a view.
        Resources res = source.getContext().getResources();
        target.mWalletAddress
                = res.getString(R.string.Wallet_Address);
    }

    @CallSuper
    @Override
    public void unbind() {
        WalletQRCodeActivity target = this.target;
        // A second call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentView = null;
        target.mTopContentView = null;
        target.mCoinImage = null;
        target.mCoinAddressTipsText = null;
        target.mWalletQRCodeImage = null;
        target.mWalletAddressText = null;
        target.mRechargeTipsText = null;
        target.mSelectCoinTypeText = null;
        target.mPopLayer = null;

        // Removing the listeners drops the anonymous handlers, which hold a reference to the
        // target.
        selectCoinTextView.setOnClickListener(null);
        selectCoinTextView = null;
        walletAddressCopyButton.setOnClickListener(null);
        walletAddressCopyButton = null;
    }
}
