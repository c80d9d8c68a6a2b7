/*
 * Shows LockCurrencyFragment under a top bar with a back icon, a currency-selection title and a
 * back label. Tapping the left side of the bar finishes the activity. start passes the current
 * currency string as an Intent extra, which nothing in this class reads.
 */
package io.quanorix.hashare.trade.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class LockCoinCurrencyActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createContentFragment() {
        return createFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * All four top-bar calls are skipped when no bar is supplied, and the activity then has no
     * back handler of its own.
     */
    @Override
    protected void initTopContentView(TopContentView mTopContentView) {
        if (mTopContentView != null) {
            mTopContentView.setLeftButton(R.drawable.ic_nav_back);
            mTopContentView.setTitle(R.string.Select_Currency);
            mTopContentView.setLeftText(R.string.Back);
            mTopContentView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Returns a fresh fragment with no arguments set; unlike the evaluation activities, this one
     * keeps no reference to it.
     */
    protected LockCurrencyFragment createFragment() {
        return LockCurrencyFragment.newInstance();
    }

    /**
     * currentCurrency is stored as given, so it may be null or empty.
     */
    public static void start(Context context, String currentCurrency) {
        Intent intent = new Intent(context, LockCoinCurrencyActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_currency", currentCurrency);
        ActivityUtils.startActivity(context, intent);
    }
}
