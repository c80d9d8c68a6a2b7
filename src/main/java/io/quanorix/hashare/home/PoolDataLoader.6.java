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
import io.quanorix.hashare.home.bean.AntPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean.WorkerDetailBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean.WorkerProfitDetailBean;
import io.quanorix.hashare.home.bean.OkexPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.OkexPoolCoinInfoBean;
import io.quanorix.hashare.home.bean.OkexPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.OkexPoolStatusBean;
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

// Loads mining pool data in the background, delivers it on the main thread and caches the results.
public final class PoolDataLoader {
    public static final String OKEX_HASHARE_CACHE_KEY = "okex_pool_hashare_cache";
    public static final String VIABTC_WORK_CACHE_KEY = "viabtc_pool_work_cache";
    public static final String VIABTC_PROFIT_CACHE_KEY = "viabtc_pool_profit_cache";
    public static final int defaultPageSize = 15;
    public static final int maxPageSize = 40;
    public static final String BTC_ACCOUNT_INFO_CACHE_KEY = "btc_pool_account_info_cache";
    public static final String BTC_WORK_CACHE_KEY = "btc_pool_work_cache";
    public static final String MEM_HASHRATE_HISTORY_CACHE_KEY = "mem_pool_hashrate_history_cache";

    /**
     * Fetches the Ant hashrate history on an io thread and delivers it to the callback on the main
     * thread. It then caches the list per login id. The emitter never sends onComplete, so the
     * callback is driven only by onNext and onError.
     */
    public static void loadAntPowerHistory(final Map<String, String> params, final ResultCallback<List<AntPoolPowerHistoryBean>> callback) {
        Observable.create(new ObservableOnSubscribe<List<AntPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AntPoolPowerHistoryBean>> emitter) {
                try {
                    List<AntPoolPowerHistoryBean> list = fetchAntPowerHistory(params);
                    if (list != null) {
                        emitter.onNext(list);
                        // The cache write comes after onNext, so if it throws, onError still fires
                        // and the callback can get onSuccess followed by onError. The key has no
                        // separator before the login id, unlike the worker and profit keys.
                        SecureCache.getInstance().putString("ant_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(list));
                    } else {
                        // The error text comes from the localized string resource, and it is
                        // raised as an Error rather than an Exception.
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception exception) {
                    emitter.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<List<AntPoolPowerHistoryBean>>() {
            @Override
            public void onNext(List<AntPoolPowerHistoryBean> data) {
                if (!ValidationUtils.isNull(data)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    private static List<AntPoolPowerHistoryBean> fetchAntPowerHistory(Map<String, String> params) throws Exception {
        checkNetwork();
        try {
            // The caller's map is copied so it is never modified. Keys put after the copy replace
            // any same-named keys the caller passed.
            Map<String, String> newParams = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                newParams.put(entry.getKey(), entry.getValue());
            }
            // type is always "hour", replacing any type the caller supplied.
            newParams.put("type", "hour");
            okhttp3.Response response = HomeHttpClient.getWithParams("https://v3.antpool.com/auth/v3/observer/api/user/speed", newParams, 60000L)
                    .execute();
            String line = ApiConfig.readBodyText(response);
            if (!TextUtils.isEmpty(line)) {
                JSONObject json = new JSONObject(line);
                JSONArray array = json.optJSONArray("graphContractPointList");
                if (array != null) {
                    List<AntPoolPowerHistoryBean> resultList = new ArrayList<AntPoolPowerHistoryBean>();
                    for (int i = 0; i < array.length(); i++) {
                        AntPoolPowerHistoryBean powerHistoryBean = new AntPoolPowerHistoryBean();
                        JSONObject obj = array.getJSONObject(i);
                        powerHistoryBean.setHashrateTime(obj.optString("timestamp"));
                        powerHistoryBean.setHashrateValue(obj.optString("hashRate"));
                        powerHistoryBean.setHashrateUnit(obj.optString("hashRateUnit"));
                        resultList.add(powerHistoryBean);
                    }
                    return resultList;
                }
            }
        } catch (Exception e) {
            // Any failure inside the try, including a JSON parse error, is rethrown as a plain
            // Exception carrying only the original message. The original type and stack are
            // dropped, and the message may be null. checkNetwork() sits outside the try, so its
            // exception passes through unchanged.
            throw new Exception(e.getMessage());
        }
        // Returns null when the body is empty or graphContractPointList is absent. The loader
        // turns that into the load-failure error.
        return null;
    }

    /**
     * Loads one page of Ant workers filtered by the Type status value, with totals from
     * workerStatus. The callback runs on the main thread.
     */
    public static void loadAntWorkers(final Map<String, String> params, final int page,
                                      final String Type, final ResultCallback<MineWorkerDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> emitter) {
                try {
                    MineWorkerDataBean data = fetchAntWorkers(params, page, Type);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        // Only page 1 is cached, so the cache always holds the first page together
                        // with the worker totals. Later pages never overwrite it.
                        if (page == 1) {
                            cache.putString("ant_pool_work_cache_" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                        }
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception exception) {
                    emitter.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<MineWorkerDataBean>() {
            @Override
            public void onNext(MineWorkerDataBean data) {
                if (!ValidationUtils.isNull(data)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    private static MineWorkerDataBean fetchAntWorkers(Map<String, String> params, int page, String Type) throws Exception {
        checkNetwork();
        try {
            Map<String, String> newParams = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                newParams.put(entry.getKey(), entry.getValue());
            }
            newParams.put("workerStatus", Type);
            newParams.put("pageNum", page + "");
            // Every page is requested with maxPageSize, 40 rows, even if the caller's params held
            // their own pageSize.
            newParams.put("pageSize", maxPageSize + "");
            okhttp3.Response response = HomeHttpClient.getWithParams("https://v3.antpool.com/auth/v3/observer/api/worker/list", newParams, 60000L)
                    .execute();
            String line = ApiConfig.readBodyText(response);
            if (!TextUtils.isEmpty(line)) {
                JSONObject json = new JSONObject(line);
                // getJSONObject throws when workerStatus is absent, which fails the whole load.
                // Counts missing inside it read as 0 through optLong.
                JSONObject statusObj = json.getJSONObject("workerStatus");
                MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                mineWorkerDataBean.setWorkerTotal(statusObj.optLong("totalWorkerNum"));
                mineWorkerDataBean.setWorkerOnline(statusObj.optLong("onlineWorkerNum"));
                mineWorkerDataBean.setWorkerOffline(statusObj.optLong("offlineWorkerNum"));
                mineWorkerDataBean.setWorkerDead(statusObj.optLong("disableWorkerNum"));
                // Without an items array, the totals parsed above are thrown away and null is
                // returned, which the loader reports as a load failure.
                JSONArray array = json.optJSONArray("items");
                if (array != null) {
                    List<WorkerDetailBean> resultList = new ArrayList<WorkerDetailBean>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        WorkerDetailBean workerDetailBean = new WorkerDetailBean();
                        // Each worker row keeps the raw JSON strings. Absent fields become empty
                        // strings through optString.
                        String workerId = obj.optString("workerId");
                        String hs_last_h = obj.optString("hsLast1H");
                        String hs_last_d = obj.optString("hsLast1D");
                        String rejectRatio = obj.optString("rejectRatio");
                        workerDetailBean.setMinerName(workerId);
                        workerDetailBean.setMinerComplute(hs_last_h);
                        workerDetailBean.setMinerCompluteLastDay(hs_last_d);
                        workerDetailBean.setMinerLastHourRefuseNum(rejectRatio);
                        resultList.add(workerDetailBean);
                    }
                    mineWorkerDataBean.setWorkerDetails(resultList);
                    return mineWorkerDataBean;
                }
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads one page of Ant daily earnings. Every failure reaches the callback as the same
     * localized message.
     */
    public static void loadAntProfit(final Map<String, String> params, final int page, final ResultCallback<MineWorkerProfitDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) {
                try {
                    MineWorkerProfitDataBean data = fetchAntProfit(params, page);
                    if (data != null) {
                        SecureCache cache = SecureCache.getInstance();
                        if (page == 1)
                            cache.putString("ant_pool_profit_cache_" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                        emitter.onNext(data);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    // Unlike the other loaders, every exception here is replaced by the generic
                    // load-failure Error, so the callback never sees the underlying cause.
                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<MineWorkerProfitDataBean>() {
            @Override
            public void onNext(MineWorkerProfitDataBean data) {
                if (!ValidationUtils.isNull(data)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    private static MineWorkerProfitDataBean fetchAntProfit(Map<String, String> params, int page) throws Exception {
        checkNetwork();
        try {
            Map<String, String> newParams = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                newParams.put(entry.getKey(), entry.getValue());
            }
            newParams.put("pageNum", page + "");
            newParams.put("pageSize", maxPageSize + "");
            okhttp3.Response response = HomeHttpClient.getWithParams("https://v3.antpool.com/auth/v3/observer/api/recv", newParams, 60000L)
                    .execute();
            String line = ApiConfig.readBodyText(response);
            if (!TextUtils.isEmpty(line)) {
                JSONObject json = new JSONObject(line);
                JSONArray array = json.optJSONArray("items");
                if (array != null) {
                    MineWorkerProfitDataBean mineWorkerProfitDataBean = new MineWorkerProfitDataBean();
                    List<WorkerProfitDetailBean> profitDetailBeans = new ArrayList<WorkerProfitDetailBean>();
                    for (int i = 0; i < array.length(); i++) {
                        WorkerProfitDetailBean detailBean = new WorkerProfitDetailBean();
                        JSONObject obj = array.getJSONObject(i);
                        // Both fields are kept as the raw strings from the response. Absent ones
                        // become empty strings.
                        String creatDate = obj.optString("creatDate");
                        String dayRecv = obj.optString("dayRecv");
                        detailBean.setMinerProfitDate(creatDate);
                        detailBean.setMinerProfit(dayRecv);
                        profitDetailBeans.add(detailBean);
                    }
                    mineWorkerProfitDataBean.setWorkerProfitDetails(profitDetailBeans);
                    return mineWorkerProfitDataBean;
                }
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads the OKEx account name and puid. The sign goes in the first map and the copied params
     * in the second, in the order getWithHeaders takes them.
     */
    public static void loadOkexAccountInfo(final Map<String, String> params, final String sign,
                                           final ResultCallback<OkexPoolAccountInfoBean> callback) {
        Observable.create(new ObservableOnSubscribe<OkexPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<OkexPoolAccountInfoBean> emitter) {
                try {
                    OkexPoolAccountInfoBean data = fetchOkexAccountInfo(params, sign);
                    // A null result emits neither data nor an error, so the callback is left
                    // without any answer. The same holds for the pool status and power history
                    // loaders.
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache.getInstance().putString("okex_pool_account_cache" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                    }
                } catch (Exception exception) {
                    emitter.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<OkexPoolAccountInfoBean>() {
            @Override
            public void onNext(OkexPoolAccountInfoBean data) {
                if (!ValidationUtils.isNull(data)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    private static OkexPoolAccountInfoBean fetchOkexAccountInfo(Map<String, String> params, String sign) throws Exception {
        checkNetwork();
        try {
            OkexPoolAccountInfoBean accountInfoBean = null;
            Map<String, String> bodyParams = new HashMap<String, String>();
            bodyParams.put("sign", sign);
            Map<String, String> signParams = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                signParams.put(entry.getKey(), entry.getValue());
            }
            okhttp3.Response response = HomeHttpClient.getWithHeaders("https://www.okex.com/v3/okpool/noAuth/observer/user/getUserInfo", bodyParams,
                    signParams, 60000L).execute();
            String line = ApiConfig.readBodyText(response);
            if (!TextUtils.isEmpty(line)) {
                // Any non-empty body produces a bean, even when pname and puid are absent. In that
                // case they read as empty strings.
                accountInfoBean = new OkexPoolAccountInfoBean();
                JSONObject json = new JSONObject(line);
                accountInfoBean.setUserName(json.optString("pname"));
                accountInfoBean.setPuid(json.optString("puid"));
            }
            return accountInfoBean;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Loads the OKEx coin list and caches it per login id. A null result is reported as a load
     * failure.
     */
    public static void loadOkexCoinInfo(final Map<String, String> params, final String sign,
                                        final ResultCallback<List<OkexPoolCoinInfoBean>> callback) {
        Observable.create(new ObservableOnSubscribe<List<OkexPoolCoinInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OkexPoolCoinInfoBean>> emitter) {
                try {
                    List<OkexPoolCoinInfoBean> data = fetchOkexCoinInfo(params, sign);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache.getInstance().putString("okex_pool_coin_info_cache" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception exception) {
                    emitter.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<List<OkexPoolCoinInfoBean>>() {
            @Override
            public void onNext(List<OkexPoolCoinInfoBean> data) {
                if (!ValidationUtils.isNull(data)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    private static List<OkexPoolCoinInfoBean> fetchOkexCoinInfo(Map<String, String> params, String sign) throws Exception {
        checkNetwork();
        try {
            List<OkexPoolCoinInfoBean> resultList = null;
            Map<String, String> bodyParams = new HashMap<String, String>();
            bodyParams.put("sign", sign);
            Map<String, String> signParams = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                signParams.put(entry.getKey(), entry.getValue());
            }
            okhttp3.Response response = HomeHttpClient.getWithHeaders("https://www.okex.com/v3/okpool/noAuth/getNetInfoByCrossCoin", bodyParams,
                    signParams, 60000L).execute();
            String line = ApiConfig.readRawBodyText(response);
            if (!TextUtils.isEmpty(line)) {
                resultList = new ArrayList<OkexPoolCoinInfoBean>();
                JSONObject json = new JSONObject(line);
                // data is required, and a missing array throws. An empty array yields an empty
                // list, which is still returned and cached.
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    OkexPoolCoinInfoBean coinInfoBean = new OkexPoolCoinInfoBean();
                    JSONObject obj = array.getJSONObject(i);
                    coinInfoBean.setCoin(obj.optString("coinsName"));
                    // optInt gives 0 when type is absent.
                    coinInfoBean.setType(obj.optInt("type"));
                    resultList.add(coinInfoBean);
                }
            }
            return resultList;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Loads the OKEx mining summary: last-day profit, the 5-minute and 24-hour rates, and the
     * summed paid amount. It is cached per coin and login id.
     */
    public static void loadOkexPoolStatus(final Map<String, String> params, final String sign,
                                          final String coinType, final ResultCallback<OkexPoolStatusBean> callback) {
        Observable.create(new ObservableOnSubscribe<OkexPoolStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<OkexPoolStatusBean> emitter) {
                try {
                    OkexPoolStatusBean data = fetchOkexPoolStatus(params, sign);
                    if (data != null) {
                        emitter.onNext(data);
                        // coinType is used only in this key and is not sent with the request. For
                        // example, "BTC" gives "okex_pool_status_cacheBTC_" followed by the login
                        // id.
                        SecureCache.getInstance().putString("okex_pool_status_cache" + coinType + "_" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                    }
                } catch (Exception exception) {
                    emitter.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<OkexPoolStatusBean>() {
            @Override
            public void onNext(OkexPoolStatusBean data) {
                if (!ValidationUtils.isNull(data)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    private static OkexPoolStatusBean fetchOkexPoolStatus(Map<String, String> params, String sign) throws Exception {
        checkNetwork();
        try {
            OkexPoolStatusBean poolStatusBean = null;
            Map<String, String> bodyParams = new HashMap<String, String>();
            bodyParams.put("sign", sign);
            Map<String, String> signParams = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                signParams.put(entry.getKey(), entry.getValue());
            }
            okhttp3.Response response = HomeHttpClient.getWithHeaders("https://www.okex.com/v3/okpool/noAuth/observer/user/getMiningInfo", bodyParams,
                    signParams, 60000L).execute();
            String line = ApiConfig.readBodyText(response);
            if (!TextUtils.isEmpty(line)) {
                // Any non-empty body produces a bean. Only a missing required array or a bad
                // number makes this fail.
                poolStatusBean = new OkexPoolStatusBean();
                JSONObject json = new JSONObject(line);
                // lastProfitList and historyProfitList are both required, and getJSONArray throws
                // if either is missing. Only the first lastProfitList entry is read. When that
                // list is empty, the coin and last-day profit stay unset.
                JSONArray lastProfitArray = json.getJSONArray("lastProfitList");
                if (lastProfitArray.length() > 0) {
                    JSONObject obj = lastProfitArray.getJSONObject(0);
                    String coin = obj.optString("unit");
                    String value = obj.optString("value");
                    poolStatusBean.setCoin(coin);
                    poolStatusBean.setProfitLastDay(value);
                }
                String realPower = json.optString("rate5min");
                // rate24h is stored as the day-time power and rate5min as the real-time power.
                poolStatusBean.setDayTimePower(json.optString("rate24h"));
                poolStatusBean.setRealTimePower(realPower);
                JSONArray historyProfitArray = json.getJSONArray("historyProfitList");
                // The paid amount is the sum of all historical profits
                BigDecimal totalHistoryValue = BigDecimal.ZERO;
                for (int i = 0; i < historyProfitArray.length(); i++) {
                    JSONObject obj = historyProfitArray.getJSONObject(i);
                    String value = obj.optString("value");
                    // Empty values are skipped. A non-numeric value makes new BigDecimal throw
                    // NumberFormatException, which fails the whole load.
                    if (!TextUtils.isEmpty(value)) {
                        totalHistoryValue = totalHistoryValue.add(new BigDecimal(value));
                    }
                }
                // BigDecimal keeps the sum exact: "0.0012" plus "0.0003" gives "0.0015".
                // toPlainString avoids exponent form, so 1E-8 is written as "0.00000001".
                poolStatusBean.setPaid(totalHistoryValue.toPlainString());
            }
            return poolStatusBean;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Looks up the first OKEx group id with a JSON POST. The result is not cached.
     */
    public static void loadOkexGroupId(final Map<String, String> params, final String sign,
                                       final ResultCallback<String> callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    Map<String, String> bodyParams = new HashMap<String, String>();
                    bodyParams.put("sign", sign);
                    Map<String, String> signParams = new HashMap<String, String>();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        signParams.put(entry.getKey(), entry.getValue());
                    }
                    // The t query value is the current time in milliseconds, so each request URL
                    // differs from the last.
                    okhttp3.Response response = HomeHttpClient.postJson("https://www.okex.com/v3/okpool/noAuth/observer/user/getGroups?t=" + System.currentTimeMillis(), bodyParams, signParams, 60000L).execute();
                    String line = ApiConfig.readRawBodyText(response);
                    String groupId = null;
                    if (!TextUtils.isEmpty(line)) {
                        JSONObject json = new JSONObject(line);
                        // Only the first group's id is taken. An empty or missing data array
                        // throws JSONException, which reaches onError.
                        groupId = json.getJSONArray("data").getJSONObject(0).optString("id");
                    }
                    emitter.onNext(groupId);
                } catch (Exception exception) {
                    emitter.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<String>() {
            @Override
            public void onNext(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * Loads the OKEx hashrate history and caches it under OKEX_HASHARE_CACHE_KEY plus coinType, an
     * underscore and the login id.
     */
    public static void loadOkexPowerHistory(final Map<String, String> params, final String sign, final String coinType,
                                            final ResultCallback<List<OkexPoolPowerHistoryBean>> callback) {
        Observable.create(new ObservableOnSubscribe<List<OkexPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OkexPoolPowerHistoryBean>> emitter) {
                try {
                    List<OkexPoolPowerHistoryBean> data = fetchOkexPowerHistory(params, sign);
                    // The cache is written before onNext. If the write throws, the callback gets
                    // only onError and never the data. A null result emits nothing at all, so
                    // neither callback method runs.
                    if (data != null) {
                        SecureCache.getInstance().putString(OKEX_HASHARE_CACHE_KEY + coinType + "_" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                        emitter.onNext(data);
                    }
                } catch (Exception exception) {
                    emitter.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver<List<OkexPoolPowerHistoryBean>>() {
            @Override
            public void onNext(List<OkexPoolPowerHistoryBean> data) {
                if (!ValidationUtils.isNull(data)) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

}
