/*
 * Shows one wallet's header: its balance, that balance's value in the user's currency, and the
 * latest price, plus an optional action bar with pending deposit and withdraw amounts and a
 * progress indicator. A host calls bindFragment or bindActivity first, because those calls inflate
 * the layout and look up the child views that every later method writes to. loadData then asks
 * WalletManager for the address, balance and latest price. Each callback redraws through
 * refreshViews, which reads only what WalletManager holds for the coin. While attached to a window
 * the header also listens on the event bus: it redraws on wallet success events or the
 * header-refresh integer, and reloads after a login success.
 */
package io.quanorix.hashare.wallet;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.base.BaseFragment;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionPopupMenu;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.switcher.WalletDropSwitcher;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * 钱包顶部view
 */
public final class WalletHeader extends RelativeLayout {

    public static final int REQUEST_CODE_WALLET_INFO = 70145;
    public static final int REQUEST_CODE_WALLET_REFRESH = 70146;
    private static final String TAG = "WalletHeader";
    //加载
    private LoadingHelper loadingHelper;
    //当前fragment
    private WeakReference<BaseFragment> fragmentRef;
    private WeakReference<BaseActivity> activityRef;
    //应用上下文
    private final Context context = Lorraro.getAppContext();
    private final WalletManager walletManager = WalletManager.getInstance();
    /**
     * Must be non-null before initViews, setWallet, refreshViews or loadData run, because each of
     * them calls getCoin on it.
     */
    private BaseWallet wallet;

    /**
     * Maps an exact coin symbol such as "BTC" to its icon drawable. It is filled in initViews and
     * read in refreshViews; repeated puts only overwrite the same keys.
     */
    private Map<String, Integer> coinIcons = new TreeMap<>();
    /**
     * Fixed at bind time. When false, initViews hides the bar and refreshViews skips the block
     * that would show and fill it.
     */
    private boolean showActions;
    private View infoContainer;
    //余额
    private TextView balanceText;
    //货币图标
    private ImageView balanceIcon;
    //选择币种
    private TextView selectCoinText;
    //钱包二维码入口
    private ImageView qrButton;
    //显示价值的币种
    private TextView balanceCoinTipsText;
    //最新价格
    private TextView latestPriceText;
    //转换为货币的余额
    private TextView balanceWithCurrencyText;
    //单位
    private TextView unitText;
    //当前货币名
    private TextView currencyNameText;
    //当前货币名2
    private TextView currencyName2Text;

    //按钮组
    private View barContainer;
    //待入账container
    private View pendingDepositContainer;
    private View barDivider;
    //正在入账
    private TextView pendingDepositText;
    private TextView pendingWithdrawText;
    //入账进度
    private ProgressBar progressBar;
    private TextView progressText;
    //progress图标
    private FrameLayout progressLayout;
    //会话
    private SessionPopupMenu sessionManager;

    /**
     * The constructors only call super, so the header has no children until a bind method inflates
     * its layout.
     */
    public WalletHeader(Context context) {
        super(context);
    }

    public WalletHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The weak reference, wallet, loading helper and flag are set before initViews because
     * initViews reads wallet and showActions. loadData runs last because its callbacks call
     * refreshViews, which needs the looked-up views. Each call inflates another copy of the layout
     * into this view.
     */
    public void bindFragment(BaseFragment fragment, BaseWallet wallet, boolean showActions) {
        fragmentRef = new WeakReference<>(fragment);
        this.wallet = wallet;
        this.loadingHelper = LoadingHelper.of(fragment);
        this.showActions = showActions;
        initViews();
        loadData();
    }

    /**
     * Same sequence as bindFragment, but the loading helper is built from the activity and only
     * activityRef is set.
     */
    public void bindActivity(BaseActivity activity, BaseWallet wallet, boolean showActions) {
        activityRef = new WeakReference<>(activity);
        this.wallet = wallet;
        this.loadingHelper = LoadingHelper.of(activity);
        this.showActions = showActions;
        initViews();
        loadData();
    }

    @Nullable
    private BaseActivity getActivity() {
        if (activityRef == null || !ActivityUtils.isActivityAlive(activityRef.get())) {
            return null;
        }
        return activityRef.get();
    }

    @Nullable
    private BaseFragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach means bus events only reach the header
        // while it is in a window. Anything posted while it is detached is not delivered.
        AppHelper.registerEventBus(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppHelper.unregisterEventBus(this);
    }

    /**
     * initViews must have run first, since this writes to the text views. The unit label becomes,
     * for example, "/ BTC" for a BTC wallet. Data is then reloaded for the new coin.
     */
    public void setWallet(BaseWallet wallet) {
        this.wallet = wallet;
        this.selectCoinText.setText(this.wallet.getCoin());
        this.balanceCoinTipsText.setText(this.wallet.getCoin());
        this.unitText.setText(String.format(Locale.getDefault(), "/ %s", this.wallet.getCoin()));
        loadData();
    }

    private void initViews() {
        // Passing this as the root attaches the layout's children directly under the header.
        inflate(context, R.layout.header_wallet_view, this);

        infoContainer = findViewById(R.id.wallet_info_container);
        balanceText = findViewById(R.id.balance_text);
        balanceIcon = findViewById(R.id.balance_icon);
        selectCoinText = findViewById(R.id.select_coin_text);
        latestPriceText = findViewById(R.id.latest_price_text);
        balanceWithCurrencyText = findViewById(R.id.balance_with_currency_text);
        currencyNameText = findViewById(R.id.currency_name_text);
        currencyName2Text = findViewById(R.id.currency_name2);

        barContainer = findViewById(R.id.container_bar);
        barDivider = findViewById(R.id.container_bar_divider);
        pendingDepositContainer = findViewById(R.id.wallet_pending_deposit_container);
        progressBar = findViewById(R.id.wallet_progress);
        pendingDepositText = findViewById(R.id.wallet_pending_deposit);
        progressLayout = findViewById(R.id.wallet_progress_layout);
        pendingWithdrawText = findViewById(R.id.wallet_pending_withdraw);
        progressText = findViewById(R.id.wallet_progress_text);

        coinIcons.put("BTC", R.drawable.ic_coin_icon_btc);
        coinIcons.put("BCH", R.drawable.ic_coin_icon_bch);
        coinIcons.put("ZEC", R.drawable.ic_coin_icon_zec);
        coinIcons.put("ETH", R.drawable.ic_coin_icon_eth);
        coinIcons.put("ETC", R.drawable.ic_coin_icon_etc);
        coinIcons.put("LTC", R.drawable.ic_coin_icon_ltc);
        coinIcons.put("XMR", R.drawable.ic_coin_icon_xmr);
        coinIcons.put("DASH", R.drawable.ic_coin_icon_dash);
        coinIcons.put("USDT", R.drawable.ic_coin_icon_usdt);

        // Only hides; refreshViews shows these again only when showActions is true, so with
        // showActions false they stay hidden.
        if (!showActions) {
            barContainer.setVisibility(GONE);
            pendingDepositContainer.setVisibility(GONE);
            barDivider.setVisibility(GONE);
        }

        qrButton = findViewById(R.id.wallet_qr_btn);
        qrButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the QR hint flag, then opens the QR screen. It uses the wallet field as
                // read at click time, so a later setWallet is reflected.
                WalletManager.getInstance().setQrHintShown(false);
                WalletQRCodeActivity.openWalletQRCodeActivity(wallet);
            }
        });

        selectCoinText.setText(wallet.getCoin());
        selectCoinText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted value depends on the host. A fragment-bound header leaves activityRef
                // null, so it always posts WalletDropSwitcher.DEFAULT_ID.
                if (activityRef != null && activityRef.get() instanceof WalletActivity) {
                    AppHelper.postEvent(Integer.valueOf(4134));
                } else {
                    AppHelper.postEvent(WalletDropSwitcher.DEFAULT_ID);
                }
            }
        });

        balanceCoinTipsText = findViewById(R.id.balance_coin_tips_text);
        balanceCoinTipsText.setText(wallet.getCoin());

        unitText = findViewById(R.id.unit_text);
        unitText.setText(String.format(Locale.getDefault(), "/ %s", wallet.getCoin()));

    }

    public void refreshViews() {
        // For status 2 the info block becomes INVISIBLE, so it keeps its layout space. The bar,
        // pending block and progress bar become GONE, and the progress click listener is cleared.
        if (walletManager.getWalletStatus(wallet.getCoin()) == 2L) {
            infoContainer.setVisibility(INVISIBLE);
            barContainer.setVisibility(GONE);
            pendingDepositContainer.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            progressBar.setOnClickListener(null);
        } else {
            infoContainer.setVisibility(VISIBLE);
            //余额
            String coin = wallet.getCoin();
            // Balance and price come from WalletManager's stored values, not from a callback
            // argument. That lets any of the three loadData callbacks, or a bus event, trigger the
            // same redraw.
            double currentBalance = walletManager.getBalance(coin);

            balanceText.setText(BankNames.format(currentBalance));

            //转换为法币价值
            double currentPrice = walletManager.getLatestPrice(coin);
            Log.e(TAG, "coin= " + coin + " currentPrice= " + currentPrice + " currentBalance= " + currentBalance
                    + " currency= " + LoginManager.getInstance().getCurrency());
            latestPriceText.setText(NumberUtils.formatPrice(currentPrice));
            // The fiat value is balance times price. For example, 0.5 of a coin at price 20000
            // gives 10000, which is then passed to formatPrice.
            balanceWithCurrencyText.setText(NumberUtils.formatPrice(currentBalance * currentPrice));

            String currentCurrency = LoginManager.getInstance().getCurrency();
            // Falls back to the preference stored under "currency" joined with the user id. If
            // that preference is absent, "USD" is used.
            if (TextUtils.isEmpty(currentCurrency)) {
                //从sp中取
                currentCurrency = AppPreferences.getInstance().getString("currency"
                        + LoginManager.getInstance().getUserId(), "USD");
            }
            currencyNameText.setText(currentCurrency);
            currencyName2Text.setText(currentCurrency);

            balanceIcon.setImageResource(coinIcons.get(coin));

            if (showActions) {
                barContainer.setVisibility(VISIBLE);
                pendingDepositContainer.setVisibility(VISIBLE);
                progressLayout.setVisibility(VISIBLE);
                barDivider.setVisibility(VISIBLE);
                // The text is the localized "In" label, two spaces, then the pending amount run
                // through format and then formatAmount; the withdraw line is built the same way.
                pendingDepositText.setText(String.format("%s  %s",
                        ResourceUtils.getString(context, R.string.In),
                        BankNames.formatAmount(BankNames.format(walletManager.getPendingDeposit(coin)))));
                pendingWithdrawText.setText(String.format("%s  %s",
                        ResourceUtils.getString(context, R.string.Out),
                        BankNames.formatAmount(BankNames.format(walletManager.getPendingWithdraw(coin)))));
                progressBar.setVisibility(VISIBLE);
                // Measures the deposit text without constraints after its new text is set, so the
                // progress layout is given the same width as that text.
                pendingDepositText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                progressLayout.getLayoutParams().width = pendingDepositText.getMeasuredWidth();
                // The progress is normalized, multiplied by 100 and truncated by the int cast. A
                // normalized 0.456 gives bar progress 45 and the text "45%"; "%%" is a literal
                // percent sign.
                progressBar.setProgress((int) (NumberUtils.normalize(walletManager.getProgress(coin)) * 100.0));
                progressText.setText(String.format("%s%%", (int) (NumberUtils.normalize(walletManager.getProgress(coin)) * 100.0)));

                // Both listeners are attached again on every refresh. Each opens the same popup;
                // the container click anchors it to progressLayout rather than to itself.
                pendingDepositContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSessionPopup(progressLayout);
                    }
                });

                progressLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSessionPopup(v);
                    }
                });
            }
        }
    }

    /**
     * The session popup menu is made on first use only.
     */
    private void showSessionPopup(View anchor) {
        if (sessionManager == null) {
            sessionManager = SessionPopupMenu.create();
        }
        // The popup menu created on first use is reused for every later anchor.
        sessionManager.showSessionPopup(anchor);
    }

    public View getBarContainer() {
        return barContainer;
    }

    /**
     * 隐藏二维码入口
     */
    public void hideQrButton() {
        qrButton.setVisibility(GONE);
    }

    /**
     * Does nothing unless the user is logged in. The callback sends each loading request to the
     * fragment if one is bound, otherwise to a live activity, otherwise nowhere. loadingHelper is
     * set only by a bind method, so one must run first.
     */
    public void runWithLoading() {
        if (AppHelper.isLoggedIn()) {
            loadingHelper.run(new LoadingHelper.LoadingCallback() {
                @Override
                public void showLoading() {
                    if (getFragment() != null) {
                        getFragment().showLoading();
                    } else if (getActivity() != null) {
                        getActivity().showLoading();
                    }
                }

                @Override
                public void showLoading(CharSequence m) {
                    if (getFragment() != null) {
                        // The fragment and the activity expose differently named methods for a
                        // text message, so the CharSequence is turned into a String for each.
                        getFragment().showLoadingMessage(m.toString());
                    } else if (getActivity() != null) {
                        getActivity().showLoadingText(m.toString());
                    }
                }

                @Override
                public void showLoading(@StringRes int resId) {
                    if (getFragment() != null) {
                        getFragment().showLoadingResId(resId);
                    } else if (getActivity() != null) {
                        getActivity().showLoadingResIdDefault(resId);
                    }
                }
            });
        }
    }

    /**
     * Three independent requests for one coin. The address callback redraws only on failure, while
     * the balance and price callbacks redraw on a result. onEvent also redraws when the matching
     * success events arrive on the bus.
     */
    private void loadData() {
        //钱包地址
        walletManager.loadAddress(wallet.getCoin(), new ResultCallback<String>() {
            @Override
            public void runFailOnMainThread() {
                refreshViews();
            }
        });

        //余额
        walletManager.loadBalance(wallet.getCoin(), new ResultCallback<String>() {
            @Override
            public void runResultOnMainThread(String result) {
                refreshViews();
            }
        });

        //最新价格
        walletManager.loadLatestPrice(wallet.getCoin(), new ResultCallback<String>() {
            @Override
            public void runResultOnMainThread(String result) {
                refreshViews();
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalletEvent walletEvent) {
        // Only the three success events redraw; every other WalletEvent is ignored.
        switch (walletEvent.event) {
            case REQ_LATEST_PRICE_SUCCESS:
            case REQ_WALLET_BALANCE_SUCCESS:
            case REQ_ADDRESS_SUCCESS:
                refreshViews();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer what) {
        // Every Integer posted on the bus arrives here, including the values the coin selector
        // posts. Only REFRESH_WALLET_HEADER causes a redraw.
        if (what != null && what == AppConstants.REFRESH_WALLET_HEADER) {
            refreshViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        // Switching on a null enum would throw a NullPointerException, so null returns early.
        if (loginEvent == null) {
            return;
        }
        switch (loginEvent) {
            default:
                break;
            // Only a login success triggers a reload, which fetches address, balance and price
            // again for the current coin.
            case LOGIN_SUCCESS:
                loadData();
                break;
        }
    }

}
