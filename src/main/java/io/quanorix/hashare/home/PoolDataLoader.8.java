package io.quanorix.hashare.home;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.ab;
import io.reactivex.ac;
import io.reactivex.z;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.home.bean.BianPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.BianPoolStatusBean;
import io.quanorix.hashare.home.bean.HuobiPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.HuobiPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.HuobiPoolHashrateBean;
import io.quanorix.hashare.home.bean.HuobiPoolPowerHistoryBean;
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

// Fetches mining pool data on a background thread, caches it and delivers
// the results on the main thread through a callback.
public final class PoolDataLoader {

    public static final String OKEX_HASHARE_CACHE_KEY = "okex_pool_hashare_cache";

    public static final String VIABTC_WORK_CACHE_KEY = "viabtc_pool_work_cache";

    public static final String VIABTC_PROFIT_CACHE_KEY = "viabtc_pool_profit_cache";

    public static final int SMALL_COUNT = 15;

    public static final int LARGE_COUNT = 40;

    public static final String BTC_ACCOUNT_INFO_CACHE_KEY = "btc_pool_account_info_cache";

    public static final String BTC_STATUS_CACHE_KEY = "btc_pool_status_cache";

    public static final String BTC_HASHRATE_CACHE_KEY = "btc_pool_hashrate_cache";

    public static final String BTC_EARN_CACHE_KEY = "btc_pool_earn_cache";

    public static final String BTC_WORK_CACHE_KEY = "btc_pool_work_cache";

    public static final String MEM_HASHRATE_HISTORY_CACHE_KEY = "mem_pool_hashrate_history_cache";

    public static final String MEM_EARN_HISTORY_CACHE_KEY = "mem_pool_earn_history_cache";

    public static final String LIN_ACCOUNT_CACHE_KEY = "lin_pool_account_cache";

    public static final String LIN_STATUS_CACHE_KEY = "lin_pool_status_cache";

    public static final String LIN_EARN_CACHE_KEY = "lin_pool_earn_cache";

    /**
     * Maps one page of profit details to date and total_profit pairs.
     */
    private static MineWorkerProfitDataBean requestViabtcProfitDetails(Map<String,String> params,int page) throws Exception{

        // The network check runs before the try, so its exception reaches the caller unchanged.
        // Any failure inside the try is rethrown as a plain Exception that keeps only the message.
        // Every request method in this class follows this pattern.
        PoolDataLoader.checkNetwork();

        try {
            // The query is built in a fresh map so the caller's params are left unchanged when
            // page and limit are added. Page 2 sends "page"="2" with a fixed "limit" of "20".
            Map<String,String> query = new HashMap<>();
            for (Map.Entry<String, String> entry: params.entrySet()){
                query.put(entry.getKey(),entry.getValue());
            }
            query.put("page", "" + page);
            query.put("limit", "20");

            // Every request in this class passes the same third argument, 60 * 1000L = 60000.
            String json = ApiConfig.extractData(HomeHttpClient.getWithParams("https://www.viabtc.com/res/observer/profit/detail", query, 60 * 1000L).execute());

            if (!TextUtils.isEmpty(json)){
                JSONObject object = new JSONObject(json);
                // The result is null both when the body is empty and when "data" is missing or is
                // not an array.
                JSONArray array = object.optJSONArray("data");
                if (array != null){
                    MineWorkerProfitDataBean dataBean = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> profits = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++){
                        MineWorkerProfitDataBean.WorkerProfitDetailBean profitBean = new MineWorkerProfitDataBean.WorkerProfitDetailBean();
                        JSONObject jsonObject = array.getJSONObject(i);
                        String profitDate = jsonObject.optString("date");
                        String profit = jsonObject.optString("total_profit");
                        profitBean.setMinerProfitDate(profitDate);
                        profitBean.setMinerProfit(profit);
                        profits.add(profitBean);
                    }
                    dataBean.setWorkerProfitDetails(profits);
                    return dataBean;
                }
                return null;
            }
            return null;
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Loads the sub-account list for the given params, caches it per login as JSON and reports
     * through the callback.
     */
    public static void fetchHuobiSubAccounts(final Map<String,String> params,final ResultCallback<List<HuobiPoolAccountInfoBean>> callback){

        z.a(new ac<List<HuobiPoolAccountInfoBean>>() {
            @Override
            public void a(ab<List<HuobiPoolAccountInfoBean>> subscriber) {
                try {

                    List<HuobiPoolAccountInfoBean> resultBean = requestHuobiSubAccounts(params);
                    // A null result makes no call on the subscriber at all. Compare
                    // fetchMineWorkers, which sends an Error for null.
                    if (resultBean != null){
                        // The cache key is the prefix with the login id appended and no separator,
                        // so each login keeps its own sub-account entry.
                        subscriber.a(resultBean);
                        //缓存数据
                        HomeCache.getInstance().putString("huobi_pool_account_cache" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(resultBean));
                    }

                }catch (Exception e){
                    subscriber.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver(){

            @Override
            public void onNext(Object value) {
                handleResult((List<HuobiPoolAccountInfoBean>) value);
            }

            public void handleResult(List<HuobiPoolAccountInfoBean> result) {
                // onSuccess is called only when ValidationUtils.isNull reports false. Otherwise
                // the callback receives nothing for this value.
                if (!ValidationUtils.isNull(result)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Returns one bean per "data" entry holding its currency and first sub name. Returns null when
     * the body is empty or has no "data" array.
     */
    private static List<HuobiPoolAccountInfoBean> requestHuobiSubAccounts(Map<String,String> params) throws Exception{

        PoolDataLoader.checkNetwork();

        try {
            Map<String,String> query = new HashMap<>();
            for (Map.Entry<String,String> entry:params.entrySet()){
                query.put(entry.getKey(),entry.getValue());
            }

            // This reads the body with readBodyText and looks up "data" itself. The profit and
            // worker requests instead parse what extractData returns.
            String json = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.huobipool.com/p4/pow/currency_sub_user_list",query,60 * 1000L).execute());
            if (!TextUtils.isEmpty(json)){
                JSONObject object = new JSONObject(json);
                JSONArray array = object.optJSONArray("data");
                if (array != null){
                    List<HuobiPoolAccountInfoBean> accounts = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++){
                        JSONObject jsonObject = array.getJSONObject(i);
                        String coin = jsonObject.optString("currency");
                        JSONArray jsonArray = jsonObject.optJSONArray("sub_name");
                        HuobiPoolAccountInfoBean infoBean = new HuobiPoolAccountInfoBean();
                        infoBean.setCoin(coin);
                        // Only the first name in each entry's "sub_name" array is kept. If that
                        // array is missing or empty, this line throws and the whole list fails,
                        // not just this entry.
                        infoBean.setUserName(jsonArray.getString(0));
                        accounts.add(infoBean);
                    }
                    return accounts;
                }
                return null;
            }
            return null;
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    public static void fetchHuobiEarnStats(final Map<String,String> params, final String coin, final ResultCallback<HuobiPoolEarnStatsBean> callback){

        z.a(new ac<HuobiPoolEarnStatsBean>() {
            @Override
            public void a(ab<HuobiPoolEarnStatsBean> subscriber) {
                try {
                    HuobiPoolEarnStatsBean resultBean = requestHuobiEarnStats(params);
                    if (resultBean != null){
                        // The key ends in coin, "_" and login id. Coin "btc" with login id "7"
                        // gives "huobi_pool_profit_cachebtc_7", so each account and coin pair
                        // keeps a separate entry.
                        subscriber.a(resultBean);
                        //缓存数据
                        HomeCache.getInstance().putString("huobi_pool_profit_cache" + coin + "_" + LoginSP.getInstance().getLoginId2(),new Gson().toJson(resultBean));
                    }

                }catch (Exception e){
                    subscriber.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver(){

            @Override
            public void onNext(Object value) {
                handleResult((HuobiPoolEarnStatsBean) value);
            }

            public void handleResult(HuobiPoolEarnStatsBean result) {
                if (!ValidationUtils.isNull(result)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Builds the earnings summary from the "today" and "yesterday" fields. Returns null only for
     * an empty body.
     */
    private static HuobiPoolEarnStatsBean requestHuobiEarnStats(Map<String,String> params) throws Exception{

        PoolDataLoader.checkNetwork();

        try {
            Map<String,String> query = new HashMap<>();
            for (Map.Entry<String,String> entry:params.entrySet()){
                query.put(entry.getKey(),entry.getValue());
            }

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams("https://www.huobipool.com/p4/pow/profit", query, 60 * 1000L).execute());
            if (!TextUtils.isEmpty(json)){
                JSONObject object = new JSONObject(json);
                HuobiPoolEarnStatsBean profitBean = new HuobiPoolEarnStatsBean();
                String profitToday = object.optString("today");
                String profitYesterday = object.optString("yesterday");
                String noDistributeProfit = object.optString("today");
                profitBean.setPaid(profitToday);
                profitBean.setProfitLastDay(profitYesterday);
                profitBean.setUnPaid(noDistributeProfit);
                return profitBean;
            }
            return null;
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    public static void fetchHuobiHashrate(final Map<String,String> params, final String coin, final ResultCallback<HuobiPoolHashrateBean> callback){

        z.a(new ac<HuobiPoolHashrateBean>() {
            @Override
            public void a(ab<HuobiPoolHashrateBean> subscriber) {
                try {
                    HuobiPoolHashrateBean resultBean = requestHuobiHashrate(params);
                    if (resultBean != null){
                        subscriber.a(resultBean);
                        //缓存数据
                        HomeCache.getInstance().putString("huobi_pool_power_cache" + coin + "_" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(resultBean));
                    }

                }catch (Exception e){
                    subscriber.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver(){

            @Override
            public void onNext(Object value) {
                handleResult((HuobiPoolHashrateBean) value);
            }

            public void handleResult(HuobiPoolHashrateBean result) {
                if (!ValidationUtils.isNull(result)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Reads current and daily hashrate for the sub-user from "speed_f" and "speed_t".
     */
    private static HuobiPoolHashrateBean requestHuobiHashrate(Map<String,String> params) throws Exception{

        PoolDataLoader.checkNetwork();

        try {
            Map<String,String> query = new HashMap<>();
            for (Map.Entry<String,String> entry:params.entrySet()){
                query.put(entry.getKey(),entry.getValue());
            }

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams("https://www.huobipool.com/p4/pow/sub_user_speed",query,60 * 1000L).execute());
            if (!TextUtils.isEmpty(json)){
                JSONObject object = new JSONObject(json);
                HuobiPoolHashrateBean hashrateBean = new HuobiPoolHashrateBean();
                // optString yields "" for absent keys, so missing fields reach the bean as empty
                // strings rather than null.
                String realTimeHashrate = object.optString("speed_f");
                String dayTimeHashrate = object.optString("speed_t");
                hashrateBean.setRealTimePower(realTimeHashrate);
                hashrateBean.setDayTimePower(dayTimeHashrate);
                return hashrateBean;
            }
            return null;
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    public static void fetchHuobiPowerHistory(final Map<String,String> params, final String coin, final ResultCallback<List<HuobiPoolPowerHistoryBean>> callback){

        z.a(new ac<List<HuobiPoolPowerHistoryBean>>() {
            @Override
            public void a(ab<List<HuobiPoolPowerHistoryBean>> subscriber) {
                try {
                    List<HuobiPoolPowerHistoryBean> resultBean = requestHuobiPowerHistory(params);
                    if (resultBean != null){
                        // Here the cache is written before subscriber.a receives the list, so a
                        // throwing cache write goes to the catch and the list is never handed
                        // over. The other fetchers call subscriber.a first, so a cache failure
                        // there is reported after the value.
                        HomeCache.getInstance().putString("huobi_pool_hashare_cache" + coin + "_" + LoginSP.getInstance().getLoginId2(), new Gson().toJson(resultBean));
                        subscriber.a(resultBean);
                    }

                }catch (Exception e){
                    subscriber.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver(){

            @Override
            public void onNext(Object value) {
                handleResult((List<HuobiPoolPowerHistoryBean>) value);
            }

            public void handleResult(List<HuobiPoolPowerHistoryBean> result) {
                if (!ValidationUtils.isNull(result)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Each "data" entry becomes one history point with speed, time text and reject count.
     */
    private static List<HuobiPoolPowerHistoryBean> requestHuobiPowerHistory(Map<String,String> params) throws Exception{

        PoolDataLoader.checkNetwork();

        try {
            Map<String,String> query = new HashMap<>();
            for (Map.Entry<String,String> entry:params.entrySet()){
                query.put(entry.getKey(),entry.getValue());
            }

            String json = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.huobipool.com/p4/pow/sub_user_speed_history", query, 60 * 1000L).execute());
            if (!TextUtils.isEmpty(json)){
                JSONObject object = new JSONObject(json);
                JSONArray hashrates = object.optJSONArray("data");
                if (hashrates != null){
                    List<HuobiPoolPowerHistoryBean> powers = new ArrayList<>();
                    for (int i = 0; i < hashrates.length(); i++){
                        HuobiPoolPowerHistoryBean hashrateBean = new HuobiPoolPowerHistoryBean();
                        JSONObject jsonObject = hashrates.getJSONObject(i);
                        String hashrate = jsonObject.optString("speed");
                        String hashrateTime = jsonObject.optString("time_text");
                        String hashrateRefuseNum = jsonObject.optString("reject");
                        hashrateBean.setHashrateValue(hashrate);
                        hashrateBean.setHashrateTime(hashrateTime);
                        hashrateBean.setRefuseRate(hashrateRefuseNum);
                        powers.add(hashrateBean);
                    }
                    return powers;
                }
                return null;
            }
            return null;
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Worker list results are never cached. Each call goes to the network.
     */
    public static void fetchMineWorkers(final Map<String,String> params, final int page, final ResultCallback<MineWorkerDataBean> callback){

        z.a(new ac<MineWorkerDataBean>() {
            @Override
            public void a(ab<MineWorkerDataBean> subscriber) {
                try {
                    MineWorkerDataBean resultBean = requestMineWorkers(params,page);
                    if (resultBean != null){
                        subscriber.a(resultBean);
                    }else {
                        // Unlike most fetchers here, a null result is turned into an Error
                        // carrying the localized load-failure text, so the callback always hears
                        // back.
                        subscriber.a(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                }catch (Exception e){
                    subscriber.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver(){

            @Override
            public void onNext(Object value) {
                handleResult((MineWorkerDataBean) value);
            }

            public void handleResult(MineWorkerDataBean result) {
                if (!ValidationUtils.isNull(result)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Fetches one page of workers, 10 per page, together with the online and offline counts.
     */
    private static MineWorkerDataBean requestMineWorkers(Map<String,String> params,int page) throws Exception{

        PoolDataLoader.checkNetwork();

        try {
            Map<String,String> query = new HashMap<>();
            for (Map.Entry<String,String> entry:params.entrySet()){
                query.put(entry.getKey(),entry.getValue());
            }
            query.put("page","" + page);
            query.put("size","10");

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams("https://www.huobipool.com/p4/pow/worker_list",query,60 * 1000L).execute());
            if (!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                // getJSONObject throws when "count_info" or "worker_list" is absent, so either
                // absence fails the call. A missing "list" inside worker_list returns null
                // instead.
                JSONObject countInfo = jsonObject.getJSONObject("count_info");
                JSONObject workerListInfo = jsonObject.getJSONObject("worker_list");
                MineWorkerDataBean dataBean = new MineWorkerDataBean();
                long workerOnline = countInfo.optLong("activity");
                long workerOffline = countInfo.optLong("inactivity");
                // The total is derived, not read. With 12 active and 3 inactive workers it is 15.
                // A missing count reads as 0 through optLong.
                long workerTotal = workerOnline + workerOffline;
                dataBean.setWorkerTotal(workerTotal);
                dataBean.setWorkerOnline(workerOnline);
                dataBean.setWorkerOffline(workerOffline);
                JSONArray array = workerListInfo.optJSONArray("list");
                if (array != null){
                    List<MineWorkerDataBean.WorkerDetailBean> details = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        MineWorkerDataBean.WorkerDetailBean detailBean = new MineWorkerDataBean.WorkerDetailBean();
                        String minerName = object.optString("worker_name");
                        String minerHash = object.optString("speed");
                        String minerLastDayHashrate = object.optString("speed_daily");
                        String minerRefuseNum = object.optString("reject");
                        detailBean.setMinerName(minerName);
                        detailBean.setMinerComplute(minerHash);
                        detailBean.setMinerCompluteLastDay(minerLastDayHashrate);
                        detailBean.setMinerLastHourRefuseNum(minerRefuseNum);
                        details.add(detailBean);
                    }
                    dataBean.setWorkerDetails(details);
                    return dataBean;
                }
                return null;
            }
            return null;
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    public static void fetchMineWorkerProfits(final Map<String,String> params, final String coin, final int page, final ResultCallback<MineWorkerProfitDataBean> callback){

        z.a(new ac<MineWorkerProfitDataBean>() {
            @Override
            public void a(ab<MineWorkerProfitDataBean> subscriber) {
                try {
                    MineWorkerProfitDataBean resultBean = requestMineWorkerProfits(params,page);
                    if (resultBean != null){
                        // As a result the cache only ever holds page 1, and loading later pages
                        // never replaces it.
                        HomeCache cache = HomeCache.getInstance();
                        //请求下一页数据不进行缓存
                        if (page == 1){
                            //缓存数据
                            cache.putString("huobi_pool_profit_list_cache" + coin + "_" + LoginSP.getInstance().getLoginId2(),new Gson().toJson(resultBean));
                        }
                        subscriber.a(resultBean);
                    }else {
                        subscriber.a(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }

                }catch (Exception e){
                    // Any exception is replaced by the same generic load-failure Error, so the
                    // callback never sees the underlying message for profit lists.
                    subscriber.a(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver(){

            @Override
            public void onNext(Object value) {
                handleResult((MineWorkerProfitDataBean) value);
            }

            public void handleResult(MineWorkerProfitDataBean result) {
                if (!ValidationUtils.isNull(result)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Same paging as the worker list, 10 rows per page, but rows come from "list" at the top level
     * of the extracted data.
     */
    private static MineWorkerProfitDataBean requestMineWorkerProfits(Map<String,String> params,int page) throws Exception{

        PoolDataLoader.checkNetwork();
        try {
            Map<String,String> query = new HashMap<>();
            for (Map.Entry<String,String> entry:params.entrySet()){
                query.put(entry.getKey(),entry.getValue());
            }
            query.put("page","" + page);
            query.put("size","10");

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams("https://www.huobipool.com/p4/pow/profit_list",query,60 * 1000L).execute());
            if (!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null){
                    MineWorkerProfitDataBean dataBean = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> profits = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++){
                        MineWorkerProfitDataBean.WorkerProfitDetailBean profitBean = new MineWorkerProfitDataBean.WorkerProfitDetailBean();
                        JSONObject object = array.getJSONObject(i);
                        String profitDate = object.optString("time");
                        String profit = object.optString("profit");
                        profitBean.setMinerProfitDate(profitDate);
                        profitBean.setMinerProfit(profit);
                        profits.add(profitBean);
                    }
                    dataBean.setWorkerProfitDetails(profits);
                    return dataBean;
                }
                return null;
            }
            return null;
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 币安上传Observer Token使用
     * */
    public static void fetchBianAccount(final String observerToken, final ResultCallback<BianPoolAccountInfoBean> callback){

        // The account bean is cached per login only, without a coin, so a new token overwrites the
        // previous entry for that login.
        z.a(new ac<BianPoolAccountInfoBean>() {
            @Override
            public void a(ab<BianPoolAccountInfoBean> subscriber) {
                try {
                    BianPoolAccountInfoBean resultBean = requestBianAccount(observerToken);
                    if (resultBean != null){
                        subscriber.a(resultBean);
                        //缓存数据
                        HomeCache.getInstance().putString("bian_pool_account_cache" + LoginSP.getInstance().getLoginId2(),new Gson().toJson(resultBean));
                    }

                }catch (Exception e){
                    subscriber.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver(){

            @Override
            public void onNext(Object value) {
                handleResult((BianPoolAccountInfoBean) value);
            }

            public void handleResult(BianPoolAccountInfoBean result) {
                if (!ValidationUtils.isNull(result)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    private static BianPoolAccountInfoBean requestBianAccount(String observerToken) throws Exception{

        PoolDataLoader.checkNetwork();

        try {
            // The observer token is the only query parameter. No caller params are merged in.
            Map<String,String> params = new HashMap<>();
            params.put("observerToken",observerToken);

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams("https://pool.binance.com/mining-api/v1/public/pool/authorize", params,60 * 1000L).execute());
            if (!TextUtils.isEmpty(json)){
                BianPoolAccountInfoBean accountInfoBean = new BianPoolAccountInfoBean();
                JSONObject object = new JSONObject(json);
                // optJSONObject returns null when "userHash" is absent, and the next line then
                // throws, so the whole call fails. Missing fields inside userHash become empty
                // strings.
                JSONObject hashObject = object.optJSONObject("userHash");
                String userName = hashObject.optString("userName");
                String unit = hashObject.optString("unit");
                // The "puid" value is stored as the user id.
                String userid = hashObject.optString("puid");
                accountInfoBean.setUserName(userName);
                accountInfoBean.setUserid(userid);
                accountInfoBean.setUnit(unit);
                return accountInfoBean;
            }
            return null;
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 获取币安矿池状态
     * */
    public static void fetchBianStatus(final Map<String,String> params, final ResultCallback<BianPoolStatusBean> callback){

        z.a(new ac<BianPoolStatusBean>() {
            @Override
            public void a(ab<BianPoolStatusBean> subscriber) {
                try {
                    // Status is cached per login with no coin in the key, one entry per account.
                    BianPoolStatusBean resultBean = fetchBianPoolStatus(params);
                    if (resultBean != null){
                        subscriber.a(resultBean);
                        //缓存数据
                        HomeCache.getInstance().putString("bian_pool_status_cache" + LoginSP.getInstance().getLoginId2(),new Gson().toJson(resultBean));
                    }

                }catch (Exception e){
                    subscriber.a(e);
                }
            }
        }).c(io.reactivex.h.b.b()).a(io.reactivex.a.b.a.a()).d(new DataObserver(){

            @Override
            public void onNext(Object value) {
                handleResult((BianPoolStatusBean) value);
            }

            public void handleResult(BianPoolStatusBean result) {
                if (!ValidationUtils.isNull(result)) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }
}
