/*
 * Hosts one fragment per coin wallet and switches between them within a single container. onCreate
 * reads an optional BaseWallet from the intent. initViews then sets up the top bar, the coin drop
 * switcher, the drawer sizes and a pager adapter that only creates the fragments, and shows the
 * starting wallet. A switch can come from the drop switcher (onSwitch), from a
 * CoinTypeSelectActivity result, or from an EventBus Integer event that opens that screen. Every
 * switch ends in fireUpdateFragmentContainer, which hides the other fragments and shows the chosen
 * one. EventBus stays registered from onCreate to onDestroy so that both onEvent methods receive
 * events.
 */
package io.quanorix.hashare.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.BindColor;
import butterknife.BindView;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcher;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBean;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBeans;
import io.quanorix.hashare.wallet.switcher.WalletPopController;
import io.quanorix.hashare.wallet.switcher.WalletSwitcherListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * @description 钱包管理
 */
public class WalletActivity extends BaseActivity implements WalletSwitcherListener {

    /**
     * 65% of the screen width.
     * Example: 1080 px gives a 702 px drawer.
     */
    private static final int DRAWER_MEASURE_SPEC_WIDTH = (int) (ApiConfig.SCREEN_WIDTH * 0.65F);
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.wallet_fragment_container)
    FrameLayout mFragmentContainer;
    @BindView(R.id.content_view)
    View mContentView;
    @BindView(R.id.pop_layer)
    View mPopLayer;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.menu_layout)
    View mDrawerView;
    @BindView(R.id.menu_listView)
    ListView mFilterListView;

    /**
     * Both colors are resolved by the generated binding before initViews applies them to the top
     * bar.
     */
    @BindColor(R.color.abs_white)
    int mTopBarColor;
    @BindColor(R.color.color_4f4f4f)
    int mTopTextColor;

    /**
     * Used only to create the fragment for a wallet index. It is never attached to a ViewPager.
     */
    private WalletPagerAdapter mWalletAdapter;
    private WalletDropSwitcher mWalletDropSwitcher;
    private WalletPopController mPopController;
    private FragmentManager mFragmentManager;
    private BaseWallet mWallet;
    /**
     * Starts at -1, so the first call to fireUpdateFragmentContainer with a real index always
     * builds a fragment.
     */
    private int mCurrentIndex = -1;
    private final WalletManager mWalletManager = WalletManager.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
        // Must happen before any event is posted, or onEvent will not run. The matching unregister
        // is in onDestroy.
        AppHelper.registerEventBus((Object) this);

        Intent extraIntent = getIntent();
        // Without this extra, mWallet stays null, and the screen falls back to index 0 and "BTC".
        if (extraIntent != null && extraIntent.hasExtra("io.quanorix.hashare.EXTRA__wallet")) {
            mWallet = (BaseWallet) extraIntent.getSerializableExtra("io.quanorix.hashare.EXTRA__wallet");
        }
        initViews();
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

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();

        // initViews always runs in onCreate, so mPopController is set by the time this runs.
        mPopController.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is closed.
        if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    public TopContentView getTopContentView() {
        return mTopContentView;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public View getDrawerView() {
        return mDrawerView;
    }

    public ListView getFilterListView() {
        return mFilterListView;
    }

    /**
     * The switcher and the pager adapter are built from the same bean list, so a position in one
     * is the same wallet index in the other.
     */
    private void initViews() {
        // Top bar.
        mTopContentView.setTopBarColor(mTopBarColor);
        mTopContentView.reset();
        mTopContentView.setTitle(R.string.Wallet);
        mTopContentView.setTitleColor(mTopTextColor);
        mTopContentView.setLeftButton(R.drawable.wallet_back_arrow);
        mTopContentView.setLeftTextColor(mTopTextColor);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Wallet coin drop switcher.
        final List<WalletDropSwitcherBean> switcherBeans = WalletDropSwitcherBeans.getSwitcherBeans();
        mWalletDropSwitcher = new WalletDropSwitcher(this);
        mWalletDropSwitcher.setData(switcherBeans, this);
        if (mWallet != null) {
            // Pre-checks the passed wallet's coin in the switcher, keeping it in step with the
            // fragment shown below.
            mWalletDropSwitcher.setChecked(mWallet.getCoin());
        }
        mPopController = WalletPopController.create(mWalletDropSwitcher, mContentView);

        // Drawer.
        mDrawerView.getLayoutParams().width = DRAWER_MEASURE_SPEC_WIDTH;
        // The list takes 85% of the drawer width. For example, a 702 px drawer gives (int)(702 ×
        // 0.85) = 596 px.
        final int width = (int) (DRAWER_MEASURE_SPEC_WIDTH * 0.85F);
        mFilterListView.getLayoutParams().width = width;

        // Wallet pager.
        mFragmentManager = getSupportFragmentManager();
        mWalletAdapter = new WalletPagerAdapter(getSupportFragmentManager(), switcherBeans);

        // Wallet support.
        if (mWallet == null) {
            fireUpdateFragmentContainer(0, "BTC");
        } else {
            // The index comes from WalletManager, looked up by the coin of the wallet that was
            // passed in.
            fireUpdateFragmentContainer(mWalletManager.getWalletIndex(mWallet.getCoin()), mWallet.getCoin());
        }
    }


    @Override
    public void onSwitch(int position, String coinName) {
        // Closes the popup before switching, so it does not stay over the new fragment.
        mPopController.dismiss();
        fireUpdateFragmentContainer(position, coinName);
    }

    /**
     * Update private fragment of {@link #mFragmentContainer}.
     */
    public void fireUpdateFragmentContainer(int walletIndex, String coinName) {
        // Asking for the index already shown does nothing, so repeated selections cost no
        // transaction.
        if (mCurrentIndex != walletIndex) {
            // Update fragment.
            final FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // Gets the fragment for walletIndex from the pager adapter, using the container as the
            // parent.
            final Fragment f = (Fragment) mWalletAdapter.instantiateItem(mFragmentContainer,
                    walletIndex);
            final List<Fragment> allFragments = mFragmentManager.getFragments();
            // Hides every other fragment the manager holds, so only the chosen wallet is visible.
            // The null check covers a manager that has no fragments.
            if (allFragments != null && !allFragments.isEmpty()) {
                for (Fragment fragment : allFragments) {
                    if (fragment != f) {
                        transaction.hide(fragment);
                    }
                }
            }
            // A new fragment is added once, and later visits only show it again, so its state
            // survives switching away. commitAllowingStateLoss lets the change go through even
            // after the state has been saved.
            if (!f.isAdded()) {
                transaction.add(R.id.wallet_fragment_container, f)
                        .commitAllowingStateLoss();
            } else {
                transaction.show(f).commitAllowingStateLoss();
            }

            mCurrentIndex = walletIndex;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the coin name and a non -1 index are required. Otherwise the result is ignored and
        // the current wallet stays.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == CoinTypeSelectActivity.REQUEST_SELECT_COIN) {
                String selectCoin = data.getStringExtra(CoinTypeSelectActivity.EXTRA_SELECT_COIN);
                int selectIndex = data.getIntExtra(CoinTypeSelectActivity.EXTRA_SELECT_COIN_INDEX, -1);
                if (selectCoin == null || selectIndex == -1) {
                    return;
                }
                fireUpdateFragmentContainer(selectIndex, selectCoin);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalletEvent event) {
        switch (event.event) {
            case ON_RECEIVED_WALLET_MSG:
                // A new wallet message only refreshes the unread markers in the switcher.
                mWalletDropSwitcher.refreshUnreadCounts();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer evt) {
        // evt is unboxed for each comparison. The coin-select screen opens with the passed
        // wallet's coin, or "BTC" when there is none, and always shows markers. The pop-layer
        // events toggle the overlay view.
        if (evt != null) {
            if (evt == CoinTypeSelectActivity.EVENT_SHOW_COIN_SELECT) {
                CoinTypeSelectActivity.start(this, mWallet == null ? "BTC" : mWallet.getCoin(), true,
                        CoinTypeSelectActivity.REQUEST_SELECT_COIN);
            } else if (evt == AppConstants.EVENT_SHOW_POP_LAYER) {
                mPopLayer.setVisibility(View.VISIBLE);
            } else if (evt == AppConstants.EVENT_HIDE_POP_LAYER) {
                mPopLayer.setVisibility(View.GONE);
            }
        }
    }

}
