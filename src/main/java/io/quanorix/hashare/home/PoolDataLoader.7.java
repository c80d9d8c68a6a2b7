package io.quanorix.hashare.home;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.ab;
import io.reactivex.ac;
import io.reactivex.z;
import io.quanorix.hashare.HttpUtils;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.home.bean.OkexPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.ViabtcPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.ViabtcPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.ViabtcPoolStatusBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.DataObserver;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Static loaders for pool observer data. Each public load method runs its matching request method,
 * reports through the ResultCallback, and on success may write the result as Gson JSON into
 * SecureCache under a key that ends with the current login id, so cached data is never shared
 * across logins.
 */
public final class PoolDataLoader {
    public static final String OKEX_POOL_CACHE_KEY = "okex_pool_hashare_cache";
    public static final String VIABTC_WORK_CACHE_KEY = "viabtc_pool_work_cache";

    /**
     * Used only as a prefix. The full key appends type, "_" and the login id.
     */
    public static final String VIABTC_PROFIT_CACHE_KEY = "viabtc_pool_profit_cache";
    public static final int defaultPageSize = 15;
    public static final int maxPageSize = 40;

    public static final String BTC_ACCOUNT_INFO_CACHE_KEY = "btc_pool_account_info_cache";
    public static final String BTC_WORK_CACHE_KEY = "btc_pool_work_cache";
    public static final String MEM_HASHRATE_HISTORY_CACHE_KEY = "mem_pool_hashrate_history_cache";
    public static final String memPoolWorkCache = "mem_pool_work_cache";
    public static final String memPoolPaidHistoryCache = "mem_pool_paid_history_cache";

    public static final String LIN_STATUS_CACHE_KEY = "lin_pool_status_cache";

    /**
     * Builds one bean per hourly x-axis timestamp. Each bean shares the response's rateUnit, and
     * its value is filled in by the second loop.
     */
    private static List<OkexPoolPowerHistoryBean> fetchOkexPowerHistory(final Map<String, String> params, final String sign) throws Exception {
        checkNetwork();
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("sign", sign);
            Map<String, String> body = new HashMap<>();
            // The caller's map is copied, so it is never modified here.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }

            // The timeout is 60 * 1000 = 60,000 ms, the same value every request in this class
            // uses.
            String responseText = HttpUtils.responseToString(HomeHttpClient.getWithHeaders("https://www.okex.com/v3/okpool/noAuth/observer/getAliasRateCurveByHourSection", headers, body, 60 * 1000).execute());

            if (!TextUtils.isEmpty(responseText)) {
                JSONObject data = new JSONObject(responseText);
                String rateUnit = data.optString("rateUnit");
                JSONArray times = data.optJSONArray("xAxisData");
                // If there is no time axis, the result is null rather than an empty list.
                if(times == null) return null;
                List<OkexPoolPowerHistoryBean> historyBeans = new ArrayList<>();
                for (int i = 0; i < times.length(); i++) {
                    OkexPoolPowerHistoryBean historyBean = new OkexPoolPowerHistoryBean();
                    // optLong gives 0 for a missing or non-numeric entry, so a bad time shows up
                    // as 0 instead of failing.
                    historyBean.setHashrateTime(times.optLong(i));
                    historyBean.setHashrateUnit(rateUnit);
                    historyBeans.add(historyBean);
                }
                JSONArray mHashrates = data.optJSONArray("yAxisData");
                // Values are matched to times by position. yAxisData must be present and no longer
                // than xAxisData. Otherwise the lookup throws, and the catch below rethrows it as
                // a plain Exception.
                for (int i = 0; i < mHashrates.length(); i++) {
                    historyBeans.get(i).setHashrateValue(mHashrates.getString(i));
                }
                return historyBeans;
            }
        } catch (Exception e) {
            // Only the message is carried over. The original exception type and its cause are
            // dropped, so callers always see a plain Exception whose stack trace starts here.
            throw new Exception(e.getMessage());
        }
        // Reached only when the body is null or empty, because TextUtils.isEmpty covers both. That
        // case yields null rather than an exception.
        return null;
    }

    /**
     * Loads one page of workers. Only page 1 is written to the cache, under a key that includes
     * workType and the login id.
     */
    public static void loadOkexWorkers(final Map<String, String> params, final String sign, final int pageNo, final String workType, final ResultCallback<MineWorkerDataBean> callback) {
        z.a(new ac<MineWorkerDataBean>() {
            @Override
            public void a(ab<MineWorkerDataBean> emitter) {
                try {
                    MineWorkerDataBean bean = requestOkexWorkers(params, sign, pageNo);
                    if (bean != null) {
                        emitter.a(bean);
                        SecureCache cache = SecureCache.getInstance();
                        // Pages count from 1, and later pages are only passed on, never stored.
                        boolean isFirstPage = pageNo == 1;
                        if (isFirstPage) {
                            String cacheString = new Gson().toJson(bean);
                            // Only page 1 is cached, so the stored entry always reflects the first
                            // page. With workType "A" and login id "7" the key is
                            // "okex_pool_work_cacheA_7".
                            cache.putString("okex_pool_work_cache" + workType + "_" + LoginSP.getInstance().getLoginId2(), cacheString);
                        }
                    } else {
                        // A null result, for example when no workers array is present, becomes the
                        // generic load_data_failure error instead of an empty list.
                        String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                        emitter.a(new Error(error));
                    }
                } catch (Exception e) {
                    // Unlike the profit loaders, the caught exception itself goes to the
                    // callback's onError.
                    emitter.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver<MineWorkerDataBean>() {
            @Override
            public void onNext(MineWorkerDataBean bean) {
                // onSuccess is called only when ValidationUtils.isNull rejects the bean.
                if (!ValidationUtils.isNull(bean)) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts the caller's parameters plus paging as JSON, with the signature sent in the "sign"
     * header.
     */
    private static MineWorkerDataBean requestOkexWorkers(final Map<String, String> params, final String sign, int pageNo) throws Exception {
        checkNetwork();

        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("sign", sign);
            Map<String, String> body = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            // These are put after the copy, so they override any pageNo or pageSize the caller
            // supplied. The page size here is fixed at 30.
            body.put("pageNo", pageNo + "");
            body.put("pageSize", "30");

            // The t parameter is the current time, so no two request URLs are the same.
            String responseText = HttpUtils.responseToString(HomeHttpClient.postJson("https://www.okex.com/v3/okpool/noAuth/observer/user/getGroupWorkers?t=" + System.currentTimeMillis(), headers, body, 60 * 1000).execute());

            if (!TextUtils.isEmpty(responseText)) {
                JSONObject data = new JSONObject(responseText);
                JSONObject minerInfo = data.optJSONObject("workerNumInfo");

                MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                // When workerNumInfo is absent, the counts stay at the bean's defaults. When it is
                // present, optLong gives 0 for any missing count.
                if (minerInfo != null) {
                    long minerTotal = minerInfo.optLong("sumNum");
                    long minerOnlie = minerInfo.optLong("validNum");
                    long minerOffline = minerInfo.optLong("invalidNum");
                    mineWorkerDataBean.setWorkerTotal(minerTotal);
                    mineWorkerDataBean.setWorkerOnline(minerOnlie);
                    mineWorkerDataBean.setWorkerOffline(minerOffline);
                }
                JSONArray workersArrays = data.optJSONArray("workers");
                // A missing workers array returns null, and the loader reports it as
                // load_data_failure. An empty array still returns a bean with an empty list.
                if(workersArrays==null) return null;
                List<MineWorkerDataBean.WorkerDetailBean> workerList = new ArrayList<>();
                for (int i = 0; i < workersArrays.length(); i++) {
                    JSONObject jsonObject = workersArrays.getJSONObject(i);
                    MineWorkerDataBean.WorkerDetailBean workerDetailBean = new MineWorkerDataBean.WorkerDetailBean();
                    String name = jsonObject.optString("workerName");
                    String complute = jsonObject.optString("rate5min");
                    String computeDataOfDate = jsonObject.optString("rate24h");
                    String minerLastHourRejectNum = jsonObject.optString("rejectRateStr");

                    workerDetailBean.setMinerName(name);
                    workerDetailBean.setMinerComplute(complute);
                    workerDetailBean.setMinerCompluteLastDay(computeDataOfDate);
                    workerDetailBean.setMinerLastHourRefuseNum(minerLastHourRejectNum);
                    workerList.add(workerDetailBean);
                }
                mineWorkerDataBean.setWorkerDetails(workerList);
                return mineWorkerDataBean;
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads one page of payouts. Only page 1 is cached, and every failure is reported as the same
     * generic error.
     */
    public static void loadOkexProfit(final Map<String, String> params, final String sign, final int pageNo, final String workType, final ResultCallback<MineWorkerProfitDataBean> callback) {
        z.a(new ac<MineWorkerProfitDataBean>() {
            @Override
            public void a(ab<MineWorkerProfitDataBean> emitter) {
                try {
                    MineWorkerProfitDataBean bean = requestOkexProfit(params, sign, pageNo);
                    if (bean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        boolean isFirstPage = pageNo == 1;
                        if (isFirstPage) {
                            String cacheString = new Gson().toJson(bean);
                            // Same key shape as the workers cache: the prefix, workType, "_", then
                            // the login id.
                            cache.putString("okex_pool_profit_cache" + workType + "_" + LoginSP.getInstance().getLoginId2(), cacheString);
                        }
                        emitter.a(bean);
                    } else {
                        String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                        emitter.a(new Error(error));
                    }
                } catch (Exception e) {
                    // Any failure, including no network, reaches the callback as a generic
                    // load_data_failure Error, so the original cause is hidden. The workers
                    // loaders pass the exception through instead.
                    String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                    emitter.a(new Error(error));
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver<MineWorkerProfitDataBean>() {
            @Override
            public void onNext(MineWorkerProfitDataBean bean) {
                if (!ValidationUtils.isNull(bean)) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * The profit list uses a fixed page size of 10. A missing ppsList gives null, which the loader
     * reports as load_data_failure.
     */
    private static MineWorkerProfitDataBean requestOkexProfit(final Map<String, String> params, final String sign, int pageNo) throws Exception {
        checkNetwork();

        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("sign", sign);
            Map<String, String> body = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            body.put("pageNo", pageNo + "");
            // This overrides any caller-supplied pageSize.
            body.put("pageSize", "10");

            String responseText = HttpUtils.responseToString(HomeHttpClient.postJson("https://www.okex.com/v3/okpool/noAuth/observer/pay/getPPS?t=" + System.currentTimeMillis(), headers, body, 60 * 1000).execute());

            if (!TextUtils.isEmpty(responseText)) {
                JSONObject data = new JSONObject(responseText);
                JSONArray workersArrays = data.optJSONArray("ppsList");
                if(workersArrays==null) return null;
                MineWorkerProfitDataBean profitDataBean = new MineWorkerProfitDataBean();
                List<MineWorkerProfitDataBean.WorkerProfitDetailBean> workerList = new ArrayList<>();
                for (int i = 0; i < workersArrays.length(); i++) {
                    MineWorkerProfitDataBean.WorkerProfitDetailBean workerProfitDetailBean = new MineWorkerProfitDataBean.WorkerProfitDetailBean();
                    JSONObject jsonObject = workersArrays.getJSONObject(i);
                    String profitTime = jsonObject.optString("earnDay");
                    String income = jsonObject.optString("payAmount");
                    workerProfitDetailBean.setMinerProfitDate(profitTime);
                    workerProfitDetailBean.setMinerProfit(income);
                    workerList.add(workerProfitDetailBean);
                }
                profitDataBean.setWorkerProfitDetails(workerList);
                return profitDataBean;
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }
    //OKEX END//////////////////////////////////////////

    //VIABTC START//////////////////////////////////////////

    public static void loadViabtcAccountInfo(String accessKey, String coin, ResultCallback<ViabtcPoolAccountInfoBean> callback) {
        z.a(new ac<ViabtcPoolAccountInfoBean>() {
            @Override
            public void a(ab<ViabtcPoolAccountInfoBean> emitter) {
                try {
                    ViabtcPoolAccountInfoBean bean = requestViabtcAccountInfo(accessKey, coin);
                    if (bean != null) {
                        emitter.a(bean);
                        SecureCache cache = SecureCache.getInstance();
                        String cacheString = new Gson().toJson(bean);
                        // This key has no type or coin part. Every coin therefore overwrites the
                        // same entry for a login.
                        cache.putString("viabtc_pool_account_cache" + LoginSP.getInstance().getLoginId2(), cacheString);
                    }

                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver<ViabtcPoolAccountInfoBean>() {
            @Override
            public void onNext(ViabtcPoolAccountInfoBean bean) {
                if (!ValidationUtils.isNull(bean)) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sends access_key and coin as query parameters. Only the first account's name and id are
     * kept, along with the coin echoed back by the response.
     */
    private static ViabtcPoolAccountInfoBean requestViabtcAccountInfo(String accessKey, String coin) throws Exception {
        checkNetwork();

        try {
            Map<String, String> params = new HashMap<>();
            params.put("access_key", accessKey);
            params.put("coin", coin);

            long timeoutInMills = 60 * 1000L;
            String responseText = HttpUtils.responseToString(HomeHttpClient.getWithParams("https://www.viabtc.com/res/observer/info", params, timeoutInMills).execute());
            if (!TextUtils.isEmpty(responseText)) {
                ViabtcPoolAccountInfoBean accountInfoBean = new ViabtcPoolAccountInfoBean();
                JSONObject data = new JSONObject(responseText);
                String returnCoin = data.optString("coin");
                JSONArray accounts = data.optJSONArray("accounts");
                // Only the first account is used. A missing or empty accounts array throws, and
                // the catch rethrows it.
                JSONObject account = accounts.getJSONObject(0);
                String viabtcLoginName = account.optString("account");
                String viabtcLoginId = account.optString("user_id");
                accountInfoBean.setUserName(viabtcLoginName);
                accountInfoBean.setUserid(viabtcLoginId);
                accountInfoBean.setCoin(returnCoin);
                return accountInfoBean;
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads summary status. A successful result is cached before the callback sees it.
     */
    public static void loadViabtcStatus(final Map<String, String> parmas, final String workType, final ResultCallback<ViabtcPoolStatusBean> callback) {
        z.a(new ac<ViabtcPoolStatusBean>() {
            @Override
            public void a(ab<ViabtcPoolStatusBean> emitter) {
                try {
                    ViabtcPoolStatusBean bean = requestViabtcStatus(parmas);
                    if (bean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        String cacheString = new Gson().toJson(bean);
                        // No "_" goes between workType and the login id. With type "X" and id "9"
                        // the key is "viabtc_pool_status_cacheX9", and any reader must build it
                        // the same way.
                        cache.putString("viabtc_pool_status_cache" + workType + LoginSP.getInstance().getLoginId2(), cacheString);
                        emitter.a(bean);
                    }
                } catch (Exception e) {
                    // As in the profit loaders, any exception is replaced by the generic
                    // load_data_failure Error.
                    String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                    emitter.a(new Error(error));
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver<ViabtcPoolStatusBean>() {
            @Override
            public void onNext(ViabtcPoolStatusBean bean) {
                if (!ValidationUtils.isNull(bean))
                    callback.onSuccess(bean);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Values are kept as the response's strings. Only the worker counts are parsed, with optLong
     * giving 0 when a count is missing.
     */
    private static ViabtcPoolStatusBean requestViabtcStatus(Map<String, String> parmas) throws Exception {
        checkNetwork();
        try {
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, String> entry : parmas.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            long timeoutInMills = 60 * 1000L;
            String responseText = HttpUtils.responseToString(HomeHttpClient.getWithParams("https://www.viabtc.com/res/observer/home", params, timeoutInMills).execute());
            if (!TextUtils.isEmpty(responseText)) {
                JSONObject data = new JSONObject(responseText);
                ViabtcPoolStatusBean statusBean = new ViabtcPoolStatusBean();
                String mHashUnit = data.optString("hash_unit");
                String mRealTimeHashrate = data.optString("hashrate_10min");
                String mDayTimeHashrate = data.optString("hashrate_1day");
                String mLastDayProfit = data.optString("profit_24hour");
                String mPaid = data.optString("profit_total");
                String mCanWithdraw = data.optString("account_balance");

                long mMinerOnline = data.optLong("total_active");
                long mMinerInvalid = data.optLong("total_invalid");
                long mMinerOffline = data.optLong("total_unactive");
                statusBean.setDayTimePower(mDayTimeHashrate);
                statusBean.setRealTimePower(mRealTimeHashrate);
                statusBean.setProfitLastDay(mLastDayProfit);
                // The total counts only active and unactive workers. For example, 8 active and 2
                // unactive give 10.
                statusBean.setMinerTotal(mMinerOnline + mMinerOffline);
                statusBean.setMinerOnline(mMinerOnline);
                statusBean.setMinerOffline(mMinerOffline);
                statusBean.setPaid(mPaid);
                statusBean.setPowerUnit(mHashUnit);
                return statusBean;
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads the hashrate chart and caches it on every success under the given type.
     */
    public static void loadViabtcPowerHistory(final Map<String, String> params,final String type, final ResultCallback<List<ViabtcPoolPowerHistoryBean>> callback) {
        z.a(new ac<List<ViabtcPoolPowerHistoryBean>>() {
            @Override
            public void a(ab<List<ViabtcPoolPowerHistoryBean>> emitter) {
                try {
                    List<ViabtcPoolPowerHistoryBean> bean = requestViabtcPowerHistory(params);
                    if (bean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        String cacheString = new Gson().toJson(bean);
                        // This key is written on every successful load, with no page check. With
                        // type "A" and id "7" it is "viabtc_pool_hashare_cacheA_7".
                        cache.putString("viabtc_pool_hashare_cache" + type + "_" + LoginSP.getInstance().getLoginId2(), cacheString);
                        emitter.a(bean);
                    }
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver<List<ViabtcPoolPowerHistoryBean>>() {
            @Override
            public void onNext(List<ViabtcPoolPowerHistoryBean> bean) {
                if (!ValidationUtils.isNull(bean))
                    callback.onSuccess(bean);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });

    }

    /**
     * Returns one bean per 10-minute hashrate sample, each paired with its reject rate.
     */
    private static List<ViabtcPoolPowerHistoryBean> requestViabtcPowerHistory(Map<String, String> parmas) throws Exception {
        checkNetwork();
        try {
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, String> entry : parmas.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            long timeoutInMills = 60 * 1000L;
            String responseText = HttpUtils.responseToString(HomeHttpClient.getWithParams("https://www.viabtc.com/res/observer/hashrate/chart", params, timeoutInMills).execute());
            if (!TextUtils.isEmpty(responseText)) {
                JSONObject data = new JSONObject(responseText);
                long start = data.optLong("start");
                JSONArray mHashrates = data.optJSONArray("hashrate");
                // A missing hashrate array gives null, which the loader turns into no callback at
                // all.
                if(mHashrates == null) return null;
                List<ViabtcPoolPowerHistoryBean> historyBeans = new ArrayList<>();
                for (int i = 0; i < mHashrates.length(); i++) {
                    ViabtcPoolPowerHistoryBean historyBean = new ViabtcPoolPowerHistoryBean();
                    // Timestamps are computed, not read. Sample i lands at start + 600,000 * i ms,
                    // so i = 3 gives start + 1,800,000 ms. The sum therefore treats start as
                    // milliseconds.
                    historyBean.setHashrateValue(mHashrates.getString(i));
                    // one sample every 10 minutes from the start time
                    historyBean.setHashrateTime(start + (10 * 60 * 1000L) * i);
                    historyBeans.add(historyBean);
                }
                JSONArray mRefuseRate = data.optJSONArray("reject_rate");
                // reject_rate is matched to hashrate by position and must not be longer than
                // hashrate. A missing array or an extra entry throws, and the error is rethrown.
                for (int i = 0; i < mRefuseRate.length(); i++) {
                    historyBeans.get(i).setRefuseRate(mRefuseRate.getString(i));
                }
                return historyBeans;
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads one page of workers. Only page 1 is cached, and a null result becomes
     * load_data_failure.
     */
    public static void loadViabtcWorkers(final Map<String, String> parmas, final String type, final int pageNo, final ResultCallback<MineWorkerDataBean> callback) {
        z.a(new ac<MineWorkerDataBean>() {
            @Override
            public void a(ab<MineWorkerDataBean> emitter) {
                try {
                    MineWorkerDataBean bean = requestViabtcWorkers(parmas, pageNo);
                    if (bean != null) {
                        emitter.a(bean);
                        SecureCache cache = SecureCache.getInstance();
                        boolean isFirstPage = pageNo == 1;
                        if (isFirstPage) {
                            String cacheString = new Gson().toJson(bean);
                            // VIABTC_WORK_CACHE_KEY is only a prefix. The stored key appends type,
                            // "_" and the login id.
                            cache.putString(VIABTC_WORK_CACHE_KEY + type + "_" + LoginSP.getInstance().getLoginId2(), cacheString);
                        }
                    } else {
                        String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                        emitter.a(new Error(error));
                    }

                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver<MineWorkerDataBean>() {
            @Override
            public void onNext(MineWorkerDataBean bean) {
                if (!ValidationUtils.isNull(bean)) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    private static MineWorkerDataBean requestViabtcWorkers(Map<String, String> parmas, int pageNo) throws Exception {
        checkNetwork();

        try {
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, String> entry : parmas.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            // Put after the copy, so page and limit always override caller values. limit is fixed
            // at 20.
            params.put("page", pageNo + "");
            params.put("limit", "20");

            long timeoutInMills = 60 * 1000L;
            String responseText = HttpUtils.responseToString(HomeHttpClient.getWithParams("https://www.viabtc.com/res/observer/worker", params, timeoutInMills).execute());
            if (!TextUtils.isEmpty(responseText)) {
                JSONObject data = new JSONObject(responseText);
                MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                JSONArray workersArrays = data.optJSONArray("data");
                // A missing data array gives null, and the loader reports it as load_data_failure.
                if(workersArrays == null) return null;
                List<MineWorkerDataBean.WorkerDetailBean> workerList = new ArrayList<>();
                for (int i = 0; i < workersArrays.length(); i++) {
                    JSONObject jsonObject = workersArrays.getJSONObject(i);
                    MineWorkerDataBean.WorkerDetailBean workerDetailBean = new MineWorkerDataBean.WorkerDetailBean();
                    String name = jsonObject.optString("name");
                    String complute = jsonObject.optString("hashrate_10min");
                    String computeDataOfDate = jsonObject.optString("hashrate_1day");
                    String minerLastHourRejectNum = jsonObject.optString("reject_rate");

                    workerDetailBean.setMinerName(name);
                    workerDetailBean.setMinerComplute(complute);
                    workerDetailBean.setMinerCompluteLastDay(computeDataOfDate);
                    workerDetailBean.setMinerLastHourRefuseNum(minerLastHourRejectNum);
                    workerList.add(workerDetailBean);
                }
                mineWorkerDataBean.setWorkerDetails(workerList);
                return mineWorkerDataBean;
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Page 1 is cached under VIABTC_PROFIT_CACHE_KEY plus type, "_" and the login id. Every
     * failure becomes the generic error.
     */
    public static void loadViabtcProfit(final Map<String, String> parmas, final String type, final int pageNo, final ResultCallback<MineWorkerProfitDataBean> callback) {
        z.a(new ac<MineWorkerProfitDataBean>() {
            @Override
            public void a(ab<MineWorkerProfitDataBean> emitter) {
                try {
                    MineWorkerProfitDataBean bean = requestViabtcProfitDetails(parmas, pageNo);
                    if (bean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        boolean isFirstPage = pageNo == 1;
                        if (isFirstPage) {
                            String cacheString = new Gson().toJson(bean);
                            cache.putString(VIABTC_PROFIT_CACHE_KEY + type + "_" + LoginSP.getInstance().getLoginId2(), cacheString);
                        }
                        emitter.a(bean);
                    } else {
                        String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                        emitter.a(new Error(error));
                    }
                } catch (Exception e) {
                    // The original exception is replaced by the generic load_data_failure Error.
                    String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                    emitter.a(new Error(error));
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver<MineWorkerProfitDataBean>() {
            @Override
            public void onNext(MineWorkerProfitDataBean bean) {
                if (!ValidationUtils.isNull(bean)) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

}
