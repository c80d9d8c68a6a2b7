package io.quanorix.hashare.home;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.ab;
import io.reactivex.ac;
import io.reactivex.z;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.home.bean.BtcPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.BtcPoolHashrateBean;
import io.quanorix.hashare.home.bean.BtcPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BtcTopAccountInfoBean;
import io.quanorix.hashare.home.bean.BtcTopStatsBean;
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Static loaders for mining-pool data from pool.btc.com and v1.btc.top. Each public load* method
 * wraps a blocking fetch* call, stores a successful result as JSON in SecureCache, and reports to
 * the ResultCallback. Cache keys always end with the current login id, so each login keeps its own
 * copy.
 */
public final class PoolDataLoader {
    public static final int defaultPageSize = 15;
    public static final int maxPageSize = 40;
    /**
     * Cache key prefixes. The login id is appended when writing; paged entries also add "_" + page
     * + "_" + page_size before it.
     */
    public static final String BTC_POOL_HASHRATE_CACHE_KEY = "btc_pool_hashrate_cache";
    public static final String BTC_POOL_EARN_HISTORY_CACHE_KEY = "btc_pool_earn_history_cache";
    public static final String MEM_POOL_STATUS_CACHE_KEY = "mem_pool_status_cache";
    public static final String MEM_HASHRATE_HISTORY_CACHE_KEY = "mem_pool_hashrate_history_cache";
    public static final String VIABTC_PROFIT_CACHE_KEY = "viabtc_pool_profit_cache";
    public static final String VIABTC_WORK_CACHE_KEY = "viabtc_pool_work_cache";
    public static final String OKEX_POOL_HASHARE_CACHE_KEY = "okex_pool_hashare_cache";
    public static final String BTC_WORK_CACHE_KEY = "btc_pool_work_cache";



    // 获取BTC.com上的 实时算力,昨日算力,单位
    public static void loadBtcPoolHashrate(String access_key_btcPool, String api_key, final ResultCallback<BtcPoolHashrateBean> callback) {
        z.a(new ac<BtcPoolHashrateBean>() {
            @Override
            public void a(ab<BtcPoolHashrateBean> emitter) {
                // Any exception from the fetch or the cache write lands in the catch below and
                // goes out as the error, not as data.
                try {
                    BtcPoolHashrateBean bean = fetchBtcPoolHashrate(access_key_btcPool,api_key);
                    if(bean != null){
                        // The bean is passed on before it is cached, so a failure while writing
                        // the cache comes after the data has already been sent.
                        emitter.a(bean);
                        SecureCache.getInstance().putString(BTC_POOL_HASHRATE_CACHE_KEY + LoginSP.getInstance().getLoginId2(),new Gson().toJson(bean));
                    }else{
                        // A null fetch result means the response body was empty; the caller gets
                        // the generic load_data_failure message, not an exception from the
                        // request.
                        emitter.a(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        })
                .c(io.reactivex.h.b.b())
                .a(io.reactivex.a.b.a.a())
                .d(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BtcPoolHashrateBean) o);
                    }

                    public void handleResult(BtcPoolHashrateBean bean){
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
    // 解析 获取BTC.com上的 实时算力,昨日算力,单位
    private static BtcPoolHashrateBean fetchBtcPoolHashrate(String access_key_btcPool,String api_key) throws Exception{
        // Runs before any URL or parameter is built, so a failing check aborts the fetch with no
        // request made.
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/realtime/hashrate";
            Map<String,String> params = new HashMap<>();
            params.put("lang","zh-cn");
            params.put("access_key",access_key_btcPool);
            params.put("puid",api_key);
            Call call = HomeHttpClient.getWithParams(url,params,60000L);
            String json = ApiConfig.extractData(call.execute());
            // An empty body gives null, which the loader turns into the load_data_failure error.
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                BtcPoolHashrateBean bean = new BtcPoolHashrateBean();
                // optString returns "" for a missing key, so a reply without these fields still
                // yields a bean with empty strings.
                String shares_1d = jsonObject.optString("shares_1d");
                String shares_1d_unit = jsonObject.optString("shares_1d_unit");
                String shares_15_m = jsonObject.optString("shares_15m");
                String shares_15m_unit = jsonObject.optString("shares_15m_unit");
                bean.setRealTimePower(shares_15_m);
                bean.setDayTimePower(shares_1d);
                bean.setRealTimeUnit(shares_15m_unit);
                bean.setDayTimeUnit(shares_1d_unit);
                return bean;
            }else{
                return null;
            }
        }catch (Exception e){
            // Only the message is kept. The original exception type and stack trace are lost, and
            // callers always see a plain Exception.
            throw new Exception(e.getMessage());
        }
    }

    //获取btc.com上过去24小时的算力
    public static void loadBtcPoolPowerHistory(String access_key_btcPool, String api_key, final ResultCallback<List<BtcPoolPowerHistoryBean>> callback){
        z.a(new ac<List<BtcPoolPowerHistoryBean>>() {
            @Override
            public void a(ab<List<BtcPoolPowerHistoryBean>> emitter) {
                try {
                    List<BtcPoolPowerHistoryBean> btcPowerHistory = fetchBtcPoolPowerHistory(access_key_btcPool,api_key);
                    if(btcPowerHistory != null){
                        emitter.a(btcPowerHistory);
                        // The history is cached under its own literal prefix plus the login id,
                        // apart from BTC_POOL_HASHRATE_CACHE_KEY.
                        SecureCache.getInstance().putString("btc_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId2(),new Gson().toJson(btcPowerHistory));
                    }else{
                        emitter.a(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        })
                .c(io.reactivex.h.b.b())
                .a(io.reactivex.a.b.a.a())
                .d(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((List<BtcPoolPowerHistoryBean>) o);
                    }

                    public void handleResult(List<BtcPoolPowerHistoryBean> btcPowerHistory){
                        if (!ValidationUtils.isNull(btcPowerHistory)) {
                            callback.onSuccess(btcPowerHistory);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }
    // 按小时取最近24个点的算力
    private static List<BtcPoolPowerHistoryBean> fetchBtcPoolPowerHistory(String access_key_btcPool,String api_key) throws Exception{
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/worker/share-history";
            Map<String,String> params = new HashMap<>();
            params.put("lang","zh-cn");
            params.put("access_key",access_key_btcPool);
            params.put("puid",api_key);
            params.put("dimension","1h");
            // Start time is 24 hours ago, converted from milliseconds to seconds. For example, now
            // = 1,700,086,400,000 ms gives (1,700,086,400,000 - 86,400,000) / 1000 =
            // 1,700,000,000.
            params.put("start_ts","" + (System.currentTimeMillis() - 86400000L) / 1000L);
            // With dimension "1h", 24 points cover the whole 24-hour window from start_ts.
            params.put("count","24");
            Call call = HomeHttpClient.getWithParams(url,params,60000L);
            String json = ApiConfig.extractData(call.execute());
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                String shares_unit = jsonObject.optString("shares_unit");
                // A reply without a "tickers" array gives null, which becomes the
                // load_data_failure error. An empty array gives an empty list, and that counts as
                // success.
                JSONArray array = jsonObject.optJSONArray("tickers");
                if(array!=null){
                    List<BtcPoolPowerHistoryBean> btcPowerHistory = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        BtcPoolPowerHistoryBean bean = new BtcPoolPowerHistoryBean();
                        // Each ticker is a positional array [time, value, reject]. The first two
                        // must be JSON strings, or the cast throws ClassCastException and the
                        // whole list fails. The third goes through String.valueOf and accepts
                        // numbers too.
                        bean.setHashrateTime((String) array.getJSONArray(i).get(0));
                        bean.setHashrateValue((String) array.getJSONArray(i).get(1));
                        bean.setRefuseRate(String.valueOf(array.getJSONArray(i).get(2)));
                        // The unit is read once at the top level and copied onto every point.
                        bean.setHashrateUnit(shares_unit);
                        btcPowerHistory.add(bean);
                    }
                    return btcPowerHistory;
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }
    //获取btc.com上的收益情况
    public static void loadBtcPoolEarnStats(final String access_key_btcPool, final String api_key, final ResultCallback<BtcPoolEarnStatsBean> callback) {

        z.a(new ac<BtcPoolEarnStatsBean>() {
            @Override
            public void a(ab<BtcPoolEarnStatsBean> emitter) {
                try {
                    BtcPoolEarnStatsBean bean = fetchBtcPoolEarnStats(access_key_btcPool,api_key);
                    if(bean!=null) {
                        emitter.a(bean);
                        // The earn stats are cached under the literal prefix "btc_pool_earn_cache"
                        // plus the login id.
                        SecureCache.getInstance().putString("btc_pool_earn_cache" + LoginSP.getInstance().getLoginId2(),new Gson().toJson(bean));
                    }else{
                        emitter.a(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        })
                .c(io.reactivex.h.b.b())
                .a(io.reactivex.a.b.a.a())
                .d(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BtcPoolEarnStatsBean) o);
                    }

                    public void handleResult(final BtcPoolEarnStatsBean bean){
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
    private static BtcPoolEarnStatsBean fetchBtcPoolEarnStats(String access_key_btcPool, String api_key) throws Exception{
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/account/earn-stats";
            Map<String,String> params = new HashMap<>();
            params.put("lang","zh-cn");
            params.put("access_key",access_key_btcPool);
            params.put("puid",api_key);
            // Also sent on the earn-history request below.
            params.put("is_decimal","1");
            Call call = HomeHttpClient.getWithParams(url,params,60000L);
            String json = ApiConfig.extractData(call.execute());
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                BtcPoolEarnStatsBean earnStatsBean = new BtcPoolEarnStatsBean();
                // Missing fields become "" through optString, not null.
                String total_paid = jsonObject.optString("total_paid");
                String earnings_yesterday = jsonObject.optString("earnings_yesterday");
                String unpaid = jsonObject.optString("unpaid");
                earnStatsBean.setPaid(total_paid);
                earnStatsBean.setProfitLastDay(earnings_yesterday);
                earnStatsBean.setUnPaid(unpaid);
                return earnStatsBean;
            }else{
                return null;
            }
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    //获取btc.com上的矿机列表及算力
    public static void loadMineWorkerData(final String access_key_btcPool, final String api_key,final int page,final int page_size,final String status, final ResultCallback<MineWorkerDataBean> callback){
        z.a(new ac<MineWorkerDataBean>() {
            @Override
            public void a(ab<MineWorkerDataBean> emitter) {
                try {
                    MineWorkerDataBean bean = fetchMineWorkerData(access_key_btcPool,api_key,page,page_size,status);
                    if(bean!=null) {
                        emitter.a(bean);
                        SecureCache cache = SecureCache.getInstance();
                        // Only page 1 is cached. The key includes page and page_size, so page 1 at
                        // size 15 and at size 40 are stored separately. For example, page 1 with
                        // page_size 15 gives "btc_pool_work_cache_1_15" followed by the login id.
                        if(page==1){
                            cache.putString(BTC_WORK_CACHE_KEY + "_" + page + "_" + page_size + LoginSP.getInstance().getLoginId2(),new Gson().toJson(bean));
                        }
                    }else{
                        emitter.a(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        })
                .c(io.reactivex.h.b.b())
                .a(io.reactivex.a.b.a.a())
                .d(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((MineWorkerDataBean) o);
                    }

                    public void handleResult(final MineWorkerDataBean bean){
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
     * page, page_size and status are sent as given. The list is sorted by worker_name in ascending
     * order.
     */
    private static MineWorkerDataBean fetchMineWorkerData(String access_key_btcPool,String api_key,int page,int page_size,String status) throws Exception{
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/worker";
            Map<String,String> params = new HashMap<>();
            params.put("lang","zh-cn");
            params.put("access_key",access_key_btcPool);
            params.put("puid",api_key);
            params.put("page",page+"");
            params.put("page_size",page_size+"");
            params.put("status",status);
            params.put("asc","1");
            params.put("order_by","worker_name");
            Call call = HomeHttpClient.getWithParams(url,params,60000L);
            String json = ApiConfig.extractData(call.execute());
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                // A reply without a "data" array gives null, which becomes the load_data_failure
                // error.
                JSONArray array = jsonObject.optJSONArray("data");
                if(array!=null){
                    MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                    List<MineWorkerDataBean.WorkerDetailBean> workerDetailBeans = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        JSONObject obj = array.getJSONObject(i);
                        MineWorkerDataBean.WorkerDetailBean workerDetailBean = new MineWorkerDataBean.WorkerDetailBean();
                        String worker_name = obj.optString("worker_name");
                        String shares_15m = obj.optString("shares_15m");
                        String shares_1d = obj.optString("shares_1d");
                        String shares_unit = obj.optString("shares_unit");
                        String shares_1d_unit = obj.optString("shares_1d_unit");
                        String reject_percent = obj.optString("reject_percent");
                        String reject_percent_1d = obj.optString("reject_percent_1d");
                        workerDetailBean.setMinerName(worker_name);
                        workerDetailBean.setMinerComplute(shares_15m);
                        workerDetailBean.setMinerCompluteLastDay(shares_1d);
                        workerDetailBean.setHistoryHashrateUnit(shares_unit);
                        // The one-day reject percent, reject_percent_1d, is what goes into this
                        // field.
                        workerDetailBean.setMinerLastHourRefuseNum(reject_percent_1d);
                        workerDetailBeans.add(workerDetailBean);
                    }
                    mineWorkerDataBean.setWorkerDetails(workerDetailBeans);
                    return mineWorkerDataBean;
                }else{
                    return  null;
                }
            }else{
                return null;
            }
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    //获取btc.com上的收益历史
    public static void loadMineWorkerProfit(final String access_key_btcPool, final String api_key, final int page,final int page_size,final ResultCallback<MineWorkerProfitDataBean> callback){
        z.a(new ac<MineWorkerProfitDataBean>() {
            @Override
            public void a(ab<MineWorkerProfitDataBean> emitter) {
                try {
                    MineWorkerProfitDataBean bean = fetchMineWorkerProfit(access_key_btcPool,api_key,page,page_size);
                    if(bean!=null) {
                        // In this loader the cache is written before the bean is emitted, so a
                        // failure during the cache write means no data reaches the callback.
                        SecureCache cache = SecureCache.getInstance();
                        if(page==1) {
                            // Only page 1 is cached, keyed by page and page_size as in
                            // loadMineWorkerData.
                            cache.putString(BTC_POOL_EARN_HISTORY_CACHE_KEY + "_" + page + "_" + page_size + LoginSP.getInstance().getLoginId2(),new Gson().toJson(bean));
                        }
                        emitter.a(bean);
                    }else{
                        emitter.a(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    // The actual exception is replaced by the generic load_data_failure message,
                    // so callers cannot tell network, parse and cache failures apart.
                    emitter.a(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                }
            }
        })
                .c(io.reactivex.h.b.b())
                .a(io.reactivex.a.b.a.a())
                .d(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((MineWorkerProfitDataBean) o);
                    }

                    public void handleResult(final MineWorkerProfitDataBean bean){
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
    private static MineWorkerProfitDataBean fetchMineWorkerProfit(String access_key_btcPool,String api_key,int page,int page_size) throws Exception{
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/account/earn-history";
            Map<String,String> params = new HashMap<>();
            params.put("lang","zh-cn");
            params.put("access_key",access_key_btcPool);
            params.put("puid",api_key);
            params.put("page",page+"");
            params.put("page_size",page_size+"");
            params.put("is_decimal","1");
            Call call = HomeHttpClient.getWithParams(url,params,60000L);
            String json = ApiConfig.extractData(call.execute());
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                // Each entry contributes only its "date" and "paid_amount". A missing "list" array
                // gives null and the failure error.
                JSONArray array = jsonObject.optJSONArray("list");
                if(array!=null){
                    MineWorkerProfitDataBean mineWorkerProfitDataBean = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> workerProfitDetailBeans = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        MineWorkerProfitDataBean.WorkerProfitDetailBean workerProfitDetailBean = new MineWorkerProfitDataBean.WorkerProfitDetailBean();
                        JSONObject obj = array.getJSONObject(i);
                        String profit_date = obj.optString("date");
                        String profit_number = obj.optString("paid_amount");
                        workerProfitDetailBean.setMinerProfitDate(profit_date);
                        workerProfitDetailBean.setMinerProfit(profit_number);
                        workerProfitDetailBeans.add(workerProfitDetailBean);
                    }
                    mineWorkerProfitDataBean.setWorkerProfitDetails(workerProfitDetailBeans);
                    return mineWorkerProfitDataBean;
                }else{
                    return  null;
                }
            }else{
                return null;
            }
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    //获取btc.top上的用户id和用户名
    public static void loadBtcTopAccountInfo(final String authorization, final String access_key_btcPool, final ResultCallback<BtcTopAccountInfoBean> callback){
        z.a(new ac<BtcTopAccountInfoBean>() {
            @Override
            public void a(ab<BtcTopAccountInfoBean> emitter) {
                try {
                    BtcTopAccountInfoBean bean = fetchBtcTopAccountInfo(authorization,access_key_btcPool);
                    // Unlike the BTC.com loaders, a null result here emits nothing, and no error
                    // is raised for an empty body.
                    if(bean!=null) {
                        emitter.a(bean);
                        SecureCache cache = SecureCache.getInstance();
                        // The account info is cached per login only, not per access key.
                        cache.putString("btc_top_account_cache" + LoginSP.getInstance().getLoginId2(),new Gson().toJson(bean));
                    }
                } catch (Exception e) {
                    emitter.a(e);
                }
            }
        })
                .c(io.reactivex.h.b.b())
                .a(io.reactivex.a.b.a.a())
                .d(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BtcTopAccountInfoBean) o);
                    }

                    public void handleResult(final BtcTopAccountInfoBean bean){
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
    private static BtcTopAccountInfoBean fetchBtcTopAccountInfo(String authorization,String access_key_btcPool) throws Exception{
        checkNetwork();
        try {
            String url = "https://v1.btc.top/api/user/get_info";
            Map<String,String> headers = new HashMap<>();
            // The authorization argument is sent as the Referer header, not as an Authorization
            // header.
            headers.put("Referer",authorization);
            Map<String,String> params = new HashMap<>();
            params.put("access_key",access_key_btcPool);
            params.put("platform","web");
            // The access key goes as a query parameter together with platform=web.
            Call call = HomeHttpClient.getWithHeaders(url,headers,params,60000L);
            String json = ApiConfig.extractData(call.execute());
            if(!TextUtils.isEmpty(json)){
                BtcTopAccountInfoBean btcTopAccountInfoBean = new BtcTopAccountInfoBean();
                JSONObject jsonObject = new JSONObject(json);
                String username = jsonObject.optString("username");
                String userId = jsonObject.optString("id");
                btcTopAccountInfoBean.setUserName(username);
                btcTopAccountInfoBean.setUserid(userId);
                return btcTopAccountInfoBean;
            }else{
                return null;
            }
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    //获取btc.top上的算力、收益和矿机状态
    public static void loadBtcTopStats(final Map<String, String> headers, final String authorization, final String access_key_btcPool, final ResultCallback<BtcTopStatsBean> callback){
        z.a(new ac<BtcTopStatsBean>() {
            @Override
            public void a(ab<BtcTopStatsBean> emitter) {
                try {
                    // access_key_btcPool is not sent with the request; it is used only in the
                    // cache key below.
                    BtcTopStatsBean bean = fetchBtcTopStats(headers,authorization);
                    // A null result emits nothing and raises no error, the same as
                    // loadBtcTopAccountInfo.
                    if(bean!=null) {
                        SecureCache cache = SecureCache.getInstance();
                        // The key combines the access key and the login id, so different btc.top
                        // accounts under one login are cached separately.
                        cache.putString("btc_top_status_cache" + access_key_btcPool + LoginSP.getInstance().getLoginId2(),new Gson().toJson(bean));
                        emitter.a(bean);
                    }
                } catch (Exception e) {
                    // Every failure is reported as the generic load_data_failure message, and the
                    // cause is dropped.
                    emitter.a(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                }
            }
        })
                .c(io.reactivex.h.b.b())
                .a(io.reactivex.a.b.a.a())
                .d(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BtcTopStatsBean) o);
                    }

                    public void handleResult(final BtcTopStatsBean bean){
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
    private static BtcTopStatsBean fetchBtcTopStats(final Map<String, String> headers, String authorization) throws Exception{
        checkNetwork();
        try {
            String url = "https://v1.btc.top/api/user/get_dashboard";
            Map<String,String> head = new HashMap<>();
            head.put("Referer",authorization);
            Map<String,String> params = new HashMap<>();
            // Entries of the headers argument are copied into query parameters. Only Referer is
            // sent as an HTTP header.
            for(Map.Entry<String,String> mapEntry:headers.entrySet()){
                params.put(mapEntry.getKey(),mapEntry.getValue());
            }
            Call call = HomeHttpClient.getWithHeaders(url,head,params,60000L);
            // The response is executed once and used twice: first its Set-Cookie headers are read,
            // then its body goes through extractData.
            Response response = call.execute();
            // 取每个Set-Cookie的名值部分,以";"拼接
            StringBuilder stringBuilder = new StringBuilder();
            // Cookies are collected only from a successful response. Otherwise the cookie string
            // stays "".
            if(response.isSuccessful()){
                List<String> cookies = response.headers().values("Set-Cookie");
                if(cookies.size()>0){
                    for(int i=0;i<cookies.size();i++){
                        String cookie = cookies.get(i);
                        if(!TextUtils.isEmpty(cookie)){
                            int length = cookie.length();
                            // An entry with no ";" gives -1 and is left out entirely. For example,
                            // "a=1; Path=/" and "b=2; HttpOnly" give "a=1;b=2", with no space
                            // after the separator.
                            int semiColoIndex = cookie.indexOf(";");
                            if(semiColoIndex<length&&semiColoIndex>=0){
                                String realCookie = cookie.substring(0,semiColoIndex);
                                stringBuilder.append(realCookie);
                                // The separator depends on the position in the full list. If the
                                // last entry is left out, the string ends with ";".
                                if(i!=cookies.size()-1) {
                                    stringBuilder.append(";");
                                }
                            }
                        }

                    }
                }
            }
            // Stored on the bean below through setBtcCookie.
            String cookie = stringBuilder.toString();
            String json = ApiConfig.extractData(response);
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                BtcTopStatsBean btcTopStatsBean = new BtcTopStatsBean();
                // optJSONObject returns null when the key is missing. The next call then throws
                // NullPointerException, and the catch turns it into a plain Exception, which fails
                // the whole load.
                JSONObject speedIn5M = jsonObject.optJSONObject("speed_in_5m");
                String speed_in_5m = speedIn5M.optString("valid_speed");
                JSONObject speedIn1Day = jsonObject.optJSONObject("speed_in_24h");
                String speed_in_1day = speedIn1Day.optString("valid_speed");
                String profit_last_day = jsonObject.optString("today_pps_profit");
                String profit_paid = jsonObject.optString("today_paid");
                String bch_profit_last_day = jsonObject.optString("today_bch_pps_profit");
                String bch_paid = jsonObject.optString("today_bch_paid");
                // optLong returns 0 for a missing key, so a missing count reads as zero workers.
                long miner_total = jsonObject.optLong("worker_cc");
                long miner_online = jsonObject.optLong("active_worker_cc");
                // For example, worker_cc 10 and active_worker_cc 7 give 3 offline. If only
                // active_worker_cc is present, the result is negative.
                long miner_offline = miner_total - miner_online;
                JSONArray array = jsonObject.optJSONArray("speed_hourly");
                // Without a "speed_hourly" array the history is never set on the bean, but the
                // other fields are still filled in and returned.
                if(array!=null){
                    List<BtcTopStatsBean.BtcTopPowerHistoryBean> btcTopPowerHistoryBeans = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        BtcTopStatsBean.BtcTopPowerHistoryBean btcTopPowerHistoryBean = new BtcTopStatsBean.BtcTopPowerHistoryBean();
                        JSONObject obj = array.getJSONObject(i);
                        String hashrate_time = obj.optString("at");
                        String hashrate_value = obj.optString("valid_speed");
                        // reject_speed is stored through setRefuseRate as it is, with no
                        // conversion to a percentage.
                        String reject_speed = obj.optString("reject_speed");
                        btcTopPowerHistoryBean.setHashrateTime(hashrate_time);
                        btcTopPowerHistoryBean.setHashrateValue(hashrate_value);
                        btcTopPowerHistoryBean.setRefuseRate(reject_speed);
                        btcTopPowerHistoryBeans.add(btcTopPowerHistoryBean);
                    }
                    btcTopStatsBean.setBtcTopHistory(btcTopPowerHistoryBeans);
                }
                btcTopStatsBean.setDayTimePower(speed_in_1day);
                btcTopStatsBean.setRealTimePower(speed_in_5m);
                btcTopStatsBean.setMinerTotal(miner_total);
                btcTopStatsBean.setMinerOnline(miner_online);
                btcTopStatsBean.setMinerOffline(miner_offline);
                btcTopStatsBean.setProfitLastDay(profit_last_day);
                btcTopStatsBean.setPaid(profit_paid);
                btcTopStatsBean.setBchProfitLastDay(bch_profit_last_day);
                btcTopStatsBean.setBchPaid(bch_paid);
                btcTopStatsBean.setBtcCookie(cookie);
                return btcTopStatsBean;
            }else{
                return null;
            }
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }



}
