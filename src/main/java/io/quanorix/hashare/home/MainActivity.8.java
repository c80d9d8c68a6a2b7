package io.quanorix.hashare.home;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.AppDatabaseControl;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.control.CoinTypeBean;
import io.quanorix.hashare.control.CoinTypeRegistry;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.LinPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.LinPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.LinPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.LinPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MatPoolAccountBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.switcher.HomeWalletPopup;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ParseUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.task.Task;
import lorraro.uxkit.widget.ToastUtils;

public class MainActivity extends BaseActivity {

    private static int pageSize = 12;
    private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();
    private HomeWalletPopup walletSwitcher;
    /**
     * Page counters start at 1 and advance only after a successful load. Page 1 is the only page
     * shown from cache.
     */
    private int allPage = 1, onlinePage = 1, offlinePage = 1, profitPage = 1;
    /**
     * Shared by the earnings stats and profit history loaders. Each callback sets only its own
     * fields and then reposts the whole object, so a post also carries whatever the other loader
     * set last.
     */
    MineWorkerProfitDataBean profitData;
    private ObserverLinkEntity observerLink;
    private PowerChartHelper powerChart;

    private String pageTitleR;
    private String pageTitleS;
    private String pageTitleT;

    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.power_title)
    TextView powerTitle;
    @BindView(R.id.wallet_header)
    ProfitHeader mWalletHeader;

    /**
     * A Task whose run2 only calls connectIm.
     */
    private final class RefreshListener extends Task {
        @Override
        public void run2() {
            connectIm();
        }
    }

    /**
     * Cache is read only for the first page, and the network request always follows. The key is
     * the prefix, the page, "_30" and the login id. For example, page 1 gives
     * "btc_pool_earn_history_cache_1_30" followed by the login id.
     */
    private void loadBtcProfitHistory(String accountId, boolean isCache) {
        if (isCache) {
            if (profitPage == 1) {
                String key = "btc_pool_earn_history_cache_" + profitPage + "_30"
                        + LoginSP.getInstance().getLoginId2();
                String cache = SecureCache.getInstance().getString(key);
                if (!TextUtils.isEmpty(cache)) {
                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setPageIndex(profitPage);
                    // This local shadows the profitData field, so the surrounding lines use
                    // this.profitData to reach the field. Only the detail list is taken from the
                    // cache. Link name and page index come from the current state.
                    MineWorkerProfitDataBean profitData = new Gson().fromJson(cache, MineWorkerProfitDataBean.class);
                    this.profitData.setWorkerProfitDetails(profitData.getWorkerProfitDetails());
                    org.greenrobot.eventbus.c.a().d(new MineWorkerProfitDataHolder(this.profitData));
                }
            }
        }
        // The page size is fixed at 30 and must match the "_30" part of the cache key.
        PoolDataLoader.loadMemPoolEarnHistory(accountId, profitPage, 30, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                // Callbacks can arrive after the activity is closing. Returning early keeps views
                // and shared state from being touched then.
                if (isFinishing()) {
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                org.greenrobot.eventbus.c.a().d(new MineWorkerProfitDataHolder(profitData));

                // h() and i() are both called on success and on error. Keep the paths matched if
                // one of them changes.
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
                // The page advances only when a full page of 30 rows came back. A shorter page is
                // treated as the last one, and the next load requests the same page again.
                if (data != null && data.getWorkerProfitDetails().size() >= 30) {
                    profitPage++;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }


    /**
     * The account info must load first, because its puid and coin drive the five dependent loads.
     * If the call fails or returns null, none of them start. The index argument is forwarded to
     * loadLinWorkers as the worker status code.
     */
    private void loadLinAccount(String accountID, int index, boolean isCache) {
        if (isCache) {
            String key = "lin_pool_account_cache" + LoginSP.getInstance().getLoginId2();
            String cache = SecureCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(cache)) {
                LinPoolAccountInfoBean accountInfoBean = new Gson().fromJson(cache, LinPoolAccountInfoBean.class);
                // A non-empty reminder always takes priority over the account name from the pool.
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder())
                        ? accountInfoBean.getAccountName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder())
                        ? accountInfoBean.getAccountName() : observerLink.getReminder());
                mWalletHeader.setCoin(accountInfoBean.getCoin());
                profitData.setCoinType(accountInfoBean.getCoin());
                for (CoinTypeBean item : coinTypeManager.getCoinTypes()) {
                    if (item.getCoin().toUpperCase().equals(accountInfoBean.getCoin())) {
                        userLinkPic.setText(item.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, item.getResDackground()));
                        break;
                    }
                }
            }
        }

        PoolDataLoader.loadAccountInfo(accountID, new ResultCallback<LinPoolAccountInfoBean>() {
            @Override
            public void onSuccess(LinPoolAccountInfoBean linPoolAccountInfoBean) {
                if (isFinishing()) {
                    return;
                }
                if (!ValidationUtils.isNull(linPoolAccountInfoBean)) {
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? linPoolAccountInfoBean.getAccountName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? linPoolAccountInfoBean.getAccountName() : observerLink.getReminder());
                    mWalletHeader.setCoin(linPoolAccountInfoBean.getCoin());
                    profitData.setCoinType(linPoolAccountInfoBean.getCoin());
                    for (CoinTypeBean item : coinTypeManager.getCoinTypes()) {
                        if (item.getCoin().toUpperCase().equals(linPoolAccountInfoBean.getCoin().toUpperCase())) {
                            userLinkPic.setText(item.getCoin().toUpperCase());
                            userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, item.getResDackground()));
                            break;
                        }
                    }
                    // The account name and coin are written back to the database off the main
                    // thread. Rows are matched by link name, coin type and login id.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            AppDatabaseControl.updateObserverReminder(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId2(),
                                    linPoolAccountInfoBean.getAccountName());
                            AppDatabaseControl.updateObserverCoinName(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId2(),
                                    linPoolAccountInfoBean.getCoin());
                        }
                    });
                    String puid = linPoolAccountInfoBean.getPuid();
                    String coinType = linPoolAccountInfoBean.getCoin();
                    // Every dependent load gets the same isCache flag, so a cached refresh shows
                    // cached data in every section before the network replies.
                    loadLinMinerStatus(puid, coinType, accountID, isCache);
                    loadLinEarnStats(puid, coinType, accountID, isCache);
                    loadLinPowerHistory(puid, coinType, accountID, isCache);
                    loadLinWorkers(puid, coinType, accountID, index, isCache);
                    loadLinProfitHistory(puid, coinType, accountID, isCache);
                    pageTitleT = linPoolAccountInfoBean.getCoin();
                    pageTitleS = linPoolAccountInfoBean.getPuid();
                    // The wallet list is reloaded only while its popup is on screen, so it shows
                    // the new name.
                    if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                        loadWalletList();
                    }
                } else {
                    // A null account leaves only the reminder as the name, and that may be empty.
                    // No dependent data is loaded.
                    userLinkName.setText(observerLink.getReminder());
                    mWalletHeader.setAccountName(observerLink.getReminder());
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });

    }

    /**
     * The counts are copied into a BtcPoolMinerStatusBean before being posted. When there is no
     * data, a holder wrapping null is posted so subscribers can clear their state.
     */
    private void loadLinMinerStatus(String puid, String coinType, String accountID, boolean isCache) {
        if (isCache) {
            String key = "lin_pool_status_cache" + LoginSP.getInstance().getLoginId2();
            String cache = SecureCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(cache)) {
                LinPoolMinerStatusBean minerStatusBean = new Gson().fromJson(cache, LinPoolMinerStatusBean.class);
                mWalletHeader.setData(minerStatusBean);
                if (!ValidationUtils.isNull(minerStatusBean)) {
                    // The unit prefix goes in front of "H/s". For example, unit "T" gives the
                    // power label followed by " (TH/s)".
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + minerStatusBean.getPowerUnit() + "H/s)");
                    BtcPoolMinerStatusBean minerStatus = new BtcPoolMinerStatusBean();
                    minerStatus.setMinerTotal(minerStatusBean.getMinerTotal());
                    minerStatus.setMinerOnline(minerStatusBean.getMinerOnline());
                    minerStatus.setMinerOffline(minerStatusBean.getMinerOffline());
                    org.greenrobot.eventbus.c.a().d(new BtcPoolMinerStatusHolder(minerStatus));
                } else {
                    org.greenrobot.eventbus.c.a().d(new BtcPoolMinerStatusHolder(null));
                }
            }
        }
        PoolDataLoader.loadMinerStatus(puid, coinType, accountID, new ResultCallback<LinPoolMinerStatusBean>() {
            @Override
            public void onSuccess(final LinPoolMinerStatusBean data) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(data);

                if (!ValidationUtils.isNull(data)) {
                    BtcPoolMinerStatusBean minerStatus = new BtcPoolMinerStatusBean();
                    minerStatus.setMinerTotal(data.getMinerTotal());
                    minerStatus.setMinerOnline(data.getMinerOnline());
                    minerStatus.setMinerOffline(data.getMinerOffline());
                    org.greenrobot.eventbus.c.a().d(new BtcPoolMinerStatusHolder(minerStatus));
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power)
                            + " (" + data.getPowerUnit() + "H/s)");
                    // Formatting and database writes run on a background thread. The stored
                    // hashrate is the formatted value, a space, the unit and "H/s". For example,
                    // unit "T" gives "… TH/s".
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            String realTimePower = ParseUtils.formatDecimal(data.getRealTimePower())
                                    + " " + data.getPowerUnit() + "H/s";
                            long minerOnLine = data.getMinerOnline();
                            long minerOffLine = data.getMinerOffline();
                            AppDatabaseControl.updateObserverHashRate(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId2(), realTimePower);
                            AppDatabaseControl.updateObserverWorker(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId2(), minerOnLine,
                                    minerOffLine);
                        }
                    });
                } else {
                    org.greenrobot.eventbus.c.a().d(new BtcPoolMinerStatusHolder(null));
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Fills last-day profit and paid amount into the shared profitData, then posts the whole
     * object.
     */
    private void loadLinEarnStats(String puid, String coinType, String accountID, boolean isCache) {
        if (isCache) {
            String key = "lin_pool_earn_cache" + LoginSP.getInstance().getLoginId2();
            String cache = SecureCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(cache)) {
                LinPoolEarnStatsBean earnStatsBean = new Gson().fromJson(cache, LinPoolEarnStatsBean.class);
                mWalletHeader.setData(earnStatsBean);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(earnStatsBean.getProfitLastDay());
                profitData.setMinerPayed(earnStatsBean.getPaid());
                org.greenrobot.eventbus.c.a().d(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.loadEarnStats(puid, coinType, accountID, new ResultCallback<LinPoolEarnStatsBean>() {
            @Override
            public void onSuccess(LinPoolEarnStatsBean data) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(data);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                org.greenrobot.eventbus.c.a().d(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.i();
            }
        });
    }

    @BindView(R.id.user_link_pic)
    TextView userLinkPic;
    @BindView(R.id.user_link_name)
    TextView userLinkName;

    private void loadLinPowerHistory(String puid, String coinType, String accountID, boolean isCache) {
        if (isCache) {
            String key = "lin_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId2();
            String cache = SecureCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(cache)) {
                // Gson needs a TypeToken because the element type of a generic list is erased at
                // runtime.
                Type type = new TypeToken<ArrayList<LinPoolPowerHistoryBean>>() {
                }.getType();
                List<LinPoolPowerHistoryBean> powerHistoryBean = new Gson().fromJson(cache, type);
                powerChart.setLinPoolData(powerHistoryBean);
            }
        }

        // The list is handed to powerChart as received, including when it is empty.
        PoolDataLoader.loadHashrateHistory(puid, coinType, accountID, new ResultCallback<List<LinPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<LinPoolPowerHistoryBean> data) {
                if (isFinishing()) {
                    return;
                }
                powerChart.setLinPoolData(data);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    // status: 101 = all workers, 102 = active, 103 = inactive
    private void loadLinWorkers(final String puid, final String coinType, final String accountID, final int status, boolean isCache) {
        // Cache is shown only while the requested status is still on page 1. An unrecognised
        // status always loads the cache.
        if (isCache) {
            boolean isLoadCache = false;
            if (status == 101) {
                isLoadCache = allPage == 1;
            } else if (status == 102) {
                isLoadCache = onlinePage == 1;
            } else if (status == 103) {
                isLoadCache = offlinePage == 1;
            } else {
                isLoadCache = true;
            }
            if (isLoadCache) {
                // The key holds the coin and login id but not the status, so all three worker tabs
                // read the same cached list. Each tab tags it with its own status. For example,
                // coin BTC gives "lin_pool_work_cache_BTC_30" followed by the login id.
                String key = "lin_pool_work_cache_" + coinType
                        + "_30" + LoginSP.getInstance().getLoginId2();
                String cache = SecureCache.getInstance().getString(key);
                if (!TextUtils.isEmpty(cache)) {
                    MineWorkerDataBean workerData = new Gson().fromJson(cache, MineWorkerDataBean.class);
                    workerData.setLinkName(observerLink.getLinkName());
                    workerData.setPageIndex(1);
                    workerData.setOnLineStatus(status);
                    org.greenrobot.eventbus.c.a().d(new MineWorkerDataHolder(workerData));
                }
            }
        }
        // An unrecognised status requests allPage with "ALL". On success its page index is not set
        // and no counter is advanced.
        int pageIndex = allPage;
        String workerStatus = "ALL";
        if (status == 101) {
            pageIndex = allPage;
            workerStatus = "ALL";
        } else if (status == 102) {
            pageIndex = onlinePage;
            workerStatus = "ACTIVE";
        } else if (status == 103) {
            pageIndex = offlinePage;
            workerStatus = "INACTIVE";
        }
        PoolDataLoader.loadWorkerData(pageIndex, puid, coinType, accountID, workerStatus, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean data) {
                if (isFinishing()) {
                    return;
                }
                data.setLinkName(observerLink.getLinkName());
                if (status == 102) {
                    data.setPageIndex(onlinePage);
                } else if (status == 103) {
                    data.setPageIndex(offlinePage);
                } else if (status == 101) {
                    data.setPageIndex(allPage);
                }
                data.setOnLineStatus(status);
                org.greenrobot.eventbus.c.a().d(new MineWorkerDataHolder(data));
                // The page advances whenever at least one worker came back. Once a page comes back
                // empty, later loads keep requesting that same page.
                if (data != null && data.getWorkerDetails().size() > 0) {
                    if (status == 102) {
                        onlinePage++;
                    } else if (status == 103) {
                        offlinePage++;
                    } else if (status == 101) {
                        allPage++;
                    }
                }
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * The key uses the coin type instead of the page number. Since it is read only on page 1, each
     * coin keeps one cached first page.
     */
    private void loadLinProfitHistory(String puid, String coinType, String accountID, boolean isCache) {
        if (isCache) {
            if (profitPage == 1) {
                String key = "lin_pool_earn_history_cache_" + coinType + "_30"
                        + LoginSP.getInstance().getLoginId2();
                String cache = SecureCache.getInstance().getString(key);
                if (!TextUtils.isEmpty(cache)) {
                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setPageIndex(profitPage);
                    // Shadows the profitData field, as in the BTC loader. Only the cached detail
                    // list is copied into the field.
                    MineWorkerProfitDataBean profitData = new Gson().fromJson(cache, MineWorkerProfitDataBean.class);
                    this.profitData.setWorkerProfitDetails(profitData.getWorkerProfitDetails());
                    org.greenrobot.eventbus.c.a().d(new MineWorkerProfitDataHolder(this.profitData));
                }
            }
        }
        PoolDataLoader.loadPaymentHistory(profitPage, puid, coinType, accountID, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                if (isFinishing()) {
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                org.greenrobot.eventbus.c.a().d(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
                // Unlike the BTC history, any non-empty page advances the counter. After the last
                // short page, one more request is made, and it returns empty.
                if (data != null && data.getWorkerProfitDetails().size() > 0) {
                    profitPage++;
                }
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * A link without a coin type is given "BTM". The value is stored on observerLink itself, so
     * later getCoinType calls return it.
     */
    private void loadMatAccount(String accountID, boolean isCache) {
        if (TextUtils.isEmpty(observerLink.getCoinType())) {
            observerLink.setCoinType("BTM");
        }
        mWalletHeader.setCoin(observerLink.getCoinType());
        // The coin badge is set before any load because its coin comes from the link, not from the
        // pool.
        for (CoinTypeBean item : coinTypeManager.getCoinTypes()) {
            if (item.getCoin().toUpperCase().equals(observerLink.getCoinType())) {
                userLinkPic.setText(item.getCoin().toUpperCase());
                userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, item.getResDackground()));
                break;
            }
        }
        profitData.setCoinType(observerLink.getCoinType());
        if (isCache) {
            String key = "mat_pool_account_cache" + LoginSP.getInstance().getLoginId2();
            String cache = SecureCache.getInstance().getString(key);
            if (!TextUtils.isEmpty(cache)) {
                MatPoolAccountBean matAccount = new Gson().fromJson(cache, MatPoolAccountBean.class);
                if (!ValidationUtils.isNull(matAccount)) {
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder())
                            ? matAccount.getAccountName() : observerLink.getReminder());
                } else {
                    // "--" is shown when there is no cached account and no reminder.
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? "--" : observerLink.getReminder());
                }
            }
        }
        PoolDataLoader.loadMatPoolAccount(accountID, new ResultCallback<MatPoolAccountBean>() {
            @Override
            public void onSuccess(final MatPoolAccountBean matPoolAccount) {
                if (isFinishing()) {
                    return;
                }
                if (!ValidationUtils.isNull(matPoolAccount)) {
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? matPoolAccount.getAccountName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? matPoolAccount.getAccountName() : observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            AppDatabaseControl.updateObserverReminder(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId2(), matPoolAccount.getAccountName());
                        }
                    });
                    if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) {
                        loadWalletList();
                    }
                } else {
                    // A null account writes the current reminder back as the stored name, and the
                    // refresh layout is released through h() and i().
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? "--" : observerLink.getReminder());
                    mWalletHeader.setAccountName(observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            AppDatabaseControl.updateObserverReminder(observerLink.linkName,
                                    observerLink.coinType, LoginSP.getInstance().getLoginId2(), observerLink.getReminder());
                        }
                    });
                    mMaterialRefreshLayout.h();
                    mMaterialRefreshLayout.i();
                }

            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
