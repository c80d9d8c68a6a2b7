/*
 * Hosts CurrencyListFragment as the screen for choosing a fiat currency, under a top bar whose
 * back button closes the activity. The start helpers launch it for a result and pass the current
 * currency in an extra keyed "io.quanorix.hashare.EXTRA_currency". Analytics is told when the
 * screen resumes and pauses.
 */
package io.quanorix.hashare.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 设置法币界面
 */
public final class SelectCurrencyActivity extends SingleFragmentActivity {
    public static final int REQUEST_CODE = 137;

    @Override protected Fragment onCreateFragment() {
        return createFragment();
    }

    @Override protected void initTopBar(TopContentView topContentView) {
        // The top bar may be null, in which case it is left unstyled.
        if (topContentView != null) {
            topContentView.setTitle(R.string.Select_Currency);
            topContentView.setLeftButton(R.drawable.wallet_back_arrow);
            topContentView.setLeftClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    SelectCurrencyActivity.this.finish();
                }
            });
        }
    }

    /**
     * Protected, so a subclass can supply another fragment while onCreateFragment keeps routing
     * through here.
     */
    protected CurrencyListFragment createFragment() {
        return CurrencyListFragment.newInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    public static void start(Activity activity, int requestCodeSetting) {
        // Opens the screen with a null currency extra.
        start(activity, requestCodeSetting, null);
    }

    public static void start(Activity activity, int requestCodeSetting, String currency) {
        Intent intent = new Intent(activity, SelectCurrencyActivity.class);
        // The extra is written even when currency is null.
        intent.putExtra("io.quanorix.hashare.EXTRA_currency", currency);
        ActivityUtils.startActivityForResult(activity, intent, requestCodeSetting);
    }
}
