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
import io.quanorix.hashare.home.bean.BtcPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.HuobiPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.HuobiPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.HuobiPoolHashrateBean;
import io.quanorix.hashare.home.bean.HuobiPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataHolder;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataHolder;
import io.quanorix.hashare.home.bean.PoolStatsHolder;
import io.quanorix.hashare.home.bean.ViabtcPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.ViabtcPoolStatusBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.HashRateFormatter;
import io.quanorix.hashare.wallet.ProfitHeader;
import io.quanorix.hashare.wallet.ResultCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.MathUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.task.Task;
import lorraro.uxkit.widget.ToastUtils;

// Main home screen activity. It holds the loaders that fetch pool, worker, profit
// and Huobi account data and push the results to the header and chart views.
public class MainActivity extends BaseActivity {



    private CoinTypeRegistry coinTypeManager = CoinTypeRegistry.getInstance();
    /**
     * Separate page counters for the all, online and offline worker lists (status 101, 102, 103).
     * Each starts at 1 and only grows.
     */
    private int allPage = 1;
    private int onlinePage = 1;
    private int offlinePage = 1;

    private String currency;

    private ObserverLinkEntity observerLink;

    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @BindView(R.id.wallet_header)
    ProfitHeader mWalletHeader;

    @BindView(R.id.power_title)
    TextView powerTitle;

    /**
     * One bean is shared by the ViaBTC and Huobi loaders. Each fills only its own fields and
     * reposts the whole bean, so a post also carries whatever the other loaders set last.
     */
    MineWorkerProfitDataBean profitData;

    @BindView(R.id.user_link_name)
    TextView userLinkName;

    @BindView(R.id.user_link_pic)
    TextView userLinkPic;

    private final class RefreshListener extends Task {

        @Override
        public void execute() {
            connectIm();
        }
    }

    private PowerChartHelper powerChart;

    /**
     * Loads the ViaBTC pool status (profit, payouts, online and offline miners).
     */
    private void loadViabtcPoolStatus(final String accessKey, boolean useCache) {
        // Cached values are drawn first so the screen is filled at once. The request below always
        // runs afterwards and redraws with fresh data on success.
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            // The cache key is the prefix, coin type and login id joined without a separator.
            // Whatever writes this cache has to build the same string.
            String result = sm.getString("viabtc_pool_status_cache" + observerLink.coinType + LoginSP.getInstance().getLoginId2());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                final ViabtcPoolStatusBean data = gson.fromJson(result, ViabtcPoolStatusBean.class);
                mWalletHeader.setData(data);
                if (!TextUtils.isEmpty(data.getPowerUnit())) {
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + data.getPowerUnit() + ")");
                }
                profitData.setLinkName(observerLink.linkName);
                profitData.setMinerProfitLastDay(data.getProfitLastDay());
                profitData.setMinerPayed(data.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                EventBus.getDefault().post(new PoolStatsHolder(data));
                if(data!=null){
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            long minerOnline = data.getMinerOnline();
                            long minerOffline = data.getMinerOffline();
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), minerOnline, minerOffline);
                        }
                    });
                }
            }
        }
        Map<String, String> profitParams = new HashMap<>();
        profitParams.put("access_key", accessKey);
        profitParams.put("user_id", viabtcUserId);
        profitParams.put("coin", viabtcCoinType);
        PoolDataLoader.loadViabtcStatus(profitParams, viabtcCoinType, new ResultCallback<ViabtcPoolStatusBean>() {
            @Override
            public void onSuccess(final ViabtcPoolStatusBean data) {
                if (data != null) {
                    // Responses can land after the activity starts finishing, and returning early
                    // keeps them off its views.
                    if(isFinishing()){
                        return;
                    }
                    if (!TextUtils.isEmpty(data.getPowerUnit())) {
                        powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + data.getPowerUnit() + ")");
                    }
                    mWalletHeader.setData(data);
                    profitData.setLinkName(observerLink.linkName);
                    profitData.setCoinType(viabtcCoinType);
                    profitData.setMinerProfitLastDay(data.getProfitLastDay());
                    profitData.setMinerPayed(data.getPaid());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                    EventBus.getDefault().post(new PoolStatsHolder(data));
                    // Database updates run in the background, not on the callback's thread.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            long minerOnline = data.getMinerOnline();
                            long minerOffline = data.getMinerOffline();
                            DBInterface.updateObserverLinkOnOffLine(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), minerOnline, minerOffline);
                            //当前算力拿到数据库
                            String substring = data.getRealTimePower().substring(0, data.getRealTimePower().length() - 1);
                            double hashRate = 0d;
                            if (!TextUtils.isEmpty(substring)) {
                                hashRate = MathUtils.round(Double.parseDouble(substring));
                            }
                            String powerUnit = data.getPowerUnit();
                            // Stored as "<rounded value> <unit>", with the value built from a
                            // double, so a whole number still prints with ".0".
                            DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), hashRate + " " + powerUnit);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable t) {
                if(isFinishing()){
                    return;
                }
                // "--" marks the real-time column as unknown after a failed request, in place of a
                // number.
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), "--");
            }
        });
    }

    /**
     * Loads the hashrate history for the power chart.
     */
    private void loadBtcPoolHashrateHistory(final String accessKey, boolean useCache) {
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            String result = sm.getString("btc_pool_hashrate_history_cache" + viabtcCoinType + "_" + LoginSP.getInstance().getLoginId2());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                // Cached history is stored as BtcPoolPowerHistoryBean and goes to setBtcPoolData.
                // Fresh data arrives as ViabtcPoolPowerHistoryBean and goes to setViabtcPoolData,
                // so the chart gets the cached set first and the fresh set once the request
                // succeeds.
                List<BtcPoolPowerHistoryBean> list = gson.fromJson(result, new TypeToken<ArrayList<BtcPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setBtcPoolData(list);
            }
        }
        Map<String, String> profitParams = new HashMap<>();
        profitParams.put("access_key", accessKey);
        profitParams.put("user_id", viabtcUserId);
        profitParams.put("coin", viabtcCoinType);
        // The chart history is requested at minute interval with UTC times.
        profitParams.put("interval", "min");
        profitParams.put("utc", "true");
        PoolDataLoader.loadViabtcPowerHistory(profitParams, viabtcCoinType, new ResultCallback<List<ViabtcPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<ViabtcPoolPowerHistoryBean> list) {
                if(isFinishing()){
                    return;
                }
                powerChart.setViabtcPoolData(list);
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Posts one page of workers for a status filter: the cached first page when allowed, then the
     * page selected by that status's counter.
     */
    private void loadMineWorkers(final String accessKey, final int onlineStatus, boolean useCache) {
        if (useCache) {
            //取缓存对象
            boolean workerCache = false;
            // Cached workers stand in only while the counter for this status is still on the first
            // page. Once paging has moved on, a cached first page would be mixed into later pages.
            // Status codes other than 101, 102 and 103 always take the cache.
            if (onlineStatus == 101) {
                if (allPage == 1)
                    workerCache = true;
            } else if (onlineStatus == 102) {
                if (onlinePage == 1)
                    workerCache = true;
            } else if (onlineStatus == 103) {
                if (offlinePage == 1)
                    workerCache = true;
            } else
                workerCache = true;

            if (workerCache) {
                SecureCache sm = SecureCache.getInstance();
                String key = "viabtc_pool_work_cache" + viabtcCoinType + "_" + LoginSP.getInstance().getLoginId2();
                String result = sm.getString(key);
                if (TextUtils.isEmpty(result)) {
                } else {
                    Gson gson = new Gson();
                    MineWorkerDataBean bean = gson.fromJson(result, MineWorkerDataBean.class);
                    bean.setLinkName(observerLink.getLinkName());
                    // The cache holds one first page per coin and login, shared by all three
                    // status filters, so it is relabelled with page 1 and the caller's status
                    // before posting.
                    bean.setPageIndex(1);
                    bean.setOnLineStatus(onlineStatus);
                    EventBus.getDefault().post(new MineWorkerDataHolder(bean));
                }
            }
        }
        // Status 101 and any unknown code send no status filter and page through allPage. 102 maps
        // to "active" with onlinePage, and 103 to "unactive" with offlinePage.
        String status = "";
        int page = allPage;
        if (onlineStatus == 102) {
            status = "active";
            page = onlinePage;
        } else if (onlineStatus == 103) {
            status = "unactive";
            page = offlinePage;
        }
        Map<String, String> profitParams = new HashMap<>();
        profitParams.put("access_key", accessKey);
        profitParams.put("user_id", viabtcUserId);
        profitParams.put("coin", viabtcCoinType);
        profitParams.put("sort_order", "desc");
        profitParams.put("group_id", "-1");
        profitParams.put("sort_by", "hashrate_10min");
        profitParams.put("utc", "true");
        if (!TextUtils.isEmpty(status)) {
            profitParams.put("status", status);
        }
        PoolDataLoader.loadViabtcWorkers(profitParams, viabtcCoinType, page, new ResultCallback<MineWorkerDataBean>() {
            @Override
            public void onSuccess(MineWorkerDataBean t) {
                if(isFinishing()){
                    return;
                }
                t.setLinkName(observerLink.getLinkName());
                // The page index is read before the counter is advanced below, so it names the
                // page that was just loaded.
                if (onlineStatus == 102) {
                    t.setPageIndex(onlinePage);
                } else if (onlineStatus == 103) {
                    t.setPageIndex(offlinePage);
                } else if (onlineStatus == 101) {
                    t.setPageIndex(allPage);
                }
                t.setOnLineStatus(onlineStatus);
                EventBus.getDefault().post(new MineWorkerDataHolder(t));
                // A page holding 20 or more workers counts as full, so the counter for that status
                // moves on and the next load fetches the following page. A shorter page leaves the
                // counter alone, so the next load asks for the same page again.
                if (t != null && t.getWorkerDetails().size() >= 20) {
                    if (onlineStatus == 102) {
                      onlinePage++;
                    } else if (onlineStatus == 103) {
                        offlinePage++;
                    } else if (onlineStatus == 101) {
                        allPage++;
                    }
                }
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable t) {
                if(isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.i();
            }
        });
    }

    private int profitPage = 1;

    /**
     * Posts one page of per-worker profit, using the same 20-row paging rule as the worker list.
     */
    private void loadMineProfit(final String accessKey, boolean useCache) {
        if (useCache) {
            //取缓存对象
            boolean profitCache = false;
            if (profitPage == 1) {
                profitCache = true;
            }
            if (profitCache) {
                SecureCache sm = SecureCache.getInstance();
                String key = "viabtc_pool_profit_cache" + viabtcCoinType + "_" + LoginSP.getInstance().getLoginId2();
                String result = sm.getString(key);
                if (TextUtils.isEmpty(result)) {
                } else {
                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setPageIndex(allPage);
                    Gson gson = new Gson();
                    MineWorkerProfitDataBean asd = gson.fromJson(result, MineWorkerProfitDataBean.class);
                    // Only the worker profit rows come from the cache. Link name and page index
                    // are set on the shared bean itself.
                    profitData.setWorkerProfitDetails(asd.getWorkerProfitDetails());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                }
            }
        }
        Map<String, String> profitParams = new HashMap<>();
        profitParams.put("access_key", accessKey);
        profitParams.put("user_id", viabtcUserId);
        profitParams.put("coin", viabtcCoinType);
        // This request alone asks for non-UTC times.
        profitParams.put("utc", "false");
        PoolDataLoader.loadViabtcProfit(profitParams, viabtcCoinType, profitPage, new ResultCallback<MineWorkerProfitDataBean>() {
            @Override
            public void onSuccess(MineWorkerProfitDataBean t) {
                if(isFinishing()){
                    return;
                }
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setPageIndex(profitPage);
                profitData.setWorkerProfitDetails(t.getWorkerProfitDetails());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                // Same rule as the worker list: 20 or more profit rows advance profitPage, and
                // fewer keep it so the same page is fetched again.
                if (t != null && t.getWorkerProfitDetails().size() >= 20) {
                    profitPage += 1;
                }
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }

            @Override
            public void onError(Throwable t) {
                if(isFinishing()){
                    return;
                }
                ToastUtils.showToast(MainActivity.this, t.getMessage());
                mMaterialRefreshLayout.h();
                mMaterialRefreshLayout.i();
            }
        });
    }

    /**
     * Resolves the Huobi sub-accounts for the link, then starts the earnings, hashrate, history,
     * worker and profit loads.
     */
    private void loadHuobiPoolAccount(final String accessKey, final int onlineStatus, final boolean useCache) {//获取所有的火币账号
        // currency must be set here before the Huobi loaders run, because their cache keys and
        // requests read this field rather than a parameter.
        currency = observerLink.coinType;//拿到算力绑定的币种
        mWalletHeader.setCoin(currency);
        profitData.setCoinType(currency);

        List<CoinTypeBean> coinTypes = coinTypeManager.getCoinTypes();
        for (CoinTypeBean bean : coinTypes) {
            // Only the coin side is upper-cased, so currency must already be upper case to match.
            // With no match, the badge keeps its previous text and background.
            if (bean.getCoin().toUpperCase().equals(currency)) {
                userLinkPic.setText(bean.getCoin());
                userLinkPic.setBackground(ResourceUtils.getDrawable(this, bean.getResDackground()));
                break;
            }
        }
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            String result = sm.getString("huobi_pool_account_cache" + LoginSP.getInstance().getLoginId2());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                List<HuobiPoolAccountInfoBean> list = gson.fromJson(result, new TypeToken<List<HuobiPoolAccountInfoBean>>() {
                }.getType());
                // A reminder set on the link wins over the pool user name. Otherwise the first
                // account's name is shown.
                userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? list.get(0).getUserName() : observerLink.getReminder());
                mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? list.get(0).getUserName() : observerLink.getReminder());
            }
        }
        Map map = new HashMap();
        // A millisecond timestamp is sent with each Huobi request, alongside the access key as
        // visitor_path.
        map.put("time", "" + System.currentTimeMillis());
        map.put("visitor_path", accessKey);
        PoolDataLoader.fetchHuobiSubAccounts(map, new ResultCallback<List<HuobiPoolAccountInfoBean>>() {
            @Override
            public void onSuccess(final List<HuobiPoolAccountInfoBean> accounts) {
                if (accounts != null) {
                    // The Huobi loaders start only after the sub-account list arrives and before
                    // the finishing check, so their requests go out even while the activity is
                    // finishing. loadHuobiEarnStats, loadHuobiHashrate and loadHuobiPowerHistory
                    // check isFinishing in their own callbacks.
                    loadHuobiEarnStats(accessKey, useCache);
                    loadHuobiHashrate(accessKey, useCache);
                    loadHuobiPowerHistory(accessKey, useCache);
                    loadWorkerSummary(accessKey, onlineStatus);
                    loadProfitList(accessKey, useCache);

                    if(isFinishing()){
                        return;
                    }
                    userLinkName.setText(TextUtils.isEmpty(observerLink.getReminder()) ? accounts.get(0).getUserName() : observerLink.getReminder());
                    mWalletHeader.setAccountName(TextUtils.isEmpty(observerLink.getReminder()) ? accounts.get(0).getUserName() : observerLink.getReminder());
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The database keeps the first account's user name regardless of any
                            // reminder, and the write runs off the main thread.
                            DBInterface.updateObserverLinkAccount(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), accounts.get(0).getUserName());//更新数据库账户名
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainActivity.this, t.getMessage());
            }
        });
    }

    private String pendingString;
    /**
     * The ViaBTC user id and coin type go with every ViaBTC request, and the coin type is also
     * part of the ViaBTC cache keys.
     */
    private String viabtcUserId;
    private String viabtcCoinType;

    private void loadHuobiPowerHistory(final String accessKey, boolean useCache) {
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            String result = sm.getString("huobi_pool_hashare_cache" + currency + "_" + LoginSP.getInstance().getLoginId2());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                List<HuobiPoolPowerHistoryBean> list = gson.fromJson(result, new TypeToken<ArrayList<HuobiPoolPowerHistoryBean>>() {
                }.getType());
                powerChart.setHuobiPoolData(list);
                if (list != null && list.size() > 0) {
                    List<BigDecimal> values = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        values.add(new BigDecimal(list.get(i).getHashrateValue()));
                    }
                    // The largest sample picks one unit for the whole chart title. Only the part
                    // after the first underscore of the formatter result is kept, so "850.0_H/s"
                    // gives " (H/s)". An empty or null list falls back to H/s.
                    String powerUnit = HashRateFormatter.formatHashRateCompact(Collections.max(values), 1);
                    String valueUnit = powerUnit.substring(powerUnit.indexOf("_") + 1);
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (" + valueUnit + ")");
                } else {
                    powerTitle.setText(ResourceUtils.getString(this, R.string.power) + " (H/s)");
                }
            }
        }
        Map map = new HashMap();
        map.put("time", "" + System.currentTimeMillis());
        map.put("visitor_path", accessKey);
        map.put("currency", currency);
        map.put("type", "hourly");
        PoolDataLoader.fetchHuobiPowerHistory(map, currency, new ResultCallback<List<HuobiPoolPowerHistoryBean>>() {
            @Override
            public void onSuccess(List<HuobiPoolPowerHistoryBean> list) {
                if(isFinishing()){
                    return;
                }
                powerChart.setHuobiPoolData(list);
                if (list != null && list.size() > 0) {
                    List<BigDecimal> values = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        values.add(new BigDecimal(list.get(i).getHashrateValue()));
                    }
                    // Same unit rule as the cached path above, applied to fresh data.
                    String powerUnit = HashRateFormatter.formatHashRateCompact(Collections.max(values), 1);
                    String valueUnit = powerUnit.substring(powerUnit.indexOf("_") + 1);
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (" + valueUnit + ")");
                } else {
                    powerTitle.setText(ResourceUtils.getString(MainActivity.this, R.string.power) + " (H/s)");
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    private void loadHuobiHashrate(final String accessKey, boolean useCache) {
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            String result = sm.getString("huobi_pool_power_cache" + currency + "_" + LoginSP.getInstance().getLoginId2());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                HuobiPoolHashrateBean power = gson.fromJson(result, HuobiPoolHashrateBean.class);
                mWalletHeader.setData(power);
            }
        }
        Map map = new HashMap();
        map.put("time", "" + System.currentTimeMillis());
        map.put("visitor_path", accessKey);
        map.put("currency", currency);
        PoolDataLoader.fetchHuobiHashrate(map, currency, new ResultCallback<HuobiPoolHashrateBean>() {
            @Override
            public void onSuccess(final HuobiPoolHashrateBean hashrateBean) {
                if (hashrateBean != null) {
                    if(isFinishing()){
                        return;
                    }
                    mWalletHeader.setData(hashrateBean);
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            String monitorHashrate = hashrateBean.getRealTimePower();
                            if (!TextUtils.isEmpty(monitorHashrate)) {
                                // The formatter returns "value_unit". The text before the first
                                // underscore is the value and the rest is the unit, and they are
                                // stored joined by a space. An empty hash rate is stored as "0.0
                                // H/s", and a failed request as "--".
                                String hashRateResult = HashRateFormatter.formatHashRateDetailed(new BigDecimal(monitorHashrate), 2);
                                String hashRate = hashRateResult.substring(0, hashRateResult.indexOf("_"));
                                String valueUnit = hashRateResult.substring(hashRateResult.indexOf("_") + 1);
                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), hashRate + " " + valueUnit);
                            } else
                                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), "0.0" + " " + "H/s");
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable t) {
                if(isFinishing()){
                    return;
                }
                DBInterface.updateObserverLinkRealTime(observerLink.linkName, observerLink.coinType, LoginSP.getInstance().getLoginId2(), "--");
            }
        });
    }

    private void loadHuobiEarnStats(final String accessKey, boolean useCache) {
        if (useCache) {
            //取缓存对象
            SecureCache sm = SecureCache.getInstance();
            String result = sm.getString("huobi_pool_profit_cache" + currency + "_" + LoginSP.getInstance().getLoginId2());
            if (TextUtils.isEmpty(result)) {
            } else {
                Gson gson = new Gson();
                HuobiPoolEarnStatsBean earn = gson.fromJson(result, HuobiPoolEarnStatsBean.class);
                mWalletHeader.setData(earn);
                profitData.setLinkName(observerLink.getLinkName());
                profitData.setMinerProfitLastDay(earn.getProfitLastDay());
                profitData.setMinerPayed(earn.getPaid());
                EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
            }
        }
        Map map = new HashMap();
        map.put("time", "" + System.currentTimeMillis());
        map.put("visitor_path", accessKey);
        map.put("currency", currency);
        PoolDataLoader.fetchHuobiEarnStats(map, currency, new ResultCallback<HuobiPoolEarnStatsBean>() {
            @Override
            public void onSuccess(HuobiPoolEarnStatsBean bean) {
                if (bean != null) {
                    if(isFinishing()){
                        return;
                    }
                    mWalletHeader.setData(bean);
                    profitData.setLinkName(observerLink.getLinkName());
                    profitData.setMinerProfitLastDay(bean.getProfitLastDay());
                    profitData.setMinerPayed(bean.getPaid());
                    EventBus.getDefault().post(new MineWorkerProfitDataHolder(profitData));
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }
}
