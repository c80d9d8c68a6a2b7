package io.quanorix.hashare.home;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.control.CoinTypeBean;
import io.quanorix.hashare.control.CoinTypeRegistry;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.DaxiangPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.DaxiangPoolEarnBean;
import io.quanorix.hashare.home.bean.DaxiangPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.DaxiangPoolStatusBean;
import io.quanorix.hashare.home.bean.LinPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.switcher.HomeWalletPopup;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.task.Task;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Home screen for one observer link. Each loader can first show a per-login cached copy, then asks
 * the pool and posts the answer on EventBus for subscribers.
 */
public class MainActivity extends BaseActivity {

    private static int pageSize = 12;

    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @BindView(R.id.wallet_header)
    ProfitHeader mWalletHeader;


    @BindView(R.id.user_link_name)
    TextView userLinkName;
    @BindView(R.id.user_link_pic)
    TextView userLinkPic;
    @BindView(R.id.power_title)
    TextView powerTitle;
    /**
     * One shared bean that several loaders fill in part by part. Every post sends this same
     * instance, so fields set by one loader stay until another overwrites them.
     */
    MineWorkerProfitDataBean profitData;

    private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();


    // Page indexes of the worker lists (all, online, offline) and of the profit list
    private int allPage = 1, onlinePage = 1, offlinePage = 1, profitPage = 1;
    private ObserverLinkEntity observerLink;
    private String accountPuid;
    /**
     * Coin used for every request, cache key and stored value on the loadAccountInfo3 path.
     */
    private String coinSymbol = "hns";
    private HomeWalletPopup walletSwitcher;
    private PowerChartHelper powerChart;
    private String refreshTag;

    private final class RefreshListener extends Task {
        @Override
        public void run2() {
            connectIm();
        }
    }

    /**
     * Reads the cache only on a refresh while the profit list is still on page 1, so later pages
     * never get the cached first page.
     */
    private void loadProfitPage(String content, boolean isRefreshCache) {
        if (isRefreshCache && profitPage == 1) {
            // Cache keys end with the login id, so accounts on the same device keep separate
            // copies.
            String cacheName = "bian_pool_profit_cache_" + LoginSP.getInstance().getLoginId2();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(allPage);
                MineWorkerProfitDataBean profitCacheData = new Gson().fromJson(cacheResponse, MineWorkerProfitDataBean.class);
                profitData.setCoinType(profitCacheData.getCoinType());
                profitData.setWorkerProfitDetails(profitCacheData.getWorkerProfitDetails());
                EventBus.getDefault().d(new MineWorkerProfitDataHolder(profitData));
                // Show the coin of the cached data in the header and the link badge
                mWalletHeader.setCoin(profitCacheData.getCoinType());
                for (CoinTypeBean coin : coinTypeManager.getCoinTypes()) {
                    // Coins are compared upper-cased on both sides, and the first registry match
                    // wins.
                    if (coin.getCoin().toUpperCase().equals(profitCacheData.getCoinType().toUpperCase())) {
                        userLinkPic.setText(coin.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(this, coin.getResDackground()));
                        break;
                    }
                }
            }
        }
        Map<String, String> map = new HashMap();
        map.put("observerToken",content);

        // Sends the page number as it stands now. It only moves on in onSuccess, so a failed
        // request repeats the same page.
        PoolDataLoader.getObserverProfitList(map, profitPage, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                // The answer can arrive after the activity has started finishing, so its views are
                // left alone then.
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setCoin(data.getCoinType());
                for (CoinTypeBean coin : coinTypeManager.getCoinTypes()) {
                    if (coin.getCoin().toUpperCase().equals(data.getCoinType().toUpperCase())) {
                        userLinkPic.setText(coin.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, coin.getResDackground()));
                        break;
                    }
                }
                // Database writes run off the calling thread.
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Store the coin type reported by the pool on the observer link
                        DBInterface.updateObserverLinkCoinType(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), data.getCoinType().toUpperCase());
                    }
                });
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setCoinType(data.getCoinType());
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().d(new MineWorkerProfitDataHolder(profitData));
                // Moves on only after a full page of 10 or more entries. A shorter page is taken
                // as the last one, so the next load asks for the same page again.
                if (data != null && data.getWorkerProfitDetails().size() >= 10) {
                    profitPage = profitPage + 1;
                }
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable t) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * Requests the account first. Every other section needs its puid, so they are only started
     * once the account arrives.
     */
    private void loadAccountInfo3(String mToken, int onLineStatus, boolean isRefreshCache) {
        profitData.setCoinType(coinSymbol);
        mWalletHeader.setCoin(coinSymbol);
        for (CoinTypeBean coin : coinTypeManager.getCoinTypes()) {
            // Only the symbol is upper-cased here, so a registry coin matches only if it is stored
            // upper-case.
            if (coin.getCoin().equals(coinSymbol.toUpperCase())) {
                userLinkPic.setText(coin.getCoin());
                userLinkPic.setBackground(ResourceUtils.getDrawable(this, coin.getResDackground()));
                break;
            }
        }
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // coinSymbol goes in both as the link's coin and as the new coin type.
                DBInterface.updateObserverLinkCoinType(observerLink.linkName, coinSymbol, LoginSP.getInstance().getLoginId2(), coinSymbol);
            }
        });
        if (isRefreshCache) {
            String cacheName = "daxiang_pool_account_cache" + LoginSP.getInstance().getLoginId2();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                DaxiangPoolAccountInfoBean data = new Gson().fromJson(cacheResponse, DaxiangPoolAccountInfoBean.class);
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getAccountName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getAccountName() : observerLink.getReminder());
            }
        }
        PoolDataLoader.getDaxiangAccountInfo(mToken, new ResultCallback<DaxiangPoolAccountInfoBean>() {
            @Override
            public void onSuccess(DaxiangPoolAccountInfoBean accountInfoBean) {
                if (isFinishing()) {
                    return;
                }
                // Without account info only the reminder is shown. No other section is loaded, so
                // they keep what they already show.
                if (ValidationUtils.isNull(accountInfoBean)) {
                    userLinkName.setText(observerLink.getReminder());
                    mWalletHeader.setAccountName(observerLink.getReminder());
                } else {
                    // A reminder set by the user wins over the pool's account name
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? accountInfoBean.getAccountName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? accountInfoBean.getAccountName() : observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName, coinSymbol, LoginSP.getInstance().getLoginId2(), accountInfoBean.getAccountName());
                        }
                    });
                    // The remaining requests need the account's puid
                    loadPoolStatus(accountInfoBean.getPuid(), coinSymbol, mToken, isRefreshCache);
                    loadPoolEarn(accountInfoBean.getPuid(), coinSymbol, mToken, isRefreshCache);
                    loadPowerHistory(accountInfoBean.getPuid(), coinSymbol, mToken, isRefreshCache);
                    loadWorkerList(accountInfoBean.getPuid(), coinSymbol, mToken, onLineStatus, isRefreshCache);
                    loadProfitList(accountInfoBean.getPuid(), coinSymbol, mToken, isRefreshCache);
                    // The puid is stored after the loads have started. The wallet list is fetched
                    // only while its popup is showing.
                    accountPuid = accountInfoBean.getPuid();
                    // Returning here only ends this callback.
                    if (walletSwitcher.getPopup() == null || !walletSwitcher.getPopup().isShowing()) {
                        return;
                    }
                    loadWalletList();
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Loads the pool status (power and miner counts), showing the cached copy first when asked to.
     */
    private void loadPoolStatus(String puid, String coinType, String mToken, boolean isRefreshCache) {
        if (isRefreshCache) {
            String cacheName = "daxiang_pool_status_cache" + LoginSP.getInstance().getLoginId2();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                final DaxiangPoolStatusBean cacheData = new Gson().fromJson(cacheResponse, DaxiangPoolStatusBean.class);
                mWalletHeader.setData(cacheData);
                // A null cache result posts a null holder, so subscribers get a miner status even
                // then.
                if (!ValidationUtils.isNull(cacheData)) {
                    // With no power unit the title falls back to H/s.
                    if (TextUtils.isEmpty(cacheData.getPowerUnit())) {
                        powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (H/s)");
                    } else {
                        powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + cacheData.getPowerUnit() + ")");
                    }
                    BtcPoolMinerStatusBean workerStatus = new BtcPoolMinerStatusBean();
                    workerStatus.setMinerTotal(cacheData.getMinerTotal());
                    workerStatus.setMinerOnline(cacheData.getMinerOnline());
                    workerStatus.setMinerOffline(cacheData.getMinerOffline());
                    EventBus.getDefault().d(new BtcPoolMinerStatusHolder(workerStatus));
                } else {
                    EventBus.getDefault().d(new BtcPoolMinerStatusHolder(null));
                }
            }
        }
        PoolDataLoader.getDaxiangPoolStatus(puid, coinSymbol, mToken, new ResultCallback<DaxiangPoolStatusBean>() {
            @Override
            public void onSuccess(DaxiangPoolStatusBean object) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(object);
                if (!ValidationUtils.isNull(object)) {
                    BtcPoolMinerStatusBean workerStatus = new BtcPoolMinerStatusBean();
                    workerStatus.setMinerTotal(object.getMinerTotal());
                    workerStatus.setMinerOnline(object.getMinerOnline());
                    workerStatus.setMinerOffline(object.getMinerOffline());
                    EventBus.getDefault().d(new BtcPoolMinerStatusHolder(workerStatus));
                    if (TextUtils.isEmpty(object.getPowerUnit())) {
                        powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (H/s)");
                    } else {
                        powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + object.getPowerUnit() + ")");
                    }
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Store the real-time power on the observer link
                            if (!TextUtils.isEmpty(object.getRealTimePower())) {
                                // getRealTimePower must be a plain decimal string, or new
                                // BigDecimal throws. Example: "123.456" rounds half-up to 123.46,
                                // "0.00#" formats it as "123.46", and the unit is appended, e.g.
                                // "123.46 TH/s". "5" becomes "5.00".
                                BigDecimal bigDecimal = new BigDecimal(object.getRealTimePower()).setScale(2, BigDecimal.ROUND_HALF_UP);
                                String realTime = new DecimalFormat("0.00#").format(bigDecimal) + " " + object.getPowerUnit();
                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, coinSymbol, LoginSP.getInstance().getLoginId2(), realTime);
                            }
                            // Store the online and offline miner counts
                            long onLine = object.getMinerOnline();
                            long offLine = object.getMinerOffline();
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, coinSymbol, LoginSP.getInstance().getLoginId2(), onLine, offLine);
                        }
                    });
                } else {
                    EventBus.getDefault().d(new BtcPoolMinerStatusHolder(null));
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Loads the pool earnings, showing the cached copy first when asked to.
     */
    private void loadPoolEarn(String content, String coinType, String mToken, boolean isRefreshCache) {
        // The cache is parsed as LinPoolEarnStatsBean, while the network answer is
        // DaxiangPoolEarnBean. Both go to the same header and profit fields.
        if (isRefreshCache) {
            String cacheName = "daxiang_pool_earn_cache" + LoginSP.getInstance().getLoginId2();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                LinPoolEarnStatsBean data = new Gson().fromJson(cacheResponse, LinPoolEarnStatsBean.class);
                mWalletHeader.setData(data);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                // Only the cached path sets the coin type. The network path keeps the type
                // loadAccountInfo3 set.
                profitData.setCoinType(coinSymbol);
                EventBus.getDefault().d(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.getDaxiangPoolEarn(content, coinType, mToken, new ResultCallback<DaxiangPoolEarnBean>() {
            @Override
            public void onSuccess(DaxiangPoolEarnBean data) {
                if (isFinishing()) {
                    return;
                }
                // Only yesterday's profit and the paid amount change here. The profit details
                // already on the shared bean are posted again as they are.
                mWalletHeader.setData(data);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                EventBus.getDefault().d(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable t) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * Loads the power history for the chart, showing the cached copy first when asked to.
     */
    private void loadPowerHistory(String content, String coinType, String mToken, boolean isRefreshCache) {
        if (isRefreshCache) {
            String cacheName = "daxiang_pool_hashare_cache" + LoginSP.getInstance().getLoginId2();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                // The TypeToken keeps the element type, so Gson builds DaxiangPoolPowerHistoryBean
                // items and not generic maps.
                List<DaxiangPoolPowerHistoryBean> btcPoolPowerHistorydata = new Gson().fromJson(cacheResponse, new TypeToken<ArrayList<DaxiangPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setDaxiangPoolData(btcPoolPowerHistorydata);
            }
        }
        PoolDataLoader.getDaxiangPowerHistory(content, coinType, mToken, new ResultCallback<List<DaxiangPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<DaxiangPoolPowerHistoryBean> list) {
                if (isFinishing()) {
                    return;
                }
                powerChart.setDaxiangPoolData(list);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Loads one page of workers; onLineStatus 101 is all, 102 online and 103 offline workers.
     */
    private void loadWorkerList(String content, String coinType, String mToken, int onLineStatus, boolean isRefreshCache) {
        if (isRefreshCache) {
            boolean isLoadCache = false;
            // The cache is shown only while the chosen list is on page 1. Any other status value
            // always shows it.
            if (onLineStatus == 101) {
                isLoadCache = allPage == 1;
            } else if (onLineStatus == 102) {
                isLoadCache = onlinePage == 1;
            } else if (onLineStatus == 103) {
                isLoadCache = offlinePage == 1;
            } else {
                isLoadCache = true;
            }
            if (isLoadCache) {
                // One key for all statuses, so every tab first shows the same cached list.
                // Example: coin "hns" and login id "42" give "daxiang_pool_work_cache_hns_2042".
                String cacheName = "daxiang_pool_work_cache_" + coinType + "_" + 20 + LoginSP.getInstance().getLoginId2();
                String cacheResponse = SecureCache.getInstance().getString(cacheName);
                if (!TextUtils.isEmpty(cacheResponse)) {
                    MineWorkerDataBean data = new Gson().fromJson(cacheResponse, MineWorkerDataBean.class);
                    data.setLinkName(observerLink.getLinkName());
                    // Cached data is always shown as page 1, whatever the counter holds.
                    data.setPageIndex(1);
                    data.setOnLineStatus(onLineStatus);
                    EventBus.getDefault().d(new MineWorkerDataHolder(data));
                }
            }
        }
        // Status maps to the request type: 102 sends "1", 103 sends "2", and anything else sends
        // "0" with allPage.
        int pageIndex = allPage;
        String type = "0";
        if (onLineStatus == 102) {
            pageIndex = onlinePage;
            type = "1";
        } else if (onLineStatus == 103) {
            pageIndex = offlinePage;
            type = "2";
        }
        PoolDataLoader.getDaxiangWorkerList(pageIndex, content, coinType, mToken, type, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean data) {
                if (isFinishing()) {
                    return;
                }
                data.setLinkName(observerLink.getLinkName());
                // For a status other than 101 to 103 the page index is never set here, and no
                // counter moves on below.
                if (onLineStatus == 102) {
                    data.setPageIndex(onlinePage);
                } else if (onLineStatus == 103) {
                    data.setPageIndex(offlinePage);
                } else if (onLineStatus == 101) {
                    data.setPageIndex(allPage);
                }
                data.setOnLineStatus(onLineStatus);
                EventBus.getDefault().d(new MineWorkerDataHolder(data));
                // Moves on only after a full page of 20. It runs after the post, so the posted
                // index is the page just loaded.
                if (data != null && data.getWorkerDetails().size() >= 20) {
                    if (onLineStatus == 102) {
                        onlinePage = onlinePage + 1;
                    } else if (onLineStatus == 103) {
                        offlinePage = offlinePage + 1;
                    } else if (onLineStatus == 101) {
                        allPage = allPage + 1;
                    }
                }
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * Loads one page of the profit list, showing the cached first page when asked to.
     */
    private void loadProfitList(String content, String coinType, String mToken, boolean isRefreshCache) {
        // Shares profitPage with loadProfitPage, so both walk the same page counter.
        if (isRefreshCache && profitPage == 1) {
            // Example key: coin "hns" and login id "42" give
            // "daxiang_pool_profit_list_cache_hns_1042".
            String cacheName = "daxiang_pool_profit_list_cache_" + coinType + "_" + 10 + LoginSP.getInstance().getLoginId2();
            String cacheResponse = SecureCache.getInstance().getString(cacheName);
            if (!TextUtils.isEmpty(cacheResponse)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setCoinType(coinSymbol);
                MineWorkerProfitDataBean data = new Gson().fromJson(cacheResponse, MineWorkerProfitDataBean.class);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().d(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.getDaxiangProfitList(profitPage, content, coinType, mToken, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                if (isFinishing()) {
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setCoinType(coinSymbol);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().d(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
                // Moves on once a page holds 9 or more entries. It runs after the post, so
                // subscribers see the page index that was loaded.
                if (data != null && data.getWorkerProfitDetails().size() >= 9) {
                    profitPage = profitPage + 1;
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }
}
