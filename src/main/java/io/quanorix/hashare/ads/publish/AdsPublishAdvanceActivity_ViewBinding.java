/*
 * Connects each annotated view field of AdsPublishAdvanceActivity to its view by id and detaches
 * them again on unbind. The constructor looks up every id in the source view tree and assigns the
 * typed view to the matching field. unbind() sets all the same fields to null and may be called
 * only once per binding.
 */
package io.quanorix.hashare.ads.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsPublishAdvanceActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields are bound; set to null on unbind so a second unbind can be
     * detected.
     */
    private AdsPublishAdvanceActivity target;

    @UiThread
    public AdsPublishAdvanceActivity_ViewBinding(AdsPublishAdvanceActivity target) {
        // With no view given, the window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdsPublishAdvanceActivity_ViewBinding(AdsPublishAdvanceActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type makes the lookup throw,
        // and the message names the field from the text passed in.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mAutoShowAccountCb = Utils.findRequiredViewAsType(source, R.id.auto_show_account_toggle, "field 'mAutoShowAccountCb'", CheckBox.class);
        target.mMinVolumeEdit = Utils.findRequiredViewAsType(source, R.id.min_volume_edit, "field 'mMinVolumeEdit'", EditText.class);
        target.mMinScoreEdit = Utils.findRequiredViewAsType(source, R.id.min_score_edit, "field 'mMinScoreEdit'", EditText.class);
        target.mNewBuyerLimitEdit = Utils.findRequiredViewAsType(source, R.id.new_buyer_limit_edit, "field 'mNewBuyerLimitEdit'", EditText.class);
        target.mTradeCoefficientEdit = Utils.findRequiredViewAsType(source, R.id.trade_coefficient_edit, "field 'mTradeCoefficientEdit'", EditText.class);
        target.mTrustOnlyCb = Utils.findRequiredViewAsType(source, R.id.trust_only_toggle, "field 'mTrustOnlyCb'", CheckBox.class);
        target.mIDVerifiedCb = Utils.findRequiredViewAsType(source, R.id.id_verified_toggle, "field 'mIDVerifiedCb'", CheckBox.class);
        target.mPicVerifiedCb = Utils.findRequiredViewAsType(source, R.id.pic_verified_toggle, "field 'mPicVerifiedCb'", CheckBox.class);
        target.mVideoVerifiedCb = Utils.findRequiredViewAsType(source, R.id.video_verified_toggle, "field 'mVideoVerifiedCb'", CheckBox.class);
        target.mTimeWindowEdit = Utils.findRequiredViewAsType(source, R.id.time_window_edit, "field 'mTimeWindowEdit'", EditText.class);
        target.mRandomErrorCb = Utils.findRequiredViewAsType(source, R.id.random_error_toggle, "field 'mRandomErrorCb'", CheckBox.class);
        target.mVolumeCapEdit = Utils.findRequiredViewAsType(source, R.id.volume_cap_edit, "field 'mVolumeCapEdit'", EditText.class);
        target.mIncreatePriceEdit = Utils.findRequiredViewAsType(source, R.id.increate_price_edit, "field 'mIncreatePriceEdit'", EditText.class);
        target.mIncrePriceCb = Utils.findRequiredViewAsType(source, R.id.increate_price_cb, "field 'mIncrePriceCb'", CheckBox.class);
        target.mAddsOffCb = Utils.findRequiredViewAsType(source, R.id.ads_off_cb, "field 'mAddsOffCb'", CheckBox.class);
        target.mForceBankToggleCheck = Utils.findRequiredViewAsType(source, R.id.force_bank_toggle, "field 'mForceBankToggleCheck'", CheckBox.class);
        target.mAnonymousToggleCheck = Utils.findRequiredViewAsType(source, R.id.anonymous_toggle, "field 'mAnonymousToggleCheck'", CheckBox.class);
        target.mAllowDelayToggleCheck = Utils.findRequiredViewAsType(source, R.id.allow_delay_toggle, "field 'mAllowDelayToggleCheck'", CheckBox.class);
        target.mTermsEdit = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'mTermsEdit'", EditText.class);
        target.mCurTermsText = Utils.findRequiredViewAsType(source, R.id.terms_current_num, "field 'mCurTermsText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdsPublishAdvanceActivity target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding no longer refers to the activity once unbind
        // returns.
        this.target = null;

        // Nulls every field that the constructor assigned, so the activity no longer holds its
        // views after unbind.
        target.mTopContentView = null;
        target.mAutoShowAccountCb = null;
        target.mMinVolumeEdit = null;
        target.mMinScoreEdit = null;
        target.mNewBuyerLimitEdit = null;
        target.mTradeCoefficientEdit = null;
        target.mTrustOnlyCb = null;
        target.mIDVerifiedCb = null;
        target.mPicVerifiedCb = null;
        target.mVideoVerifiedCb = null;
        target.mTimeWindowEdit = null;
        target.mRandomErrorCb = null;
        target.mVolumeCapEdit = null;
        target.mIncreatePriceEdit = null;
        target.mIncrePriceCb = null;
        target.mAddsOffCb = null;
        target.mForceBankToggleCheck = null;
        target.mAnonymousToggleCheck = null;
        target.mAllowDelayToggleCheck = null;
        target.mTermsEdit = null;
        target.mCurTermsText = null;
    }
}
