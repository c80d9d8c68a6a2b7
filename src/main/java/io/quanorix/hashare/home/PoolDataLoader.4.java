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
import io.quanorix.hashare.home.bean.LinPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.LinPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.LinPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.LinPoolPowerHistoryBean;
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

import lorraro.commonlibs.utils.ResourceUtils;

// Loaders that fetch mining pool data over the network and cache the results.
public final class PoolDataLoader {

    /**
     * Each private key is combined with the current login id before storage, so different accounts
     * never read each other's cached entries.
     */
    private static final String LIN_POOL_ACCOUNT_INFO_CACHE_KEY = "lin_pool_account_cache";
    private static final String LIN_POOL_MINER_STATUS_CACHE_KEY = "lin_pool_status_cache";
    private static final String LIN_POOL_HASHRATE_HISTORY_CACHE_KEY = "lin_pool_hashrate_history_cache";
    private static final String LIN_POOL_EARN_STATS_CACHE_KEY = "lin_pool_earn_cache";
    private static final String LIN_POOL_WORK_CACHE_KEY = "lin_pool_work_cache";
    private static final String LIN_POOL_EARN_HISTORY_CACHE_KEY = "lin_pool_earn_history_cache";

    public static final String OKEX_POOL_CACHE_KEY = "okex_pool_hashare_cache";
    public static final String VIABTC_WORK_CACHE_KEY = "viabtc_pool_work_cache";
    public static final String VIABTC_PROFIT_CACHE_KEY = "viabtc_pool_profit_cache";
    public static final int SMALL_PAGE_SIZE = 15;
    public static final int LARGE_PAGE_SIZE = 40;
    public static final String BTC_WORK_CACHE_KEY = "btc_pool_work_cache";
    public static final String BTC_ACCOUNT_INFO_CACHE_KEY = "btc_pool_account_info_cache";

    /**
     * Fetches one page of daily earnings for a key and converts each btc_earn from satoshi to BTC.
     * It returns null when the body is empty or has no data_list. An empty data_list gives a bean
     * with an empty list.
     */
    private static MineWorkerProfitDataBean fetchMemPoolEarnHistory(String key, int pageNo, int pageSize)
            throws Exception {
        // checkNetwork runs outside the try, so its exception reaches the caller unwrapped.
        // Failures inside the try are rewrapped at the catch.
        checkNetwork();
        try {
            String url = "https://poolapi.mempool.com/user/listEarn";

            Map<String, String> params_map = new HashMap<>();
            params_map.put("key", key);
            params_map.put("page", pageNo + "");
            params_map.put("page_size", pageSize + "");
            params_map.put("time_type", "day");

            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params_map, 60000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                JSONArray array = new JSONObject(jsonString).optJSONArray("data_list");
                if (array != null) {
                    MineWorkerProfitDataBean profitDataBean = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> profitDetails = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        MineWorkerProfitDataBean.WorkerProfitDetailBean detailBean = new MineWorkerProfitDataBean.WorkerProfitDetailBean();

                        JSONObject object = array.getJSONObject(i);
                        String earn_date = object.optString("day");
                        // optString returns "" for a missing field, and new BigDecimal("") throws.
                        // One bad row therefore fails the whole page instead of being skipped.
                        String earn_btc = object.optString("btc_earn");
                        // amounts are given in satoshi
                        BigDecimal numProfit = new BigDecimal(earn_btc).divide(new BigDecimal("100000000"));

                        detailBean.setMinerProfitDate(earn_date);
                        // toPlainString keeps tiny amounts readable. One satoshi would print as
                        // 1E-8 with toString, but prints as 0.00000001 here.
                        detailBean.setMinerProfit(numProfit.toPlainString());

                        profitDetails.add(detailBean);
                    }
                    profitDataBean.setWorkerProfitDetails(profitDetails);

                    return profitDataBean;
                } else return null;
            } else return null;

        } catch (Exception e) {
            // Rewrapping keeps only the message. The original exception type and cause are not
            // passed on to the callback.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Loads one page of withdrawal history for a key. The result goes to the callback on the main
     * thread, and page 1 is also cached per page size and login id.
     */
    public static void loadMemPoolPaidHistory(final String key, final int pageNo, final int pageSize,
                                              final ResultCallback<MineWorkerProfitDataBean> callback) {
        // The fetch runs on the io scheduler and the callback runs on the Android main thread.
        // Callers may therefore touch views from onSuccess and onError.
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) throws Exception {
                try {
                    MineWorkerProfitDataBean profitDataBean = fetchMemPoolPaidHistory(key, pageNo, pageSize);
                    if (profitDataBean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        // Only the first page is cached. Later pages are emitted without being
                        // stored.
                        boolean needCacheIt = pageNo == 1;
                        if (needCacheIt) {
                            // Because only page 1 reaches this point, the key always carries "_1_"
                            // followed by the page size and then the login id. Different page
                            // sizes keep separate entries.
                            cache.putString("mem_pool_paid_history_cache_" + pageNo + "_" + pageSize + LoginSP.getInstance().getLoginId2(),
                                    new Gson().toJson(profitDataBean));
                        }
                    }
                    emitter.onNext(profitDataBean);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((MineWorkerProfitDataBean) o);
                    }

                    public void handleResult(MineWorkerProfitDataBean profitDataBean) {
                        if (!ValidationUtils.isNull(profitDataBean)) {
                            callback.onSuccess(profitDataBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        callback.onError(t);
                    }
                });
    }

    /**
     * Fetches one page of withdrawals. Dates and amounts are kept exactly as returned, with no
     * satoshi conversion as in fetchMemPoolEarnHistory. It returns null when the body is empty or
     * has no data_list.
     */
    private static MineWorkerProfitDataBean fetchMemPoolPaidHistory(String key, int pageNo, int pageSize)
            throws Exception {
        checkNetwork();
        try {
            String url = "https://poolapi.mempool.com/user/listWithdraw";

            Map<String, String> params_map = new HashMap<>();
            params_map.put("key", key);
            params_map.put("page", pageNo + "");
            params_map.put("page_size", pageSize + "");
            params_map.put("account_from", "1");

            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params_map, 60000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                JSONArray array = new JSONObject(jsonString).optJSONArray("data_list");
                if (array != null) {
                    MineWorkerProfitDataBean profitDataBean = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> profitDetails = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        MineWorkerProfitDataBean.WorkerProfitDetailBean detailBean = new MineWorkerProfitDataBean.WorkerProfitDetailBean();

                        JSONObject object = array.getJSONObject(i);
                        String withdraw_date = object.optString("create_time");
                        String withdraw_money = object.optString("withdraw_money");

                        detailBean.setMinerProfitDate(withdraw_date);
                        detailBean.setMinerProfit(withdraw_money);

                        profitDetails.add(detailBean);
                    }
                    profitDataBean.setWorkerProfitDetails(profitDetails);

                    return profitDataBean;
                } else return null;
            } else return null;

        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Looks up the account behind a watcher token. This endpoint takes the token as a query
     * parameter, not as a Bearer header.
     */
    private static LinPoolAccountInfoBean fetchAccountInfo(String access_token)
            throws Exception {
        checkNetwork();
        try {
            String url = "https://api-prod.poolin.com/api/public/v1/watcher/token/info";

            Map<String, String> params_map = new HashMap<>();
            params_map.put("token", access_token);

            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params_map, 60000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject dataObject = new JSONObject(jsonString);
                LinPoolAccountInfoBean accountInfoBean = new LinPoolAccountInfoBean();

                // optString turns missing keys into empty strings. A body without these fields
                // still yields a non-null bean, so no failure Error is raised.
                String account_name = dataObject.optString("subaccount_name");
                String puid = dataObject.optString("puid");
                // The coin_types value is stored unsplit as the bean's single coin string.
                String coin_type = dataObject.optString("coin_types");

                accountInfoBean.setAccountName(account_name);
                accountInfoBean.setCoin(coin_type);
                accountInfoBean.setPuid(puid);
                return accountInfoBean;
            } else return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Fetches account info and caches it under one key per login id, overwriting the previous
     * entry.
     */
    public static void loadAccountInfo(final String access_token,
                                       final ResultCallback<LinPoolAccountInfoBean> callback) {
        Observable.create(new ObservableOnSubscribe<LinPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<LinPoolAccountInfoBean> emitter) throws Exception {
                try {
                    LinPoolAccountInfoBean accountInfoBean = fetchAccountInfo(access_token);
                    if (!ValidationUtils.isNull(accountInfoBean)) {
                        SecureCache.getInstance().putString(LIN_POOL_ACCOUNT_INFO_CACHE_KEY + LoginSP.getInstance().getLoginId2(),
                                new Gson().toJson(accountInfoBean));
                        emitter.onNext(accountInfoBean);
                    } else {
                        // An empty response body produces a null bean. It is reported as an Error
                        // carrying the localized load-failure text, not as an exception from the
                        // fetch.
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }


        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((LinPoolAccountInfoBean) o);
                    }

                    public void handleResult(LinPoolAccountInfoBean accountInfoBean) {
                        callback.onSuccess(accountInfoBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        callback.onError(t);
                    }
                });
    }


    /**
     * Fetches worker counts and share rates for one puid and coin type, sending the token as a
     * Bearer authorization header.
     */
    private static LinPoolMinerStatusBean fetchMinerStatus(String puid, String coin_type, String access_token)
            throws Exception {
        checkNetwork();
        try {
            String url = "https://api-prod.poolin.com/api/public/v2/worker/stats";

            Map<String, String> params_map = new HashMap<>();
            Map<String, String> header_map = new HashMap<>();

            header_map.put("authorization", "Bearer " + access_token);
            params_map.put("coin_type", coin_type);
            params_map.put("puid", puid);

            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithHeaders(url, header_map, params_map, 60000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                LinPoolMinerStatusBean minerStatusBean = new LinPoolMinerStatusBean();

                JSONObject jsonObject = new JSONObject(jsonString);
                long miner_total = jsonObject.optLong("workers_total");
                long miner_online = jsonObject.optLong("workers_active");
                long miner_offline = jsonObject.optLong("workers_inactive");
                // A missing shares_15m yields NaN from optDouble, while the missing long fields
                // below yield 0.
                double cur_power = jsonObject.optDouble("shares_15m");
                // optLong truncates a fractional value, for example 12.7 becomes 12. The 15-minute
                // figure above is read as a double and keeps its decimals.
                long day_power = jsonObject.optLong("shares_24h");
                String power_unit = jsonObject.optString("shares_unit");

                minerStatusBean.setMinerTotal(miner_total);
                minerStatusBean.setMinerOnline(miner_online);
                minerStatusBean.setMinerOffline(miner_offline);
                minerStatusBean.setRealTimePower(cur_power);
                minerStatusBean.setDayTimePower(day_power);
                minerStatusBean.setPowerUnit(power_unit);

                return minerStatusBean;
            } else return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Loads miner status and caches the latest result per login id. There is no coin type in the
     * key, so switching coins overwrites the entry.
     */
    public static void loadMinerStatus(final String puid, final String coin_type, final String access_token,
                                       final ResultCallback<LinPoolMinerStatusBean> callback) {
        Observable.create(new ObservableOnSubscribe<LinPoolMinerStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<LinPoolMinerStatusBean> emitter) throws Exception {
                try {
                    LinPoolMinerStatusBean minerStatusBean = fetchMinerStatus(puid, coin_type, access_token);
                    if (minerStatusBean != null) {
                        SecureCache.getInstance().putString(LIN_POOL_MINER_STATUS_CACHE_KEY + LoginSP.getInstance().getLoginId2(), new Gson().toJson(minerStatusBean));
                        emitter.onNext(minerStatusBean);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((LinPoolMinerStatusBean) o);
                    }

                    public void handleResult(LinPoolMinerStatusBean minerStatusBean) {
                        callback.onSuccess(minerStatusBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        callback.onError(t);
                    }
                });
    }

    /**
     * Fetches payment totals. The amounts are passed through as returned, without the satoshi
     * division applied in fetchPaymentHistory.
     */
    private static LinPoolEarnStatsBean fetchEarnStats(String puid, String coin_type, String access_token)
            throws Exception {
        checkNetwork();
        try {
            String url = "https://api-prod.poolin.com/api/public/v2/payment/stats";

            Map<String, String> params_map = new HashMap<>();
            Map<String, String> header_map = new HashMap<>();

            header_map.put("authorization", "Bearer " + access_token);
            params_map.put("coin_type", coin_type);
            params_map.put("puid", puid);

            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithHeaders(url, header_map, params_map, 60000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                LinPoolEarnStatsBean bean = new LinPoolEarnStatsBean();

                JSONObject jsonObject = new JSONObject(jsonString);
                String total_paid = jsonObject.optString("total_paid_amount");
                String yesterday_profit = jsonObject.optString("yesterday_amount");
                String balance = jsonObject.optString("balance");

                bean.setPaid(total_paid);
                bean.setProfitLastDay(yesterday_profit);
                bean.setBalance(balance);

                return bean;
            } else return null;

        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }

    }

    /**
     * Loads earning stats and caches the latest result per login id. A null result is reported
     * through onError.
     */
    public static void loadEarnStats(final String puid, final String coin_type, final String access_token,
                                     final ResultCallback<LinPoolEarnStatsBean> callback) {
        Observable.create(new ObservableOnSubscribe<LinPoolEarnStatsBean>() {
            @Override
            public void subscribe(ObservableEmitter<LinPoolEarnStatsBean> emitter) throws Exception {
                try {
                    LinPoolEarnStatsBean earnStatsBean = fetchEarnStats(puid, coin_type, access_token);
                    if (earnStatsBean != null) {
                        SecureCache.getInstance().putString(LIN_POOL_EARN_STATS_CACHE_KEY + LoginSP.getInstance().getLoginId2(), new Gson().toJson(earnStatsBean));
                        emitter.onNext(earnStatsBean);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((LinPoolEarnStatsBean) o);
                    }

                    public void handleResult(LinPoolEarnStatsBean earnStatsBean) {
                        callback.onSuccess(earnStatsBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        callback.onError(t);
                    }
                });
    }

    /**
     * Fetches the last 24 hourly hashrate points for the puid. Every point carries the response's
     * single unit.
     */
    private static List<LinPoolPowerHistoryBean> fetchHashrateHistory(String puid, String coin_type, String access_token)
            throws Exception {
        checkNetwork();
        try {
            String url = "https://api-prod.poolin.com/api/public/v2/worker/share-history";

            Map<String, String> params_map = new HashMap<>();
            Map<String, String> header_map = new HashMap<>();

            header_map.put("authorization", "Bearer " + access_token);
            params_map.put("coin_type", coin_type);
            params_map.put("puid", puid);
            params_map.put("dimension", "1h");
            params_map.put("count", "24");
            // The start is the current Unix time in seconds minus 86400, so 24 hourly points cover
            // the last day. For example, a clock of 1,700,086,400 s gives start_ts 1,700,000,000.
            // The subtraction happens before the string concatenation because + is evaluated left
            // to right.
            params_map.put("start_ts", System.currentTimeMillis() / 1000 - 60 * 60 * 24 + "");
            params_map.put("is_cloud_hashrate", "1");

            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithHeaders(url, header_map, params_map, 60000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                String unit = jsonObject.optString("unit");
                // A missing self_ticker makes the fetch return null, which the loader reports as a
                // load failure. An empty array gives an empty list and counts as success.
                JSONArray array = jsonObject.optJSONArray("self_ticker");
                if (array != null) {
                    List<LinPoolPowerHistoryBean> data_list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        LinPoolPowerHistoryBean data = new LinPoolPowerHistoryBean();
                        // Each self_ticker entry must be an array of at least three items: time,
                        // hashrate and reject rate. A shorter entry makes getJSONArray or get
                        // throw, and the whole history load then fails.
                        data.setHashrateTime(String.valueOf(array.getJSONArray(i).get(0)));
                        data.setHashrateValue(String.valueOf(array.getJSONArray(i).get(1)));
                        data.setRefuseRate(String.valueOf(array.getJSONArray(i).get(2)));
                        data.setHashrateUnit(unit);

                        data_list.add(data);
                    }
                    return data_list;
                } else return null;
            } else {
                return null;
            }

        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Loads hashrate history and caches the whole list per login id. A null list is reported
     * through onError.
     */
    public static void loadHashrateHistory(final String puid, final String coin_type, final String access_token,
                                           final ResultCallback<List<LinPoolPowerHistoryBean>> callback) {
        Observable.create(new ObservableOnSubscribe<List<LinPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LinPoolPowerHistoryBean>> emitter) throws Exception {
                try {
                    List<LinPoolPowerHistoryBean> powerHistoryBeans = fetchHashrateHistory(puid, coin_type, access_token);
                    if (powerHistoryBeans != null) {
                        SecureCache.getInstance().putString(LIN_POOL_HASHRATE_HISTORY_CACHE_KEY + LoginSP.getInstance().getLoginId2(), new Gson().toJson(powerHistoryBeans));
                        emitter.onNext(powerHistoryBeans);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The raw List cast is unchecked. The emitted value is the list built by
                        // fetchHashrateHistory.
                        handleResult((List) o);
                    }

                    public void handleResult(List<LinPoolPowerHistoryBean> powerHistoryBeans) {
                        callback.onSuccess(powerHistoryBeans);
                    }

                    @Override
                    public void onError(Throwable t) {
                        callback.onError(t);
                    }
                });
    }

    /**
     * Fetches one page of up to 30 workers filtered by status. The page's counts come from the
     * top-level fields, not from the size of the data array.
     */
    private static MineWorkerDataBean fetchWorkerData(int pageNo, String puid, String coin_type, String access_token, String status)
            throws Exception {
        checkNetwork();
        try {
            String url = "https://api-prod.poolin.com/api/public/v2/worker";

            Map<String, String> params_map = new HashMap<>();
            Map<String, String> header_map = new HashMap<>();

            header_map.put("authorization", "Bearer " + access_token);
            params_map.put("coin_type", coin_type);
            params_map.put("puid", puid);
            params_map.put("page", pageNo + "");
            // The cache key in loadWorkerData hard-codes "_30". Changing this size without
            // updating that key would store pages of a different size under the same name.
            params_map.put("pagesize", "30");
            params_map.put("status", status);
            params_map.put("online_type", "7");

            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithHeaders(url, header_map, params_map, 60000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);

                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null) {
                    MineWorkerDataBean dataBean = new MineWorkerDataBean();
                    // total_count is read separately from the active, inactive and dead counts, so
                    // the values are not derived from each other here.
                    long total_count = jsonObject.optLong("total_count");
                    long worker_inactive = jsonObject.optLong("workers_inactive");
                    long worker_active = jsonObject.optLong("workers_active");
                    long worker_dead = jsonObject.optLong("workers_dead");

                    dataBean.setWorkerOffline(worker_inactive);
                    dataBean.setWorkerTotal(total_count);
                    dataBean.setWorkerOnline(worker_active);
                    dataBean.setWorkerDead(worker_dead);

                    List<MineWorkerDataBean.WorkerDetailBean> workerDetails = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MineWorkerDataBean.WorkerDetailBean detailBean = new MineWorkerDataBean.WorkerDetailBean();
                        String miner_name = object.optString("worker_name");
                        String miner_power = object.optString("shares_15m");
                        String miner_last_day_power = object.optString("shares_24h");
                        String miner_refusal = object.optString("reject_rate");

                        detailBean.setMinerName(miner_name);
                        detailBean.setMinerComplute(miner_power);
                        detailBean.setMinerCompluteLastDay(miner_last_day_power);
                        detailBean.setMinerLastHourRefuseNum(miner_refusal);

                        workerDetails.add(detailBean);
                    }
                    dataBean.setWorkerDetails(workerDetails);

                    return dataBean;
                } else {
                    return null;
                }
            } else return null;

        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Loads a worker page. Only page 1 is cached, so the cached copy always reflects the first
     * page of the most recent status requested.
     */
    public static void loadWorkerData(final int pageNo, final String puid, final String coin_type, final String access_token, final String status,
                                      final ResultCallback<MineWorkerDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> emitter) throws Exception {
                try {
                    MineWorkerDataBean workerData = fetchWorkerData(pageNo, puid, coin_type, access_token, status);
                    if (workerData != null) {
                        boolean needCacheIt = pageNo == 1;
                        if (needCacheIt) {
                            // Only page 1 is cached. The key holds the coin type and a fixed "_30"
                            // that matches the pagesize sent in fetchWorkerData, but not the
                            // status filter. The login id is appended with no separator: coin
                            // "btc" and login id "42" give "lin_pool_work_cache_btc_3042". A
                            // page-1 load with any status overwrites the same entry.
                            SecureCache.getInstance().putString(LIN_POOL_WORK_CACHE_KEY + "_" + coin_type + "_30" + LoginSP.getInstance().getLoginId2(),
                                    new Gson().toJson(workerData));
                        }
                        emitter.onNext(workerData);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }


        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((MineWorkerDataBean) o);
                    }

                    public void handleResult(MineWorkerDataBean workerData) {
                        callback.onSuccess(workerData);
                    }

                    @Override
                    public void onError(Throwable t) {
                        callback.onError(t);
                    }
                });
    }

    /**
     * Fetches one page of payouts for the puid and converts each amount from satoshi to BTC. It
     * returns null when the body is empty or has no data array.
     */
    private static MineWorkerProfitDataBean fetchPaymentHistory(int pageNo, String puid, String coin_type, String access_token)
            throws Exception {
        checkNetwork();
        try {
            String url = "https://api-prod.poolin.com/api/public/v2/payment/history";

            Map<String, String> params_map = new HashMap<>();
            Map<String, String> header_map = new HashMap<>();

            header_map.put("authorization", "Bearer " + access_token);
            params_map.put("coin_type", coin_type);
            params_map.put("puid", puid);
            params_map.put("page", pageNo + "");

            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithHeaders(url, header_map, params_map, 60000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null) {
                    MineWorkerProfitDataBean profitDataBean = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> profitDetails = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        MineWorkerProfitDataBean.WorkerProfitDetailBean detailBean = new MineWorkerProfitDataBean.WorkerProfitDetailBean();

                        JSONObject object = array.getJSONObject(i);
                        String miner_payment_date = object.optString("date");
                        String miner_payment_profit = object.optString("amount");
                        // A missing or non-numeric "amount" throws NumberFormatException, which
                        // fails the whole page.
                        BigDecimal numProfit = new BigDecimal(miner_payment_profit);
                        BigDecimal divisor = new BigDecimal("100000000");
                        // Dividing by 10^8 always terminates, so divide without a scale never
                        // throws. For example, an amount of "12345678" becomes "0.12345678".
                        miner_payment_profit = numProfit.divide(divisor).toPlainString();

                        detailBean.setMinerProfitDate(miner_payment_date);
                        detailBean.setMinerProfit(miner_payment_profit);

                        profitDetails.add(detailBean);
                    }
                    profitDataBean.setWorkerProfitDetails(profitDetails);

                    return profitDataBean;
                } else return null;
            } else return null;

        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Loads payout history. Page 1 is cached per coin type and login id, and any page that comes
     * back null is reported through onError.
     */
    public static void loadPaymentHistory(final int pageNo, final String puid, final String coin_type, final String access_token,
                                          final ResultCallback<MineWorkerProfitDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) throws Exception {
                try {
                    MineWorkerProfitDataBean profitDataBean = fetchPaymentHistory(pageNo, puid, coin_type, access_token);
                    if (profitDataBean != null) {
                        boolean needCacheit = pageNo == 1;
                        if (needCacheit)
                            SecureCache.getInstance().putString(LIN_POOL_EARN_HISTORY_CACHE_KEY + "_" + coin_type + "_30" + LoginSP.getInstance().getLoginId2(),
                                    new Gson().toJson(profitDataBean));
                        emitter.onNext(profitDataBean);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }


        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((MineWorkerProfitDataBean) o);
                    }

                    public void handleResult(MineWorkerProfitDataBean profitDataBean) {
                        callback.onSuccess(profitDataBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        callback.onError(t);
                    }
                });
    }
}
