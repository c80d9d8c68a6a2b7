/*
 * Shows an ad's advanced-settings form, fills it from a passed-in entity or the app defaults, and
 * on Confirm checks the volume-cap rules and returns an updated AdsAdvanceEntity to the caller. A
 * caller launches it through start() with an optional entity and coin; onCreate reads both from
 * the intent before setupViews runs. setupViews wires the title-bar buttons, the two linked price
 * checkboxes and the terms counter, then loads the entity's values into the views. Confirm reads
 * every view back into the same entity object and finishes with RESULT_OK.
 */
package io.quanorix.hashare.ads.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.defaults.AdsDefaults;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityCleanupUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.SimpleTextWatcher;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 填写广告高级设置
 */

public class AdsPublishAdvanceActivity extends BaseActivity {
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.auto_show_account_toggle)
    CheckBox mAutoShowAccountCb;
    @BindView(R.id.min_volume_edit)
    EditText mMinVolumeEdit;
    @BindView(R.id.min_score_edit)
    EditText mMinScoreEdit;
    @BindView(R.id.new_buyer_limit_edit)
    EditText mNewBuyerLimitEdit;
    @BindView(R.id.trade_coefficient_edit)
    EditText mTradeCoefficientEdit;
    @BindView(R.id.trust_only_toggle)
    CheckBox mTrustOnlyCb;
    @BindView(R.id.id_verified_toggle)
    CheckBox mIDVerifiedCb;
    @BindView(R.id.pic_verified_toggle)
    CheckBox mPicVerifiedCb;
    @BindView(R.id.video_verified_toggle)
    CheckBox mVideoVerifiedCb;
    @BindView(R.id.time_window_edit)
    EditText mTimeWindowEdit;
    @BindView(R.id.random_error_toggle)
    CheckBox mRandomErrorCb;
    @BindView(R.id.volume_cap_edit)
    EditText mVolumeCapEdit;
    @BindView(R.id.increate_price_edit)
    EditText mIncreatePriceEdit;
    @BindView(R.id.increate_price_cb)
    CheckBox mIncrePriceCb;
    @BindView(R.id.ads_off_cb)
    CheckBox mAddsOffCb;
    @BindView(R.id.force_bank_toggle)
    CheckBox mForceBankToggleCheck;
    @BindView(R.id.anonymous_toggle)
    CheckBox mAnonymousToggleCheck;
    @BindView(R.id.allow_delay_toggle)
    CheckBox mAllowDelayToggleCheck;
    @BindView(R.id.content_edit)
    EditText mTermsEdit;
    @BindView(R.id.terms_current_num)
    TextView mCurTermsText;

    /**
     * Key used both for the entity passed in by start() and for the entity returned in the result
     * intent.
     */
    public static final String EXTRA_FILL_ADVANCE = "io.quanorix.hashare.EXTRA_fill_advance";
    /**
     * Stays null until it comes from the intent, from AdsDefaults, or is created on Confirm; the
     * Confirm handler writes into this same object before returning it.
     */
    private AdsAdvanceEntity advanceEntity;
    /**
     * Used only for the volume-cap label; it stays "BTC" when the launching intent has no coin
     * extra.
     */
    private String coin = "BTC";
    private final AdsDefaults defaults = AdsDefaults.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_in_advance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自动顶起布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent the entity stays null, and setupViews then falls back to the
            // saved defaults.
            if (intent.hasExtra(EXTRA_FILL_ADVANCE)) {
                advanceEntity = (AdsAdvanceEntity) intent.getSerializableExtra(EXTRA_FILL_ADVANCE);
            }
            if (intent.hasExtra("io.quanorix.hashare.EXTRA_coin")) {
                coin = intent.getStringExtra("io.quanorix.hashare.EXTRA_coin");
            }

        }
        // Must run after the extras are read, because it uses advanceEntity and coin to fill the
        // views.
        setupViews();
    }


    private void setupViews() {
        mTopContentView.setTitle(R.string.Advance_Settings);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopContentView.setRightText(R.string.Confirm);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a blank entity when neither the intent nor the defaults supplied one, so
                // the writes below always have a target.
                if (advanceEntity == null) {
                    advanceEntity = new AdsAdvanceEntity();
                }
                // Cap rules: with a cap above zero, exactly one of "raise price" (with a value) or
                // "ads off" must be chosen; with a cap of zero or less, neither may be chosen.
                try {
                    // Text that is empty or not a number makes parseDouble throw; the catch below
                    // then skips the cap rules and the save goes on.
                    double underLine = Double.parseDouble(mVolumeCapEdit.getText().toString());
                    if (underLine > 0) {
                        // Example: cap 5000 with neither box checked shows up_limit_tips and
                        // returns; cap 5000 with "raise price" checked but its field empty does
                        // the same.
                        if (mIncrePriceCb.isChecked() || mAddsOffCb.isChecked()) {
                            if (mIncrePriceCb.isChecked()) {
                                if (mIncreatePriceEdit.getText().toString().length() == 0) {
                                    ToastUtils.showToast(AdsPublishAdvanceActivity.this, R.string.up_limit_tips);
                                    return;
                                }
                            }
                        } else {
                            ToastUtils.showToast(AdsPublishAdvanceActivity.this, R.string.up_limit_tips);
                            return;
                        }
                    } else {
                        // Example: cap 0 with "ads off" checked shows select_up_limit_tips and
                        // returns without saving.
                        if (mIncrePriceCb.isChecked() || mAddsOffCb.isChecked()) {
                            ToastUtils.showToast(AdsPublishAdvanceActivity.this, R.string.select_up_limit_tips);
                            return;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checkbox states are stored as 1 for checked and 0 for unchecked; the loading
                // code below treats only 1 as checked.
                advanceEntity.autoShowAccount = mAutoShowAccountCb.isChecked() ? 1 : 0;
                advanceEntity.minVolume = NumberUtils.parseDouble(mMinVolumeEdit.getText().toString());
                advanceEntity.minFeedBackScore = NumberUtils.parseDouble(mMinScoreEdit.getText().toString());
                advanceEntity.newBuyerLimit = NumberUtils.parseDouble(mNewBuyerLimitEdit.getText()
                        .toString());
                advanceEntity.coefficient = NumberUtils.parseDouble(mTradeCoefficientEdit.getText()
                        .toString());
                advanceEntity.trustOnly = mTrustOnlyCb.isChecked() ? 1 : 0;
                advanceEntity.identifyOnly = mIDVerifiedCb.isChecked() ? 1 : 0;
                advanceEntity.photoIdentity = mPicVerifiedCb.isChecked() ? 1 : 0;
                advanceEntity.videoIdentity = mVideoVerifiedCb.isChecked() ? 1 : 0;
                // Parsed as an int, unlike the other numeric fields, which are parsed as doubles.
                advanceEntity.hoursLimit = NumberUtils.parseInt(mTimeWindowEdit.getText().toString());
                advanceEntity.randomError = mRandomErrorCb.isChecked() ? 1 : 0;
                advanceEntity.underLine = NumberUtils.parseDouble(mVolumeCapEdit.getText().toString
                        ());
                advanceEntity.forceBank = mForceBankToggleCheck.isChecked() ? 1 : 0;
                advanceEntity.anonymous = mAnonymousToggleCheck.isChecked() ? 1 : 0;
                advanceEntity.allowDelay = mAllowDelayToggleCheck.isChecked() ? 1 : 0;
                advanceEntity.terms = mTermsEdit.getText().toString();

                // priceRange packs both price options into one number: -1 means "ads off", and any
                // other value is the raise amount from the field, which is cleared and disabled
                // while "ads off" is checked.
                if (mAddsOffCb.isChecked()) {
                    advanceEntity.priceRange = -1;
                } else {
                    advanceEntity.priceRange = NumberUtils.parseDouble(mIncreatePriceEdit.getText
                            ().toString());
                }
                // The edited entity goes back to the caller under the same key it arrived with.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_FILL_ADVANCE, advanceEntity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The raise-price field starts disabled; only the checkbox listeners below enable it.
        mIncreatePriceEdit.setEnabled(false);
        // Checking "raise price" enables its field and unchecks "ads off"; unchecking it clears
        // the field so no stale amount is saved.
        mIncrePriceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mIncreatePriceEdit.setText("");
                }
                mIncreatePriceEdit.setEnabled(isChecked);
                if (isChecked && mAddsOffCb.isChecked()) {
                    mAddsOffCb.setChecked(false);
                }
            }
        });
        // Checking "ads off" unchecks "raise price" and clears and disables the raise field; each
        // listener only calls setChecked(false) on the other box when it is checked, so the two
        // never loop.
        mAddsOffCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && mIncrePriceCb.isChecked()) {
                    mIncrePriceCb.setChecked(false);
                }
                if (isChecked) {
                    mIncreatePriceEdit.setText("");
                }
                mIncreatePriceEdit.setEnabled(!isChecked);
            }
        });

        // Registered before the terms are loaded below, so the counter also shows the length of
        // restored terms.
        mTermsEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    mCurTermsText.setText(String.valueOf(0));
                } else {
                    mCurTermsText.setText(String.valueOf(text.length()));
                }
            }
        });


        /*
        *如果首次填写高级设置，并且有默认数据，使用默认数据，
        * 如果有数据则使用本地保存数据
         */
        if (advanceEntity == null) {
            // Defaults are used only when no entity came with the intent; an entity from the
            // intent always wins.
            if (defaults.getAdvance() != null) {
                advanceEntity = defaults.getAdvance();
            }
        }
        if (advanceEntity != null) {
            mAutoShowAccountCb.setChecked(advanceEntity.autoShowAccount == 1);
            mMinVolumeEdit.setText(String.format("%s", advanceEntity.minVolume));
            mMinScoreEdit.setText(String.format("%s", advanceEntity.minFeedBackScore));
            mNewBuyerLimitEdit.setText(String.format("%s", advanceEntity.newBuyerLimit));
            mTradeCoefficientEdit.setText(String.format("%s", advanceEntity.coefficient));

            mTrustOnlyCb.setChecked(advanceEntity.trustOnly == 1);
            mIDVerifiedCb.setChecked(advanceEntity.identifyOnly == 1);
            mPicVerifiedCb.setChecked(advanceEntity.photoIdentity == 1);
            mVideoVerifiedCb.setChecked(advanceEntity.videoIdentity == 1);
            // A zero limit leaves the field blank, so the 60 fallback below fills it in.
            if (advanceEntity.hoursLimit != 0) {
                mTimeWindowEdit.setText(String.format("%s", advanceEntity.hoursLimit));
            }
            mRandomErrorCb.setChecked(advanceEntity.randomError == 1);
            mVolumeCapEdit.setText(String.format("%s", advanceEntity.underLine));
            // Decodes priceRange: above 0 checks "raise price", below 0 checks "ads off", and 0
            // checks neither. Because setChecked fires a listener only when the state changes, 0
            // leaves the field disabled.
            mIncrePriceCb.setChecked(advanceEntity.priceRange > 0);
            mAddsOffCb.setChecked(advanceEntity.priceRange < 0);
            // Set after both checkboxes because their listeners clear the field; example:
            // priceRange 2.5 checks "raise price" and then shows "2.5".
            mIncreatePriceEdit.setText(advanceEntity.priceRange > 0 ? "" + advanceEntity
                    .priceRange : "");
            mAnonymousToggleCheck.setChecked(advanceEntity.anonymous == 1);
            mForceBankToggleCheck.setChecked(advanceEntity.forceBank == 1);
            mAllowDelayToggleCheck.setChecked(advanceEntity.allowDelay == 1);
            if (!TextUtils.isEmpty(advanceEntity.terms)) {
                mTermsEdit.setText(advanceEntity.terms);
            }

        }

        // default time window
        if (TextUtils.isEmpty(mTimeWindowEdit.getText().toString())) {
            // Applies when neither the intent nor the defaults gave a non-zero hours limit.
            mTimeWindowEdit.setText(String.valueOf(60));
        }


        // Example: with coin "ETH" the label reads the Volume_Cap string followed by " (ETH)".
        TextView volumeText = (TextView) findViewById(R.id.volume_cap_tips);
        volumeText.setText(String.format("%s (%s)", ResourceUtils.getString(mContext, R.string
                .Volume_Cap), coin));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with Analytics.onPause below so that each resume is matched by a pause.
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Runs the shared cleanup while the activity is still intact, before the base class tears
        // it down.
        ActivityCleanupUtils.cleanup(this);
        super.onDestroy();
    }

    /**
     * Launches the form for a result with the given request code; the result holds the edited
     * entity under EXTRA_FILL_ADVANCE.
     */
    public static void start(Fragment fragment, AdsAdvanceEntity advanceEntity, int
            requestCode, int type, String coin) {
        Intent intent = new Intent(Lorraro.getAppContext(), AdsPublishAdvanceActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_create_ads_type", type);
        // A null entity is left out, so the form falls back to the saved defaults.
        if (advanceEntity != null) {
            intent.putExtra(EXTRA_FILL_ADVANCE, advanceEntity);
        }
        // An empty or null coin is left out, so the label keeps the "BTC" default.
        if (!TextUtils.isEmpty(coin)) {
            intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        }

        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }
}
