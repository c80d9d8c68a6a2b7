package io.quanorix.hashare.home;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.SparkPoolChainBean;
import io.quanorix.hashare.home.bean.SparkPoolEarnBean;
import io.quanorix.hashare.home.bean.SparkPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.SparkPoolStatusBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.DataObserver;
import io.quanorix.hashare.wallet.ResultCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Loads mining pool data from the network and stores the results in the local cache.
 */
public final class PoolDataLoader {

    /**
     * These strings are the storage keys for cached results, so renaming one means entries already
     * stored under the old name are no longer found.
     */
    public static final String BTC_ACCOUNT_INFO_CACHE_KEY = "btc_pool_account_info_cache";
    public static final String BTC_POOL_STATUS_CACHE = "btc_pool_status_cache";
    public static final String BTC_WORK_CACHE_KEY = "btc_pool_work_cache";
    public static final String LIN_POOL_PAID_HISTORY_CACHE = "lin_pool_paid_history_cache";
    public static final String LIN_POOL_EARN_HISTORY_CACHE = "lin_pool_earn_history_cache";
    public static final String MAT_POOL_CHAIN_CACHE = "mat_pool_chain_cache";
    public static final String MAT_POOL_ACCOUNT_CACHE = "mat_pool_account_cache";
    public static final String MAT_POOL_STATUS_CACHE = "mat_pool_status_cache";
    public static final String OKEX_POOL_HASHARE_CACHE = "okex_pool_hashare_cache";

    public static final int defaultPageSize = 15;
    public static final int maxPageSize = 40;

    public static final String VIABTC_PROFIT_CACHE_KEY = "viabtc_pool_profit_cache";
    public static final String VIABTC_WORK_CACHE_KEY = "viabtc_pool_work_cache";

    public static final String MEM_HASHRATE_HISTORY_CACHE_KEY = "mem_pool_hashrate_history_cache";

    /**
     * Loads one page of Daxiang workers on an IO thread and reports to the callback on the main
     * thread. Only page 1 is written to the cache.
     */
    public static void loadDaxiangMineWorkers(int page, String address, String coinType, String accesstoken, String status, ResultCallback<MineWorkerDataBean> result) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> e) {
                try {
                    // Network, HTTP and JSON failures arrive here as exceptions, while an empty
                    // body or a missing items array arrives as null.
                    MineWorkerDataBean workerList = fetchDaxiangMineWorkers(page, address, coinType, accesstoken, status);
                    if (workerList != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        // Only the first page is cached, so the cache holds the latest top of the
                        // list and never a later page that would replace it.
                        boolean shouldCache = page == 1;
                        if (shouldCache) {
                            String lastGsonStr = new Gson().toJson(workerList);
                            // The key is the coin type, then "_20", then the login id with no
                            // separator. For coin "btc" and login id 7 this gives
                            // "daxiang_pool_work_cache_btc_207". The "_20" matches the page size
                            // requested in fetchDaxiangMineWorkers.
                            secureCache.putString("daxiang_pool_work_cache_" + coinType + "_20" + LoginSP.getInstance().getLoginId2(), lastGsonStr);
                        }
                        // The cache is written before delivery, so a cache read made after the
                        // callback sees the same data.
                        e.onNext(workerList);
                    } else {
                        // A null result becomes a generic load-failure Error, so callers cannot
                        // tell an empty body from a missing items array.
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        // DataObserver hands over a plain Object. The cast holds because this
                        // stream only emits MineWorkerDataBean.
                        deliver((MineWorkerDataBean) o);
                    }

                    public void deliver(MineWorkerDataBean workerList) {
                        result.onSuccess(workerList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers the network message from checkNetwork, rewrapped fetch failures
                        // and the generic load-failure Error.
                        result.onError(e);
                    }
                });
    }

    /**
     * Requests one page of 20 miners for the account and coin. Returns null when the body is empty
     * or has no items array.
     */
    private static MineWorkerDataBean fetchDaxiangMineWorkers(int page, String address, String coinType, String accessToken, String status) throws Exception {
        // This runs outside the try, so its net_error message reaches the caller without being
        // rewrapped.
        checkNetwork();
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            String url = String.format("https://www.dxpool.com/api/pools/%s/accounts/%s/miners", coinType, address);
            // The access token is sent as a Bearer token, not as a query parameter.
            headers.put("Authorization", "Bearer " + accessToken);
            params.put("page_size", "20");
            params.put("status", status);
            // Pages start at 1. Page 1 gives offset 0 and page 3 gives offset 40. A page of 0 or
            // less would give a negative offset.
            params.put("offset", "" + ((page - 1) * 20));
            String jsonStr = ApiConfig.readBodyText(HomeHttpClient
                    .getWithHeaders(url, headers, params, 60000L)
                    .execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray array = json.optJSONArray("items");
                if (array != null) {
                    MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                    List<MineWorkerDataBean.WorkerDetailBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        MineWorkerDataBean.WorkerDetailBean workerDetailBean = new MineWorkerDataBean.WorkerDetailBean();
                        JSONObject o = array.getJSONObject(i);
                        String workerName = o.optString("worker_name");
                        // optJSONObject returns null when the field is missing, so a single worker
                        // without accept_15m or accept_24h makes the call on it throw. The whole
                        // page then fails instead of skipping that worker.
                        JSONObject accept_15m = o.optJSONObject("accept_15m");
                        String shareComputeV = accept_15m.optString("value");
                        String lastHourComputeUnit = accept_15m.optString("unit");
                        JSONObject accept_24h = o.optJSONObject("accept_24h");
                        String lastDayComputeV = accept_24h.optString("value");
                        String lastDayComputeUnit = accept_24h.optString("unit");
                        String refuseRate = o.optString("reject_rate");
                        workerDetailBean.setMinerName(workerName);
                        workerDetailBean.setMinerComplute(shareComputeV);
                        workerDetailBean.setHistoryHashrateUnit(lastHourComputeUnit);
                        workerDetailBean.setMinerCompluteLastDay(lastDayComputeV);
                        workerDetailBean.setDayUnit(lastDayComputeUnit);
                        workerDetailBean.setMinerLastHourRefuseNum(refuseRate);
                        list.add(workerDetailBean);
                    }
                    mineWorkerDataBean.setWorkerDetails(list);
                    return mineWorkerDataBean;
                }
            }
        } catch (Exception ex) {
            // Only the message survives the rewrap. The original exception type and stack trace
            // are dropped, and the message can be null.
            throw new Exception(ex.getMessage());
        }
        return null;
    }

    /**
     * Loads one page of daily Daxiang profits. It follows the same caching and threading rules as
     * loadDaxiangMineWorkers.
     */
    public static void loadDaxiangMineProfits(int page, String address, String coinType, String accessToken, ResultCallback<MineWorkerProfitDataBean> result) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> e) {
                try {
                    MineWorkerProfitDataBean workerList = fetchDaxiangMineProfits(page, address, coinType, accessToken);
                    if (workerList != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        boolean shouldCache = page == 1;
                        if (shouldCache) {
                            String lastGsonStr = new Gson().toJson(workerList);
                            // The "_10" matches the page size of 10 used by
                            // fetchDaxiangMineProfits. The login id follows it directly with no
                            // separator.
                            secureCache.putString("daxiang_pool_profit_list_cache_" + coinType + "_10" + LoginSP.getInstance().getLoginId2(), lastGsonStr);
                        }
                        e.onNext(workerList);
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        deliver((MineWorkerProfitDataBean) o);
                    }

                    public void deliver(MineWorkerProfitDataBean workerList) {
                        result.onSuccess(workerList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.onError(e);
                    }
                });
    }

    private static MineWorkerProfitDataBean fetchDaxiangMineProfits(int page, String address, String coinType, String accessToken) throws Exception {
        checkNetwork();
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            String url = String.format("https://www.dxpool.com/api/pools/%s/accounts/%s/profits", coinType, address);
            headers.put("Authorization", "Bearer " + accessToken);
            params.put("page_size", "10");
            // 1440 minutes is 24 hours, so each item covers one day.
            params.put("minutes", "1440");
            // Page 1 gives offset 0 and page 4 gives offset 30.
            params.put("offset", "" + ((page - 1) * 10));
            String jsonStr = ApiConfig.readBodyText(HomeHttpClient
                    .getWithHeaders(url, headers, params, 60000L)
                    .execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray array = json.optJSONArray("items");
                if (array != null) {
                    MineWorkerProfitDataBean workerProfitDataBean = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        MineWorkerProfitDataBean.WorkerProfitDetailBean workerProfitDetailBean = new MineWorkerProfitDataBean.WorkerProfitDetailBean();
                        JSONObject object = array.getJSONObject(i);
                        String date = object.optString("time");
                        String coin = object.optString("earn");
                        workerProfitDetailBean.setMinerProfitDate(date);
                        workerProfitDetailBean.setMinerProfit(coin);
                        list.add(workerProfitDetailBean);
                    }
                    workerProfitDataBean.setWorkerProfitDetails(list);
                    return workerProfitDataBean;
                }
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
        return null;
    }

    /**
     * Loads the list of coin and pool pairs. Nothing is cached, so every call goes to the network.
     */
    public static void loadSparkChains(ResultCallback<List<SparkPoolChainBean>> result) {
        Observable.create(new ObservableOnSubscribe<List<SparkPoolChainBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SparkPoolChainBean>> e) {
                try {
                    List<SparkPoolChainBean> chainList = fetchSparkChains();
                    if (chainList != null) {
                        e.onNext(chainList);
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        deliver((List<SparkPoolChainBean>) o);
                    }

                    public void deliver(List<SparkPoolChainBean> chainList) {
                        result.onSuccess(chainList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.onError(e);
                    }
                });
    }

    private static List<SparkPoolChainBean> fetchSparkChains() throws Exception {
        checkNetwork();
        try {
            Map<String, String> params = new HashMap<>();
            // The params map is empty, so the request carries no query parameters.
            String jsonStr = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.sparkpool.com/v1/pool/stats", params, 60000L).execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                List<SparkPoolChainBean> list = new ArrayList<>();
                JSONObject json = new JSONObject(jsonStr);
                // Unlike the other parsers, this uses getJSONArray, so a missing "data" field
                // throws instead of returning null.
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    SparkPoolChainBean sparkPoolChainBean = new SparkPoolChainBean();
                    JSONObject object = array.getJSONObject(i);
                    String depositSymbol = object.optString("currency");
                    sparkPoolChainBean.setCoinType(depositSymbol);
                    String poolType = object.optString("pool");
                    sparkPoolChainBean.setPoolType(poolType);
                    list.add(sparkPoolChainBean);
                }
                return list;
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
        // Reached only when the body is empty. The caller turns this into the generic load-failure
        // Error.
        return null;
    }

    /**
     * Loads the summary for the given request params. Every successful result is cached, whatever
     * the params.
     */
    public static void loadSparkStatus(Map<String, String> params, String name, ResultCallback<SparkPoolStatusBean> result) {
        Observable.create(new ObservableOnSubscribe<SparkPoolStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<SparkPoolStatusBean> e) {
                try {
                    SparkPoolStatusBean status = fetchSparkStatus(params);
                    if (status != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        String lastGsonStr = new Gson().toJson(status);
                        // Here name is appended straight after the prefix with no separator. For
                        // name "eth" the key starts "spark_pool_status_cacheeth_".
                        secureCache.putString("spark_pool_status_cache" + name + "_" + LoginSP.getInstance().getLoginId2(), lastGsonStr);
                        e.onNext(status);
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        deliver((SparkPoolStatusBean) o);
                    }

                    public void deliver(SparkPoolStatusBean status) {
                        result.onSuccess(status);
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.onError(e);
                    }
                });
    }

    private static SparkPoolStatusBean fetchSparkStatus(Map<String, String> params) throws Exception {
        checkNetwork();
        try {
            // Fields are read from the top level of whatever extractData returns, not from a
            // "data" wrapper as in the list endpoints.
            String jsonStr = ApiConfig.extractData(HomeHttpClient.getWithParams("https://www.sparkpool.com/v1/miner/stats", params, 60000L).execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                SparkPoolStatusBean sparkPoolStatusBean = new SparkPoolStatusBean();
                JSONObject json = new JSONObject(jsonStr);
                // Missing fields are not errors here. optLong falls back to 0 and optString falls
                // back to "".
                long workerOnlineCount = json.optLong("onlineWorkerCount");
                long workerOfflineCount = json.optLong("offlineWorkerCount");
                String sharesList = json.optString("hashrate");
                String sharesListLastDay = json.optString("meanHashrate24h");
                sparkPoolStatusBean.setMinerOnline(workerOnlineCount);
                sparkPoolStatusBean.setMinerOffline(workerOfflineCount);
                sparkPoolStatusBean.setRealTimePower(sharesList);
                sparkPoolStatusBean.setDayTimePower(sharesListLastDay);
                return sparkPoolStatusBean;
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
        return null;
    }

    public static void loadSparkEarn(Map<String, String> params, String name, ResultCallback<SparkPoolEarnBean> result) {
        Observable.create(new ObservableOnSubscribe<SparkPoolEarnBean>() {
            @Override
            public void subscribe(ObservableEmitter<SparkPoolEarnBean> e) {
                try {
                    SparkPoolEarnBean earn = fetchSparkEarn(params);
                    if (earn != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        String lastGsonStr = new Gson().toJson(earn);
                        // Only the name and login id are in the key, so calls with the same name
                        // but different params overwrite one another.
                        secureCache.putString("spark_pool_earn_cache" + name + "_" + LoginSP.getInstance().getLoginId2(), lastGsonStr);
                        e.onNext(earn);
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        deliver((SparkPoolEarnBean) o);
                    }

                    public void deliver(SparkPoolEarnBean earn) {
                        result.onSuccess(earn);
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.onError(e);
                    }
                });
    }

    private static SparkPoolEarnBean fetchSparkEarn(Map<String, String> params) throws Exception {
        checkNetwork();
        try {
            String jsonStr = ApiConfig.extractData(HomeHttpClient.getWithParams("https://www.sparkpool.com/v1/bill/stats", params, 60000L).execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                SparkPoolEarnBean sparkPoolEarnBean = new SparkPoolEarnBean();
                JSONObject json = new JSONObject(jsonStr);
                String balance = json.optString("totalPaid");
                String balanceLastDay = json.optString("lastPaid");
                sparkPoolEarnBean.setPaid(balance);
                sparkPoolEarnBean.setProfitLastDay(balanceLastDay);
                return sparkPoolEarnBean;
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
        return null;
    }

    /**
     * Loads the hashrate history and caches every successful result under the name and login id.
     */
    public static void loadSparkPowerHistory(Map<String, String> params, String name, ResultCallback<List<SparkPoolPowerHistoryBean>> result) {
        Observable.create(new ObservableOnSubscribe<List<SparkPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SparkPoolPowerHistoryBean>> e) {
                try {
                    List<SparkPoolPowerHistoryBean> powerList = fetchSparkPowerHistory(params);
                    if (powerList != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        String lastGsonStr = new Gson().toJson(powerList);
                        secureCache.putString("spark_pool_hashare_cache" + name + "_" + LoginSP.getInstance().getLoginId2(), lastGsonStr);
                        e.onNext(powerList);
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        deliver((List<SparkPoolPowerHistoryBean>) o);
                    }

                    public void deliver(List<SparkPoolPowerHistoryBean> powerList) {
                        result.onSuccess(powerList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.onError(e);
                    }
                });
    }

    private static List<SparkPoolPowerHistoryBean> fetchSparkPowerHistory(Map<String, String> params) throws Exception {
        checkNetwork();
        try {
            // Each array item becomes one point holding a hashrate and a time. Both are kept as
            // strings exactly as received.
            String jsonStr = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.sparkpool.com/v1/miner/sharesHistory", params, 60000L).execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray array = json.optJSONArray("data");
                if (array != null) {
                    List<SparkPoolPowerHistoryBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        SparkPoolPowerHistoryBean sparkPoolPowerHistoryBean = new SparkPoolPowerHistoryBean();
                        JSONObject object = array.getJSONObject(i);
                        String hashrate = object.optString("hashrate");
                        String time = object.optString("time");
                        sparkPoolPowerHistoryBean.setHashrateValue(hashrate);
                        sparkPoolPowerHistoryBean.setHashrateTime(time);
                        list.add(sparkPoolPowerHistoryBean);
                    }
                    return list;
                }
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
        return null;
    }

    /**
     * Paging is driven by params. The page argument only decides whether the result is cached.
     */
    public static void loadSparkWorkers(Map<String, String> params, int page, String name, ResultCallback<MineWorkerDataBean> result) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> e) {
                try {
                    MineWorkerDataBean workerList = fetchSparkWorkers(params);
                    if (workerList != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        boolean shouldCache = page == 1;
                        if (shouldCache) {
                            String lastGsonStr = new Gson().toJson(workerList);
                            secureCache.putString("spark_pool_work_cache_" + name + "_" + LoginSP.getInstance().getLoginId2(), lastGsonStr);
                        }
                        e.onNext(workerList);
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    // Unlike the other loaders, every exception here is replaced by the generic
                    // load-failure message, so the net_error text from checkNetwork does not reach
                    // the callback.
                    e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        deliver((MineWorkerDataBean) o);
                    }

                    public void deliver(MineWorkerDataBean workerList) {
                        result.onSuccess(workerList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.onError(e);
                    }
                });
    }

    /**
     * Reads the worker list together with the online and offline totals from "pager". Returns null
     * only when the body is empty.
     */
    private static MineWorkerDataBean fetchSparkWorkers(Map<String, String> params) throws Exception {
        checkNetwork();
        try {
            String jsonStr = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.sparkpool.com/v1/worker/list", params, 60000L).execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray array = json.optJSONArray("data");
                MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                // A missing pager object makes the next line throw, so pager is required even when
                // the data array is present.
                JSONObject pager = json.optJSONObject("pager");
                // The field names are shifted: "expiredCount" is stored as offlineCount and
                // "offlineCount" as sickCount.
                long offlineCount = pager.optLong("expiredCount");
                long onlineCount = pager.optLong("onlineCount");
                long sickCount = pager.optLong("offlineCount");
                // The total counts all three groups. With 3 expired, 5 online and 2 offline the
                // total is 10, online is 5 and offline is 2.
                long worksNum = sickCount + offlineCount + onlineCount;
                mineWorkerDataBean.setWorkerTotal(worksNum);
                mineWorkerDataBean.setWorkerOnline(onlineCount);
                // The offline figure shown is the response's "offlineCount", so expired workers
                // count toward the total but not toward offline.
                mineWorkerDataBean.setWorkerOffline(sickCount);
                // Without a data array the bean still carries the counts, but its worker details
                // are never set.
                if (array != null) {
                    List<MineWorkerDataBean.WorkerDetailBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MineWorkerDataBean.WorkerDetailBean workerDetailBean = new MineWorkerDataBean.WorkerDetailBean();
                        String workerName = object.optString("worker");
                        String lastHourComputeV = object.optString("hashrate");
                        String lastDayComputeV = object.optString("meanHashrate24h");
                        String refuseRate = object.optString("invalidRate");
                        workerDetailBean.setMinerName(workerName);
                        workerDetailBean.setMinerComplute(lastHourComputeV);
                        workerDetailBean.setMinerCompluteLastDay(lastDayComputeV);
                        workerDetailBean.setMinerLastHourRefuseNum(refuseRate);
                        list.add(workerDetailBean);
                    }
                    mineWorkerDataBean.setWorkerDetails(list);
                }
                // This returns a bean even when there are no worker details, so the caller gets
                // success instead of the load-failure Error.
                return mineWorkerDataBean;
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
        return null;
    }

    /**
     * Loads one page of Spark payouts. As with loadSparkWorkers, params drive the paging and page
     * only decides caching.
     */
    public static void loadSparkProfits(Map<String, String> params, int page, String name, ResultCallback<MineWorkerProfitDataBean> result) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> e) {
                try {
                    MineWorkerProfitDataBean mineWorkerProfitDataBean = fetchSparkProfits(params);
                    if (mineWorkerProfitDataBean != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        boolean shouldCache = page == 1;
                        if (shouldCache) {
                            String lastGsonStr = new Gson().toJson(mineWorkerProfitDataBean);
                            secureCache.putString("spark_pool_profit_list_cache_" + name + "_" + LoginSP.getInstance().getLoginId2(), lastGsonStr);
                        }
                        e.onNext(mineWorkerProfitDataBean);
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        deliver((MineWorkerProfitDataBean) o);
                    }

                    public void deliver(MineWorkerProfitDataBean mineWorkerProfitDataBean) {
                        result.onSuccess(mineWorkerProfitDataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.onError(e);
                    }
                });
    }

    /**
     * Returns null when the body is empty or has no "data" array.
     */
    private static MineWorkerProfitDataBean fetchSparkProfits(Map<String, String> params) throws Exception {
        checkNetwork();
        try {
            String jsonStr = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.sparkpool.com/v1/bill/list", params, 60000L).execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray array = json.optJSONArray("data");
                if (array != null) {
                    MineWorkerProfitDataBean mineWorkerProfitDataBean = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        MineWorkerProfitDataBean.WorkerProfitDetailBean workerProfitDetailBean = new MineWorkerProfitDataBean.WorkerProfitDetailBean();
                        JSONObject object = array.getJSONObject(i);
                        String date = object.optString("time");
                        // The payout figure comes from "amount" here, while the Daxiang profit
                        // list reads "earn".
                        String coin = object.optString("amount");
                        workerProfitDetailBean.setMinerProfitDate(date);
                        workerProfitDetailBean.setMinerProfit(coin);
                        list.add(workerProfitDetailBean);
                    }
                    mineWorkerProfitDataBean.setWorkerProfitDetails(list);
                    return mineWorkerProfitDataBean;
                }
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
        return null;
    }

    /** Throws with the network error message when no network is available. */
    public static void checkNetwork() throws Exception {
        // This only checks that the device reports a connection. A reachable network can still
        // fail at the request.
        if (!NetworkUtils.isNetworkAvailable(Lorraro.getAppContext())) {
            throw new Exception(Lorraro.getAppContext().getResources().getString(R.string.net_error));
        }
    }
}
