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
import io.quanorix.hashare.home.bean.AntPoolEarnBean;
import io.quanorix.hashare.home.bean.AntPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolAccountBean;
import io.quanorix.hashare.home.bean.MatPoolChainBean;
import io.quanorix.hashare.home.bean.MatPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MatPoolStatusBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.DataObserver;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Static loaders for MatPool and AntPool data. Each load method runs its fetch on the io scheduler
 * and reports to the ResultCallback on the main thread. A non-null result is stored in SecureCache
 * under a key that ends with the login id, so cached data is per account.
 */
public final class PoolDataLoader {
    public static final String OKEX_POOL_HASHARE_CACHE = "okex_pool_hashare_cache";
    public static final String VIABTC_POOL_WORK_CACHE = "viabtc_pool_work_cache";
    public static final String VIABTC_POOL_PROFIT_CACHE = "viabtc_pool_profit_cache";
    public static final int defaultPageSize = 15;
    public static final int maxPageSize = 40;
    public static final String BTC_POOL_STATUS_CACHE = "btc_pool_status_cache";
    public static final String BTC_POOL_HASHRATE_CACHE = "btc_pool_hashrate_cache";
    public static final String BTC_POOL_WORK_CACHE = "btc_pool_work_cache";
    public static final String MEM_POOL_STATUS_CACHE = "mem_pool_status_cache";
    public static final String MEM_POOL_HASHRATE_HISTORY_CACHE = "mem_pool_hashrate_history_cache";
    public static final String MEM_POOL_EARN_HISTORY_CACHE = "mem_pool_earn_history_cache";
    public static final String LIN_POOL_ACCOUNT_CACHE = "lin_pool_account_cache";


    /**
     * 加载矿池币种列表
     *
     * @param apiKey  apiKey信息
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public static void loadMatPoolChains(final String apiKey, final ResultCallback<List<MatPoolChainBean>> callback) {
        // A new Observable is created and subscribed per call. The subscription is not kept, so a
        // started request cannot be cancelled from here.
        Observable.create(new ObservableOnSubscribe<List<MatPoolChainBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MatPoolChainBean>> emitter) {
                try {
                    List<MatPoolChainBean> datas = fetchMatPoolChains(apiKey);
                    if (datas != null) {
                        emitter.onNext(datas);
                    } else {
                        // A null result from fetch is reported as an Error with the localized
                        // load_data_failure text, not as an Exception.
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<List<MatPoolChainBean>>() {
                    @Override
                    public void onNext(List<MatPoolChainBean> datas) {
                        callback.onSuccess(datas);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Returns the chain list, or null for an empty body. Any parse or network failure is rethrown
     * as a plain Exception.
     */
    private static List<MatPoolChainBean> fetchMatPoolChains(String apiKey) throws Exception {
        // checkNetwork runs outside the try block, so its exception reaches the emitter unchanged
        // rather than being rewrapped.
        checkNetwork();

        try {
            String url = "https://web.matpoolapi.com/v1/chains";
            Map<String, String> params = new HashMap<>();
            params.put("key", apiKey);
            // This endpoint is read from the raw body through readBodyText, and the "data" array
            // is taken here. The other MatPool fetches receive already extracted data from
            // extractData. getJSONArray throws if "data" is missing.
            String json = ApiConfig.readBodyText(HomeHttpClient.getWithParams(url, params, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                List<MatPoolChainBean> datas = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(json);
                // Each array item gives one chain: "Name" becomes the coin type and "CoinID" the
                // coin id. Missing fields become "".
                JSONArray jsonArr = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    MatPoolChainBean data = new MatPoolChainBean();
                    JSONObject itemObject = jsonArr.getJSONObject(i);
                    String coinType = itemObject.optString("Name");
                    String coinId = itemObject.optString("CoinID");
                    data.setCoinType(coinType);
                    data.setCoinId(coinId);
                    datas.add(data);
                }
                return datas;
            }
            // An empty body returns null, which the loader turns into a load_data_failure error.
            return null;
        } catch (Exception e) {
            // Only the message is kept. The original exception type, cause and stack are dropped,
            // and a null message stays null.
            throw new Exception(e.getMessage());
        }
    }


    /**
     * 加载矿池账户信息
     *
     * @param apiKey  apiKey信息
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public static void loadMatPoolAccount(final String apiKey, final ResultCallback<MatPoolAccountBean> callback) {
        Observable.create(new ObservableOnSubscribe<MatPoolAccountBean>() {
            @Override
            public void subscribe(ObservableEmitter<MatPoolAccountBean> emitter) {
                try {
                    MatPoolAccountBean data = fetchMatPoolAccount(apiKey);
                    if (data != null) {
                        emitter.onNext(data);
                        // The cache write comes after onNext. If it throws, the catch below emits
                        // onError after the value was already delivered, so the callback can see
                        // both onSuccess and onError.
                        SecureCache cache = SecureCache.getInstance();
                        cache.putString("mat_pool_account_cache" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<MatPoolAccountBean>() {
                    @Override
                    public void onNext(MatPoolAccountBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Reads the account name and "observer_key". Missing fields become "" rather than failing.
     */
    private static MatPoolAccountBean fetchMatPoolAccount(String apiKey) throws Exception {
        checkNetwork();

        try {
            String url = "https://web.matpoolapi.com/v1/account";
            Map<String, String> params = new HashMap<>();
            params.put("key", apiKey);
            String json = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                MatPoolAccountBean data = new MatPoolAccountBean();
                JSONObject jsonObject = new JSONObject(json);
                String accountName = jsonObject.optString("name");
                String accountKey = jsonObject.optString("observer_key");
                data.setAccountName(accountName);
                data.setAccountKey(accountKey);
                return data;
            }
            return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 加载算力概览、收益概览、历史算力
     *
     * @param apiKey  apiKey信息
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public static void loadMatPoolStatus(final String apiKey, final String coinId, final String coinType, final ResultCallback<MatPoolStatusBean> callback) {
        Observable.create(new ObservableOnSubscribe<MatPoolStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<MatPoolStatusBean> emitter) {
                try {
                    MatPoolStatusBean data = fetchMatPoolStatus(apiKey, coinId);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        // The key is prefix + coinType + "_" + login id, so each coin type has its
                        // own cached status per account.
                        cache.putString("mat_pool_status_cache" + coinType + "_" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<MatPoolStatusBean>() {
                    @Override
                    public void onNext(MatPoolStatusBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Fetches the overview and the hash rate history for one coin, using the fixed duration and
     * interval shown below.
     */
    private static MatPoolStatusBean fetchMatPoolStatus(String apiKey, String coinId) throws Exception {
        checkNetwork();

        try {
            String url = "https://web.matpoolapi.com/v1/accounts/stats";
            Map<String, String> params = new HashMap<>();
            params.put("coin_id", coinId);
            params.put("key", apiKey);
            params.put("duration", "24");//时间范围
            params.put("interval", "20");//间隔

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                MatPoolStatusBean data = new MatPoolStatusBean();
                JSONObject jsonObject = new JSONObject(json);

                String realTimePower, realTimeDay, totalEarn, dayEarn, balance;
                Iterator it = jsonObject.keys();
                // Only the first key of the response object is read, and its value is taken as the
                // stats object. If the object has no keys, it.next() throws, and the load fails
                // with that exception's message.
                JSONObject powerEarnObj = jsonObject.optJSONObject((String) it.next());
                realTimePower = powerEarnObj.optString("hash_rate");
                realTimeDay = powerEarnObj.optString("duration_hash_rate");
                totalEarn = powerEarnObj.optString("total_rewards");
                dayEarn = powerEarnObj.optString("duration_rewards");
                balance = powerEarnObj.optString("balance");

                data.setRealTimePower(realTimePower);
                data.setRealTimeDay(realTimeDay);
                data.setTotalEarn(totalEarn);
                data.setDayEarn(dayEarn);
                data.setBalance(balance);

                // getJSONArray throws when "past_hash_rates" is absent, so a response without
                // history fails the whole status load instead of returning the overview alone.
                JSONArray jsonArray = powerEarnObj.getJSONArray("past_hash_rates");
                List<MatPoolPowerHistoryBean> matPoolPowerHistoryBeans = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    MatPoolPowerHistoryBean matPoolPowerHistoryBean = new MatPoolPowerHistoryBean();
                    JSONObject powerHistoryObj = jsonArray.getJSONObject(j);
                    String hashTime = powerHistoryObj.optString("timestamp");
                    String hashValue = powerHistoryObj.optString("value");
                    matPoolPowerHistoryBean.setHashrateTime(hashTime);
                    matPoolPowerHistoryBean.setHashrateValue(hashValue);
                    matPoolPowerHistoryBeans.add(matPoolPowerHistoryBean);
                }
                data.setMatPoolPowerHistoryBeans(matPoolPowerHistoryBeans);
                return data;
            }
            return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 加载矿机状态（总数、在线、掉线）
     *
     * @param apiKey  apiKey信息
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public static void loadMatPoolMinerStatus(final String apiKey, final String coinId, final String coinType, final ResultCallback<MatPoolMinerStatusBean> callback) {
        Observable.create(new ObservableOnSubscribe<MatPoolMinerStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<MatPoolMinerStatusBean> emitter) {
                try {
                    MatPoolMinerStatusBean data = fetchMatPoolMinerStatus(apiKey, coinId);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        // The key has the same shape as the status cache: prefix + coinType + "_"
                        // + login id.
                        cache.putString("mat_pool_miner_status_cache" + coinType + "_" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<MatPoolMinerStatusBean>() {
                    @Override
                    public void onNext(MatPoolMinerStatusBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Only "total" and "online" are read from the response; the offline count is computed from
     * them.
     */
    private static MatPoolMinerStatusBean fetchMatPoolMinerStatus(String apiKey,String coinId) throws Exception {
        checkNetwork();

        try {
            String url = "https://web.matpoolapi.com/v1/accounts/active_miners";
            Map<String, String> params = new HashMap<>();
            params.put("coin_id", coinId);
            params.put("key", apiKey);

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                MatPoolMinerStatusBean data = new MatPoolMinerStatusBean();
                JSONObject jsonObject = new JSONObject(json);
                //矿机总数
                long minerTotal = jsonObject.optLong("total");
                //矿机在线数
                long minerOnline = jsonObject.optLong("online");
                //矿机掉线数
                long minerOffline = minerTotal - minerOnline;
                data.setMinerTotal(minerTotal);
                data.setMinerOnline(minerOnline);
                data.setMinerOffline(minerOffline);
                return data;
            }
            return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 加载矿工算力信息
     *
     * @param apiKey  apiKey信息
     * @param page     页码
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public static void loadMineWorkers(final String apiKey, final int page, final String coinId, final String coinType, final ResultCallback<MineWorkerDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> emitter) {
                try {
                    MineWorkerDataBean res = fetchMineWorkers(apiKey, page, coinId);
                    if (res != null) {
                        emitter.onNext(res);
                        SecureCache cache = SecureCache.getInstance();
                        // Only the first page is cached, so the cache always holds page 1 and
                        // never a later page.
                        if (page == 1) {
                            cache.putString("mat_pool_work_cache" + coinType + "_" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(res));
                        }
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<MineWorkerDataBean>() {
                    @Override
                    public void onNext(MineWorkerDataBean data) {
                        // If ValidationUtils.isNull reports the data as null, neither onSuccess
                        // nor onError is called, and the callback gets no answer.
                        if (!ValidationUtils.isNull(data))
                            callback.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Fetches one page of per-worker stats. The page number is sent as its decimal string.
     */
    private static MineWorkerDataBean fetchMineWorkers(String apiKey, int page,String coinId) throws Exception {
        checkNetwork();

        try {
            String url = "https://web.matpoolapi.com/v2/miners/stats";
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("coin_id", coinId);
            params.put("key", apiKey);
            params.put("duration", "24");//时间范围
            params.put("interval", "20");//间隔

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                MineWorkerDataBean data = new MineWorkerDataBean();

                List<MineWorkerDataBean.WorkerDetailBean> workerDetailBeans = new ArrayList<>();
                // Every top-level key of the response is treated as one worker entry, and its
                // value is read as a worker object.
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    JSONObject mineWorkerDataJSON = jsonObject.optJSONObject(it.next().toString());
                    MineWorkerDataBean.WorkerDetailBean mineWorkerDatas = new MineWorkerDataBean.WorkerDetailBean();
                    String workerName = mineWorkerDataJSON.optString("name");
                    String realTimeWorker = mineWorkerDataJSON.optString("latest_hash_rate");
                    String dayTimeWorker = mineWorkerDataJSON.optString("avg_hash_rate");
                    String hourRefuseWorker = mineWorkerDataJSON.optString("avg_reject_rate");
                    // A worker with no "active" field is shown as online.
                    boolean workerStatus = mineWorkerDataJSON.optBoolean("active", true);
                    mineWorkerDatas.setMinerName(workerName);
                    mineWorkerDatas.setMinerComplute(realTimeWorker);
                    mineWorkerDatas.setMinerCompluteLastDay(dayTimeWorker);
                    mineWorkerDatas.setMinerLastHourRefuseNum(hourRefuseWorker);
                    mineWorkerDatas.setOnline(workerStatus);
                    workerDetailBeans.add(mineWorkerDatas);
                }
                data.setWorkerDetails(workerDetailBeans);
                return data;
            }
            return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 加载矿工收益信息
     *
     * @param apiKey  apiKey信息
     * @param page     页码
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public static void loadMineWorkerProfits(final String apiKey, final int page, final String coinId, final String coinType, final ResultCallback<MineWorkerProfitDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) {
                try {
                    MineWorkerProfitDataBean data = fetchMineWorkerProfits(apiKey, page, coinId);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        if (page == 1) {
                            // The key is built as prefix + coinType + "__" + page + login id, with
                            // no separator between the page and the id. With coinType "c", page 1
                            // and id "7" it reads "mat_pool_earn_history_cachec__17". Readers must
                            // build the same string.
                            cache.putString("mat_pool_earn_history_cache" + coinType+"__"+page + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                        }
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<MineWorkerProfitDataBean>() {
                    @Override
                    public void onNext(MineWorkerProfitDataBean data) {
                        // Same guard as the other loaders: a value judged null produces no
                        // callback at all.
                        if (!ValidationUtils.isNull(data)) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Fetches one page of withdrawal records for a coin. Amounts are converted from the raw
     * integer unit by dividing by 1e8.
     */
    private static MineWorkerProfitDataBean fetchMineWorkerProfits(String apiKey, int page,String coinId) throws Exception {
        checkNetwork();

        try {
            String url = "https://web.matpoolapi.com/v1/account/withdrawals";
            Map<String, String> params = new HashMap<>();
            params.put("key", apiKey);
            params.put("coin_id", coinId);
            // The page size is fixed at 20 here, independent of defaultPageSize and maxPageSize.
            params.put("per_page", "20");
            params.put("page", "" + page);

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray dataArray = jsonObject.optJSONArray("records");
                // A response without a "records" array yields null, which the loader reports as a
                // load failure. An empty array instead yields an empty list.
                if (dataArray != null) {
                    MineWorkerProfitDataBean data = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> workerProfitDetails = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        MineWorkerProfitDataBean.WorkerProfitDetailBean mineWorkerProfit = new MineWorkerProfitDataBean.WorkerProfitDetailBean();
                        JSONObject itemObj = dataArray.getJSONObject(i);
                        String minerProfitDate = itemObj.optString("Modified");
                        String amountStr = itemObj.optString("Amount");
                        // optString gives "" for a missing "Amount", and BigDecimal rejects it. A
                        // single bad record therefore fails the whole page.
                        BigDecimal big1 = new BigDecimal(amountStr);  //金额
                        // Dividing by a power of ten always has an exact decimal result, so
                        // divide() without a MathContext cannot throw here. For example,
                        // "150000000" becomes "1.5" and "1" becomes "0.00000001".
                        BigDecimal big2 = new BigDecimal("100000000");  //金额除以1e8换算单位
                        String minerProfit = big1.divide(big2).toPlainString();
                        // The record's "Status" field is what gets stored as the status, despite
                        // the variable name.
                        String transactionId = itemObj.optString("Status");
                        mineWorkerProfit.setMinerProfitDate(minerProfitDate);
                        mineWorkerProfit.setMinerProfit(minerProfit);
                        mineWorkerProfit.setStatus(transactionId);
                        workerProfitDetails.add(mineWorkerProfit);
                    }
                    data.setWorkerProfitDetails(workerProfitDetails);
                    return data;
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 加载蚂蚁矿池矿机状态、算力概览
     *
     * @param params  apiKey信息
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public static void loadAntPoolMinerStatus(final Map<String, String> params, final ResultCallback<AntPoolMinerStatusBean> callback) {
        Observable.create(new ObservableOnSubscribe<AntPoolMinerStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<AntPoolMinerStatusBean> emitter) {
                try {
                    AntPoolMinerStatusBean data = fetchAntPoolMinerStatus(params);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        // The key is BTC_POOL_STATUS_CACHE + login id, with no coin part, so one
                        // entry per account is kept.
                        cache.putString(BTC_POOL_STATUS_CACHE + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<AntPoolMinerStatusBean>() {
                    @Override
                    public void onNext(AntPoolMinerStatusBean data) {
                        if (!ValidationUtils.isNull(data))
                            callback.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Every caller entry is forwarded as a query parameter. Counts missing from the response
     * become 0, and unit strings become "".
     */
    private static AntPoolMinerStatusBean fetchAntPoolMinerStatus(Map<String, String> params) throws Exception {
        checkNetwork();

        try {
            String url = "https://v3.antpool.com/auth/v3/observer/api/hash/query";
            Map<String, String> map = new HashMap<>();

            // The request uses a copy of the caller's map, so the caller's map itself is not
            // handed to the HTTP client.
            for (Map.Entry<String, String> entity : params.entrySet()) {
                map.put(entity.getKey(), entity.getValue());
            }

            // The request uses the same 60000 ms timeout as the MatPool calls.
            String json = ApiConfig.extractData(HomeHttpClient.getWithParams(url, map, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                AntPoolMinerStatusBean data = new AntPoolMinerStatusBean();
                JSONObject jsonObject = new JSONObject(json);

                long minerTotal = jsonObject.optLong("totalWorkerNum");         //矿机总数
                long minerOnline = jsonObject.optLong("onlineWorkerNum");       //在线矿机数
                // AntPool reports the offline count directly; it is not derived from total minus
                // online as it is for MatPool.
                long minerOffline = jsonObject.optLong("offlineWorkerNum");     //离线矿机数
                long minerDead = jsonObject.optLong("disableWorkerNum");        //故障矿机数
                String userName = jsonObject.optString("userId");

                //btc算力
                String real_time_power = jsonObject.optString("userHsNow");     //算力
                String realTimeUnit = jsonObject.optString("userHsNowUnit");     //算力单位
                String dayTimePower = jsonObject.optString("userHsLast1D");     //算力
                String dayTimeUnit = jsonObject.optString("userHsLast1DUnit");   //算力单位

                data.setMinerTotal(minerTotal);
                data.setMinerOnline(minerOnline);
                data.setMinerOffline(minerOffline);
                data.setMinerDead(minerDead);
                data.setUserName(userName);
                data.setRealTimePower(real_time_power);
                data.setRealTimeUnit(realTimeUnit);
                data.setDayTimePower(dayTimePower);
                data.setDayTimeUnit(dayTimeUnit);
                return data;
            }
            return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 加载蚂蚁矿池收益
     *
     * @param params  apiKey信息
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public static void loadAntPoolEarn(final Map<String, String> params, final ResultCallback<AntPoolEarnBean> callback) {
        Observable.create(new ObservableOnSubscribe<AntPoolEarnBean>() {
            @Override
            public void subscribe(ObservableEmitter<AntPoolEarnBean> emitter) {
                try {
                    AntPoolEarnBean data = fetchAntPoolEarn(params);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        // The key is "ant_pool_earn_cache" + login id; the coin is not part of the
                        // key.
                        cache.putString("ant_pool_earn_cache" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(data));
                    } else {
                        // This failure carries an empty message, unlike the other loaders, which
                        // use the localized load_data_failure text.
                        emitter.onError(new Error(""));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<AntPoolEarnBean>() {
                    @Override
                    public void onNext(AntPoolEarnBean data) {
                        if (!ValidationUtils.isNull(data))
                            callback.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Reads the coin, yesterday's earnings, the total paid and the unpaid balance as strings, with
     * no numeric conversion.
     */
    private static AntPoolEarnBean fetchAntPoolEarn(Map<String, String> params) throws Exception {
        checkNetwork();

        try {
            String url = "https://v3.antpool.com/auth/v3/observer/api/earnings/query";
            Map<String, String> map = new HashMap<>();

            for (Map.Entry<String, String> entity : params.entrySet()) {
                map.put(entity.getKey(), entity.getValue());
            }
            String json = ApiConfig.extractData(HomeHttpClient.getWithParams(url, map, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                AntPoolEarnBean data = new AntPoolEarnBean();
                //coin类型
                String coin = jsonObject.optString("coin");
                String profitLastDay = jsonObject.optString("earningsYesterday");
                String totalPaid = jsonObject.optString("earningsTotal");
                String unPaid = jsonObject.optString("earningsNoPay");

                data.setTotalPaid(totalPaid);
                data.setProfitLastDay(profitLastDay);
                data.setUnPaid(unPaid);
                data.setCoin(coin);

                return data;
            }
            return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

}
