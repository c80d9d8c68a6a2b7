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
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.home.bean.OkexPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.OkexPoolCoinInfoBean;
import io.quanorix.hashare.home.bean.OkexPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.OkexPoolStatusBean;
import io.quanorix.hashare.home.bean.ViabtcPoolAccountInfoBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.task.Task;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Screen for one observer link. It fills a shared header, a hashrate chart, worker lists and
 * profit data from pool loaders, showing any cached copy first and then the network result.
 */
public class MainActivity extends BaseActivity {

    /**
     * Shared by several loaders. Each fills its own fields and posts the whole object, so
     * subscribers always get the latest combined state.
     */
    MineWorkerProfitDataBean profitData;
    private String viabtcCoinType;
    private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();
    private ObserverLinkEntity observerLink;
    private int algorithmType;
    private String puid, workerGroupId, viabtcUserId;

    private String pendingKey;
    /**
     * Paging counters start at 1 and only ever grow. Each advances after a full page arrives.
     */
    private int allPage = 1, onlinePage = 1, offlinePage = 1, profitPage = 1;
    private PowerChartHelper powerChart;

    @BindView(R.id.user_link_name)
    TextView userLinkName;
    @BindView(R.id.power_title)
    TextView powerTitle;
    @BindView(R.id.user_link_pic)
    TextView userLinkPic;
    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;
    @BindView(R.id.wallet_header)
    ProfitHeader mWalletHeader;

    /**
     * Task callback that reconnects by calling connectIm.
     */
    private final class RefreshListener extends Task {

        @Override
        public void run2() {
            connectIm();
        }
    }

    /**
     * Loads profit rows page by page using profitPage. It shows the cached first page first when
     * asked.
     */
    private void loadWorkerProfit(Map<String, String> paramsTm, boolean isCache) {
        if (isCache && (profitPage == 1)) {
            String cacheKey = "ant_pool_profit_cache_" + LoginSP.getInstance().getLoginId2();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(allPage);
                MineWorkerProfitDataBean cacheData = new Gson().fromJson(cacheValue, MineWorkerProfitDataBean.class);
                profitData.setWorkerProfitDetails(cacheData.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        PoolDataLoader.loadAntProfit(paramsTm, profitPage, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean dataBean) {
                // The reply can arrive after the screen began finishing. Returning here keeps
                // views and shared state untouched.
                if (isFinishing()){
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(dataBean.getWorkerProfitDetails());
                // Posts the whole shared object, with fields already set by other loaders, not
                // just this page.
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
                if (dataBean != null) {
                    // This loader uses pages of 40, unlike the 30 used by the other list loaders.
                    // 40 or more rows advance profitPage; fewer keep it in place.
                    if (dataBean.getWorkerProfitDetails().size() >= 40)
                        profitPage++;
                }
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }


    /**
     * Starts the chain for this account: header and icon first, then account info. On success, the
     * coin lookup and all data loaders follow.
     */
    private void loadPoolAccount(String accountName, int allUrl, boolean isCache) {
        // An empty coin type is set to BTC first, because the header, icon, profit type and cache
        // keys below all read it.
        if (TextUtils.isEmpty(observerLink.coinType)) {
            observerLink.setCoinType("BTC");
        }
        mWalletHeader.setCoin(observerLink.getCoinType());
        // BCH and BSV links report profit in BTC. Any other coin keeps its own type.
        if ("BTC".equals(observerLink.getCoinType()) ||
                "BCH".equals(observerLink.getCoinType()) ||
                "BSV".equals(observerLink.getCoinType())) {
            profitData.setCoinType("BTC");
        } else {
            profitData.setCoinType(observerLink.getCoinType());
        }
        for (CoinTypeBean coinTypeBean : coinTypeManager.getCoinTypes()) {
            // The registry coin is upper-cased before the comparison, so the link's coin type only
            // matches if it is already upper case.
            if (coinTypeBean.getCoin().toUpperCase().equals(observerLink.getCoinType())) {
                userLinkPic.setText(coinTypeBean.getCoin().toUpperCase());
                userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, coinTypeBean.getResDackground()));
                break;
            }
        }
        if (isCache) {
            String cacheKey = "okex_pool_account_cache" + LoginSP.getInstance().getLoginId2();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                OkexPoolAccountInfoBean cacheData = new Gson().fromJson(cacheValue, OkexPoolAccountInfoBean.class);
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ?
                        cacheData.getUserName() : observerLink.getReminder());
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ?
                        cacheData.getUserName() : observerLink.getReminder());
            }
        }
        HashMap<String, String> params = new HashMap<>();
        // A new millisecond value on every call, so no two requests carry identical parameters.
        params.put("t", "" + System.currentTimeMillis());
        PoolDataLoader.loadOkexAccountInfo(params, accountName, new ResultCallback<OkexPoolAccountInfoBean>() {
            @Override
            public void onSuccess(OkexPoolAccountInfoBean dataBean) {
                if (dataBean != null) {
                    if (isFinishing()){
                        return;
                    }
                    puid = dataBean.getPuid();
                    // Must run only after puid is set above. Every later request sends it as
                    // subPuid or puid, and the coin lookup in turn supplies algorithmType to the
                    // next four loaders.
                    loadPoolCoins(accountName, allUrl, isCache);
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ?
                            dataBean.getUserName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ?
                            dataBean.getUserName() : observerLink.getReminder());
                    // The account name is saved off the main thread, keyed by link name, coin type
                    // and login id.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName,
                                    observerLink.coinType,
                                    LoginSP.getInstance().getLoginId2(),
                                    dataBean.getUserName());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ?
                        "--" : observerLink.getReminder());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * Finds the coin entry matching the link and starts status, power history, summary and profit
     * loading for it.
     */
    private void loadPoolCoins(String code, int allUrl, boolean isCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "" + System.currentTimeMillis());
        PoolDataLoader.loadOkexCoinInfo(params, code, new ResultCallback<List<OkexPoolCoinInfoBean>>() {
            @Override
            public void onSuccess(List<OkexPoolCoinInfoBean> dataBean) {
                if (ValidationUtils.isNull(dataBean)) {
                    mMaterialRefreshLayout.h();
                    mMaterialRefreshLayout.i();
                    return;
                }
                // The first entry whose coin contains the link's coin type wins. Its type becomes
                // algorithmType before the four loaders start, because each of them sends that
                // value. The break makes them start once. If nothing matches, none of them runs.
                for (int i = 0; i < dataBean.size(); i++) {
                    if (isFinishing()){
                        return;
                    }
                    if (dataBean.get(i).getCoin().contains(observerLink.coinType)) {
                        algorithmType = dataBean.get(i).getType();
                        loadPoolStatus(code, isCache);
                        loadPowerHistory(code, isCache);
                        loadPoolSummary(code, allUrl, isCache);
                        loadWorkerProfitPage(code, isCache);
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }


    /**
     * Shows the pool status in the header and power title, and copies last-day profit and paid
     * amount into the shared profit data.
     */
    private void loadPoolStatus(String accountName, boolean isCache) {
        if (isCache) {
            // The key includes coin type and login id, so each coin of each login has its own
            // cache entry.
            String cacheKey = "okex_pool_status_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId2();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                OkexPoolStatusBean cacheData = new Gson().fromJson(cacheValue, OkexPoolStatusBean.class);
                mWalletHeader.setData(cacheData);
                String mDayTimePower = cacheData.getDayTimePower();
                // Keeps the text after the first space, e.g. "a b" becomes "b". With no space,
                // indexOf gives -1, so the whole string is kept.
                String dayTimePower = mDayTimePower.substring(mDayTimePower.indexOf(" ") + 1, mDayTimePower.length());
                powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + dayTimePower + ")");
                profitData.setMinerProfitLastDay(cacheData.getProfitLastDay());
                profitData.setMinerPayed(cacheData.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "" + System.currentTimeMillis());
        params.put("subPuid", puid);
        params.put("coinType", "" + algorithmType);
        PoolDataLoader.loadOkexPoolStatus(params, accountName, observerLink.coinType, new ResultCallback<OkexPoolStatusBean>() {
            @Override
            public void onSuccess(OkexPoolStatusBean dataBean) {
                if (dataBean != null) {
                    if (isFinishing()){
                        return;
                    }
                    mWalletHeader.setData(dataBean);
                    String mDayTimePower = dataBean.getDayTimePower();
                    // Same rule as the cached branch: the text after the first space, or the whole
                    // string if there is none.
                    String dayTimePower = mDayTimePower.substring(mDayTimePower.indexOf(" ") + 1, mDayTimePower.length());
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + dayTimePower + ")");
                    profitData.setMinerProfitLastDay(dataBean.getProfitLastDay());
                    profitData.setMinerPayed(dataBean.getPaid());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                    // The real-time power is saved off the main thread under the same link and
                    // login key.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkRealTime(observerLink.linkName,
                                    observerLink.coinType,
                                    LoginSP.getInstance().getLoginId2(),
                                    dataBean.getRealTimePower());
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Fetches the worker group id needed before the worker list can load.
     */
    private void loadPoolSummary(String code, int allUrl, boolean isCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("subPuid", puid);
        params.put("coinType", "" + algorithmType);
        PoolDataLoader.loadOkexGroupId(params, code, new ResultCallback<String>() {
            @Override
            public void onSuccess(String dataBean) {
                if (!TextUtils.isEmpty(dataBean)) {
                    if (isFinishing()){
                        return;
                    }
                    // loadWorkerList sends this group id as "id". It is stored before the call so
                    // later paging requests can reuse it.
                    workerGroupId = dataBean;
                    loadWorkerList(code, allUrl, workerGroupId, isCache);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void loadWorkerProfitPage(String accountName, boolean isCache) {
        // The cache holds only the first page. It is shown only while profitPage is 1, so a cached
        // first page never replaces a later page already loaded.
        if (isCache && (profitPage == 1)) {
            String cacheKey = "ant_pool_profit_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId2();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(allPage);
                MineWorkerProfitDataBean cacheData = new Gson().fromJson(cacheValue, MineWorkerProfitDataBean.class);
                profitData.setWorkerProfitDetails(cacheData.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("subPuid", puid);
        params.put("algorithmType", "" + algorithmType);
        PoolDataLoader.loadOkexProfit(params, accountName, profitPage, observerLink.coinType, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean dataBean) {
                if (isFinishing()){
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(dataBean.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
                if (dataBean != null) {
                    // 30 or more rows advance profitPage for the next load; fewer rows leave it
                    // unchanged.
                    if (dataBean.getWorkerProfitDetails().size() >= 30)
                        profitPage++;
                }
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * Loads one page of workers for the mode in allUrl and updates the header's online and offline
     * counts.
     */
    private void loadWorkerList(String code, int allUrl, String groupId, boolean isCache) {
        if (isCache) {
            boolean isAllLoad = false;
            // Each list mode has its own counter: 101 uses allPage, 102 onlinePage, 103
            // offlinePage. The cache shows only while that counter is still 1. Any other mode
            // always shows it.
            if (allUrl == 101) {
                if (allPage == 1) {
                    isAllLoad = true;
                }
            } else if (allUrl == 102) {
                if (onlinePage == 1) {
                    isAllLoad = true;
                }
            } else if (allUrl == 103) {
                if (offlinePage == 1) {
                    isAllLoad = true;
                }
            } else {
                isAllLoad = true;
            }
            if (isAllLoad) {
                String cacheKey = "okex_pool_work_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId2();
                String cacheValue = SecureCache.getInstance().getString(cacheKey);
                if (!TextUtils.isEmpty(cacheValue)) {
                    MineWorkerDataBean cacheData = new Gson().fromJson(cacheValue, MineWorkerDataBean.class);
                    cacheData.setLinkName(observerLink.getLinkName());
                    // The cached list always stands for the first page, whatever the counters
                    // hold.
                    cacheData.setPageIndex(1);
                    cacheData.setOnLineStatus(allUrl);
                    if (cacheData != null) {
                        long onLineNumber = cacheData.getWorkerOnline();
                        long onFlineNumber = cacheData.getWorkerOffline();
                        mWalletHeader.setMinerCounts(onLineNumber, onFlineNumber);
                    }
                    EventBus.getDefault().post(new MineWorkerDataHolder(cacheData));
                }
            }
        }
        // Modes 102 and 103 map to status "2" and "3" and their own counters. Every other mode,
        // 101 included, sends status "1" with allPage.
        String status = "1";
        int pageIndex = allPage;
        if (allUrl == 102) {
            status = "2";
            pageIndex = onlinePage;
        } else if (allUrl == 103) {
            status = "3";
            pageIndex = offlinePage;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", groupId);
        params.put("subPuid", puid);
        params.put("status", status);
        PoolDataLoader.loadOkexWorkers(params, code, pageIndex, observerLink.coinType, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean dataBean) {
                if (dataBean != null) {
                    final long onLineNumber = dataBean.getWorkerOnline();
                    final long onFlineNumber = dataBean.getWorkerOffline();
                    if (isFinishing()){
                        return;
                    }
                    mWalletHeader.setMinerCounts(onLineNumber, onFlineNumber);
                    // The online and offline counts are saved off the main thread under the same
                    // link and login key.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName,
                                    observerLink.coinType,
                                    LoginSP.getInstance().getLoginId2(),
                                    onLineNumber, onFlineNumber);
                        }
                    });

                }
                if (isFinishing()){
                    return;
                }
                dataBean.setLinkName(observerLink.getLinkName());
                if (allUrl == 102) {
                    dataBean.setPageIndex(onlinePage);
                } else if (allUrl == 103) {
                    dataBean.setPageIndex(offlinePage);
                } else if (allUrl == 101) {
                    dataBean.setPageIndex(allPage);
                }
                dataBean.setOnLineStatus(allUrl);
                EventBus.getDefault().post(new MineWorkerDataHolder(dataBean));
                if (dataBean != null) {
                    // A page counter moves forward only when a full page of 30 came back. A
                    // shorter page is taken as the last one, so the next load asks for that same
                    // page again rather than an empty one.
                    if (allUrl == 102) {
                        if (dataBean.getWorkerDetails().size() >= 30)
                            onlinePage++;
                    } else if (allUrl == 103) {
                        if (dataBean.getWorkerDetails().size() >= 30)
                            offlinePage++;
                    } else if (allUrl == 101) {
                        if (dataBean.getWorkerDetails().size() >= 30) {
                            allPage++;
                        }
                    }
                }
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }


    /**
     * Draws the last day of hashrate, cached data first when asked.
     */
    private void loadPowerHistory(String accountName, boolean isCache) {
        if (isCache) {
            String cacheKey = "okex_pool_hashare_cache" + observerLink.coinType + "_" + LoginSP.getInstance().getLoginId2();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                List<OkexPoolPowerHistoryBean> cacheData = new Gson().fromJson(cacheValue, new TypeToken<ArrayList<OkexPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setOkexPoolData(cacheData);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        long mNowTime = System.currentTimeMillis();
        params.put("t", "" + mNowTime);
        params.put("puid", puid);
        params.put("algorithmType", "" + algorithmType);
        // The window is the 24 hours before now: 24 * 60 * 60 * 1000 = 86,400,000 ms.
        params.put("startTime", DateUtils.formatDashDate(mNowTime - 24 * 60 * 60 * 1000) + "+13");
        params.put("endTime", DateUtils.formatDashDate(mNowTime) + "+13");
        PoolDataLoader.loadOkexPowerHistory(params, accountName, observerLink.coinType, new ResultCallback<List<OkexPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<OkexPoolPowerHistoryBean> dataBean) {
                if (isFinishing()){
                    return;
                }
                powerChart.setOkexPoolData(dataBean);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * The second account flow. viabtcUserId is stored before its four loaders start, and the coin
     * type comes from viabtcCoinType, not the link.
     */
    private void loadViabtcAccount(String accountName, int allUrl, boolean isCache) {
        profitData.setCoinType(viabtcCoinType);
        mWalletHeader.setCoin(viabtcCoinType);
        for (CoinTypeBean coinTypeBean : coinTypeManager.getCoinTypes()) {
            // Unlike the other account flow, this match is exact and case-sensitive.
            if (coinTypeBean.getCoin().equals(viabtcCoinType)) {
                userLinkPic.setText(coinTypeBean.getCoin());
                userLinkPic.setBackground(ResourceUtils.getDrawable(MainActivity.this, coinTypeBean.getResDackground()));
                break;
            }
        }

        if (isCache) {
            String cacheKey = "viabtc_pool_account_cache" + LoginSP.getInstance().getLoginId2();
            String cacheValue = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cacheValue)) {
                ViabtcPoolAccountInfoBean cacheData = new Gson().fromJson(cacheValue, ViabtcPoolAccountInfoBean.class);
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ?
                        cacheData.getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ?
                        cacheData.getUserName() : observerLink.getReminder());
            }
        }
        PoolDataLoader.loadViabtcAccountInfo(accountName, viabtcCoinType, new ResultCallback<ViabtcPoolAccountInfoBean>() {
            @Override
            public void onSuccess(ViabtcPoolAccountInfoBean dataBean) {
                if (dataBean != null) {
                    if (isFinishing()){
                        return;
                    }
                    viabtcUserId = dataBean.getUserid();
                    loadViabtcPoolStatus(accountName, isCache);
                    loadBtcPoolHashrateHistory(accountName, isCache);
                    loadMineWorkers(accountName, allUrl, isCache);
                    loadMineProfit(accountName, isCache);
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ?
                            dataBean.getUserName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ?
                            dataBean.getUserName() : observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            DBInterface.updateObserverLinkAccount(observerLink.linkName,
                                    observerLink.coinType,
                                    LoginSP.getInstance().getLoginId2(),
                                    dataBean.getUserName());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, e.getMessage());
                mMaterialRefreshLayout.h();
            }
        });
    }

}
