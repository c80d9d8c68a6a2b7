/*
 * Lets the user pick BTC or mBTC as the display unit. On start, the check mark is shown on the
 * unit LoginManager holds. Tapping a row moves the mark and records the choice in selectedUnit.
 * Confirm writes that choice back to LoginManager, posts REFRESH_BTC_UNIT so listeners can redraw
 * amounts, and closes the screen. Back closes it without saving.
 */
package io.quanorix.hashare.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class BTCUnitSettingActivity extends BaseActivity {

    @BindView(R.id.btc_selected_image)
    ImageView mBtcSelectedImage;

    @BindView(R.id.mbtc_selected_image)
    ImageView mMBtcSelectedImage;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    private final LoginManager loginManager = LoginManager.getInstance();

    /**
     * Holds the unit last tapped, "BTC" or "mBTC"; it reaches LoginManager only when Confirm is
     * pressed.
     */
    private String selectedUnit;

    @Override protected int getLayoutId() {
        return R.layout.activity_setting_btc_unit;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTopBar();
    }

    private void setupTopBar() {
        mTopContentView.setTitle(R.string.BTC_Unit);
        mTopContentView.setLeftButton(R.drawable.wallet_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        mTopContentView.setRightText(R.string.Confirm);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Save first, then post the event, so any listener that reads the unit on
                // REFRESH_BTC_UNIT sees the new value.
                loginManager.setBtcUnit(selectedUnit);
                AppHelper.postEvent(ResultCode.REFRESH_BTC_UNIT);
                finish();
            }
        });

        // Any stored value other than exactly "BTC" shows the mBTC check mark.
        if (LoginManager.getInstance().getBtcUnit().equals("BTC")) {
            mBtcSelectedImage.setVisibility(View.VISIBLE);
        } else {
            mMBtcSelectedImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each branch shows one check image and hides the other, so exactly one unit looks selected
     * after any tap.
     */
    @OnClick({R.id.btc_container, R.id.mbtc_container}) void onClick(View view) {
        switch (view.getId()) {
            case R.id.btc_container:
                selectedUnit = "BTC";
                mBtcSelectedImage.setVisibility(View.VISIBLE);
                mMBtcSelectedImage.setVisibility(View.GONE);
                break;
            case R.id.mbtc_container:
                selectedUnit = "mBTC";
                mBtcSelectedImage.setVisibility(View.GONE);
                mMBtcSelectedImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * Launches this screen as a plain activity, so nothing is returned to the caller; the result
     * travels only through LoginManager and the posted event.
     */
    public static void start(Context sourceContext) {
        ActivityUtils.startActivity(sourceContext,
            new Intent(sourceContext, BTCUnitSettingActivity.class));
    }
}
