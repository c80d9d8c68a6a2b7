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
import io.quanorix.hashare.home.bean.MemPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.MemPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MemPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.DataObserver;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Static loaders for mining-pool data. Each load method runs its fetch on the io scheduler and
 * reports to the ResultCallback on the main thread. It caches a successful result in SecureCache
 * under a key that ends with the login id, so cached data stays per account.
 */
public final class PoolDataLoader {

    public static final int PAGE_SIZE_SMALL = 15;
    public static final int PAGE_SIZE_LARGE = 40;
    public static final String BTC_POOL_HASHRATE_CACHE_KEY = "btc_pool_hashrate_cache";
    public static final String BTC_WORK_CACHE_KEY = "btc_pool_work_cache";
    public static final String VIABTC_WORK_CACHE_KEY = "viabtc_pool_work_cache";
    public static final String VIABTC_PROFIT_CACHE_KEY = "viabtc_pool_profit_cache";
    public static final String OKEX_POOL_CACHE_KEY = "okex_pool_hashare_cache";


    /**
     * Loads all btc.top workers with their speeds and online state. The result is cached under
     * cacheTag and the login id.
     */
    public static void loadBtcTopWorkers(final Map<String, String> requestHeader,
                                         final String referUrl,
                                         final String cacheTag,
                                         final String cookie,
                                         final ResultCallback<MineWorkerDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> emitter) throws Exception {
                try {
                    MineWorkerDataBean btcPoolHashrateBean = fetchBtcTopWorkers(requestHeader, referUrl, cookie);
                    if (btcPoolHashrateBean != null) {
                        emitter.onNext(btcPoolHashrateBean);
                        // The key combines cacheTag and the login id, so each tag and account
                        // keeps its own snapshot. It is written only after a successful parse.
                        SecureCache.getInstance().putString("btc_top_work_cache" + cacheTag + "_" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(btcPoolHashrateBean));

                    } else {
                        // A null result, from an empty body or no data array, is sent as an Error
                        // carrying the localized load-failure text.
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<MineWorkerDataBean>() {
            @Override
            public void onNext(MineWorkerDataBean btcTopHashrateDataBean) {
                handleBean(btcTopHashrateDataBean);
            }

            public void handleBean(MineWorkerDataBean btcTopHashrateDataBean) {
                if (!ValidationUtils.isNull(btcTopHashrateDataBean)) {
                    callback.onSuccess(btcTopHashrateDataBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Returns null when the body is empty or has no data array. Any parse or network failure is
     * rethrown with its message only.
     */
    private static MineWorkerDataBean fetchBtcTopWorkers(Map<String, String> requestHeader, String referUrl, String cookie) throws Exception {
        checkNetwork();
        try {
            Map<String, String> map = new HashMap<>();
            // Referer and Cookie travel in their own map, separate from the caller-supplied
            // headers.
            map.put("Referer", referUrl);
            map.put("Cookie", cookie);
            Map<String, String> headers = new HashMap<>();
            // Caller headers are copied into a fresh map, so the caller's map is not the one
            // handed to the client. A null requestHeader throws here and is rethrown as a failure.
            for (Map.Entry<String, String> entry : requestHeader.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
            String responseBody = ApiConfig.readBodyText(HomeHttpClient.getWithHeaders("https://v1.btc.top/api/worker/all_speed", map, headers, 1000 * 60).execute());
            if (!TextUtils.isEmpty(responseBody)) {
                JSONObject resultJson = new JSONObject(responseBody);
                MineWorkerDataBean btcTopHashrateDataBean = new MineWorkerDataBean();
                JSONArray data = resultJson.optJSONArray("data");
                if (data != null) {
                    List<MineWorkerDataBean.WorkerDetailBean> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        MineWorkerDataBean.WorkerDetailBean workerDetailBean = new MineWorkerDataBean.WorkerDetailBean();
                        // optString returns an empty string when the key is absent, so a worker
                        // without a name is still listed.
                        String minerName = item.optString("workername");
                        String updateTime = item.optString("updated_at");
                        JSONObject speed10minJson = item.optJSONObject("speed_for_10m");
                        // Each speed object must be present. A missing key gives null and the
                        // following optString throws, failing the whole list.
                        String speed10minValid = speed10minJson.optString("valid_speed");
                        JSONObject speed5hJson = item.optJSONObject("speed_for_5h");
                        String speed5hValid = speed5hJson.optString("valid_speed");
                        String speed5hReject = speed5hJson.optString("reject_speed");
                        JSONObject speed30minJson = item.optJSONObject("speed_for_30m");
                        String speed30minValid = speed30minJson.optString("valid_speed");
                        String speed30minReject = speed30minJson.optString("reject_speed");
                        workerDetailBean.setMinerName(minerName);
                        workerDetailBean.setMinerComplute(speed10minValid);
                        workerDetailBean.setMinerCompluteLastDay(speed5hValid);
                        workerDetailBean.setMinerLastHourRefuseNum(speed5hReject);
                        long updateTimeLong = DateUtils.parseDateTimeToMillis(updateTime);

                        BigDecimal decimal30mValid = BigDecimal.ZERO;
                        BigDecimal decimal30mRefuse = BigDecimal.ZERO;
                        // Blank or non-positive speeds count as zero. A non-numeric string throws
                        // NumberFormatException here, which fails the whole fetch rather than just
                        // this worker.
                        if (!TextUtils.isEmpty(speed30minValid)) {
                            double val = Double.parseDouble(speed30minValid);
                            if (val > 0) {
                                decimal30mValid = new BigDecimal(speed30minValid);
                            }
                        }
                        if (!TextUtils.isEmpty(speed30minReject)) {
                            double val = Double.parseDouble(speed30minReject);
                            if (val > 0) {
                                decimal30mRefuse = new BigDecimal(speed30minReject);
                            }
                        }
                        // a worker counts as online when its 30-minute speed is above the threshold
                        BigDecimal decimal30mTotal = decimal30mValid.add(decimal30mRefuse);
                        // Only a combined 30-minute speed strictly greater than this marks the
                        // worker online. Blank or non-positive values were already zeroed, so a
                        // worker with no usable 30-minute figures always ends up offline. For
                        // example, valid "0.5" plus reject "-1" gives 0.5, which is online.
                        BigDecimal decimalJudge = new BigDecimal(1e-05);
                        if (decimal30mTotal.compareTo(decimalJudge) > 0) {
                            workerDetailBean.setOnline(true);
                        } else {
                            workerDetailBean.setOnline(false);
                        }
                        workerDetailBean.setHistoryHashratetime(updateTimeLong);

                        list.add(workerDetailBean);
                    }
                    btcTopHashrateDataBean.setWorkerDetails(list);
                    return btcTopHashrateDataBean;
                }
            }
        } catch (Exception e) {
            // Only the message survives. The caller's onError gets a plain Exception with the
            // original type and stack trace dropped.
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads btc.top payment history. Page 1 is cached per cacheTag, page, limit and account.
     */
    public static void loadBtcTopProfit(final Map<String, String> requestHeader,
                                        final String referUrl,
                                        final String cookie,
                                        final int page,
                                        final int limit,
                                        final String cacheTag,
                                        final ResultCallback<MineWorkerProfitDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) throws Exception {
                try {
                    MineWorkerProfitDataBean btcPoolHashrateBean = fetchBtcTopProfit(requestHeader, referUrl, cookie, page, limit, cacheTag);
                    if (btcPoolHashrateBean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        // Only the first page is cached, keyed by page, limit and login id. Later
                        // pages are always fetched live.
                        if (page == 1) {
                            cache.putString("btc_top_profit_cache" + cacheTag + "_" + page + "_" + limit + LoginSP.getInstance().getLoginId2(), new Gson().toJson(btcPoolHashrateBean));
                        }
                        emitter.onNext(btcPoolHashrateBean);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<MineWorkerProfitDataBean>() {
            @Override
            public void onNext(MineWorkerProfitDataBean mineWorkerProfitDataBean) {
                handleBean(mineWorkerProfitDataBean);
            }

            public void handleBean(MineWorkerProfitDataBean mineWorkerProfitDataBean) {
                if (!ValidationUtils.isNull(mineWorkerProfitDataBean)) {
                    callback.onSuccess(mineWorkerProfitDataBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Parses data_list into per-day BTC amounts converted from satoshi. Returns null when the body
     * is empty or data_list is missing.
     */
    private static MineWorkerProfitDataBean fetchBtcTopProfit(Map<String, String> requestHeader, String referUrl, String cookie, int page, int limit, String cacheTag) throws Exception {
        checkNetwork();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("Referer", referUrl);
            map.put("Cookie", cookie);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, String> entry : requestHeader.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
            String result = ApiConfig.extractData(HomeHttpClient.getWithHeaders("https://v1.btc.top/api/payment/list", map, headers, 1000 * 60).execute());
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJson = new JSONObject(result);
                JSONArray profitArray = resultJson.optJSONArray("data_list");
                if (profitArray != null) {
                    MineWorkerProfitDataBean mineWorkerProfitDataBean = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> list = new ArrayList<>();
                    for (int i = 0; i < profitArray.length(); i++) {
                        MineWorkerProfitDataBean.WorkerProfitDetailBean profitDetail = new MineWorkerProfitDataBean.WorkerProfitDetailBean();
                        JSONObject profitItem = profitArray.getJSONObject(i);
                        String date = profitItem.optString("day");
                        String profitSatoshi = profitItem.optString("btc_earn");
                        BigDecimal unit = new BigDecimal("100000000");
                        // Dividing by 10^8 always terminates, so plain divide cannot throw for a
                        // non-terminating result. For example, "123456789" becomes 1.23456789. A
                        // blank or non-numeric btc_earn throws and fails the whole page.
                        BigDecimal profitBtc = new BigDecimal(profitSatoshi).divide(unit);
                        profitDetail.setMinerProfitDate(date);
                        profitDetail.setMinerProfit(profitBtc.toPlainString());
                        list.add(profitDetail);
                    }
                    mineWorkerProfitDataBean.setWorkerProfitDetails(list);
                    return mineWorkerProfitDataBean;
                }
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads the MemPool account tied to apiKey and caches it per login id.
     */
    public static void loadMemPoolAccount(final String apiKey,
                                          final ResultCallback<MemPoolAccountInfoBean> callback) {
        Observable.create(new ObservableOnSubscribe<MemPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<MemPoolAccountInfoBean> emitter) throws Exception {
                try {
                    MemPoolAccountInfoBean accountInfo = fetchMemPoolAccount(apiKey);
                    if (!ValidationUtils.isNull(accountInfo)) {
                        SecureCache.getInstance().putString("mem_pool_account_cache" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(accountInfo));
                        emitter.onNext(accountInfo);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<MemPoolAccountInfoBean>() {
            @Override
            public void onNext(MemPoolAccountInfoBean btcTopHashrateDataBean) {
                handleBean(btcTopHashrateDataBean);
            }

            public void handleBean(MemPoolAccountInfoBean btcTopHashrateDataBean) {
                if (!ValidationUtils.isNull(btcTopHashrateDataBean)) {
                    callback.onSuccess(btcTopHashrateDataBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Returns name, puid and coin type of the first sub-user, or null when data is missing.
     */
    private static MemPoolAccountInfoBean fetchMemPoolAccount(String apiKey) throws Exception {
        checkNetwork();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", apiKey);
            String responseBody = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://poolapi.mempool.com/userService/subuserListAuth", map, 1000 * 60).execute());
            if (!TextUtils.isEmpty(responseBody)) {
                JSONObject resultJson = new JSONObject(responseBody);
                JSONArray data = resultJson.optJSONArray("data");
                if (data != null) {
                    MemPoolAccountInfoBean accountInfoBean = new MemPoolAccountInfoBean();
                    // Only the first entry of data is used. An empty array makes getJSONObject(0)
                    // throw, and the call fails instead of returning a bean.
                    accountInfoBean.setAccountName(data.getJSONObject(0).optString("userName"));
                    accountInfoBean.setPuid(data.getJSONObject(0).optString("id"));
                    accountInfoBean.setCoinType(data.getJSONObject(0).optString("currency"));
                    return accountInfoBean;
                }
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads the MemPool summary for puid and caches it per login id.
     */
    public static void loadMemPoolStatus(final String apiKey,
                                         final String puid,
                                         final ResultCallback<MemPoolMinerStatusBean> callback) {
        Observable.create(new ObservableOnSubscribe<MemPoolMinerStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<MemPoolMinerStatusBean> emitter) throws Exception {
                try {
                    MemPoolMinerStatusBean status = fetchMemPoolStatus(apiKey, puid);
                    if (status != null) {
                        SecureCache.getInstance().putString("mem_pool_status_cache" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(status));
                        emitter.onNext(status);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<MemPoolMinerStatusBean>() {
            @Override
            public void onNext(MemPoolMinerStatusBean statusBean) {
                handleBean(statusBean);
            }

            public void handleBean(MemPoolMinerStatusBean statusBean) {
                if (!ValidationUtils.isNull(statusBean)) {
                    callback.onSuccess(statusBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Builds worker counts, BTC profit and balance, and hashrates from the summary. Returns null
     * only on an empty result.
     */
    private static MemPoolMinerStatusBean fetchMemPoolStatus(String apiKey, String puid) throws Exception {
        checkNetwork();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", apiKey);
            map.put("puid", puid);
            String result = ApiConfig.extractData(HomeHttpClient.getWithParams("https://poolapi.mempool.com/userService/getSubSummary", map, 1000 * 60).execute());
            if (!TextUtils.isEmpty(result)) {
                MemPoolMinerStatusBean statusBean = new MemPoolMinerStatusBean();
                JSONObject resultJson = new JSONObject(result);
                // optLong returns 0 for a missing field, so absent counts and profits read as zero
                // rather than failing.
                long onlineLow = resultJson.optLong("onlineWorker");
                long lowWorker = resultJson.optLong("lowWorker");
                // Low workers are counted as online. The total is derived as online + low +
                // offline rather than read from the response.
                long minerOnline = onlineLow + lowWorker;
                statusBean.setMinerOnline(minerOnline);

                long minerOffline = resultJson.optLong("offlineWorker");
                statusBean.setMinerOffline(minerOffline);
                long minerTotal = minerOnline + minerOffline;
                statusBean.setMinerTotal(minerTotal);

                long lastDayProfit = resultJson.optLong("btcProfitDay");
                statusBean.setBtcProfitLastDay(lastDayProfit);

                long totalProfit = resultJson.optLong("btcProfitTotal");
                statusBean.setBtcProfitTotal(totalProfit);

                long btcBalance = resultJson.optLong("btcMoneyLeft");
                statusBean.setBtcBalance(btcBalance);

                // optDouble yields NaN, not 0, when hashRate is missing. Any display of this value
                // has to cope with NaN.
                double realtimePower = resultJson.optDouble("hashRate");
                statusBean.setRealTimePower(realtimePower);

                double lastDayPower = resultJson.optDouble("hashRateDay");
                statusBean.setDayTimePower(lastDayPower);

                return statusBean;
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads hourly hashrate points for the last day and caches the list per login id.
     */
    public static void loadMemPoolPowerHistory(final String apiKey,
                                               final String puid,
                                               final ResultCallback<List<MemPoolPowerHistoryBean>> callback) {
        Observable.create(new ObservableOnSubscribe<List<MemPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MemPoolPowerHistoryBean>> emitter) throws Exception {
                try {
                    List<MemPoolPowerHistoryBean> historyBeans = fetchMemPoolPowerHistory(apiKey, puid);
                    if (historyBeans != null) {
                        SecureCache.getInstance().putString("mem_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(historyBeans));
                        emitter.onNext(historyBeans);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<List<MemPoolPowerHistoryBean>>() {
            @Override
            public void onNext(List<MemPoolPowerHistoryBean> statusBean) {
                handleList(statusBean);
            }

            public void handleList(List<MemPoolPowerHistoryBean> statusBean) {
                if (!ValidationUtils.isNull(statusBean)) {
                    callback.onSuccess(statusBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Returns one bean per timestamp in x, filled from y_total, or null when x is missing.
     */
    private static List<MemPoolPowerHistoryBean> fetchMemPoolPowerHistory(String apiKey, String puid) throws Exception {
        checkNetwork();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", apiKey);
            map.put("puid", puid);
            map.put("type", "hour");
            // The window is the last 24 hours in Unix seconds. 1000 * 60 * 60 * 24 = 86,400,000 ms
            // still fits in an int, and after the division the start is exactly 86,400 s before
            // the end.
            map.put("date_start", (System.currentTimeMillis() - 1000 * 60 * 60 * 24) / 1000 + "");
            map.put("date_end", System.currentTimeMillis() / 1000 + "");
            String result = ApiConfig.extractData(HomeHttpClient.getWithParams("https://poolapi.mempool.com/stats/getHashGraphic", map, 1000 * 60).execute());
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJson = new JSONObject(result);
                JSONArray timeArray = resultJson.optJSONArray("x");
                if (timeArray != null) {
                    List<MemPoolPowerHistoryBean> resultList = new ArrayList<>();
                    for (int i = 0; i < timeArray.length(); i++) {
                        MemPoolPowerHistoryBean powerHistoryBean = new MemPoolPowerHistoryBean();
                        String time = timeArray.getString(i);
                        powerHistoryBean.setHashrateTime(time);
                        resultList.add(powerHistoryBean);
                    }

                    JSONArray powerArray = resultJson.optJSONArray("y_total");
                    // Hashrate values are matched to the x timestamps by index. If y_total is
                    // longer than x, get(i) throws and the call fails. If it is shorter, the
                    // trailing entries keep no value. A missing y_total throws and fails the call
                    // too.
                    for (int i = 0; i < powerArray.length(); i++) {
                        String value = powerArray.getString(i);
                        resultList.get(i).setHashrateValue(value);
                    }

                    return resultList;
                }
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Key prefixes for the MemPool worker and paid-history caches. The worker key is completed in
     * loadMemPoolWorkers.
     */
    public static final String memPoolWorkCache = "mem_pool_work_cache";
    public static final String memPoolPaidHistoryCache = "mem_pool_paid_history_cache";

    /**
     * Loads one page of MemPool workers filtered by onStatus. Page 1 is cached.
     */
    public static void loadMemPoolWorkers(final String apiKey,
                                          final String puid,
                                          final int page,
                                          final int pageSize,
                                          final int onStatus,
                                          final ResultCallback<MineWorkerDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> emitter) throws Exception {
                try {
                    MineWorkerDataBean workerDataBean = fetchMemPoolWorkers(apiKey, puid, page, pageSize, onStatus);
                    if (workerDataBean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        // As with the other paged loaders, only page 1 is stored. The key is the
                        // prefix + "_" + page + "_" + pageSize + login id.
                        if (page == 1) {
                            cache.putString(memPoolWorkCache + "_" + page + "_" + pageSize + LoginSP.getInstance().getLoginId2(), new Gson().toJson(workerDataBean));
                        }
                        emitter.onNext(workerDataBean);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<MineWorkerDataBean>() {
            @Override
            public void onNext(MineWorkerDataBean statusBean) {
                handleBean(statusBean);
            }

            // This handler has no null check. A null bean never reaches onNext because the
            // subscriber routes null to onError.
            public void handleBean(MineWorkerDataBean statusBean) {
                callback.onSuccess(statusBean);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Returns null when the result is empty or data_list is missing. Per-worker fields are copied
     * as strings without parsing.
     */
    private static MineWorkerDataBean fetchMemPoolWorkers(String apiKey, String puid, int page, int pageSize, int onStatus) throws Exception {
        checkNetwork();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", apiKey);
            map.put("puid", puid);
            map.put("page", page + "");
            map.put("page_size", pageSize + "");
            map.put("on_status", onStatus + "");
            String result = ApiConfig.extractData(HomeHttpClient.getWithParams("https://poolapi.mempool.com/user/listWorkers", map, 1000 * 60).execute());
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJson = new JSONObject(result);
                JSONArray array = resultJson.optJSONArray("data_list");
                if (array != null) {
                    MineWorkerDataBean workerDataBean = new MineWorkerDataBean();
                    long total = resultJson.optLong("total_worker");
                    long offline = resultJson.optLong("offline_worker");
                    long online = resultJson.optLong("online_worker");
                    long lowWorker = resultJson.optLong("low_worker");
                    workerDataBean.setWorkerOffline(offline);
                    workerDataBean.setWorkerTotal(total);
                    // Low workers are folded into the online count here as well. The total,
                    // however, comes straight from total_worker, so online + offline need not
                    // equal it.
                    workerDataBean.setWorkerOnline(online + lowWorker);

                    List<MineWorkerDataBean.WorkerDetailBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        MineWorkerDataBean.WorkerDetailBean workerDetailBean = new MineWorkerDataBean.WorkerDetailBean();
                        String minerName = item.optString("worker_name");
                        String minerHashrate = item.optString("hashrate");
                        String minerDayPower = item.optString("hashrate_day");
                        String minerLastHourReject = item.optString("reject_rate");
                        workerDetailBean.setMinerName(minerName);
                        workerDetailBean.setMinerComplute(minerHashrate);
                        workerDetailBean.setMinerCompluteLastDay(minerDayPower);
                        workerDetailBean.setMinerLastHourRefuseNum(minerLastHourReject);

                        list.add(workerDetailBean);
                    }
                    workerDataBean.setWorkerDetails(list);
                    return workerDataBean;
                }
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads one page of MemPool earnings via fetchEarnList. Page 1 is cached per page size and
     * account.
     */
    public static void loadMemPoolEarnHistory(final String apiKey,
                                              final int page,
                                              final int pageSize,
                                              final ResultCallback<MineWorkerProfitDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) throws Exception {
                try {
                    MineWorkerProfitDataBean profitDataBean = fetchEarnList(apiKey, page, pageSize);
                    if (profitDataBean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        if (page == 1) {
                            cache.putString("mem_pool_earn_history_cache_" + page + "_" + pageSize + LoginSP.getInstance().getLoginId2(), new Gson().toJson(profitDataBean));
                        }
                        emitter.onNext(profitDataBean);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<MineWorkerProfitDataBean>() {
            @Override
            public void onNext(MineWorkerProfitDataBean statusBean) {
                handleBean(statusBean);
            }

            public void handleBean(MineWorkerProfitDataBean statusBean) {
                if (!ValidationUtils.isNull(statusBean)) {
                    callback.onSuccess(statusBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

}
