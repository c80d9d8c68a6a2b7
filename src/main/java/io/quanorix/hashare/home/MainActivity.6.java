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
import io.quanorix.hashare.home.bean.BtcPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.BtcPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.BtcPoolHashrateBean;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusHolder;
import io.quanorix.hashare.home.bean.BtcPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BtcTopAccountInfoBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.home.bean.ViabtcPoolAccountInfoBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.switcher.HomeWalletPopup;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ParseUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.task.Task;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Home screen for one observer link. It fills the header, the coin badge, the power chart and the
 * worker and profit lists. With fromCache set, each loader first shows the last cached JSON and
 * then requests fresh data.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.user_link_name)
    TextView       userLinkName;
    @BindView(R.id.user_link_pic)
    TextView       userLinkPic;
    @BindView(R.id.wallet_header)
    ProfitHeader   mWalletHeader;
    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.power_title)
    TextView       powerTitle;

    private HomeWalletPopup walletSwitcher;
    private PowerChartHelper powerChart;
    private      CoinTypeRegistry                      coinTypeManager = CoinTypeRegistry.getInstance();


    private ObserverLinkEntity observerLink;

    private String lastAccountName;
    private String btcAccountId;

    private final class RefreshListener extends Task {

        @Override
        public void run2() {
            connectIm();
        }
    }

    private static int pageSize = 12;

    /**
     * Each counter is the next page to request for its own list, starting at 1. A counter advances
     * only after a non-empty page, so an empty page is asked for again on the next load.
     */
    private int              allPage     = 1;
    private int              onlinePage  = 1;
    private int              offlinePage = 1;
    private int              profitPage  = 1;

    /**
     * 获取btc pool账号信息
     */
    private void loadAccountInfo(final String account, final int onLineStatus, boolean fromCache) {
        if (fromCache) {
            // Cache keys end with the login id, so cached data from one login is never read under
            // another.
            String cache = SecureCache.getInstance().getString("btc_pool_account_info_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                BtcPoolAccountInfoBean data = new Gson().fromJson(cache, BtcPoolAccountInfoBean.class);
                // A non-empty reminder always wins over the pool user name, both here and in the
                // header.
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                mWalletHeader.setCoin(data.getCoinType());
                profitData.setCoinType(data.getCoinType());
                for (CoinTypeBean coinType : coinTypeManager.getCoinTypes()) {
                    // Both sides are upper-cased, so "btc" matches "BTC". The first match wins
                    // because of the break.
                    if (coinType.getCoin().toUpperCase().equals(data.getCoinType().toUpperCase())) {
                        userLinkPic.setText(coinType.getCoin().toUpperCase());
                        userLinkPic.setBackground(ResourceUtils.getDrawable(this, coinType.getResDackground()));
                        break;
                    }
                }
            }
        }
        PoolDataLoader.loadBtcPoolAccountInfo(account, new ResultCallback<BtcPoolAccountInfoBean>() {
            @Override
            public void onSuccess(final BtcPoolAccountInfoBean data) {
                if (data != null) {
                    // The response can arrive after the activity started finishing; views are then
                    // left untouched.
                    if (isFinishing()) {
                        return;
                    }
                    // The puid is needed by every follow-up request. Those requests start only
                    // after this success, so a failed or null account response loads nothing else.
                    btcAccountId = data.getPuid();
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                    mWalletHeader.setCoin(data.getCoinType());
                    profitData.setCoinType(data.getCoinType());
                    for (CoinTypeBean coinType : coinTypeManager.getCoinTypes()) {
                        if (coinType.getCoin().toUpperCase().equals(data.getCoinType().toUpperCase())) {
                            userLinkPic.setText(coinType.getCoin().toUpperCase());
                            userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, coinType.getResDackground()));
                            break;
                        }
                    }
                    // The six requests run side by side, and their responses may arrive in any
                    // order.
                    loadMinerStatus(account, btcAccountId, fromCache);
                    loadHashrate(account, btcAccountId, fromCache);
                    loadEarnStats(account, btcAccountId, fromCache);
                    loadPowerHistory(account, btcAccountId, fromCache);
                    loadWorkers(account, btcAccountId, onLineStatus, fromCache);
                    loadProfitHistory(account, btcAccountId, fromCache);
                    // Database writes run off the main thread. The row is matched by the link's
                    // current linkName and coinType, and its stored coin type is then replaced
                    // with the pool's value.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType,
                                    LoginSP.getInstance().getLoginId2(), data.getUserName());
                            DBInterface.updateObserverLinkCoinType(observerLink.linkName, observerLink.coinType,
                                    LoginSP.getInstance().getLoginId2(), data.getCoinType());
                        }
                    });

                    // The wallet list is reloaded only while its popup is showing, so the open
                    // list picks up the new name.
                    if (walletSwitcher.getPopup() != null && walletSwitcher.getPopup().isShowing()) loadWalletList();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error is shown as a toast with the exception message; no follow-up loads
                // run.
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 加载矿工状态
     */
    private void loadMinerStatus(final String account, final String puid, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("btc_pool_status_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                BtcPoolMinerStatusBean data = new Gson().fromJson(cache, BtcPoolMinerStatusBean.class);
                mWalletHeader.setData(data);
                // Cached and fresh status go out in the same holder type, so subscribers cannot
                // tell them apart.
                EventBus.getDefault().post(new BtcPoolMinerStatusHolder(data));
            }
        }
        PoolDataLoader.loadBtcPoolMinerStatus(account, puid, new ResultCallback<BtcPoolMinerStatusBean>() {
            @Override
            public void onSuccess(final BtcPoolMinerStatusBean data) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(data);
                EventBus.getDefault().post(new BtcPoolMinerStatusHolder(data));
                if (data != null) {
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The counts are read before the finishing check, and the database
                            // write is skipped once the activity is finishing.
                            long online = data.getMinerOnline();
                            long offline = data.getMinerOffline();
                            if (isFinishing()) {
                                return;
                            }
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType,
                                    LoginSP.getInstance().getLoginId2(), online, offline);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 加载算力
     */
    private void loadHashrate(final String account, final String puid, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("btc_pool_hashrate_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                BtcPoolHashrateBean data = new Gson().fromJson(cache, BtcPoolHashrateBean.class);
                mWalletHeader.setData(data);
                // With a real-time unit of "T", the title ends with " (TH/s)".
                powerTitle.setText(ResourceUtils.getString(this, R.string.power) +
                        " (" + data.getRealTimeUnit() + "H/s)");
            }
        }
        PoolDataLoader.loadBtcPoolHashrate(account, puid, new ResultCallback<BtcPoolHashrateBean>() {
            @Override
            public void onSuccess(final BtcPoolHashrateBean data) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(data);
                powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) +
                        " (" + data.getRealTimeUnit() + "H/s)");
                if (data != null) {
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // If formatNumber yields "12.5" and the unit is "T", the stored string
                            // is "12.5 TH/s".
                            String power = ParseUtils.formatNumber(data
                                    .getRealTimePower()) + " " + data.getRealTimeUnit() + "H/s";

                            if (isFinishing()) {
                                return;
                            }
                            DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType,
                                    LoginSP.getInstance().getLoginId2(), power);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 加载收益统计
     */
    private void loadEarnStats(final String account, final String puid, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("btc_pool_earn_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                BtcPoolEarnStatsBean data = new Gson().fromJson(cache, BtcPoolEarnStatsBean.class);
                mWalletHeader.setData(data);
                // profitData is shared with the profit history loader. Each post sends the same
                // object, so subscribers see fields filled by both loaders.
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.loadBtcPoolEarnStats(account, puid, new ResultCallback<BtcPoolEarnStatsBean>() {
            @Override
            public void onSuccess(BtcPoolEarnStatsBean data) {
                if (isFinishing()) {
                    return;
                }
                mWalletHeader.setData(data);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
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
     * 加载算力历史折线图
     */
    private void loadPowerHistory(final String account, final String puid, boolean fromCache) {
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("btc_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                // The TypeToken keeps the generic element type, so Gson builds
                // BtcPoolPowerHistoryBean objects instead of maps.
                List<BtcPoolPowerHistoryBean> powerHistory = new Gson().fromJson(cache, new TypeToken<ArrayList<BtcPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setBtcPoolData(powerHistory);
            }
        }
        PoolDataLoader.loadBtcPoolPowerHistory(account, puid, new ResultCallback<List<BtcPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<BtcPoolPowerHistoryBean> data) {
                if (isFinishing()) {
                    return;
                }
                powerChart.setBtcPoolData(data);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    /**
     * 加载矿工页列表
     */
    private void loadWorkers(final String account, final String puid, final int onLineStatus, boolean fromCache) {
        if (fromCache) {
            // only the first page of a list is shown from cache
            boolean flag = true;
            // A status other than 101, 102 or 103 leaves the flag true.
            if (onLineStatus == 101) {
                if (allPage != 1) {
                    flag = false;
                }
            } else if (onLineStatus == 102) {
                if (onlinePage != 1) {
                    flag = false;
                }
            } else if (onLineStatus == 103) {
                if (offlinePage != 1) {
                    flag = false;
                }
            }

            if (flag) {
                String cache = SecureCache.getInstance().getString("btc_pool_work_cache_" + allPage + "_50" + LoginSP.getInstance().getLoginId2());
                if (!TextUtils.isEmpty(cache)) {
                    MineWorkerDataBean data = new Gson().fromJson(cache, MineWorkerDataBean.class);
                    data.setLinkName(observerLink.getLinkName());
                    data.setPageIndex(allPage);
                    data.setOnLineStatus(onLineStatus);
                    EventBus.getDefault().post(new MineWorkerDataHolder(data));
                }
            }
        }

        // 102 requests the "active" list and 103 the "inactive" list. Any other code, 101
        // included, falls back to the "all" list and its counter.
        int pageIndex = allPage;
        String status = "all";
        if (onLineStatus == 102) {
            pageIndex = onlinePage;
            status = "active";
        } else if (onLineStatus == 103) {
            pageIndex = offlinePage;
            status = "inactive";
        }

        // Worker pages are always requested 50 at a time, matching the "_50" in the cache key.
        PoolDataLoader.loadMineWorkerData(account, puid, pageIndex, 50, status, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean data) {
                // The page index is stamped before the counter is advanced below, so the event
                // names the page that was requested.
                data.setLinkName(observerLink.getLinkName());
                if (onLineStatus == 102) {
                    data.setPageIndex(onlinePage);
                } else if (onLineStatus == 103) {
                    data.setPageIndex(offlinePage);
                } else if (onLineStatus == 101) {
                    data.setPageIndex(allPage);
                }
                data.setOnLineStatus(onLineStatus);
                if (isFinishing()) {
                    return;
                }

                EventBus.getDefault().post(new MineWorkerDataHolder(data));
                // Only a non-empty page advances the counter. After the last page, further loads
                // repeat the same page index.
                if (data != null && data.getWorkerDetails().size() > 0) {
                    if (onLineStatus == 102) {
                        onlinePage++;
                    } else if (onLineStatus == 103) {
                        offlinePage++;
                    } else if (onLineStatus == 101) {
                        allPage++;
                    }
                }
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable e) {
                // Errors that arrive after finishing are dropped without a toast.
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * 加载收益历史列表
     */
    private void loadProfitHistory(final String account, final String puid, boolean fromCache) {
        if (fromCache) {
            boolean flag = false;
            // Only the first profit page is ever shown from cache.
            if (profitPage == 1) {
                flag = true;
            }
            if (flag) {
                String cache = SecureCache.getInstance().getString("btc_pool_earn_history_cache_" + profitPage + "_50" + LoginSP.getInstance().getLoginId2());
                if (!TextUtils.isEmpty(cache)) {
                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setPageIndex(profitPage);
                    MineWorkerProfitDataBean data = new Gson().fromJson(cache, MineWorkerProfitDataBean.class);
                    profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                }
            }
        }

        // Profit pages are requested 50 at a time, matching the "_50" in the cache key.
        PoolDataLoader.loadMineWorkerProfit(account, puid, profitPage, 50, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean data) {
                if (isFinishing()) {
                    return;
                }

                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(data.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
                // profitPage advances only after a non-empty page, as with the worker counters.
                if (data != null && data.getWorkerProfitDetails().size() > 0) {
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
     * Holds recent profit fields gathered from several loaders. Coin type, link name, page index
     * and details are written in place before each post.
     */
    MineWorkerProfitDataBean profitData; // 近期收益

    /**
     * 获取top账号信息
     */
    private void loadTopAccount(final String account, boolean fromCache) {
        // A missing coin type defaults to "BTC" and is written back into observerLink, so the coin
        // lookup and later database updates use it.
        if (TextUtils.isEmpty(observerLink.getCoinType())) observerLink.setCoinType("BTC");
        String coinType = observerLink.coinType;
        profitData.setCoinType(coinType);
        mWalletHeader.setCoin(coinType);
        for (CoinTypeBean coin : coinTypeManager.getCoinTypes()) {
            // Unlike the pool account path, this match is case-sensitive.
            if (coin.getCoin().equals(coinType)) {
                userLinkPic.setText(coin.getCoin());
                userLinkPic.setBackground(ResourceUtils.getDrawable(this, coin.getResDackground()));
                break;
            }
        }
        if (fromCache) {
            String cache = SecureCache.getInstance().getString("btc_top_account_cache" + LoginSP.getInstance().getLoginId2());
            if (!TextUtils.isEmpty(cache)) {
                ViabtcPoolAccountInfoBean data = new Gson().fromJson(cache, ViabtcPoolAccountInfoBean.class);
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
            }
        }
        // The request is keyed by the link name as well as the account.
        PoolDataLoader.loadBtcTopAccountInfo(observerLink.linkName, account, new ResultCallback<BtcTopAccountInfoBean>() {
            @Override
            public void onSuccess(final BtcTopAccountInfoBean data) {
                if (data != null) {
                    // Views are updated only when the response is non-null and the activity is not
                    // finishing.
                    if (isFinishing()) {
                        return;
                    }
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? data.getUserName() : observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType,
                                    LoginSP.getInstance().getLoginId2(), data.getUserName());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors that arrive after finishing are dropped without a toast.
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.h();
            }
        });
    }

}
