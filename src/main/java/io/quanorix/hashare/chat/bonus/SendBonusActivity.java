/*
 * Shows a screen for sending a bonus to the chat peer named by the session key in the launching
 * intent, or closes at once if the key is empty or no peer matches it. Once the peer is found, the
 * layout is set, the activity joins the event bus and initViews wires a top bar, a pager fed by a
 * BonusPagerAdapter and sliding tabs bound to that pager. Selecting the first page or any other
 * page switches the status bar, tab and pager colours and the title. Integer events from the bus
 * show or hide a pop layer. All LoadingView calls forward to a shared delegate.
 */
package io.quanorix.hashare.chat.bonus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.wallet.WalletManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.baseui.LoadingView;
import lorraro.uxkit.baseui.LoadingViewDelegate;
import lorraro.uxkit.widget.slidingTab.TabStylizer;
import lorraro.uxkit.widget.slidingTab.SlidingTabLayout;
import lorraro.uxkit.widget.topBar.TopContentView;
import lorraro.uxkit.widget.viewPager.DepthPageTransformer;

public final class SendBonusActivity extends FragmentActivity implements LoadingView {
    public static final String EXTRA_IS_CROW = "io.quanorix.hashare.EXTRA_isCrow";
    protected View hostView;
    private final Context appContext = Lorraro.getAppContext();
    private String sessionKey;
    protected String coin = "";
    private View rootView;
    private TopContentView topBar;
    private PeerEntity peerEntity;
    private View popLayer;
    private ViewPager pager;
    protected boolean pageTransformEnabled = true;
    private SlidingTabLayout slidingTabs;
    private BonusPagerAdapter pagerAdapter;
    // helper that shows the loading dialog
    private final LoadingView loadingDelegate = new LoadingViewDelegate(this);
    private final SessionManager sessionManager = SessionManager.getInstance();
    private final WalletManager walletManager = WalletManager.getInstance();

    /**
     * Both early exits call finish before setContentView, so the layout, the event bus
     * registration and initViews run only when a non-empty key matches a peer.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This extra name must match the one written by start and startWithCoin, or every launch
        // ends in the empty-key exit.
        String extraSessionKey = getIntent().getStringExtra("io.quanorix.hashare.EXTRA_sessionKey");
        if (TextUtils.isEmpty(extraSessionKey)) {
            finish();
            return;
        }

        peerEntity = sessionManager.findPeerEntity(extraSessionKey);

        if (peerEntity == null) {
            finish();
            return;
        }

        // The layout must be set before initViews, because each findViewById there searches this
        // layout and would return null without it.
        setContentView(R.layout.activity_send_bonus);
        AppHelper.registerEventBus((Object) this);
        // Uses the same colour that onPageSelected applies for position 0, so the first page looks
        // the same before any page change happens.
        ScreenUtils.setStatusBarColor(SendBonusActivity.this, R.color.color_982649, false);
        initViews();
    }

    /**
     * The left button closes the activity the same way the early exits in onCreate do.
     */
    protected void setupTopBar(TopContentView topBar) {
        topBar.setTitle(R.string.Red_Packet);
        topBar.setTopBarColor(getResources().getColor(R.color.abs_white));
        topBar.setTitleColor(getResources().getColor(R.color.color_333333));
        topBar.setLeftButton(R.drawable.wallet_back_arrow);
        topBar.setLeftClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The first call creates the adapter for the peer found in onCreate and attaches it. A later
     * call only refreshes the existing adapter, so the peer it was built with is kept.
     */
    protected void setupPager(ViewPager pager) {
        if(pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            // Keeps up to two pages on each side of the current one alive, so nearby pages keep
            // their state when swiped away.
            pager.setOffscreenPageLimit(2);
            pagerAdapter = new BonusPagerAdapter(getSupportFragmentManager(), peerEntity);
            pager.setAdapter(pagerAdapter);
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
     * Leaves the event bus before the rest of teardown, so onEvent no longer gets events once the
     * activity is being destroyed.
     */
    @Override protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Each view lookup and the one-time tab styling are guarded by a null check, so a repeat call
     * reuses the same views. The top bar setup, pager setup, tab binding, tab colours and page
     * listener below run again on every call.
     */
    private void initViews() {
        if (rootView == null) {
            rootView = findViewById(R.id.root);
        }

        if (topBar == null) {
            topBar = (TopContentView) findViewById(R.id.top_content_view);
        }

        if (popLayer == null) {
            popLayer = findViewById(R.id.pop_layer);
        }

        if (pager == null) {
            pager = (ViewPager) findViewById(R.id.pager);
            // pageTransformEnabled is only read when the pager is first looked up, so changing it
            // after initViews has run has no effect on that pager.
            if (pageTransformEnabled) {
                pager.setPageTransformer(true, new DepthPageTransformer());
            }
        }

        // The same background colour is passed to both setTabColors calls and to the TabStylizer,
        // so all three use one value.
        final int bgColor = ResourceUtils.getColor(getApplication(), R.color.color_f9f9f9);
        if (slidingTabs == null) {
            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            slidingTabs.setFittingChildren(true);
            slidingTabs.setTabViewPadding(ResourceUtils.getDimensionPixelSize(getApplication(),
                    R.dimen.tab_view_padding));
            slidingTabs.setSelectedIndicatorMargin(
                    ResourceUtils.getDimensionPixelSize(getApplication(), R.dimen.ads_sliding_tab_layout_height));
            slidingTabs.setTabType(SlidingTabLayout.TabType.TEXT);
            // These tab colours last only until the setTabColors call further down, which runs on
            // every initViews call and replaces the first argument.
            slidingTabs.setTabColors(ResourceUtils.getColor(getApplication(), R.color.color_55fffffff),
                    bgColor);
            slidingTabs.setTitleTextSize(
                    ResourceUtils.getInteger(getApplication(), R.integer.sliding_tab_text_size_sp));
            slidingTabs.setTitleTypeface(Typeface.DEFAULT);
            slidingTabs.setCustomTabStylizer(new TabStylizer(getApplication(), bgColor));
        }

        setupTopBar(topBar);
        setupPager(pager);
        // Runs after setupPager, so the pager already has its adapter when the tabs are bound to
        // it.
        slidingTabs.setViewPager(pager);
        slidingTabs.setTabColors(
                ResourceUtils.getColor(getApplication(), R.color.default_key_color), bgColor);

        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Only position 0 gets the first colour and the Red_Packet title. Every other
                // index, for example 1 or 2, gets the second colour and the Crowdfunding title.
                if (position == 0) {
                    ScreenUtils.setStatusBarColor(SendBonusActivity.this, R.color.color_982649, false);
                    slidingTabs.setBackgroundColor(
                            SendBonusActivity.this.getResources().getColor(R.color.color_982649));
                    pager.setBackgroundColor(
                            SendBonusActivity.this.getResources().getColor(R.color.color_982649));
                    topBar.setTitle(R.string.Red_Packet);
                } else {
                    ScreenUtils.setStatusBarColor(SendBonusActivity.this, R.color.color_f37748, false);
                    slidingTabs.setBackgroundColor(SendBonusActivity.this.getResources()
                            .getColor(R.color.color_f37748));
                    pager.setBackgroundColor(SendBonusActivity.this.getResources()
                            .getColor(R.color.color_f37748));
                    topBar.setTitle(R.string.Crowdfunding);
                }

            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Receives every Integer posted on the bus, delivered on the main thread. A null is ignored,
     * and any value other than the two pop-layer constants changes nothing. It needs popLayer,
     * which is only set by initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer keyExchange) {
        if (keyExchange != null) {
            if (keyExchange == AppConstants.EVENT_SHOW_POP_LAYER) {
                popLayer.setVisibility(View.VISIBLE);
            } else if (keyExchange == AppConstants.EVENT_HIDE_POP_LAYER) {
                popLayer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Same as start, but also puts the coin unit in the intent under its own extra name.
     */
    public static void startWithCoin(Context context, String sessionKey, String coinUnit){
        Intent intent = new Intent(context, SendBonusActivity.class);

        intent.putExtra("io.quanorix.hashare.EXTRA_sessionKey", sessionKey);
        intent.putExtra("io.quanorix.hashare.EXTRA_coin", coinUnit);

        ActivityUtils.startActivity(context, intent);
    }

    public static void start(Context context, String sessionKey) {
        Intent intent = new Intent(context, SendBonusActivity.class);

        intent.putExtra("io.quanorix.hashare.EXTRA_sessionKey", sessionKey);

        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Does nothing until initViews has found the root view, so a call made before onCreate has
     * finished, or after an early finish, is silently skipped.
     */
    public final void setRootBackgroundColor(@ColorRes int colorRes) {
        if (rootView != null) {
            rootView.setBackgroundColor(ResourceUtils.getColor(getApplication(), colorRes));
        }
    }

    /**
     * This method and each LoadingView method below pass their arguments unchanged to
     * loadingDelegate, so the dialog's behaviour is set there.
     */
    @Override public final void showLoadingDialog(String message, boolean cancelable) {
        loadingDelegate.showLoadingDialog(message, cancelable);
    }

    @Override public final void showLoadingDialog(String message) {
        loadingDelegate.showLoadingDialog(message);
    }

    @Override public final void showLoadingDialog(int messageRes, boolean cancelable) {
        loadingDelegate.showLoadingDialog(messageRes, cancelable);
    }

    @Override public final void showLoadingDialog(int messageRes) {
        loadingDelegate.showLoadingDialog(messageRes);
    }

    @Override public final void showLoadingDialog() {
        loadingDelegate.showLoadingDialog();
    }

    @Override public final void showLoadingDialog(boolean cancelable) {
        loadingDelegate.showLoadingDialog(cancelable);
    }

    @Override public final void hideLoadingDialog() {
        loadingDelegate.hideLoadingDialog();
    }

    @Override public final void setLoadingMessage(String message, boolean flag) {
        loadingDelegate.setLoadingMessage(message, flag);
    }

    @Override public final boolean loadingDialogIsShowing() {
        return loadingDelegate.loadingDialogIsShowing();
    }
}
