/*
 * Hosts a WalletTransferFragment for sending coins, optionally pre-filled from a scanned code with
 * an amount, a remark and a coin. The five static start methods differ only in which extras they
 * put and whether a fragment or an activity receives the result. onCreate passes all launch extras
 * to the fragment as arguments, and initTopBar reads the coin extra to name the title. The
 * fragment field is set by createFragment and read in onCreate.
 */
package io.quanorix.hashare.wallet.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StatusBarUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class WalletTransferActivity extends SingleFragmentActivity {

    private WalletTransferFragment fragment;

    /**
     * Value callers may pass as requestCode; the start methods use whatever code they are given.
     */
    public static final int transferRequestCode = 112;
    /**
     * Keys for the pre-filled amount, stored as a double, and the remark, stored as a String.
     */
    public static final String amountExtra = "io.quanorix.hashare.EXTRA_amount";
    public static final String remarkExtra = "io.quanorix.hashare.EXTRA_remark";

    @Override
    protected Fragment onCreateFragment() {
        return createFragment();
    }

    @Override
    protected void initTopBar(TopContentView topContentView) {
        if (null != topContentView) {
            // Unlike the chat transfer screens, this bar is white with dark back text.
            final int topBarColor = ResourceUtils.getColor(Lorraro.getAppContext(),R.color.abs_white);
            topContentView.reset();
            topContentView.setTopBarColor(topBarColor);

            topContentView.setLeftButton(R.drawable.wallet_back_arrow);

            topContentView.setLeftText(R.string.Back);
            topContentView.setLeftTextColor(getResources().getColor(R.color.color_4f4f4f));
            topContentView.setTitle(R.string.Transfer);

            topContentView.setLeftText(R.string.Back);
            topContentView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // With a coin extra, e.g. "BTC", the title becomes "BTC" plus a space plus the
            // Transfer string; otherwise it stays the plain Transfer title set above.
            Intent intent = getIntent();
            if (intent == null || !intent.hasExtra("io.quanorix.hashare.EXTRA_coin")) {
                return;
            }

            topContentView.setTitle(intent.getStringExtra("io.quanorix.hashare.EXTRA_coin") + " " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Transfer));
        }
    }

    protected WalletTransferFragment createFragment() {
        fragment = WalletTransferFragment.newInstance();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.init(this);
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
        Intent intent = getIntent();
        // All extras, including the scan result, amount, remark and coin, become the fragment's
        // arguments. This needs fragment to be assigned already by createFragment.
        fragment.setArguments(intent.getExtras());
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

    /**
     * The scanned text goes under a key with a different prefix from the other extras, so readers
     * must use that exact key.
     */
    public static void startWithAmountFromFragment(Fragment fragment, String scanResult, double amount, final String remark, String coin, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(), WalletTransferActivity.class);
        intent.putExtra("io.hashare.qrcode.EXTRA_scanResult", scanResult);
        // The amount is put as a double, so it must be read back as a double.
        intent.putExtra(amountExtra, amount);
        intent.putExtra(remarkExtra, remark);
        intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }

    public static void startWithAmountFromActivity(Activity activity,String scanResult, double amount, String remark, String coin, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(), WalletTransferActivity.class);
        intent.putExtra("io.hashare.qrcode.EXTRA_scanResult", scanResult);
        intent.putExtra(amountExtra, amount);
        intent.putExtra(remarkExtra, remark);
        intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Coin-only variants leave out amount and remark, so those keys are absent from the fragment's
     * arguments.
     */
    public static void startWithCoinFromFragment(Fragment fragment, String scanResult, String coin, int requestCode){
        Intent intent = new Intent(Lorraro.getAppContext(), WalletTransferActivity.class);
        intent.putExtra("io.hashare.qrcode.EXTRA_scanResult", scanResult);
        intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }

    public static void startWithCoinFromActivity(Activity activity, String scanResult, String coin, int requestCode){
        Intent intent = new Intent(Lorraro.getAppContext(), WalletTransferActivity.class);
        intent.putExtra("io.hashare.qrcode.EXTRA_scanResult", scanResult);
        intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Without a coin extra, initTopBar returns early and the title stays the generic Transfer
     * string.
     */
    public static void startWithAmountNoCoinFromActivity(Activity activity, String scanResult, double amount, String remark, int requestCode){
        Intent intent = new Intent(activity, WalletTransferActivity.class);
        intent.putExtra("io.hashare.qrcode.EXTRA_scanResult", scanResult);
        intent.putExtra(amountExtra, amount);
        intent.putExtra(remarkExtra, remark);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }
}
