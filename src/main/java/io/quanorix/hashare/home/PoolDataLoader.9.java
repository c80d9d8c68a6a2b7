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
import io.quanorix.hashare.home.bean.BianPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BianPoolStatusBean;
import io.quanorix.hashare.home.bean.DaxiangPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.DaxiangPoolEarnBean;
import io.quanorix.hashare.home.bean.DaxiangPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.DaxiangPoolStatusBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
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

// Fetches mining pool data on background threads and caches the results.
public final class PoolDataLoader {

    public static final String BTC_ACCOUNT_INFO_CACHE_KEY = "btc_pool_account_info_cache";
    public static final String BTC_POOL_HASHRATE_CACHE_KEY = "btc_pool_hashrate_cache";
    public static final String BTC_EARN_CACHE_KEY = "btc_pool_earn_cache";
    public static final String BTC_POOL_HASHRATE_HISTORY_CACHE_KEY = "btc_pool_hashrate_history_cache";
    public static final String BTC_WORK_CACHE_KEY = "btc_pool_work_cache";
    public static final String BTC_POOL_STATUS_CACHE = "btc_pool_status_cache";
    public static final String VIABTC_PROFIT_CACHE_KEY = "viabtc_pool_profit_cache";
    public static final String VIABTC_WORK_CACHE_KEY = "viabtc_pool_work_cache";

    public static final String MEM_HASHRATE_HISTORY_CACHE_KEY = "mem_pool_hashrate_history_cache";

    public static final String LIN_POOL_WORK_CACHE_KEY = "lin_pool_work_cache";

    public static final String OKEX_POOL_HASHARE_CACHE_KEY = "okex_pool_hashare_cache";

    public static final int defaultPageSize = 15;
    public static final int maxPageSize = 40;

    /**
     * 获取币安矿池的矿池状态数据
     */
    private static BianPoolStatusBean fetchBianPoolStatus(Map<String, String> params) throws Exception {
        // checkNetwork runs outside the try, so its exception reaches the caller as thrown.
        // Failures inside the try are rewrapped below.
        checkNetwork();
        try {
            BianPoolStatusBean bianPoolStatusBean;
            // The caller's params are copied into a new map, so the caller's map is never changed
            // by the request.
            Map<String, String> parameters = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                parameters.put(entry.getKey(), entry.getValue());
            }
            String bianPoolStatus = ApiConfig.extractData(PoolHttpClient.getWithParams(
                    "https://pool.binance.com/mining-api/v1/public/pool/stat", parameters, 60000L).execute());
            if (!TextUtils.isEmpty(bianPoolStatus)) {
                bianPoolStatusBean = new BianPoolStatusBean();
                JSONObject bianPoolStatusObj = new JSONObject(bianPoolStatus);
                // Both profitYesterday and profitToday must be present. If either is missing,
                // optJSONObject gives null, the next optString throws, and the fetch fails with
                // that message.
                JSONObject profitLastDay = bianPoolStatusObj.optJSONObject("profitYesterday");
                String earnLastDay = profitLastDay.optString("BTC");
                JSONObject profitToday = bianPoolStatusObj.optJSONObject("profitToday");
                String earnToday = profitToday.optString("BTC");
                bianPoolStatusBean.setProfitLastDay(earnLastDay);
                // paid is filled with today's BTC profit, not a payout total.
                bianPoolStatusBean.setPaid(earnToday);
                String realTimePower = bianPoolStatusObj.optString("hashRate");
                String dayTimePower = bianPoolStatusObj.optString("dayHashRate");
                bianPoolStatusBean.setDayTimePower(dayTimePower);
                bianPoolStatusBean.setRealTimePower(realTimePower);
            } else {
                bianPoolStatusBean = null;
            }
            return bianPoolStatusBean;
        } catch (Exception e) {
            // Any failure is rethrown as a plain Exception that carries only the message. The
            // original exception type and cause are dropped.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 获取币安矿池的Hashare历史数据
     */
    public static void loadBianPoolPowerHistory(Map<String, String> params, final ResultCallback<List<BianPoolPowerHistoryBean>> dataCallback) {
        // The fetch, the cache write and the JSON work run on an io thread, and the callback runs
        // on the main thread. If the fetch returns null, nothing is emitted, so dataCallback gets
        // neither onSuccess nor onError.
        Observable.create(new ObservableOnSubscribe<List<BianPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BianPoolPowerHistoryBean>> emitter) throws Exception {
                try {
                    // The list is cached before it is emitted, so a cache read after onSuccess
                    // sees this result. The key ends with the login id, so each account keeps its
                    // own history.
                    List<BianPoolPowerHistoryBean> powerHistoryList = fetchBianPoolPowerHistory(params);
                    if (powerHistoryList != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        secureCache.putString("bian_pool_hashare_cache" + LoginSP.getInstance().getLoginId2(),
                                new Gson().toJson(powerHistoryList));
                        emitter.onNext(powerHistoryList);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver() {

            @Override
            public void onNext(Object o) {
                handleResult((List<BianPoolPowerHistoryBean>) o);
            }

            public void handleResult(List<BianPoolPowerHistoryBean> dataList) {
                if (!ValidationUtils.isNull(dataList)) {
                    dataCallback.onSuccess(dataList);
                }
            }

            @Override
            public void onError(Throwable e) {
                dataCallback.onError(e);
            }
        });
    }

    /**
     * 获取币安矿池的Hashare历史数据
     */
    private static List<BianPoolPowerHistoryBean> fetchBianPoolPowerHistory(Map<String, String> params) throws Exception {
        checkNetwork();
        try {
            List<BianPoolPowerHistoryBean> powerHistoryList;
            Map<String, String> parameters = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                parameters.put(entry.getKey(), entry.getValue());
            }
            // This uses the same stat endpoint as fetchBianPoolStatus, but only the hoursList
            // array is read here.
            String bianPoolPowerHistory = ApiConfig.extractData(PoolHttpClient.getWithParams(
                    "https://pool.binance.com/mining-api/v1/public/pool/stat", parameters, 60000L).execute());
            if (!TextUtils.isEmpty(bianPoolPowerHistory)) {
                JSONObject bianPoolPowerHistoryObj = new JSONObject(bianPoolPowerHistory);
                JSONArray historyArray = bianPoolPowerHistoryObj.optJSONArray("hoursList");
                // A response without hoursList gives null, which the caller treats as no result.
                // An empty hoursList gives an empty list instead.
                if (historyArray != null) {
                    powerHistoryList = new ArrayList<>();
                    for (int i = 0; i < historyArray.length(); i++) {
                        BianPoolPowerHistoryBean powerHistoryBean = new BianPoolPowerHistoryBean();
                        JSONObject powerHistoryObj = historyArray.getJSONObject(i);
                        String powerValue = powerHistoryObj.optString("hashrate");
                        String powerTime = powerHistoryObj.optString("time");
                        String refuseRate = powerHistoryObj.optString("reject");
                        powerHistoryBean.setHashrateValue(powerValue);
                        powerHistoryBean.setHashrateTime(powerTime);
                        powerHistoryBean.setRefuseRate(refuseRate);
                        powerHistoryList.add(powerHistoryBean);
                    }
                } else {
                    powerHistoryList = null;
                }
            } else {
                powerHistoryList = null;
            }
            return powerHistoryList;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 获取币安矿池的矿工数据
     */
    public static void loadMineWorkerData(Map<String, String> params, int pageNum,
                                          final ResultCallback<MineWorkerDataBean> dataCallback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> emitter) throws Exception {
                try {
                    // Nothing is cached here, unlike the other loaders. A null result emits
                    // nothing, so the callback is never invoked.
                    MineWorkerDataBean mineWorkerDataBean = fetchMineWorkerData(params, pageNum);
                    if (mineWorkerDataBean != null) {
                        emitter.onNext(mineWorkerDataBean);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver() {

            @Override
            public void onNext(Object o) {
                handleResult((MineWorkerDataBean) o);
            }

            public void handleResult(MineWorkerDataBean dataBean) {
                if (!ValidationUtils.isNull(dataBean)) {
                    dataCallback.onSuccess(dataBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                dataCallback.onError(e);
            }
        });
    }

    /**
     * 获取币安矿池的矿工数据
     */
    private static MineWorkerDataBean fetchMineWorkerData(Map<String, String> params, int pageIndex) throws Exception {
        checkNetwork();
        try {
            MineWorkerDataBean mineWorkerDataBean;
            Map parameters = new HashMap<>();
            // The params are copied before pageIndex and pageSize are added, so the caller's map
            // never gains paging keys.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                parameters.put(entry.getKey(), entry.getValue());
            }
            parameters.put("pageIndex", "" + pageIndex);
            // The page size is fixed at 10 for this request. It does not follow defaultPageSize or
            // maxPageSize.
            int pageSize = 10;
            parameters.put("pageSize", "" + pageSize);
            String mineWorkerData = ApiConfig.extractData(PoolHttpClient.getWithParams(
                    "https://pool.binance.com/mining-api/v1/public/pool/miner/index", parameters, 60000L).execute());
            if (!TextUtils.isEmpty(mineWorkerData)) {
                JSONObject mineWorkerDataObj = new JSONObject(mineWorkerData);
                mineWorkerDataBean = new MineWorkerDataBean();
                // If statusCount is missing, the online, offline and total counts keep the bean's
                // defaults.
                JSONArray workCountArray = mineWorkerDataObj.optJSONArray("statusCount");
                if (workCountArray != null) {
                    for (int i = 0; i < workCountArray.length(); i++) {
                        // optInt returns 0 when status is absent, so an entry without status is
                        // taken as the total count. Status values other than 0, 1 and 2 are
                        // ignored.
                        int workStatus = workCountArray.getJSONObject(i).optInt("status");
                        int workCount = workCountArray.getJSONObject(i).optInt("count");
                        // Status codes map as 1 to online, 2 to offline and 0 to total. If a
                        // status repeats, the last entry wins.
                        if (workStatus == 1) {
                            mineWorkerDataBean.setWorkerOnline(workCount);
                        } else if (workStatus == 2) {
                            mineWorkerDataBean.setWorkerOffline(workCount);
                        } else if (workStatus == 0) {
                            mineWorkerDataBean.setWorkerTotal(workCount);
                        }
                    }
                }
                JSONArray workerMsgArray = mineWorkerDataObj.optJSONArray("workerDatas");
                // workerDetails is always set, to an empty list when workerDatas is missing, so
                // callers never get null here.
                List<MineWorkerDataBean.WorkerDetailBean> workerMsgList = new ArrayList<>();
                if (workerMsgArray != null) {
                    for (int i = 0; i < workerMsgArray.length(); i++) {
                        JSONObject workerMsgObj = workerMsgArray.getJSONObject(i);
                        MineWorkerDataBean.WorkerDetailBean workerDetail = new MineWorkerDataBean.WorkerDetailBean();
                        String workerName = workerMsgObj.optString("workerName");
                        String currentPower = workerMsgObj.optString("hashRate");
                        String lastDayPower = workerMsgObj.optString("dayHashRate");
                        String lastHourRefuseRate = workerMsgObj.optString("rejectRate");
                        workerDetail.setMinerName(workerName);
                        workerDetail.setMinerComplute(currentPower);
                        workerDetail.setMinerCompluteLastDay(lastDayPower);
                        workerDetail.setMinerLastHourRefuseNum(lastHourRefuseRate);
                        workerMsgList.add(workerDetail);
                    }
                }
                mineWorkerDataBean.setWorkerDetails(workerMsgList);
            } else {
                mineWorkerDataBean = null;
            }
            return mineWorkerDataBean;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 获取币安矿池的矿工收益数据
     */
    public static void loadMineWorkerProfit(Map<String, String> params, int pageNum,
                                            final ResultCallback<MineWorkerProfitDataBean> dataCallback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) throws Exception {
                try {
                    // Both a null result and any exception reach the callback as the same
                    // localized load failure Error. The underlying message is not passed on.
                    MineWorkerProfitDataBean mineWorkerProfit = fetchMineWorkerProfit(params, pageNum);
                    if (mineWorkerProfit != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        // Only page 1 is cached, so the cache holds the first page and later pages
                        // never overwrite it.
                        boolean isFirstPage = pageNum == 1;
                        if (isFirstPage) {
                            secureCache.putString("bian_pool_profit_cache_" + LoginSP.getInstance().getLoginId2()
                                    , new Gson().toJson(mineWorkerProfit));
                        }
                        emitter.onNext(mineWorkerProfit);
                    } else {
                        // This is a java.lang.Error, not an Exception, so onError receives a
                        // Throwable that an Exception-only handler would not catch.
                        emitter.onError(new Error(ResourceUtils.c(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(new Error(ResourceUtils.c(Lorraro.getAppContext(), R.string.load_data_failure)));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver() {

            @Override
            public void onNext(Object o) {
                handleResult((MineWorkerProfitDataBean) o);
            }

            public void handleResult(MineWorkerProfitDataBean dataBean) {
                if (!ValidationUtils.isNull(dataBean)) {
                    dataCallback.onSuccess(dataBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                dataCallback.onError(e);
            }
        });
    }

    /**
     * 获取币安矿池的矿工收益数据
     */
    private static MineWorkerProfitDataBean fetchMineWorkerProfit(Map<String, String> params, int pageIndex) throws Exception {
        checkNetwork();
        try {
            MineWorkerProfitDataBean mineWorkerProfitData;
            Map parameters = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                parameters.put(entry.getKey(), entry.getValue());
            }
            // The params are copied before paging is added, as in fetchMineWorkerData. The page
            // size is likewise fixed at 10.
            parameters.put("pageIndex", "" + pageIndex);
            int pageSize = 10;
            parameters.put("pageSize", "" + pageSize);
            String mineWorkerProfitStr = ApiConfig.extractData(PoolHttpClient.getWithParams(
                    "https://pool.binance.com/mining-api/v1/public/pool/profit/miner", parameters, 60000L).execute());
            if (!TextUtils.isEmpty(mineWorkerProfitStr)) {
                JSONObject mineWorkerProfitObj = new JSONObject(mineWorkerProfitStr);
                // totalAmount must be present. Without it the next optString throws, and
                // loadMineWorkerProfit reports the generic failure.
                JSONObject mineWorkerPayedObj = mineWorkerProfitObj.optJSONObject("totalAmount");
                String minerTotalPayed = mineWorkerPayedObj.optString("BTC");
                String coinType = mineWorkerProfitObj.optString("coinName");
                mineWorkerProfitData = new MineWorkerProfitDataBean();
                mineWorkerProfitData.setCoinType(coinType);
                mineWorkerProfitData.setMinerPayed(minerTotalPayed);
                JSONArray workProfitArray = mineWorkerProfitObj.optJSONArray("accountProfits");
                // Without accountProfits, the detail list is never set and keeps the bean's
                // default.
                if (workProfitArray != null) {
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> profitDetailList = new ArrayList<>();
                    for (int i = 0; i < workProfitArray.length(); i++) {
                        MineWorkerProfitDataBean.WorkerProfitDetailBean workerProfitDetail = new MineWorkerProfitDataBean.WorkerProfitDetailBean();
                        JSONObject workProfitObj = workProfitArray.getJSONObject(i);
                        String profitDate = workProfitObj.optString("time");
                        String pendingProfit = workProfitObj.optString("profitAmount");
                        workerProfitDetail.setMinerProfitDate(profitDate);
                        workerProfitDetail.setMinerProfit(pendingProfit);
                        profitDetailList.add(workerProfitDetail);
                    }
                    mineWorkerProfitData.setWorkerProfitDetails(profitDetailList);
                }
            } else {
                mineWorkerProfitData = null;
            }
            return mineWorkerProfitData;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 获取大象矿池的账户基本信息
     */
    public static void loadDaxiangAccountInfo(String token, final ResultCallback<DaxiangPoolAccountInfoBean> dataCallback) {
        Observable.create(new ObservableOnSubscribe<DaxiangPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<DaxiangPoolAccountInfoBean> emitter) throws Exception {
                try {
                    DaxiangPoolAccountInfoBean daxiangPoolAccountInfo = fetchDaxiangAccountInfo(token);
                    // The result is checked with ValidationUtils here rather than a null test. If
                    // it fails, the loader reports the localized load failure instead of staying
                    // silent.
                    if (!ValidationUtils.isNull(daxiangPoolAccountInfo)) {
                        SecureCache secureCache = SecureCache.getInstance();
                        secureCache.putString("daxiang_pool_account_cache" + LoginSP.getInstance().getLoginId2(),
                                new Gson().toJson(daxiangPoolAccountInfo));
                        emitter.onNext(daxiangPoolAccountInfo);
                    } else {
                        // 加载数据失败
                        emitter.onError(new Error(ResourceUtils.c(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver() {

            @Override
            public void onNext(Object o) {
                handleResult((DaxiangPoolAccountInfoBean) o);
            }

            // No check is made before onSuccess. onNext is only reached with the non-null bean
            // emitted above.
            public void handleResult(DaxiangPoolAccountInfoBean dataBean) {
                dataCallback.onSuccess(dataBean);
            }

            @Override
            public void onError(Throwable e) {
                dataCallback.onError(e);
            }
        });
    }

    /**
     * 获取大象矿池的账户基本信息
     */
    private static DaxiangPoolAccountInfoBean fetchDaxiangAccountInfo(String token) throws Exception {
        checkNetwork();
        try {
            DaxiangPoolAccountInfoBean daxiangPoolAccountInfo;
            Map<String, String> formData = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            // The token is sent as a bearer token on every dxpool request. It is placed into the
            // header exactly as given.
            headers.put("Authorization", "Bearer " + token);
            // The dxpool responses are read with readBodyText, while the Binance ones go through
            // extractData. The JSON is parsed from whatever text that returns.
            String daxiangPoolAccount = ApiConfig.readBodyText(PoolHttpClient.getWithHeaders(
                    "https://www.dxpool.com/api/users/observer/info", headers, formData, 60000L).execute());
            if (!TextUtils.isEmpty(daxiangPoolAccount)) {
                JSONObject daxiangPoolAccountObj = new JSONObject(daxiangPoolAccount);
                daxiangPoolAccountInfo = new DaxiangPoolAccountInfoBean();
                String accountName = daxiangPoolAccountObj.optString("account_name");
                // The account_id field is stored as puid. loadDaxiangPoolStatus,
                // loadDaxiangPoolEarn and loadDaxiangPowerHistory take puid for their URL path.
                String puid = daxiangPoolAccountObj.optString("account_id");
                daxiangPoolAccountInfo.setAccountName(accountName);
                daxiangPoolAccountInfo.setPuid(puid);
            } else {
                daxiangPoolAccountInfo = null;
            }
            return daxiangPoolAccountInfo;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 获取大象矿池的矿池状态数据
     */
    public static void loadDaxiangPoolStatus(String puid, String coinName, String token,
                                             final ResultCallback<DaxiangPoolStatusBean> dataCallback) {
        Observable.create(new ObservableOnSubscribe<DaxiangPoolStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<DaxiangPoolStatusBean> emitter) throws Exception {
                try {
                    // The result is cached per login id before it is emitted. A null result
                    // becomes the localized load failure Error.
                    DaxiangPoolStatusBean daxiangPoolStatus = fetchDaxiangPoolStatus(puid, coinName, token);
                    if (daxiangPoolStatus != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        secureCache.putString("daxiang_pool_status_cache" + LoginSP.getInstance().getLoginId2(),
                                new Gson().toJson(daxiangPoolStatus));
                        emitter.onNext(daxiangPoolStatus);
                    } else {
                        // 加载数据失败
                        emitter.onError(new Error(ResourceUtils.c(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver() {

            @Override
            public void onNext(Object o) {
                handleResult((DaxiangPoolStatusBean) o);
            }

            public void handleResult(DaxiangPoolStatusBean dataBean) {
                dataCallback.onSuccess(dataBean);
            }

            @Override
            public void onError(Throwable e) {
                dataCallback.onError(e);
            }
        });
    }

    /**
     * 获取大象矿池的矿池状态数据
     */
    private static DaxiangPoolStatusBean fetchDaxiangPoolStatus(String puid, String coinName, String token) throws Exception {
        checkNetwork();
        try {
            DaxiangPoolStatusBean daxiangPoolStatus;
            Map<String, String> formData = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);
            String daxiangPoolPowerHistory = ApiConfig.readBodyText(PoolHttpClient.getWithHeaders(
                    String.format("https://www.dxpool.com/api/pools/%s/accounts/%s/stats", coinName, puid),
                    headers, formData, 60000L).execute());
            if (!TextUtils.isEmpty(daxiangPoolPowerHistory)) {
                daxiangPoolStatus = new DaxiangPoolStatusBean();
                JSONObject daxiangStatusObj = new JSONObject(daxiangPoolPowerHistory);
                // optLong yields 0 for any missing count, so an absent total, active or inactive
                // count shows as zero miners.
                long minerTotal = daxiangStatusObj.optLong("total");
                long minerOnline = daxiangStatusObj.optLong("active");
                long minerOffline = daxiangStatusObj.optLong("inactive");
                // Both total_15m and total_1h must be present. If either is missing, reading its
                // value throws and the load fails through onError.
                JSONObject totalObj = daxiangStatusObj.optJSONObject("total_15m");
                String realPower = totalObj.optString("value");
                String powerUnit = totalObj.optString("unit");
                daxiangPoolStatus.setRealTimePower(realPower);
                JSONObject totalLastHour = daxiangStatusObj.optJSONObject("total_1h");
                // dayTimePower is taken from the one-hour total, total_1h, not from a daily
                // figure.
                String dayPower = totalLastHour.optString("value");
                String dayPowerUnit = totalLastHour.optString("unit");
                daxiangPoolStatus.setDayTimePower(dayPower);
                // Each power value keeps its own unit, because the 15-minute and 1-hour figures
                // may differ in unit.
                daxiangPoolStatus.setPowerUnit(powerUnit);
                daxiangPoolStatus.setDayPowerUnit(dayPowerUnit);
                daxiangPoolStatus.setMinerTotal(minerTotal);
                daxiangPoolStatus.setMinerOnline(minerOnline);
                daxiangPoolStatus.setMinerOffline(minerOffline);
            } else {
                daxiangPoolStatus = null;
            }
            return daxiangPoolStatus;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 获取大象矿池的矿收益数据
     */
    public static void loadDaxiangPoolEarn(String puid, String coinName, String token,
                                           final ResultCallback<DaxiangPoolEarnBean> dataCallback) {
        Observable.create(new ObservableOnSubscribe<DaxiangPoolEarnBean>() {
            @Override
            public void subscribe(ObservableEmitter<DaxiangPoolEarnBean> emitter) throws Exception {
                try {
                    // The result is cached per login id and then emitted. A null result is
                    // reported as the localized load failure.
                    DaxiangPoolEarnBean dxiangPoolEarn = fetchDaxiangPoolEarn(puid, coinName, token);
                    if (dxiangPoolEarn != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        secureCache.putString("daxiang_pool_earn_cache" + LoginSP.getInstance().getLoginId2(),
                                new Gson().toJson(dxiangPoolEarn));
                        emitter.onNext(dxiangPoolEarn);
                    } else {
                        // 加载数据失败
                        emitter.onError(new Error(ResourceUtils.c(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver() {

            @Override
            public void onNext(Object o) {
                handleResult((DaxiangPoolEarnBean) o);
            }

            public void handleResult(DaxiangPoolEarnBean dataBean) {
                dataCallback.onSuccess(dataBean);
            }

            @Override
            public void onError(Throwable e) {
                dataCallback.onError(e);
            }
        });
    }

    /**
     * 获取大象矿池的矿收益数据
     */
    private static DaxiangPoolEarnBean fetchDaxiangPoolEarn(String puid, String coinName, String token) throws Exception {
        checkNetwork();
        try {
            DaxiangPoolEarnBean dxiangPoolEarn;
            Map<String, String> formData = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);
            String daxiangPoolEarn = ApiConfig.readBodyText(PoolHttpClient.getWithHeaders(
                    String.format("https://www.dxpool.com/api/pools/%s/accounts/%s/profits/stats", coinName, puid),
                    headers, formData, 60000L).execute());
            if (!TextUtils.isEmpty(daxiangPoolEarn)) {
                dxiangPoolEarn = new DaxiangPoolEarnBean();
                JSONObject daxiangEarnObj = new JSONObject(daxiangPoolEarn);
                // paid takes total_paid, and profitLastDay takes last_day_profit. Missing fields
                // become empty strings through optString.
                String totalEarn = daxiangEarnObj.optString("total_paid");
                String totalEarnYesterday = daxiangEarnObj.optString("last_day_profit");
                dxiangPoolEarn.setPaid(totalEarn);
                dxiangPoolEarn.setProfitLastDay(totalEarnYesterday);
            } else {
                dxiangPoolEarn = null;
            }
            return dxiangPoolEarn;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 获取大象矿池的Hashare历史数据
     */
    public static void loadDaxiangPowerHistory(String puid, String coinName, String token,
                                               final ResultCallback<List<DaxiangPoolPowerHistoryBean>> dataCallback) {
        Observable.create(new ObservableOnSubscribe<List<DaxiangPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DaxiangPoolPowerHistoryBean>> emitter) throws Exception {
                try {
                    // The list is cached before onNext, so the cached copy matches what the
                    // callback receives.
                    List<DaxiangPoolPowerHistoryBean> daxiangPoolPowerHistory = fetchDaxiangPowerHistory(puid, coinName, token);
                    if (daxiangPoolPowerHistory != null) {
                        // 缓存data数据
                        SecureCache secureCache = SecureCache.getInstance();
                        secureCache.putString("daxiang_pool_hashare_cache" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(daxiangPoolPowerHistory));
                        emitter.onNext(daxiangPoolPowerHistory);
                    } else {
                        // 加载数据失败
                        emitter.onError(new Error(ResourceUtils.c(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataObserver() {

            @Override
            public void onNext(Object o) {
                handleResult((List<DaxiangPoolPowerHistoryBean>) o);
            }

            public void handleResult(List<DaxiangPoolPowerHistoryBean> dataList) {
                dataCallback.onSuccess(dataList);
            }

            @Override
            public void onError(Throwable e) {
                dataCallback.onError(e);
            }
        });
    }

    /**
     * 获取大象矿池的Hashare历史数据
     */
    private static List<DaxiangPoolPowerHistoryBean> fetchDaxiangPowerHistory(String puid, String coinName, String token) throws Exception {
        checkNetwork();
        try {
            List<DaxiangPoolPowerHistoryBean> dataList;
            Map<String, String> formData = new HashMap<>();
            // The minutes value of 60 is sent along with the request through the form data map
            // passed to getWithHeaders.
            formData.put("minutes", "60");
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);
            String daxiangPoolPowerHistory = ApiConfig.readBodyText(PoolHttpClient.getWithHeaders(
                    String.format("https://www.dxpool.com/api/pools/%s/accounts/%s/hashrates", coinName, puid),
                    headers, formData, 60000L).execute());
            if (!TextUtils.isEmpty(daxiangPoolPowerHistory)) {
                JSONObject daxiangPowerObj = new JSONObject(daxiangPoolPowerHistory);
                // One unit from the top level of the response is applied to every point in the
                // list.
                String unit = daxiangPowerObj.optString("unit");
                // The time array sets the length of the list, with one bean per time entry.
                // Without time the result is null.
                JSONArray hoursArray = daxiangPowerObj.optJSONArray("time");
                if (hoursArray != null) {
                    dataList = new ArrayList<>();
                    for (int i = 0; i < hoursArray.length(); i++) {
                        DaxiangPoolPowerHistoryBean dataBean = new DaxiangPoolPowerHistoryBean();
                        String hashrateTime = hoursArray.getString(i);
                        dataBean.setHashrateTime(hashrateTime);
                        dataBean.setHashrateUnit(unit);
                        dataList.add(dataBean);
                    }
                    // rates and rejects are paired with time by index. For example, rates[2] goes
                    // to the bean made from time[2]. Either array must be present and no longer
                    // than time, or the fetch throws and the load fails. A shorter array leaves
                    // the trailing beans without that value.
                    JSONArray valueArray = daxiangPowerObj.optJSONArray("rates");
                    for (int j = 0; j < valueArray.length(); j++) {
                        String value = valueArray.getString(j);
                        dataList.get(j).setHashrateValue(value);
                    }
                    JSONArray rejectArray = daxiangPowerObj.optJSONArray("rejects");
                    for (int k = 0; k < rejectArray.length(); k++) {
                        String refuseRate = rejectArray.getString(k);
                        dataList.get(k).setRefuseRate(refuseRate);
                    }
                } else {
                    dataList = null;
                }
            } else {
                dataList = null;
            }
            return dataList;
        } catch (Exception e) {
            // The exception is rewrapped with only its message, as in the other fetchers. An index
            // or missing-array failure above reaches onError as a plain Exception.
            throw new Exception(e.getMessage());
        }
    }

}
