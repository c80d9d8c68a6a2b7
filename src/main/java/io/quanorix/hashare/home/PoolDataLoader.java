/*
 * Fetches account, hashrate, worker and earnings data from many mining-pool web APIs and hands
 * each result to a ResultCallback. Most public loaders wrap one private request method in
 * Observable.create, run it on the RxJava io scheduler and deliver onNext or onError on the
 * Android main thread. The private methods call checkNetwork, make one HTTP call through
 * HomeHttpClient, map the JSON into bean objects and return null when the body text is empty. Most
 * loaders also store the result as Gson JSON in SecureCache under a key ending with LoginSP's
 * login id, and the paged loaders that cache keep page 1 only.
 */
package io.quanorix.hashare.home;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.home.bean.BtcPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.BtcPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.FishPoolAccountBean;
import io.quanorix.hashare.home.bean.FishPoolDataBean;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.DataObserver;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.utils.ResourceUtils;
import io.quanorix.hashare.home.bean.BtcPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.BtcPoolHashrateBean;
import io.quanorix.hashare.home.bean.BtcPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BtcTopAccountInfoBean;
import io.quanorix.hashare.home.bean.BtcTopStatsBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean;
import okhttp3.Call;
import okhttp3.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.quanorix.hashare.home.bean.MemPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.MemPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MemPoolPowerHistoryBean;
import java.math.BigDecimal;
import lorraro.commonlibs.utils.DateUtils;
import io.quanorix.hashare.home.bean.LinPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.LinPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.LinPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.LinPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.AntPoolEarnBean;
import io.quanorix.hashare.home.bean.AntPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolAccountBean;
import io.quanorix.hashare.home.bean.MatPoolChainBean;
import io.quanorix.hashare.home.bean.MatPoolMinerStatusBean;
import io.quanorix.hashare.home.bean.MatPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MatPoolStatusBean;
import io.quanorix.hashare.home.bean.AntPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.MineWorkerDataBean.WorkerDetailBean;
import io.quanorix.hashare.home.bean.MineWorkerProfitDataBean.WorkerProfitDetailBean;
import io.quanorix.hashare.home.bean.OkexPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.OkexPoolCoinInfoBean;
import io.quanorix.hashare.home.bean.OkexPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.OkexPoolStatusBean;
import io.quanorix.hashare.home.bean.ViabtcPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.ViabtcPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.ViabtcPoolStatusBean;
import io.quanorix.hashare.home.bean.BianPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.BianPoolStatusBean;
import io.quanorix.hashare.home.bean.HuobiPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.HuobiPoolEarnStatsBean;
import io.quanorix.hashare.home.bean.HuobiPoolHashrateBean;
import io.quanorix.hashare.home.bean.HuobiPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.BianPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.DaxiangPoolAccountInfoBean;
import io.quanorix.hashare.home.bean.DaxiangPoolEarnBean;
import io.quanorix.hashare.home.bean.DaxiangPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.DaxiangPoolStatusBean;
import io.quanorix.hashare.home.bean.SparkPoolChainBean;
import io.quanorix.hashare.home.bean.SparkPoolEarnBean;
import io.quanorix.hashare.home.bean.SparkPoolPowerHistoryBean;
import io.quanorix.hashare.home.bean.SparkPoolStatusBean;
import lorraro.commonlibs.utils.NetworkUtils;

public final class PoolDataLoader {
    public static final long cacheExpiryMillis = 600000L;

    public static final String fishPoolCache = "fish_pool_cache";
    /**
     * Prefix of the cached BTC account info. loadBtcPoolAccountInfo appends the login id with no
     * separator, so a login id of 42 gives the key btc_pool_account_info_cache42, and any reader
     * of that entry has to build the key the same way.
     */
    public static final String BTC_ACCOUNT_INFO_CACHE_KEY = "btc_pool_account_info_cache";
    /**
     * Prefix with two writers. loadBtcPoolMinerStatus stores a BtcPoolMinerStatusBean and
     * loadAntPoolMinerStatus stores an AntPoolMinerStatusBean under this text plus the login id,
     * so whichever finishes last decides which bean type the entry holds.
     */
    public static final String BTC_POOL_STATUS_CACHE = "btc_pool_status_cache";
    /**
     * Prefix for the cached real-time and one-day hashrate that loadBtcPoolHashrate writes,
     * followed directly by the login id with no separator.
     */
    public static final String BTC_POOL_HASHRATE_CACHE_KEY = "btc_pool_hashrate_cache";
    /**
     * loadBtcPoolEarnStats writes this same text as a string literal rather than through the
     * constant, so renaming the constant alone does not move that cache entry.
     */
    public static final String BTC_EARN_CACHE_KEY = "btc_pool_earn_cache";
    /**
     * loadBtcPoolPowerHistory writes the same text as a literal, so this constant and that literal
     * must be changed together to keep naming one entry.
     */
    public static final String BTC_POOL_HASHRATE_HISTORY_CACHE_KEY = "btc_pool_hashrate_history_cache";
    /**
     * Prefix for page 1 of the worker list. loadMineWorkerData appends '_', the page, '_', the
     * page size and then the login id.
     */
    public static final String BTC_WORK_CACHE_KEY = "btc_pool_work_cache";
    /**
     * Prefix for page 1 of the earnings history. loadMineWorkerProfit builds the rest of the key
     * from page, page size and login id in the same way as the worker key above.
     */
    public static final String BTC_POOL_EARN_HISTORY_CACHE_KEY = "btc_pool_earn_history_cache";

    public static final int SIZE_100 = 100;
    public static final int SIZE_50 = 50;
    public static final int SIZE_15 = 15;
    public static final int SIZE_40 = 40;
    public static final int SIZE_30 = 30;
    public static final int SIZE_20 = 20;
    public static final int SIZE_10 = 10;

    public static final String MEM_POOL_ACCOUNT_CACHE_KEY = "mem_pool_account_cache";
    public static final String MEM_POOL_STATUS_CACHE_KEY = "mem_pool_status_cache";
    public static final String MEM_POOL_HASHRATE_HISTORY_CACHE_KEY = "mem_pool_hashrate_history_cache";
    public static final String MEM_POOL_WORK_CACHE_KEY = "mem_pool_work_cache";
    public static final String MEM_POOL_PAID_HISTORY_CACHE_KEY = "mem_pool_paid_history_cache";
    public static final String MEM_POOL_EARN_HISTORY_CACHE_KEY = "mem_pool_earn_history_cache";
    public static final String LIN_POOL_ACCOUNT_CACHE_KEY = "lin_pool_account_cache";
    public static final String LIN_POOL_STATUS_CACHE_KEY = "lin_pool_status_cache";
    public static final String LIN_POOL_EARN_CACHE_KEY = "lin_pool_earn_cache";
    /**
     * loadHashrateHistory appends only the login id to this prefix, so the hashrate history keeps
     * one entry per login whatever coin type was asked for.
     */
    public static final String LIN_POOL_HASHRATE_HISTORY_CACHE_KEY = "lin_pool_hashrate_history_cache";
    /**
     * loadWorkerData appends '_', the coin type and the literal _30 before the login id, so each
     * coin type keeps its own first page of workers.
     */
    public static final String LIN_POOL_WORK_CACHE_KEY = "lin_pool_work_cache";
    public static final String LIN_POOL_PAID_HISTORY_CACHE_KEY = "lin_pool_paid_history_cache";
    /**
     * loadPaymentHistory uses the same '_', coin type, _30 and login id suffix as the worker key
     * above.
     */
    public static final String LIN_POOL_EARN_HISTORY_CACHE_KEY = "lin_pool_earn_history_cache";
    public static final String MAT_POOL_CHAIN_CACHE_KEY = "mat_pool_chain_cache";
    public static final String MAT_POOL_ACCOUNT_CACHE_KEY = "mat_pool_account_cache";
    public static final String MAT_POOL_STATUS_CACHE_KEY = "mat_pool_status_cache";
    public static final String MAT_POOL_MINER_STATUS_CACHE_KEY = "mat_pool_miner_status_cache";
    public static final String MAT_POOL_WORK_CACHE_KEY = "mat_pool_work_cache";
    public static final String MAT_POOL_EARN_HISTORY_CACHE_KEY = "mat_pool_earn_history_cache";
    public static final String ANT_POOL_STATUS_CACHE_KEY = "ant_pool_status_cache";
    public static final String ANT_POOL_EARN_CACHE_KEY = "ant_pool_earn_cache";
    public static final String ANT_POOL_HASHRATE_HISTORY_CACHE_KEY = "ant_pool_hashrate_history_cache";
    public static final String ANT_POOL_WORK_CACHE_KEY = "ant_pool_work_cache";
    public static final String ANT_POOL_PROFIT_CACHE_KEY = "ant_pool_profit_cache";
    public static final String OKEX_POOL_ACCOUNT_CACHE_KEY = "okex_pool_account_cache";
    public static final String OKEX_POOL_COIN_INFO_CACHE_KEY = "okex_pool_coin_info_cache";
    public static final String OKEX_POOL_STATUS_CACHE_KEY = "okex_pool_status_cache";
    public static final String OKEX_POOL_HASHARE_CACHE_KEY = "okex_pool_hashare_cache";
    public static final String OKEX_POOL_WORK_CACHE_KEY = "okex_pool_work_cache";
    public static final String OKEX_POOL_PROFIT_CACHE_KEY = "okex_pool_profit_cache";
    public static final String BTC_TOP_ACCOUNT_CACHE_KEY = "btc_top_account_cache";
    public static final String BTC_TOP_STATUS_CACHE_KEY = "btc_top_status_cache";
    public static final String BTC_TOP_WORK_CACHE_KEY = "btc_top_work_cache";
    public static final String BTC_TOP_PROFIT_CACHE_KEY = "btc_top_profit_cache";
    public static final String VIABTC_POOL_ACCOUNT_CACHE_KEY = "viabtc_pool_account_cache";
    public static final String VIABTC_POOL_STATUS_CACHE_KEY = "viabtc_pool_status_cache";
    public static final String VIABTC_POOL_HASHARE_CACHE_KEY = "viabtc_pool_hashare_cache";
    public static final String VIABTC_POOL_WORK_CACHE_KEY = "viabtc_pool_work_cache";
    public static final String VIABTC_POOL_PROFIT_CACHE_KEY = "viabtc_pool_profit_cache";
    public static final String HUOBI_POOL_ACCOUNT_CACHE_KEY = "huobi_pool_account_cache";
    public static final String HUOBI_POOL_PROFIT_CACHE_KEY = "huobi_pool_profit_cache";
    public static final String HUOBI_POOL_POWER_CACHE_KEY = "huobi_pool_power_cache";
    public static final String HUOBI_POOL_HASHARE_CACHE_KEY = "huobi_pool_hashare_cache";
    public static final String HUOBI_POOL_WORK_CACHE_KEY = "huobi_pool_work_cache";
    public static final String HUOBI_POOL_PROFIT_LIST_CACHE_KEY = "huobi_pool_profit_list_cache";
    public static final String BIAN_POOL_ACCOUNT_CACHE_KEY = "bian_pool_account_cache";
    public static final String BIAN_POOL_STATUS_CACHE_KEY = "bian_pool_status_cache";
    public static final String BIAN_POOL_HASHARE_CACHE_KEY = "bian_pool_hashare_cache";
    public static final String BIAN_POOL_PROFIT_CACHE_KEY = "bian_pool_profit_cache";
    public static final String DAXIANG_POOL_ACCOUNT_CACHE_KEY = "daxiang_pool_account_cache";
    public static final String DAXIANG_POOL_EARN_CACHE_KEY = "daxiang_pool_earn_cache";
    public static final String DAXIANG_POOL_STATUS_CACHE_KEY = "daxiang_pool_status_cache";
    public static final String DAXIANG_POOL_HASHARE_CACHE_KEY = "daxiang_pool_hashare_cache";
    public static final String DAXIANG_POOL_WORK_CACHE_KEY = "daxiang_pool_work_cache";
    public static final String DAXIANG_POOL_PROFIT_LIST_CACHE_KEY = "daxiang_pool_profit_list_cache";
    public static final String SPARK_POOL_STATUS_CACHE_KEY = "spark_pool_status_cache";
    public static final String SPARK_POOL_EARN_CACHE_KEY = "spark_pool_earn_cache";
    public static final String SPARK_POOL_HASHARE_CACHE_KEY = "spark_pool_hashare_cache";
    public static final String SPARK_POOL_WORK_CACHE_KEY = "spark_pool_work_cache";
    public static final String SPARK_POOL_PROFIT_LIST_CACHE_KEY = "spark_pool_profit_list_cache";
    public static final String ALL_SHEET_CACHE_KEY = "all_sheet_cache";
    public static final String ALL_SHEET_MAINTENANCE_CACHE_KEY = "all_sheet_maintenance_cache";
    public static final String PROCESSING_SHEET_CACHE_KEY = "processing_sheet_cache";
    public static final String NEED_PROCESS_SHEET_CACHE_KEY = "need_process_sheet_cache";
    public static final String PROCESSED_SHEET_CACHE_KEY = "processed_sheet_cache";
    public static final String MAINTENANCE_CACHE_KEY = "maintenance_cache";
    public static final String ALL_WORK_OBSERVERLINK_CACHE_KEY = "all_work_observerlink_cache";
    public static final String ALL_MAINTENANCE_OBSERVERLINK_CACHE_KEY = "all_maintenance_observerlink_cache";
    public static final String WORK_SHEET_DETAIL_CACHE_KEY = "work_sheet_detail_cache";
    public static final String ACCOUNT_BILL_CACHE_KEY = "account_bill_cache";
    public static final String ACCOUNT_BILL_DETAIL_CACHE_KEY = "account_bill_detail_cache";
    public static final String POWER_BUY_LIST_CACHE_KEY = "power_buy_list_cache";
    public static final String POWER_FEE_BAG_LIST_CACHE_KEY = "power_fee_bag_list_cache";
    public static final String POWER_BUY_VALIATE_LIST_CACHE_KEY = "power_buy_valiate_list_cache";
    public static final String FEE_PACKAGE_BUY_LIST_CACHE_KEY = "fee_package_buy_list_cache";
    public static final String MY_CLOUD_POWER_CACHE_KEY = "my_cloud_power_cache";
    public static final String POWER_AND_FEE_BAG_CACHE_KEY = "power_and_fee_bag_cache";
    public static final String MINER_INFO_CACHE_KEY = "miner_info_cache";
    public static final String MINER_BUY_ORDER_CACHE_KEY = "miner_buy_order_cache";
    public static final String MINER_SELL_ORDER_CACHE_KEY = "miner_sell_order_cache";
    public static final String MY_SELL_MINER_CACHE_KEY = "my_sell_miner_cache";

    /**
     * Resolves the account behind a token for one coin. requestFishPoolAccount runs on the io
     * scheduler and the result arrives on the main thread. Both failure paths, a null result and
     * any exception, are replaced with an Error carrying the load_data_failure string. That
     * includes the net_error exception from checkNetwork, so the callback never sees the
     * underlying message. Nothing is cached.
     */
    public static void loadFishPoolAccount(final String token, final String coin, final ResultCallback<FishPoolAccountBean> resultCallback) {
        Observable.create(new ObservableOnSubscribe<FishPoolAccountBean>() {
            @Override
            public void subscribe(ObservableEmitter<FishPoolAccountBean> emitter) {
                try {
                    FishPoolAccountBean jsonString = requestFishPoolAccount(token, coin);
                    if (jsonString != null) {
                        emitter.onNext(jsonString);
                        // Returning here skips the onError call below. The emitter never sends
                        // onComplete, so the single value is the only event on this stream.
                        return;
                    }
                    // Reached only when requestFishPoolAccount returned null, which happens when
                    // the response text was empty.
                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                } catch (Exception e) {

                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver() {
            @Override
            public void onNext(Object o) {
                deliver((FishPoolAccountBean) o);
            }

            public void deliver(FishPoolAccountBean bean) {
                // deliver drops any result that ValidationUtils.isNull flags without calling
                // either callback method, so in that case the caller hears nothing.
                if (ValidationUtils.isNull(bean)) return;
                resultCallback.onSuccess(bean);
            }

            @Override
            public void onError(Throwable e) {
                // Errors from the emitter, including the load_data_failure replacements above,
                // arrive here on the main thread because of observeOn.
                resultCallback.onError(e);
            }
        });
    }

    /**
     * Sends token and coin in the params map and reads user and coin from the text
     * ApiConfig.extractData returns. An empty text gives null. checkNetwork runs before the try,
     * so its exception leaves unwrapped. Any later failure, network or JSON, is rethrown as a new
     * Exception holding only the original message, which drops its type and stack trace.
     */
    private static FishPoolAccountBean requestFishPoolAccount(String token, String coin) throws Exception {
        checkNetwork();
        try {
            String url = "https://api.pool-service.example:9091/f2p_user_api";
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("coin", coin);
            // 60 * 1000L is 60,000, the timeout figure the other requests also pass. The L suffix
            // keeps the product a long before it reaches getWithParams.
            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60 * 1000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                FishPoolAccountBean bean = new FishPoolAccountBean();
                JSONObject jsonObject = new JSONObject(jsonString);
                // optString does not throw on a missing key, so a reply lacking user or coin still
                // yields a bean. Only a body that is not a JSON object makes the constructor above
                // throw.
                bean.setUserName(jsonObject.optString("user"));
                bean.setCoin(jsonObject.optString("coin"));
                return bean;
            }
            return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }


    /**
     * Loads the full account snapshot for one pool path and coin symbol through
     * requestFishPoolData. As in loadFishPoolAccount, a null bean and every exception reach the
     * callback as an Error with the load_data_failure text, and the result is not written to
     * SecureCache.
     */
    public static void loadFishPoolData(final String poolName, final String symbol, String userName, final ResultCallback<FishPoolDataBean> resultCallback) {
        Observable.create(new ObservableOnSubscribe<FishPoolDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FishPoolDataBean> emitter) {

                SecureCache secureCache = SecureCache.getInstance();

                try {
                    // Only poolName and symbol reach the request. The bean is built entirely from
                    // the response body.
                    FishPoolDataBean jsonString = requestFishPoolData(poolName, symbol);
                    if (jsonString != null) {
                        emitter.onNext(jsonString);
                        return;
                    }
                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                } catch (Exception e) {

                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver() {
            @Override
            public void onNext(Object o) {
                deliver((FishPoolDataBean) o);
            }

            public void deliver(FishPoolDataBean bean) {
                // A result that ValidationUtils.isNull flags is dropped here, so neither onSuccess
                // nor onError runs for it.
                if (ValidationUtils.isNull(bean)) return;

                resultCallback.onSuccess(bean);
            }

            @Override
            public void onError(Throwable e) {
                resultCallback.onError(e);
            }
        });
    }

    /**
     * Maps one JSON reply into a FishPoolDataBean in five passes: scalar fields, hashrate history
     * merged with stale hashrate, per-worker values, payouts merged with fees, and positional
     * worker rows. The body is read whole with readBodyText. optString and optLong tolerate
     * missing keys. The getJSONArray reads of payout_history, payout_history_fee and workers throw
     * when a key is absent, and that fails the whole call rather than leaving one part empty.
     */
    private static FishPoolDataBean requestFishPoolData(String poolName, String symbol) throws Exception {
        checkNetwork();
        try {
            // poolName and symbol are joined into the path exactly as given, with a slash between
            // them. Callers must pass values that are already safe as path segments.
            String url = "https://api.f2pool.com/" + poolName + "/" + symbol;
            Map<String, String> params = new HashMap<>();
            // The params map stays empty because everything this endpoint needs is carried in the
            // path.
            String jsonString = ApiConfig.readBodyText(HomeHttpClient.getWithParams(url, params, 60 * 1000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                FishPoolDataBean bean = new FishPoolDataBean();
                JSONObject jsonObject = new JSONObject(jsonString);

                bean.setBalance(jsonObject.optString("balance"));
                // optLong returns 0 when fixed_balance is missing or cannot be read as a number,
                // so a 0 in the bean can mean either a real zero or an absent field. The same
                // holds for local_hash, paid_state, static_balance and the two worker counts.
                bean.setFixed_balance(jsonObject.optLong("fixed_balance"));
                bean.setFixed_value(jsonObject.optString("fixed_value"));
                bean.setHashes_last_day(jsonObject.optString("hashes_last_day"));

                bean.setHashes_last_hour(jsonObject.optString("hashes_last_hour"));
                bean.setHashrate(jsonObject.optString("hashrate"));
                bean.setLocal_hash(jsonObject.optLong("local_hash"));
                bean.setOri_hashes_last_day(jsonObject.optString("ori_hashes_last_day"));

                bean.setOri_hashrate(jsonObject.optString("ori_hashrate"));
                bean.setOri_value_last_day(jsonObject.optString("ori_value_last_day"));
                bean.setPaid(jsonObject.optString("paid"));
                bean.setPaid_date(jsonObject.optString("paid_date"));

                bean.setPaid_state(jsonObject.optLong("paid_state"));
                bean.setStale_hashes_rejected_last_day(jsonObject.optString("stale_hashes_rejected_last_day"));
                bean.setStale_hashes_rejected_last_hour(jsonObject.optString("stale_hashes_rejected_last_hour"));
                bean.setStatic_balance(jsonObject.optLong("static_balance"));

                bean.setStatic_value(jsonObject.optString("static_value"));
                String today_paid = jsonObject.optString("today_paid");
                bean.setToday_paid(today_paid);
                bean.setValue(jsonObject.optString("value"));
                bean.setValue_change(jsonObject.optString("value_change"));

                String yesteday = jsonObject.optString("value_last_day");
                bean.setValue_last_day(yesteday);
                bean.setValue_today(jsonObject.optString("value_today"));
                bean.setWorker_length(jsonObject.optLong("worker_length"));

                bean.setWorker_length_online(jsonObject.optLong("worker_length_online"));

                // Each key of hashrate_history becomes one entry, with the key as its time and the
                // value as its hashrate text; the merge below fills the stale field later. When
                // the object is absent the list stays empty and the bean gets an empty history.
                JSONObject hashrate_history = jsonObject.optJSONObject("hashrate_history");
                List<FishPoolDataBean.HashrateHistoryBean> hashrateHistoryBeans = new ArrayList<>();
                if (hashrate_history != null) {
                    Iterator iterator = hashrate_history.keys();
                    while (iterator.hasNext()) {
                        FishPoolDataBean.HashrateHistoryBean historyBean = new FishPoolDataBean.HashrateHistoryBean();
                        String key = (String) iterator.next();
                        String value = hashrate_history.optString(key);
                        historyBean.setHistoryHashratetime(key);
                        historyBean.setHistoryHashrateValue(value);
                        hashrateHistoryBeans.add(historyBean);
                    }
                }
                // Stale entries reuse HashrateHistoryBean but set only the time and the stale
                // value. They serve as a lookup table for the merge below and are never stored in
                // the bean themselves.
                JSONObject hashrate_history_stale = jsonObject.optJSONObject("hashrate_history_stale");
                List<FishPoolDataBean.HashrateHistoryBean> hashrateHistoryStalsBeans = new ArrayList<>();
                if (hashrate_history_stale != null) {
                    Iterator iterator1 = hashrate_history_stale.keys();
                    while (iterator1.hasNext()) {
                        FishPoolDataBean.HashrateHistoryBean historyStalBean = new FishPoolDataBean.HashrateHistoryBean();
                        String key = (String) iterator1.next();
                        String value = hashrate_history_stale.optString(key);
                        historyStalBean.setHistoryHashratetime(key);
                        historyStalBean.setHistoryHashrateStale(value);
                        hashrateHistoryStalsBeans.add(historyStalBean);
                    }
                }

                // Attach the stale hashrate of the same time point to each hashrate entry
                List<FishPoolDataBean.HashrateHistoryBean> allHashrateBean = new ArrayList<>();
                // For each hashrate entry, the inner loop scans the stale list in order, takes the
                // first stale entry whose time key contains the hashrate time key, then breaks.
                // Entries with no match are still added, without a stale value. With 24 points on
                // each side the merge makes at most 24 × 24 = 576 comparisons.
                for (FishPoolDataBean.HashrateHistoryBean historyBean : hashrateHistoryBeans) {
                    for (FishPoolDataBean.HashrateHistoryBean historyStalBean : hashrateHistoryStalsBeans) {
                        if (historyStalBean.getHistoryHashratetime().contains(historyBean.getHistoryHashratetime())) {
                            historyBean.setHistoryHashrateStale(historyStalBean.getHistoryHashrateStale());
                            break;
                        }
                    }
                    allHashrateBean.add(historyBean);
                }
                bean.setHashrate_history(allHashrateBean);
                // value_workers is optional, and without it setWorkerProfitBeans is never called.
                // Each key is taken as a miner name and its value as that miner's profit text.
                JSONObject value_workers = jsonObject.optJSONObject("value_workers");
                if (value_workers != null) {
                    Iterator iterator2 = value_workers.keys();
                    List<FishPoolDataBean.WorkerProfitBean> workerProfitBeans = new ArrayList<>();
                    while (iterator2.hasNext()) {
                        FishPoolDataBean.WorkerProfitBean valueBean = new FishPoolDataBean.WorkerProfitBean();
                        String key = (String) iterator2.next();
                        String value = value_workers.optString(key);
                        valueBean.setMinerName(key);
                        valueBean.setHistoryProfit(value);
                        workerProfitBeans.add(valueBean);
                    }
                    bean.setWorkerProfitBeans(workerProfitBeans);
                }

                // getJSONArray throws a JSONException when payout_history is missing or is not an
                // array, so this key is required for any result at all.
                JSONArray payout_history = jsonObject.getJSONArray("payout_history");
                List<FishPoolDataBean.PayHistoryBean> payHistoryBeans = new ArrayList<>();
                if (payout_history != null) {
                    if (payout_history.length() > 0) {
                        for (int m = 0; m < payout_history.length(); m++) {
                            FishPoolDataBean.PayHistoryBean payHistoryBean = new FishPoolDataBean.PayHistoryBean();
                            // Each payout row is itself an array read by position. Index 0 is kept
                            // as the time only when it is a string, index 2 becomes the value
                            // through String.valueOf, and index 1 is not read. A row that is not
                            // an array, or that has fewer than three elements, throws and fails
                            // the whole parse.
                            Object timeObject = payout_history.getJSONArray(m).get(0);
                            if (timeObject instanceof String) {
                                String time = (String) timeObject;
                                payHistoryBean.setPayHistoryTime(time);
                            }
                            Object object = payout_history.getJSONArray(m).get(2);
                            if (object != null) {
                                String value = String.valueOf(payout_history.getJSONArray(m).get(2));
                                payHistoryBean.setPayHistoryValue(value);
                            }
                            payHistoryBeans.add(payHistoryBean);
                        }
                    }
                }
                // Fee rows share the payout layout, but their index 2 is stored in the fee field.
                // As with payout_history, this key is required because getJSONArray throws when it
                // is absent.
                JSONArray payout_history_fee = jsonObject.getJSONArray("payout_history_fee");
                List<FishPoolDataBean.PayHistoryBean> payHistoryFeeBeans = new ArrayList<>();
                if (payout_history_fee != null) {
                    if (payout_history_fee.length() > 0) {
                        for (int m = 0; m < payout_history_fee.length(); m++) {
                            FishPoolDataBean.PayHistoryBean payHistoryFeeBean = new FishPoolDataBean.PayHistoryBean();
                            Object timeObject = payout_history_fee.getJSONArray(m).get(0);
                            if (timeObject instanceof String) {
                                String time = (String) timeObject;
                                payHistoryFeeBean.setPayHistoryTime(time);
                            }
                            Object object = payout_history_fee.getJSONArray(m).get(2);
                            if (object != null) {
                                String value = String.valueOf(payout_history_fee.getJSONArray(m).get(2));
                                payHistoryFeeBean.setPayHistoryFeeValue(value);
                            }
                            payHistoryFeeBeans.add(payHistoryFeeBean);
                        }
                    }
                }
                // Attach the fee paid at the same time to each payout entry
                List<FishPoolDataBean.PayHistoryBean> payHistoryBeans3 = new ArrayList<>();
                // A payout takes the fee of the first fee row whose time contains the payout's
                // time; a linear scan stops at the first hit. Payouts without such a row keep no
                // fee. The outer loop keeps the payout order, so payHistoryBeans3 lists payouts in
                // the order payout_history gave them.
                for (FishPoolDataBean.PayHistoryBean group : payHistoryBeans) {
                    for (FishPoolDataBean.PayHistoryBean child : payHistoryFeeBeans) {
                        if (child.getPayHistoryTime().contains(group.getPayHistoryTime())) {
                            group.setPayHistoryFeeValue(child.getPayHistoryFeeValue());
                            break;
                        }
                    }
                    payHistoryBeans3.add(group);
                }
                bean.setPayout_history(payHistoryBeans3);

                // workers is required in the same way as the payout arrays. An empty array leaves
                // setWorkers uncalled rather than setting an empty list.
                JSONArray workers = jsonObject.getJSONArray("workers");
                if (workers != null) {
                    if (workers.length() > 0) {
                        List<FishPoolDataBean.WorkerBean> workerBeans = new ArrayList<>();
                        for (int k = 0; k < workers.length(); k++) {
                            FishPoolDataBean.WorkerBean workerBean = new FishPoolDataBean.WorkerBean();
                            // Worker rows are read by position and need at least seven elements.
                            // Index 0 and index 6 are kept only when they are strings, and indexes
                            // 1 to 5 are stored as their String.valueOf form, but a JSON null at
                            // index 4 stays unset. Reordering these reads changes which column
                            // lands in which field.
                            Object nameObject = workers.getJSONArray(k).get(0);
                            if (nameObject instanceof String) {
                                String name = (String) nameObject;
                                workerBean.setMinerName(name);
                            }
                            Object nowComplute = workers.getJSONArray(k).get(1);
                            if (nowComplute != null) {
                                workerBean.setMinerComplute(String.valueOf(workers.getJSONArray(k).get(1)));
                            }
                            Object lastHourComlute = workers.getJSONArray(k).get(2);
                            if (lastHourComlute != null) {
                                workerBean.setMinerCompluteLastHour(String.valueOf(workers.getJSONArray(k).get(2)));
                            }
                            Object lastHourRefuse = workers.getJSONArray(k).get(3);
                            if (lastHourRefuse != null) {
                                workerBean.setMinerLastHourRefuseNum(String.valueOf(workers.getJSONArray(k).get(3)));
                            }
                            Object lastDayComlute = workers.getJSONArray(k).get(4);
                            if (!JSONObject.NULL.equals(lastDayComlute)) {
                                workerBean.setMinerCompluteLastDay(String.valueOf(workers.getJSONArray(k).get(4)));
                            }

                            Object lastDayRefuseNum = workers.getJSONArray(k).get(5);
                            if (lastDayRefuseNum != null) {
                                workerBean.setMinerCompluteLastDayExpired(String.valueOf(workers.getJSONArray(k).get(5)));
                            }
                            Object timeObject = workers.getJSONArray(k).get(6);
                            if (timeObject instanceof String) {
                                String lastTime = (String) timeObject;
                                workerBean.setHistoryHashratetime(lastTime);
                            }

                            workerBeans.add(workerBean);
                        }
                        bean.setWorkers(workerBeans);
                    }
                }

                return bean;
            }
            return null;
        } catch (Exception e) {
            // Only the message survives the rethrow. loadFishPoolData discards even that and
            // reports load_data_failure, so a parse error here is not visible to the callback.
            throw new Exception(e.getMessage());
        }
    }


    /**
     * Loads the sub-account name, puid and coin type for an access key. Unlike the fish loaders,
     * it passes exceptions through unchanged, so the callback can receive the net_error text or a
     * parse message. A null result instead produces an Error with a fixed English message.
     */
    public static void loadBtcPoolAccountInfo(final String access_key, final ResultCallback<BtcPoolAccountInfoBean> resultCallback) {
        Observable.create(new ObservableOnSubscribe<BtcPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<BtcPoolAccountInfoBean> emitter) {
                try {
                    BtcPoolAccountInfoBean bean = requestBtcPoolAccountInfo(access_key);
                    if (bean != null) {
                        emitter.onNext(bean);
                        // The cache write runs on the io thread after onNext has been handed to
                        // observeOn, so the main-thread callback may run before the entry is
                        // stored.
                        SecureCache secureCache = SecureCache.getInstance();
                        Gson gson = new Gson();
                        secureCache.putString(BTC_ACCOUNT_INFO_CACHE_KEY + LoginSP.getInstance().getLoginId(), gson.toJson(bean));
                        return;
                    }
                    // The fixed message names no cause. It is reached only when the response text
                    // was empty.
                    emitter.onError(new Error("Not find the symbol btc pool data"));
                } catch (Exception e) {
                    // The exception is forwarded as is. The request method rethrows with only the
                    // message, so the callback sees that message but not the original exception
                    // type.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver() {
            @Override
            public void onNext(Object o) {
                deliver((BtcPoolAccountInfoBean) o);
            }

            // Results that ValidationUtils.isNull flags are dropped without any callback.
            public void deliver(BtcPoolAccountInfoBean bean) {
                if (ValidationUtils.isNull(bean)) return;
                resultCallback.onSuccess(bean);
            }

            @Override
            public void onError(Throwable e) {
                resultCallback.onError(e);
            }
        });
    }

    /**
     * Calls the sub-account info endpoint with lang fixed at zh-cn and the caller's access key,
     * then copies name, puid and coin_type from the extracted data. The puid read here is the same
     * kind of value that the status, hashrate, history, earnings and worker requests below send as
     * their puid parameter.
     */
    private static BtcPoolAccountInfoBean requestBtcPoolAccountInfo(String accessKey) throws Exception {
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/account/sub-account/info";
            Map<String, String> params = new HashMap<>();
            params.put("lang", "zh-cn");
            params.put("access_key", accessKey);
            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60 * 1000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                BtcPoolAccountInfoBean bean = new BtcPoolAccountInfoBean();
                JSONObject jsonObject = new JSONObject(jsonString);
                bean.setUserName(jsonObject.optString("name"));
                bean.setPuid(jsonObject.optString("puid"));
                bean.setCoinType(jsonObject.optString("coin_type"));
                return bean;
            }
            return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Loads worker counts for one puid. The bean is emitted first and then stored under
     * BTC_POOL_STATUS_CACHE plus the login id, the same key loadAntPoolMinerStatus writes.
     * Exceptions reach the callback with their own message.
     */
    public static void loadBtcPoolMinerStatus(final String access_key, final String puid, final ResultCallback<BtcPoolMinerStatusBean> resultCallback) {
        Observable.create(new ObservableOnSubscribe<BtcPoolMinerStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<BtcPoolMinerStatusBean> emitter) {
                try {
                    BtcPoolMinerStatusBean bean = requestBtcPoolMinerStatus(access_key, puid);
                    if (bean != null) {
                        emitter.onNext(bean);
                        SecureCache secureCache = SecureCache.getInstance();
                        Gson gson = new Gson();
                        // Because the write follows onNext, a slow SecureCache cannot delay
                        // delivery. The trade-off is that code reading the cache right after
                        // onSuccess may still find the previous value.
                        secureCache.putString(BTC_POOL_STATUS_CACHE + LoginSP.getInstance().getLoginId(), gson.toJson(bean));
                        return;
                    }
                    emitter.onError(new Error("Not find the symbol btc pool data"));
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver() {
            @Override
            public void onNext(Object o) {
                deliver((BtcPoolMinerStatusBean) o);
            }

            public void deliver(BtcPoolMinerStatusBean bean) {
                if (ValidationUtils.isNull(bean)) return;
                resultCallback.onSuccess(bean);
            }

            @Override
            public void onError(Throwable e) {
                resultCallback.onError(e);
            }
        });
    }

    /**
     * Reads the four worker counts from the stats endpoint. Each count is taken as sent with
     * optLong, so a missing count becomes 0 instead of failing the request. The total is stored as
     * sent rather than recomputed from the other three.
     */
    private static BtcPoolMinerStatusBean requestBtcPoolMinerStatus(String accessKey, String puid) throws Exception {
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/worker/stats";
            Map<String, String> params = new HashMap<>();
            params.put("lang", "zh-cn");
            params.put("access_key", accessKey);
            params.put("puid", puid);
            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60 * 1000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                BtcPoolMinerStatusBean bean = new BtcPoolMinerStatusBean();
                JSONObject jsonObject = new JSONObject(jsonString);
                bean.setMinerTotal(jsonObject.optLong("workers_total"));
                bean.setMinerOnline(jsonObject.optLong("workers_active"));
                bean.setMinerOffline(jsonObject.optLong("workers_inactive"));
                bean.setMinerDead(jsonObject.optLong("workers_dead"));
                return bean;
            }
            return null;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }
    public static final int defaultPageSize = 15;
    /**
     * fetchAntWorkers and fetchAntProfit send this as pageSize, so each of those requests asks for
     * up to 40 rows per page.
     */
    public static final int maxPageSize = 40;
    public static final String MEM_HASHRATE_HISTORY_CACHE_KEY = "mem_pool_hashrate_history_cache";
    /**
     * Holds the same text as VIABTC_POOL_PROFIT_CACHE_KEY. loadViabtcProfit uses this one and
     * appends the type, '_' and the login id.
     */
    public static final String VIABTC_PROFIT_CACHE_KEY = "viabtc_pool_profit_cache";
    /**
     * Holds the same text as VIABTC_POOL_WORK_CACHE_KEY. loadViabtcWorkers uses this one with the
     * type, '_' and the login id appended.
     */
    public static final String VIABTC_WORK_CACHE_KEY = "viabtc_pool_work_cache";



    // 获取BTC.com上的 实时算力,昨日算力,单位
    public static void loadBtcPoolHashrate(String access_key_btcPool, String api_key, final ResultCallback<BtcPoolHashrateBean> callback) {
        // Loads the real-time and one-day hashrate with their units. access_key_btcPool is sent as
        // access_key and api_key is sent as puid. A null bean becomes an Error with the
        // load_data_failure text, while exceptions keep their own message.
        Observable.create(new ObservableOnSubscribe<BtcPoolHashrateBean>() {
            @Override
            public void subscribe(ObservableEmitter<BtcPoolHashrateBean> emitter) {
                try {
                    // The two string parameters are captured by the anonymous
                    // ObservableOnSubscribe, which Java allows because neither is reassigned
                    // inside the method.
                    BtcPoolHashrateBean bean = fetchBtcPoolHashrate(access_key_btcPool,api_key);
                    if(bean != null){
                        emitter.onNext(bean);
                        // Cached after the emit under BTC_POOL_HASHRATE_CACHE_KEY plus the login
                        // id, using a fresh Gson instance on each call.
                        SecureCache.getInstance().putString(BTC_POOL_HASHRATE_CACHE_KEY + LoginSP.getInstance().getLoginId(),new Gson().toJson(bean));
                    }else{
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BtcPoolHashrateBean) o);
                    }

                    // The check is written as a positive guard here, but the effect is the same as
                    // in deliver above: a flagged bean produces no callback at all.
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
        // Takes shares_15m as the real-time power and shares_1d as the day power, each with its
        // own unit string. Everything stays as text, so no number parsing happens and a malformed
        // value cannot fail the request. An empty response text still yields null.
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/realtime/hashrate";
            Map<String,String> params = new HashMap<>();
            params.put("lang","zh-cn");
            params.put("access_key",access_key_btcPool);
            params.put("puid",api_key);
            Call call = HomeHttpClient.getWithParams(url,params,60000L);
            String json = ApiConfig.extractData(call.execute());
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                BtcPoolHashrateBean bean = new BtcPoolHashrateBean();
                String shares_1d = jsonObject.optString("shares_1d");
                String shares_1d_unit = jsonObject.optString("shares_1d_unit");
                String shares_15_m = jsonObject.optString("shares_15m");
                String shares_15m_unit = jsonObject.optString("shares_15m_unit");
                // The real-time value is paired with shares_15m_unit and the day value with
                // shares_1d_unit. The two units can differ, so neither value should be shown with
                // the other's unit.
                bean.setRealTimePower(shares_15_m);
                bean.setDayTimePower(shares_1d);
                bean.setRealTimeUnit(shares_15m_unit);
                bean.setDayTimeUnit(shares_1d_unit);
                return bean;
            }else{
                return null;
            }
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    //获取btc.com上过去24小时的算力
    public static void loadBtcPoolPowerHistory(String access_key_btcPool, String api_key, final ResultCallback<List<BtcPoolPowerHistoryBean>> callback){
        // Loads the last day of hourly hashrate points. The list is emitted and then cached under
        // the literal btc_pool_hashrate_history_cache plus the login id.
        Observable.create(new ObservableOnSubscribe<List<BtcPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BtcPoolPowerHistoryBean>> emitter) {
                try {
                    List<BtcPoolPowerHistoryBean> btcPowerHistory = fetchBtcPoolPowerHistory(access_key_btcPool,api_key);
                    if(btcPowerHistory != null){
                        emitter.onNext(btcPowerHistory);
                        // This literal matches BTC_POOL_HASHRATE_HISTORY_CACHE_KEY. A change to
                        // one must be repeated in the other to keep readers and writers on the
                        // same entry.
                        SecureCache.getInstance().putString("btc_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId(),new Gson().toJson(btcPowerHistory));
                    }else{
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((List<BtcPoolPowerHistoryBean>) o);
                    }

                    // The raw DataObserver hands over an Object, so onNext casts it back to the
                    // list type. The cast is unchecked and relies on the emitter only ever sending
                    // that list.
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
        // Requests 24 one-hour buckets starting one day back and turns each ticker row into a
        // BtcPoolPowerHistoryBean. A missing tickers array or an empty text gives null, which the
        // loader reports as load_data_failure. An empty tickers array gives an empty list, which
        // is still cached.
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/worker/share-history";
            Map<String,String> params = new HashMap<>();
            params.put("lang","zh-cn");
            params.put("access_key",access_key_btcPool);
            params.put("puid",api_key);
            params.put("dimension","1h");
            // start_ts is 24 hours back in whole seconds. With a clock reading of 90,000,000 ms it
            // is (90,000,000 − 86,400,000) / 1000 = 3,600, and the long division drops any
            // millisecond remainder.
            params.put("start_ts","" + (System.currentTimeMillis() - 86400000L) / 1000L);
            params.put("count","24");
            Call call = HomeHttpClient.getWithParams(url,params,60000L);
            String json = ApiConfig.extractData(call.execute());
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                String shares_unit = jsonObject.optString("shares_unit");
                JSONArray array = jsonObject.optJSONArray("tickers");
                if(array!=null){
                    List<BtcPoolPowerHistoryBean> btcPowerHistory = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        BtcPoolPowerHistoryBean bean = new BtcPoolPowerHistoryBean();
                        // Ticker rows are arrays read by position. Indexes 0 and 1 are cast to
                        // String, so a number there throws ClassCastException and fails the whole
                        // list. Index 2 goes through String.valueOf and accepts any type.
                        // shares_unit from the top level is copied into every point.
                        bean.setHashrateTime((String) array.getJSONArray(i).get(0));
                        bean.setHashrateValue((String) array.getJSONArray(i).get(1));
                        bean.setRefuseRate(String.valueOf(array.getJSONArray(i).get(2)));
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

        // Loads paid, yesterday's and unpaid earnings. The bean is emitted and then cached under
        // the literal btc_pool_earn_cache plus the login id. A null bean becomes
        // load_data_failure, and exceptions keep their own message.
        Observable.create(new ObservableOnSubscribe<BtcPoolEarnStatsBean>() {
            @Override
            public void subscribe(ObservableEmitter<BtcPoolEarnStatsBean> emitter) {
                try {
                    BtcPoolEarnStatsBean bean = fetchBtcPoolEarnStats(access_key_btcPool,api_key);
                    if(bean!=null) {
                        emitter.onNext(bean);
                        SecureCache.getInstance().putString("btc_pool_earn_cache" + LoginSP.getInstance().getLoginId(),new Gson().toJson(bean));
                    }else{
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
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
    /**
     * Sends is_decimal=1 with the access key and puid. total_paid, earnings_yesterday and unpaid
     * are kept as the strings optString returns, so nothing here parses numbers or can fail on a
     * malformed amount.
     */
    private static BtcPoolEarnStatsBean fetchBtcPoolEarnStats(String access_key_btcPool, String api_key) throws Exception{
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/account/earn-stats";
            Map<String,String> params = new HashMap<>();
            params.put("lang","zh-cn");
            params.put("access_key",access_key_btcPool);
            params.put("puid",api_key);
            // is_decimal=1 is sent as given, and the three amounts are stored as text whatever
            // format comes back.
            params.put("is_decimal","1");
            Call call = HomeHttpClient.getWithParams(url,params,60000L);
            String json = ApiConfig.extractData(call.execute());
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                BtcPoolEarnStatsBean earnStatsBean = new BtcPoolEarnStatsBean();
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
        // Loads one page of workers filtered by status. Page 1 is cached after the emit under
        // BTC_WORK_CACHE_KEY, '_', page, '_', page_size and then the login id with no separator:
        // page 1, size 15 and login id 42 give btc_pool_work_cache_1_1542. Later pages are
        // delivered but leave the cache alone.
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> emitter) {
                try {
                    MineWorkerDataBean bean = fetchMineWorkerData(access_key_btcPool,api_key,page,page_size,status);
                    if(bean!=null) {
                        emitter.onNext(bean);
                        SecureCache cache = SecureCache.getInstance();
                        // Only the first page is stored, so the cached list never mixes rows from
                        // several pages.
                        if(page==1){
                            cache.putString(BTC_WORK_CACHE_KEY + "_" + page + "_" + page_size + LoginSP.getInstance().getLoginId(),new Gson().toJson(bean));
                        }
                    }else{
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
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
     * Requests one page sorted ascending by worker_name and maps each data row to a
     * WorkerDetailBean: shares_15m to the current hashrate, shares_1d to the day hashrate,
     * shares_unit to the unit and reject_percent_1d to the reject field.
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
                // A reply without a data array gives null rather than an empty bean, and the
                // loader reports that as load_data_failure. An empty array gives a bean with an
                // empty worker list.
                JSONArray array = jsonObject.optJSONArray("data");
                if(array!=null){
                    MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                    List<MineWorkerDataBean.WorkerDetailBean> workerDetailBeans = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        JSONObject obj = array.getJSONObject(i);
                        MineWorkerDataBean.WorkerDetailBean workerDetailBean = new MineWorkerDataBean.WorkerDetailBean();
                        // Each entry of data must be an object. getJSONObject throws otherwise,
                        // and that fails the whole page.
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
        // Loads one page of earnings history. Page 1 is cached before the emit under
        // BTC_POOL_EARN_HISTORY_CACHE_KEY, '_', page, '_', page_size and the login id; for
        // example, page 1, size 40 and id 7 give btc_pool_earn_history_cache_1_407. Every
        // exception, including net_error, reaches the callback as load_data_failure.
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) {
                try {
                    MineWorkerProfitDataBean bean = fetchMineWorkerProfit(access_key_btcPool,api_key,page,page_size);
                    if(bean!=null) {
                        SecureCache cache = SecureCache.getInstance();
                        // The page check comes before the emit, so the first page is stored before
                        // the callback runs.
                        if(page==1) {
                            cache.putString(BTC_POOL_EARN_HISTORY_CACHE_KEY + "_" + page + "_" + page_size + LoginSP.getInstance().getLoginId(),new Gson().toJson(bean));
                        }
                        emitter.onNext(bean);
                    }else{
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    // The original exception is dropped here, so the callback cannot tell a
                    // network failure from a parse failure.
                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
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
    /**
     * Maps each item of list to its date and its paid_amount text. The amount is stored exactly as
     * sent, with no division, unlike fetchBtcTopProfit and fetchMemPoolEarnHistory, which divide
     * by 100,000,000.
     */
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
        // Loads the user name and id. The bean is emitted and then cached under the literal
        // btc_top_account_cache plus the login id. When the fetch returns null nothing is emitted
        // and onError is not called, so the callback receives neither method.
        Observable.create(new ObservableOnSubscribe<BtcTopAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<BtcTopAccountInfoBean> emitter) {
                try {
                    BtcTopAccountInfoBean bean = fetchBtcTopAccountInfo(authorization,access_key_btcPool);
                    // Only a non-null bean is emitted and cached. The null case falls through the
                    // if with no event.
                    if(bean!=null) {
                        emitter.onNext(bean);
                        SecureCache cache = SecureCache.getInstance();
                        cache.putString("btc_top_account_cache" + LoginSP.getInstance().getLoginId(),new Gson().toJson(bean));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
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
    /**
     * The authorization argument is sent as the Referer header, not as an authorization header.
     * access_key and platform=web go in the params map. username and id come from the extracted
     * data.
     */
    private static BtcTopAccountInfoBean fetchBtcTopAccountInfo(String authorization,String access_key_btcPool) throws Exception{
        checkNetwork();
        try {
            String url = "https://v1.btc.top/api/user/get_info";
            Map<String,String> headers = new HashMap<>();
            headers.put("Referer",authorization);
            Map<String,String> params = new HashMap<>();
            params.put("access_key",access_key_btcPool);
            params.put("platform","web");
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
        // Loads the dashboard: real-time and day speed, earnings, worker counts, hourly history
        // and the session cookie. access_key_btcPool is used only to form the cache key. The write
        // comes before the emit. Exceptions become load_data_failure, and a null bean emits
        // nothing.
        Observable.create(new ObservableOnSubscribe<BtcTopStatsBean>() {
            @Override
            public void subscribe(ObservableEmitter<BtcTopStatsBean> emitter) {
                try {
                    BtcTopStatsBean bean = fetchBtcTopStats(headers,authorization);
                    if(bean!=null) {
                        SecureCache cache = SecureCache.getInstance();
                        // The key joins the prefix, the access key and the login id with no
                        // separators, so key K and login id 42 give btc_top_status_cacheK42.
                        cache.putString("btc_top_status_cache" + access_key_btcPool + LoginSP.getInstance().getLoginId(),new Gson().toJson(bean));
                        emitter.onNext(bean);
                    }
                } catch (Exception e) {
                    // The original exception is replaced, so net_error and JSON errors both reach
                    // the callback as load_data_failure.
                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver() {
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
    /**
     * Copies the headers argument into the params map, which is the third argument of
     * getWithHeaders, and puts only Referer in the header slot. The single Response is used twice:
     * its Set-Cookie headers are read first, then extractData takes the body.
     */
    private static BtcTopStatsBean fetchBtcTopStats(final Map<String, String> headers, String authorization) throws Exception{
        checkNetwork();
        try {
            String url = "https://v1.btc.top/api/user/get_dashboard";
            Map<String,String> head = new HashMap<>();
            head.put("Referer",authorization);
            Map<String,String> params = new HashMap<>();
            // Entries are copied one by one into a new map, so later changes to the caller's map
            // do not affect this request.
            for(Map.Entry<String,String> mapEntry:headers.entrySet()){
                params.put(mapEntry.getKey(),mapEntry.getValue());
            }
            Call call = HomeHttpClient.getWithHeaders(url,head,params,60000L);
            // execute runs synchronously on the io thread that subscribeOn chose, so the request
            // blocks that thread until the reply arrives or the timeout passes.
            Response response = call.execute();
            // 取每个Set-Cookie的名值部分,以";"拼接
            StringBuilder stringBuilder = new StringBuilder();
            // Cookies are collected only from a successful response. For any other status the
            // cookie text stays empty, while the body is still handed to extractData below.
            if(response.isSuccessful()){
                List<String> cookies = response.headers().values("Set-Cookie");
                if(cookies.size()>0){
                    for(int i=0;i<cookies.size();i++){
                        String cookie = cookies.get(i);
                        if(!TextUtils.isEmpty(cookie)){
                            int length = cookie.length();
                            int semiColoIndex = cookie.indexOf(";");
                            // Each Set-Cookie value is cut at its first semicolon, and headers
                            // without one are skipped. 'a=1; Path=/' and 'b=2; HttpOnly' give
                            // 'a=1;b=2'. A separator follows every index except the last, so if
                            // the skipped header is the last one, the text ends with ';'.
                            if(semiColoIndex<length&&semiColoIndex>=0){
                                String realCookie = cookie.substring(0,semiColoIndex);
                                stringBuilder.append(realCookie);
                                if(i!=cookies.size()-1) {
                                    stringBuilder.append(";");
                                }
                            }
                        }

                    }
                }
            }
            String cookie = stringBuilder.toString();
            // extractData receives the same Response after its headers were read; reading the
            // headers does not consume the body.
            String json = ApiConfig.extractData(response);
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                BtcTopStatsBean btcTopStatsBean = new BtcTopStatsBean();
                // speed_in_5m and speed_in_24h are required. optJSONObject returns null when
                // either is missing, the following optString call then throws, and the whole
                // request fails.
                JSONObject speedIn5M = jsonObject.optJSONObject("speed_in_5m");
                String speed_in_5m = speedIn5M.optString("valid_speed");
                JSONObject speedIn1Day = jsonObject.optJSONObject("speed_in_24h");
                String speed_in_1day = speedIn1Day.optString("valid_speed");
                String profit_last_day = jsonObject.optString("today_pps_profit");
                String profit_paid = jsonObject.optString("today_paid");
                String bch_profit_last_day = jsonObject.optString("today_bch_pps_profit");
                String bch_paid = jsonObject.optString("today_bch_paid");
                long miner_total = jsonObject.optLong("worker_cc");
                long miner_online = jsonObject.optLong("active_worker_cc");
                // Offline is derived rather than read: worker_cc 10 and active_worker_cc 7 give 3.
                // The difference is not clamped, so it goes negative if the active count exceeds
                // the total.
                long miner_offline = miner_total - miner_online;
                JSONArray array = jsonObject.optJSONArray("speed_hourly");
                // speed_hourly is optional. Without it the history is left unset, but every other
                // field is still filled.
                if(array!=null){
                    List<BtcTopStatsBean.BtcTopPowerHistoryBean> btcTopPowerHistoryBeans = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        BtcTopStatsBean.BtcTopPowerHistoryBean btcTopPowerHistoryBean = new BtcTopStatsBean.BtcTopPowerHistoryBean();
                        JSONObject obj = array.getJSONObject(i);
                        String hashrate_time = obj.optString("at");
                        String hashrate_value = obj.optString("valid_speed");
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
                // The joined cookie text travels back inside the bean. loadBtcTopWorkers and
                // loadBtcTopProfit each take a cookie string and send it as the Cookie header.
                btcTopStatsBean.setBtcCookie(cookie);
                return btcTopStatsBean;
            }else{
                return null;
            }
        }catch (Exception e){
            throw new Exception(e.getMessage());
        }
    }

    public static final int PAGE_SIZE_SMALL = 15;
    public static final int PAGE_SIZE_LARGE = 40;
    public static final String OKEX_POOL_CACHE_KEY = "okex_pool_hashare_cache";


    /**
     * Loads every worker's speeds and online state in one request, with no paging. The result is
     * emitted and then cached under btc_top_work_cache, cacheTag, '_' and the login id; tag A and
     * id 42 give btc_top_work_cacheA_42. Each call overwrites that entry.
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
                        // The key has no page part, and the request takes no page either.
                        SecureCache.getInstance().putString("btc_top_work_cache" + cacheTag + "_" + LoginSP.getInstance().getLoginId(), new Gson().toJson(btcPoolHashrateBean));

                    } else {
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
     * Sends referUrl as Referer and the cookie as Cookie in the header slot. The body is read
     * whole with readBodyText and the workers come from its data array. An empty text or a missing
     * data array falls through to return null.
     */
    private static MineWorkerDataBean fetchBtcTopWorkers(Map<String, String> requestHeader, String referUrl, String cookie) throws Exception {
        checkNetwork();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("Referer", referUrl);
            map.put("Cookie", cookie);
            Map<String, String> headers = new HashMap<>();
            // The requestHeader entries are copied into a new map that goes into the params slot
            // of getWithHeaders, not into the header slot.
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
                        String minerName = item.optString("workername");
                        String updateTime = item.optString("updated_at");
                        // Each worker needs speed_for_10m, speed_for_5h and speed_for_30m objects.
                        // If one is missing, optJSONObject gives null, the next optString throws,
                        // and the whole list fails.
                        JSONObject speed10minJson = item.optJSONObject("speed_for_10m");
                        String speed10minValid = speed10minJson.optString("valid_speed");
                        JSONObject speed5hJson = item.optJSONObject("speed_for_5h");
                        String speed5hValid = speed5hJson.optString("valid_speed");
                        String speed5hReject = speed5hJson.optString("reject_speed");
                        JSONObject speed30minJson = item.optJSONObject("speed_for_30m");
                        String speed30minValid = speed30minJson.optString("valid_speed");
                        String speed30minReject = speed30minJson.optString("reject_speed");
                        workerDetailBean.setMinerName(minerName);
                        // The 10-minute valid speed becomes the current hashrate. The 5-hour valid
                        // and reject speeds fill the day hashrate and reject fields.
                        workerDetailBean.setMinerComplute(speed10minValid);
                        workerDetailBean.setMinerCompluteLastDay(speed5hValid);
                        workerDetailBean.setMinerLastHourRefuseNum(speed5hReject);
                        // updated_at is converted by DateUtils.parseDateTimeToMillis and stored on
                        // the worker as a number, after the online decision below.
                        long updateTimeLong = DateUtils.parseDateTimeToMillis(updateTime);

                        BigDecimal decimal30mValid = BigDecimal.ZERO;
                        BigDecimal decimal30mRefuse = BigDecimal.ZERO;
                        // A 30-minute speed counts only when it parses as a double above 0. Empty,
                        // zero or negative values leave BigDecimal.ZERO, and non-numeric text
                        // throws NumberFormatException, which fails the request. The BigDecimal is
                        // built from the original text, so no double rounding enters the sum.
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
                        // new BigDecimal(1e-05) holds the exact binary value of the double, which
                        // is very slightly above 0.00001. A valid speed of 0.00002 plus a reject
                        // speed of 0 gives 0.00002, which is above the threshold, so the worker is
                        // online. A valid speed of exactly 0.00001 with no reject counts as
                        // offline.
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
            throw new Exception(e.getMessage());
        }
        return null;
    }

    /**
     * Loads the payout list. page decides whether to cache and, together with limit, forms the
     * cache key: btc_top_profit_cache, cacheTag, '_', page, '_', limit and the login id. For
     * example, tag A, page 1, limit 10 and id 42 give btc_top_profit_cacheA_1_1042. The write
     * comes before the emit.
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
                        if (page == 1) {
                            cache.putString("btc_top_profit_cache" + cacheTag + "_" + page + "_" + limit + LoginSP.getInstance().getLoginId(), new Gson().toJson(btcPoolHashrateBean));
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
     * Uses the same header layout as fetchBtcTopWorkers. Each btc_earn is divided by 100,000,000
     * and printed with toPlainString, so no exponent appears in the stored text.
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
            // Unlike fetchBtcTopWorkers, this call uses extractData, so the rows sit in data_list
            // of the extracted data rather than in the raw body.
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
                        // Division by a power of ten always terminates, so divide without a scale
                        // cannot throw ArithmeticException: 150000000 becomes 1.5 and 1234 becomes
                        // 0.00001234. A missing or non-numeric btc_earn makes the BigDecimal
                        // constructor throw NumberFormatException, which fails the whole page.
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
     * Loads the first sub-user of an API key. The bean is cached under the literal
     * mem_pool_account_cache plus the login id before it is emitted, but only when
     * ValidationUtils.isNull does not flag it. A flagged result becomes load_data_failure.
     */
    public static void loadMemPoolAccount(final String apiKey,
                                          final ResultCallback<MemPoolAccountInfoBean> callback) {
        Observable.create(new ObservableOnSubscribe<MemPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<MemPoolAccountInfoBean> emitter) throws Exception {
                try {
                    MemPoolAccountInfoBean accountInfo = fetchMemPoolAccount(apiKey);
                    // The isNull check guards both the cache write and the emit, so a flagged bean
                    // goes straight to the else branch.
                    if (!ValidationUtils.isNull(accountInfo)) {
                        SecureCache.getInstance().putString("mem_pool_account_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(accountInfo));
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
     * Only the first element of data is read. An empty data array makes getJSONObject(0) throw,
     * which surfaces as an Exception rather than null. A missing data array or an empty text
     * returns null. userName, id and currency of that first element fill the bean.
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
     * Loads worker counts, earnings, balance and hashrate for one puid. The bean is cached under
     * the literal mem_pool_status_cache plus the login id and then emitted.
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
                        SecureCache.getInstance().putString("mem_pool_status_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(status));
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
     * Reads one summary object from the extracted data. It derives the online and total counts
     * instead of taking a total from the reply.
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
                // Online workers are onlineWorker plus lowWorker, and the total adds
                // offlineWorker. For example, 5 online, 2 low and 3 offline give 7 online and 10
                // total.
                long onlineLow = resultJson.optLong("onlineWorker");
                long lowWorker = resultJson.optLong("lowWorker");
                long minerOnline = onlineLow + lowWorker;
                statusBean.setMinerOnline(minerOnline);

                long minerOffline = resultJson.optLong("offlineWorker");
                statusBean.setMinerOffline(minerOffline);
                long minerTotal = minerOnline + minerOffline;
                statusBean.setMinerTotal(minerTotal);

                // The earnings and balance fields are read with optLong, so a fractional value
                // loses its fraction toward zero and a missing one becomes 0.
                long lastDayProfit = resultJson.optLong("btcProfitDay");
                statusBean.setBtcProfitLastDay(lastDayProfit);

                long totalProfit = resultJson.optLong("btcProfitTotal");
                statusBean.setBtcProfitTotal(totalProfit);

                long btcBalance = resultJson.optLong("btcMoneyLeft");
                statusBean.setBtcBalance(btcBalance);

                // optDouble yields NaN when hashRate or hashRateDay is missing or not numeric, and
                // the bean stores that NaN.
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
     * Loads the hashrate curve for the last day. The list is cached under the literal
     * mem_pool_hashrate_history_cache plus the login id and then emitted. A null list becomes
     * load_data_failure.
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
                        SecureCache.getInstance().putString("mem_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(historyBeans));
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
     * Asks for hourly points from one day ago to now, then pairs the x times with the y_total
     * values by index.
     */
    private static List<MemPoolPowerHistoryBean> fetchMemPoolPowerHistory(String apiKey, String puid) throws Exception {
        checkNetwork();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", apiKey);
            map.put("puid", puid);
            map.put("type", "hour");
            // Both bounds are in whole seconds. With a clock of 90,000,000 ms, date_start is
            // (90,000,000 − 86,400,000) / 1000 = 3,600 and date_end is 90,000. The clock is read
            // twice, so the two bounds may come from slightly different instants.
            map.put("date_start", (System.currentTimeMillis() - 1000 * 60 * 60 * 24) / 1000 + "");
            map.put("date_end", System.currentTimeMillis() / 1000 + "");
            String result = ApiConfig.extractData(HomeHttpClient.getWithParams("https://poolapi.mempool.com/stats/getHashGraphic", map, 1000 * 60).execute());
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJson = new JSONObject(result);
                // The list is sized by x. If y_total is longer, get(i) throws
                // IndexOutOfBoundsException. If it is shorter, the trailing points keep no value.
                // If y_total is missing, length() on null throws. Each of these throws leaves
                // through the catch as an Exception carrying the original message.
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
     * loadMemPoolWorkers uses this prefix and appends '_', page, '_', page size and the login id.
     */
    public static final String memPoolWorkCache = "mem_pool_work_cache";
    public static final String memPoolPaidHistoryCache = "mem_pool_paid_history_cache";

    /**
     * Loads one page of workers with an integer status filter. Page 1 is cached before the emit
     * under memPoolWorkCache, '_', page, '_', pageSize and the login id; page 1, size 20 and id 42
     * give mem_pool_work_cache_1_2042.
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
                        if (page == 1) {
                            cache.putString(memPoolWorkCache + "_" + page + "_" + pageSize + LoginSP.getInstance().getLoginId(), new Gson().toJson(workerDataBean));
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

            // handleBean forwards without the ValidationUtils.isNull check that many other loaders
            // apply, so every emitted bean reaches onSuccess.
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
     * on_status carries the caller's integer filter as text. The counts are read from the top
     * level before the rows, but they are returned only when data_list is present.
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
                    // Online is online_worker plus low_worker, while offline and total are taken
                    // as sent. For example, 4 online, 1 low, 2 offline and a total of 7 give 5
                    // online, 2 offline and 7 total.
                    long total = resultJson.optLong("total_worker");
                    long offline = resultJson.optLong("offline_worker");
                    long online = resultJson.optLong("online_worker");
                    long lowWorker = resultJson.optLong("low_worker");
                    workerDataBean.setWorkerOffline(offline);
                    workerDataBean.setWorkerTotal(total);
                    workerDataBean.setWorkerOnline(online + lowWorker);

                    List<MineWorkerDataBean.WorkerDetailBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        MineWorkerDataBean.WorkerDetailBean workerDetailBean = new MineWorkerDataBean.WorkerDetailBean();
                        // Each row's hashrate, hashrate_day and reject_rate are stored as text in
                        // the current, day and reject fields.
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
     * Loads one page of MemPool earnings via fetchMemPoolEarnHistory. Page 1 is cached per page size and
     * account.
     */
    public static void loadMemPoolEarnHistory(final String apiKey,
                                              final int page,
                                              final int pageSize,
                                              final ResultCallback<MineWorkerProfitDataBean> callback) {
        // The literal already ends in '_', so page 1, size 15 and login id 42 give
        // mem_pool_earn_history_cache_1_1542, the same shape as MEM_POOL_EARN_HISTORY_CACHE_KEY
        // followed by '_'. The write comes before the emit.
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) throws Exception {
                try {
                    MineWorkerProfitDataBean profitDataBean = fetchMemPoolEarnHistory(apiKey, page, pageSize);
                    if (profitDataBean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        if (page == 1) {
                            cache.putString("mem_pool_earn_history_cache_" + page + "_" + pageSize + LoginSP.getInstance().getLoginId(), new Gson().toJson(profitDataBean));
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

    /**
     * Private copy of the text in LIN_POOL_ACCOUNT_CACHE_KEY. loadAccountInfo appends the login id
     * to it.
     */
    private static final String LIN_POOL_ACCOUNT_INFO_CACHE_KEY = "lin_pool_account_cache";
    /**
     * Private copy of the LIN_POOL_STATUS_CACHE_KEY text, used by loadMinerStatus.
     */
    private static final String LIN_POOL_MINER_STATUS_CACHE_KEY = "lin_pool_status_cache";
    /**
     * Private copy of the LIN_POOL_EARN_CACHE_KEY text, used by loadEarnStats.
     */
    private static final String LIN_POOL_EARN_STATS_CACHE_KEY = "lin_pool_earn_cache";
    public static final int SMALL_PAGE_SIZE = 15;
    public static final int LARGE_PAGE_SIZE = 40;

    /**
     * Requests one page of daily earnings and turns each row's btc_earn into a coin amount by
     * dividing by 100,000,000. A missing data_list or an empty text returns null.
     */
    private static MineWorkerProfitDataBean fetchMemPoolEarnHistory(String key, int pageNo, int pageSize)
            throws Exception {
        checkNetwork();
        try {
            String url = "https://poolapi.mempool.com/user/listEarn";

            Map<String, String> params_map = new HashMap<>();
            params_map.put("key", key);
            params_map.put("page", pageNo + "");
            params_map.put("page_size", pageSize + "");
            // time_type=day is sent along with the key and paging values. The rows are then read
            // from data_list of the extracted data.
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
                        // For example, a btc_earn of 2500000 becomes 0.025 after the division and
                        // toPlainString. A missing or non-numeric btc_earn makes the BigDecimal
                        // constructor throw NumberFormatException, which fails the whole page.
                        String earn_btc = object.optString("btc_earn");
                        // amounts are given in satoshi
                        BigDecimal numProfit = new BigDecimal(earn_btc).divide(new BigDecimal("100000000"));

                        detailBean.setMinerProfitDate(earn_date);
                        detailBean.setMinerProfit(numProfit.toPlainString());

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
     * Loads one page of withdrawals. Exceptions reach the callback with their own message.
     */
    public static void loadMemPoolPaidHistory(final String key, final int pageNo, final int pageSize,
                                              final ResultCallback<MineWorkerProfitDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) throws Exception {
                try {
                    MineWorkerProfitDataBean profitDataBean = fetchMemPoolPaidHistory(key, pageNo, pageSize);
                    if (profitDataBean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        boolean needCacheIt = pageNo == 1;
                        if (needCacheIt) {
                            // needCacheIt limits the write to page 1. Page 1, size 15 and login id
                            // 42 give mem_pool_paid_history_cache_1_1542.
                            cache.putString("mem_pool_paid_history_cache_" + pageNo + "_" + pageSize + LoginSP.getInstance().getLoginId(),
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
     * Requests one page with account_from=1. Each row's create_time and withdraw_money are stored
     * as sent, without the division that fetchMemPoolEarnHistory applies.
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
     * Resolves a token to its sub-account name, puid and coin types, read from the extracted data.
     * The puid and coin type read here are the same kinds of values that fetchMinerStatus,
     * fetchEarnStats, fetchHashrateHistory, fetchWorkerData and fetchPaymentHistory send as puid
     * and coin_type.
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

                String account_name = dataObject.optString("subaccount_name");
                String puid = dataObject.optString("puid");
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
     * Loads the account for a token. It caches under LIN_POOL_ACCOUNT_INFO_CACHE_KEY plus the
     * login id and then emits, but only for results ValidationUtils.isNull does not flag. Other
     * results become load_data_failure.
     */
    public static void loadAccountInfo(final String access_token,
                                       final ResultCallback<LinPoolAccountInfoBean> callback) {
        Observable.create(new ObservableOnSubscribe<LinPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<LinPoolAccountInfoBean> emitter) throws Exception {
                try {
                    LinPoolAccountInfoBean accountInfoBean = fetchAccountInfo(access_token);
                    if (!ValidationUtils.isNull(accountInfoBean)) {
                        SecureCache.getInstance().putString(LIN_POOL_ACCOUNT_INFO_CACHE_KEY + LoginSP.getInstance().getLoginId(),
                                new Gson().toJson(accountInfoBean));
                        emitter.onNext(accountInfoBean);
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
                        handleResult((LinPoolAccountInfoBean) o);
                    }

                    // Only results that passed ValidationUtils.isNull in subscribe are emitted, so
                    // forwarding them unchecked still gives onSuccess a non-flagged value.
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
     * Sends 'Bearer ' followed by the token in an authorization header, with coin_type and puid as
     * params. It reads the worker counts, the 15-minute and 24-hour power and the power unit.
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
                double cur_power = jsonObject.optDouble("shares_15m");
                // shares_24h is read with optLong while shares_15m uses optDouble, so a day value
                // of 12.7 is stored as 12. A missing day value becomes 0, whereas a missing
                // shares_15m becomes NaN.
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
     * Loads worker counts and power. The bean is cached under LIN_POOL_MINER_STATUS_CACHE_KEY plus
     * the login id and then emitted. A null bean becomes load_data_failure.
     */
    public static void loadMinerStatus(final String puid, final String coin_type, final String access_token,
                                       final ResultCallback<LinPoolMinerStatusBean> callback) {
        Observable.create(new ObservableOnSubscribe<LinPoolMinerStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<LinPoolMinerStatusBean> emitter) throws Exception {
                try {
                    LinPoolMinerStatusBean minerStatusBean = fetchMinerStatus(puid, coin_type, access_token);
                    if (minerStatusBean != null) {
                        SecureCache.getInstance().putString(LIN_POOL_MINER_STATUS_CACHE_KEY + LoginSP.getInstance().getLoginId(), new Gson().toJson(minerStatusBean));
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

                    // Like the other loaders that take puid, coin_type and access_token,
                    // handleResult forwards without a ValidationUtils check, so onSuccess sees
                    // every emitted bean.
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
     * Uses the same authorization header and params as fetchMinerStatus. total_paid_amount,
     * yesterday_amount and balance are kept as text, so no amount parsing can fail here.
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
     * Loads the paid, yesterday's and balance amounts. The bean is cached under
     * LIN_POOL_EARN_STATS_CACHE_KEY plus the login id before it is emitted.
     */
    public static void loadEarnStats(final String puid, final String coin_type, final String access_token,
                                     final ResultCallback<LinPoolEarnStatsBean> callback) {
        Observable.create(new ObservableOnSubscribe<LinPoolEarnStatsBean>() {
            @Override
            public void subscribe(ObservableEmitter<LinPoolEarnStatsBean> emitter) throws Exception {
                try {
                    LinPoolEarnStatsBean earnStatsBean = fetchEarnStats(puid, coin_type, access_token);
                    if (earnStatsBean != null) {
                        SecureCache.getInstance().putString(LIN_POOL_EARN_STATS_CACHE_KEY + LoginSP.getInstance().getLoginId(), new Gson().toJson(earnStatsBean));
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
     * Requests 24 one-hour points starting a day back, with is_cloud_hashrate=1, and turns each
     * self_ticker row into a LinPoolPowerHistoryBean that carries the shared top-level unit.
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
            // The subtraction is done before the string concatenation because - and + have equal
            // precedence and evaluate left to right. With a clock of 90,000,000 ms the value is
            // 90,000 − 86,400 = 3,600 seconds, sent as text.
            params_map.put("start_ts", System.currentTimeMillis() / 1000 - 60 * 60 * 24 + "");
            params_map.put("is_cloud_hashrate", "1");

            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithHeaders(url, header_map, params_map, 60000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                String unit = jsonObject.optString("unit");
                // A missing self_ticker gives null, which loadHashrateHistory reports as
                // load_data_failure.
                JSONArray array = jsonObject.optJSONArray("self_ticker");
                if (array != null) {
                    List<LinPoolPowerHistoryBean> data_list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        LinPoolPowerHistoryBean data = new LinPoolPowerHistoryBean();
                        // Rows are arrays read by position through String.valueOf, so numbers and
                        // strings are both accepted. A row with fewer than three elements throws
                        // and fails the list.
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
     * Loads the hashrate history. It caches under LIN_POOL_HASHRATE_HISTORY_CACHE_KEY plus the
     * login id only, so switching coin type overwrites the same entry.
     */
    public static void loadHashrateHistory(final String puid, final String coin_type, final String access_token,
                                           final ResultCallback<List<LinPoolPowerHistoryBean>> callback) {
        Observable.create(new ObservableOnSubscribe<List<LinPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LinPoolPowerHistoryBean>> emitter) throws Exception {
                try {
                    List<LinPoolPowerHistoryBean> powerHistoryBeans = fetchHashrateHistory(puid, coin_type, access_token);
                    if (powerHistoryBeans != null) {
                        SecureCache.getInstance().putString(LIN_POOL_HASHRATE_HISTORY_CACHE_KEY + LoginSP.getInstance().getLoginId(), new Gson().toJson(powerHistoryBeans));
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
                        // The cast to the raw List is unchecked. It relies on subscribe only ever
                        // emitting the LinPoolPowerHistoryBean list.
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
     * Requests one page of 30 workers with the caller's status filter and online_type=7, reads the
     * four counts from the top level and maps each data row. The counts are returned only when
     * data is present.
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
            // pagesize is sent as the literal 30, the same figure loadWorkerData writes into its
            // cache key, so the two must change together.
            params_map.put("pagesize", "30");
            params_map.put("status", status);
            params_map.put("online_type", "7");

            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithHeaders(url, header_map, params_map, 60000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);

                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null) {
                    MineWorkerDataBean dataBean = new MineWorkerDataBean();
                    // total_count, workers_inactive, workers_active and workers_dead are taken as
                    // sent. None of them is derived from the others.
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
     * Loads one page of workers. Page 1 is cached before the emit under LIN_POOL_WORK_CACHE_KEY,
     * '_', coin_type and the literal _30, then the login id; coin type X and id 42 give
     * lin_pool_work_cache_X_3042.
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
                            SecureCache.getInstance().putString(LIN_POOL_WORK_CACHE_KEY + "_" + coin_type + "_30" + LoginSP.getInstance().getLoginId(),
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
     * Requests one page of payments and converts each amount by dividing by 100,000,000, so 100000
     * becomes 0.001. A missing or non-numeric amount throws NumberFormatException and fails the
     * page.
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
                        BigDecimal numProfit = new BigDecimal(miner_payment_profit);
                        BigDecimal divisor = new BigDecimal("100000000");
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
     * Loads one page of payment history. Exceptions reach the callback with their own message, and
     * a null page becomes load_data_failure.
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
                        // The if has no braces, so only the cache write depends on the page
                        // number, and onNext runs for every non-null page. The key has the same
                        // shape as the worker key: coin type X and login id 42 give
                        // lin_pool_earn_history_cache_X_3042.
                        if (needCacheit)
                            SecureCache.getInstance().putString(LIN_POOL_EARN_HISTORY_CACHE_KEY + "_" + coin_type + "_30" + LoginSP.getInstance().getLoginId(),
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
    public static final String OKEX_POOL_HASHARE_CACHE = "okex_pool_hashare_cache";
    public static final String VIABTC_POOL_WORK_CACHE = "viabtc_pool_work_cache";
    public static final String VIABTC_POOL_PROFIT_CACHE = "viabtc_pool_profit_cache";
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
        // Chains are not cached, and onNext forwards without a ValidationUtils check, so an empty
        // list still reaches onSuccess. A null list becomes load_data_failure.
        Observable.create(new ObservableOnSubscribe<List<MatPoolChainBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MatPoolChainBean>> emitter) {
                try {
                    List<MatPoolChainBean> datas = fetchMatPoolChains(apiKey);
                    if (datas != null) {
                        emitter.onNext(datas);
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
     * Reads the raw body with readBodyText and the data array directly. getJSONArray throws when
     * data is missing, so this parser fails with an Exception where the optJSONArray parsers
     * return null. The capitalised Name and CoinID fields fill the coin type and coin id.
     */
    private static List<MatPoolChainBean> fetchMatPoolChains(String apiKey) throws Exception {
        checkNetwork();

        try {
            String url = "https://web.matpoolapi.com/v1/chains";
            Map<String, String> params = new HashMap<>();
            params.put("key", apiKey);
            String json = ApiConfig.readBodyText(HomeHttpClient.getWithParams(url, params, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                List<MatPoolChainBean> datas = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(json);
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
            return null;
        } catch (Exception e) {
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
        // Loads the account name and observer key for an API key. The bean is emitted and then
        // cached under the literal mat_pool_account_cache plus the login id.
        Observable.create(new ObservableOnSubscribe<MatPoolAccountBean>() {
            @Override
            public void subscribe(ObservableEmitter<MatPoolAccountBean> emitter) {
                try {
                    MatPoolAccountBean data = fetchMatPoolAccount(apiKey);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        // The write follows the emit, so a cache reader may briefly see the
                        // previous account.
                        cache.putString("mat_pool_account_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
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
     * Reads name and observer_key from the extracted data. Missing fields do not throw, so any
     * non-empty text yields a bean.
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
        // coinId is what the request uses, while coinType only names the cache entry:
        // mat_pool_status_cache, coinType, '_' and the login id. The bean is emitted before the
        // write.
        Observable.create(new ObservableOnSubscribe<MatPoolStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<MatPoolStatusBean> emitter) {
                try {
                    MatPoolStatusBean data = fetchMatPoolStatus(apiKey, coinId);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        cache.putString("mat_pool_status_cache" + coinType + "_" + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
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
     * Requests 24 hours of stats for one coin and maps the current and duration hashrate, the
     * rewards, the balance and the past hashrate points.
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
                // The stats object is taken from whichever key the iterator returns first, and any
                // further keys are ignored. An empty reply object makes next() throw
                // NoSuchElementException. A first value that is not an object gives null, so the
                // next optString throws. Both cases become an Exception.
                Iterator it = jsonObject.keys();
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

                // past_hash_rates is required through getJSONArray. Each entry gives a timestamp
                // and a value, both kept as text.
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
        // Loads total, online and offline worker counts for one coin. coinType only names the
        // cache entry mat_pool_miner_status_cache, coinType, '_' and the login id, which is
        // written after the emit.
        Observable.create(new ObservableOnSubscribe<MatPoolMinerStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<MatPoolMinerStatusBean> emitter) {
                try {
                    MatPoolMinerStatusBean data = fetchMatPoolMinerStatus(apiKey, coinId);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        cache.putString("mat_pool_miner_status_cache" + coinType + "_" + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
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
                // Offline is derived: 12 total with 9 online gives 3. Missing counts become 0
                // through optLong, and the difference is not clamped at zero.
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
        // Loads one page of worker stats for a coin. Page 1 is cached after the emit under
        // mat_pool_work_cache, coinType, '_' and the login id. The key carries no page size
        // because the request sends none.
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> emitter) {
                try {
                    MineWorkerDataBean res = fetchMineWorkers(apiKey, page, coinId);
                    if (res != null) {
                        emitter.onNext(res);
                        SecureCache cache = SecureCache.getInstance();
                        if (page == 1) {
                            // Only page 1 is stored. Later pages are emitted but not cached.
                            cache.putString("mat_pool_work_cache" + coinType + "_" + LoginSP.getInstance().getLoginId(), new Gson().toJson(res));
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
     * Treats every top-level key of the extracted reply as one worker object and fills the name,
     * latest and average hashrate, average reject rate and active flag.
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
                // Iterator order decides the row order. A value that is not an object gives null
                // from optJSONObject, the next optString throws, and the page fails.
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    JSONObject mineWorkerDataJSON = jsonObject.optJSONObject(it.next().toString());
                    MineWorkerDataBean.WorkerDetailBean mineWorkerDatas = new MineWorkerDataBean.WorkerDetailBean();
                    String workerName = mineWorkerDataJSON.optString("name");
                    String realTimeWorker = mineWorkerDataJSON.optString("latest_hash_rate");
                    String dayTimeWorker = mineWorkerDataJSON.optString("avg_hash_rate");
                    String hourRefuseWorker = mineWorkerDataJSON.optString("avg_reject_rate");
                    // active defaults to true when the flag is absent, so a worker without it is
                    // shown online.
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
        // Loads one page of withdrawals for a coin. Page 1 is cached after the emit under
        // mat_pool_earn_history_cache, coinType, '__', the page and the login id; coin X, page 1
        // and id 42 give mat_pool_earn_history_cacheX__142.
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) {
                try {
                    MineWorkerProfitDataBean data = fetchMineWorkerProfits(apiKey, page, coinId);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        if (page == 1) {
                            cache.putString("mat_pool_earn_history_cache" + coinType+"__"+page + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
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
     * Requests 20 records per page. Each record's Amount is divided by 100,000,000, and the Status
     * text is stored with the date from Modified. A missing records array returns null.
     */
    private static MineWorkerProfitDataBean fetchMineWorkerProfits(String apiKey, int page,String coinId) throws Exception {
        checkNetwork();

        try {
            String url = "https://web.matpoolapi.com/v1/account/withdrawals";
            Map<String, String> params = new HashMap<>();
            params.put("key", apiKey);
            params.put("coin_id", coinId);
            params.put("per_page", "20");
            params.put("page", "" + page);

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray dataArray = jsonObject.optJSONArray("records");
                if (dataArray != null) {
                    MineWorkerProfitDataBean data = new MineWorkerProfitDataBean();
                    List<MineWorkerProfitDataBean.WorkerProfitDetailBean> workerProfitDetails = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        MineWorkerProfitDataBean.WorkerProfitDetailBean mineWorkerProfit = new MineWorkerProfitDataBean.WorkerProfitDetailBean();
                        JSONObject itemObj = dataArray.getJSONObject(i);
                        String minerProfitDate = itemObj.optString("Modified");
                        String amountStr = itemObj.optString("Amount");
                        BigDecimal big1 = new BigDecimal(amountStr);  //金额
                        BigDecimal big2 = new BigDecimal("100000000");  //金额除以1e8换算单位
                        // For example, an Amount of 5000000 becomes 0.05. Division by a power of
                        // ten always terminates, so the scale-less divide cannot throw
                        // ArithmeticException, but a missing or non-numeric Amount throws
                        // NumberFormatException.
                        String minerProfit = big1.divide(big2).toPlainString();
                        // The Status field, kept as text, is what setStatus receives, whatever the
                        // local variable's name suggests.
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
        // Loads worker counts and hashrate. The bean is emitted and cached under
        // BTC_POOL_STATUS_CACHE plus the login id, the same entry loadBtcPoolMinerStatus writes,
        // so the two loaders replace each other's data.
        Observable.create(new ObservableOnSubscribe<AntPoolMinerStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<AntPoolMinerStatusBean> emitter) {
                try {
                    AntPoolMinerStatusBean data = fetchAntPoolMinerStatus(params);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        cache.putString(BTC_POOL_STATUS_CACHE + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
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
     * Copies the caller's params into a new map and sends that map unchanged. The other requests
     * with the same params parameter add keys only to such copies, so the caller's map is never
     * changed by them. Counts and hashrate strings come from the extracted data.
     */
    private static AntPoolMinerStatusBean fetchAntPoolMinerStatus(Map<String, String> params) throws Exception {
        checkNetwork();

        try {
            String url = "https://v3.antpool.com/auth/v3/observer/api/hash/query";
            Map<String, String> map = new HashMap<>();

            for (Map.Entry<String, String> entity : params.entrySet()) {
                map.put(entity.getKey(), entity.getValue());
            }

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams(url, map, 60000L).execute());
            if (!TextUtils.isEmpty(json)) {
                AntPoolMinerStatusBean data = new AntPoolMinerStatusBean();
                JSONObject jsonObject = new JSONObject(json);

                long minerTotal = jsonObject.optLong("totalWorkerNum");         //矿机总数
                long minerOnline = jsonObject.optLong("onlineWorkerNum");       //在线矿机数
                long minerOffline = jsonObject.optLong("offlineWorkerNum");     //离线矿机数
                long minerDead = jsonObject.optLong("disableWorkerNum");        //故障矿机数
                // userId is stored through setUserName, so the bean's user name holds the id text.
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
        // Loads yesterday's, total and unpaid earnings. The bean is emitted and then cached under
        // the literal ant_pool_earn_cache plus the login id.
        Observable.create(new ObservableOnSubscribe<AntPoolEarnBean>() {
            @Override
            public void subscribe(ObservableEmitter<AntPoolEarnBean> emitter) {
                try {
                    AntPoolEarnBean data = fetchAntPoolEarn(params);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache cache = SecureCache.getInstance();
                        cache.putString("ant_pool_earn_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
                    } else {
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
     * Reads coin and the three earnings fields as text from the extracted data. Nothing is parsed,
     * so malformed amounts cannot fail the request.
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
    public static final String OKEX_HASHARE_CACHE_KEY = "okex_pool_hashare_cache";

    /**
     * Loads the hourly hashrate curve. The list is emitted and then cached under the literal
     * ant_pool_hashrate_history_cache plus the login id. A null list becomes load_data_failure.
     */
    public static void loadAntPowerHistory(final Map<String, String> params, final ResultCallback<List<AntPoolPowerHistoryBean>> callback) {
        Observable.create(new ObservableOnSubscribe<List<AntPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AntPoolPowerHistoryBean>> emitter) {
                try {
                    List<AntPoolPowerHistoryBean> list = fetchAntPowerHistory(params);
                    if (list != null) {
                        emitter.onNext(list);
                        SecureCache.getInstance().putString("ant_pool_hashrate_history_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(list));
                    } else {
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

    /**
     * Adds type=hour to a copy of the caller's params, reads the raw body with readBodyText and
     * maps each graphContractPointList entry to a timestamp, hashrate and unit. A missing list or
     * an empty text returns null.
     */
    private static List<AntPoolPowerHistoryBean> fetchAntPowerHistory(Map<String, String> params) throws Exception {
        checkNetwork();
        try {
            Map<String, String> newParams = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                newParams.put(entry.getKey(), entry.getValue());
            }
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
            throw new Exception(e.getMessage());
        }
        return null;
    }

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
                        if (page == 1) {
                            cache.putString("ant_pool_work_cache_" + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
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
            newParams.put("pageSize", maxPageSize + "");
            okhttp3.Response response = HomeHttpClient.getWithParams("https://v3.antpool.com/auth/v3/observer/api/worker/list", newParams, 60000L)
                    .execute();
            String line = ApiConfig.readBodyText(response);
            if (!TextUtils.isEmpty(line)) {
                JSONObject json = new JSONObject(line);
                JSONObject statusObj = json.getJSONObject("workerStatus");
                MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                mineWorkerDataBean.setWorkerTotal(statusObj.optLong("totalWorkerNum"));
                mineWorkerDataBean.setWorkerOnline(statusObj.optLong("onlineWorkerNum"));
                mineWorkerDataBean.setWorkerOffline(statusObj.optLong("offlineWorkerNum"));
                mineWorkerDataBean.setWorkerDead(statusObj.optLong("disableWorkerNum"));
                JSONArray array = json.optJSONArray("items");
                if (array != null) {
                    List<WorkerDetailBean> resultList = new ArrayList<WorkerDetailBean>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        WorkerDetailBean workerDetailBean = new WorkerDetailBean();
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

    public static void loadAntProfit(final Map<String, String> params, final int page, final ResultCallback<MineWorkerProfitDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) {
                try {
                    MineWorkerProfitDataBean data = fetchAntProfit(params, page);
                    if (data != null) {
                        SecureCache cache = SecureCache.getInstance();
                        if (page == 1)
                            cache.putString("ant_pool_profit_cache_" + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
                        emitter.onNext(data);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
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

    public static void loadOkexAccountInfo(final Map<String, String> params, final String sign,
                                           final ResultCallback<OkexPoolAccountInfoBean> callback) {
        Observable.create(new ObservableOnSubscribe<OkexPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<OkexPoolAccountInfoBean> emitter) {
                try {
                    OkexPoolAccountInfoBean data = fetchOkexAccountInfo(params, sign);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache.getInstance().putString("okex_pool_account_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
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

    public static void loadOkexCoinInfo(final Map<String, String> params, final String sign,
                                        final ResultCallback<List<OkexPoolCoinInfoBean>> callback) {
        Observable.create(new ObservableOnSubscribe<List<OkexPoolCoinInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OkexPoolCoinInfoBean>> emitter) {
                try {
                    List<OkexPoolCoinInfoBean> data = fetchOkexCoinInfo(params, sign);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache.getInstance().putString("okex_pool_coin_info_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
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
            String line = ApiConfig.readBodyText(response);
            if (!TextUtils.isEmpty(line)) {
                resultList = new ArrayList<OkexPoolCoinInfoBean>();
                JSONObject json = new JSONObject(line);
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    OkexPoolCoinInfoBean coinInfoBean = new OkexPoolCoinInfoBean();
                    JSONObject obj = array.getJSONObject(i);
                    coinInfoBean.setCoin(obj.optString("coinsName"));
                    coinInfoBean.setType(obj.optInt("type"));
                    resultList.add(coinInfoBean);
                }
            }
            return resultList;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    public static void loadOkexPoolStatus(final Map<String, String> params, final String sign,
                                          final String coinType, final ResultCallback<OkexPoolStatusBean> callback) {
        Observable.create(new ObservableOnSubscribe<OkexPoolStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<OkexPoolStatusBean> emitter) {
                try {
                    OkexPoolStatusBean data = fetchOkexPoolStatus(params, sign);
                    if (data != null) {
                        emitter.onNext(data);
                        SecureCache.getInstance().putString("okex_pool_status_cache" + coinType + "_" + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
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
                poolStatusBean = new OkexPoolStatusBean();
                JSONObject json = new JSONObject(line);
                JSONArray lastProfitArray = json.getJSONArray("lastProfitList");
                if (lastProfitArray.length() > 0) {
                    JSONObject obj = lastProfitArray.getJSONObject(0);
                    String coin = obj.optString("unit");
                    String value = obj.optString("value");
                    poolStatusBean.setCoin(coin);
                    poolStatusBean.setProfitLastDay(value);
                }
                String realPower = json.optString("rate5min");
                poolStatusBean.setDayTimePower(json.optString("rate24h"));
                poolStatusBean.setRealTimePower(realPower);
                JSONArray historyProfitArray = json.getJSONArray("historyProfitList");
                // The paid amount is the sum of all historical profits
                BigDecimal totalHistoryValue = BigDecimal.ZERO;
                for (int i = 0; i < historyProfitArray.length(); i++) {
                    JSONObject obj = historyProfitArray.getJSONObject(i);
                    String value = obj.optString("value");
                    if (!TextUtils.isEmpty(value)) {
                        totalHistoryValue = totalHistoryValue.add(new BigDecimal(value));
                    }
                }
                poolStatusBean.setPaid(totalHistoryValue.toPlainString());
            }
            return poolStatusBean;
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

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
                    okhttp3.Response response = HomeHttpClient.postJson("https://www.okex.com/v3/okpool/noAuth/observer/user/getGroups?t=" + System.currentTimeMillis(), bodyParams, signParams, 60000L).execute();
                    String line = ApiConfig.readBodyText(response);
                    String groupId = null;
                    if (!TextUtils.isEmpty(line)) {
                        JSONObject json = new JSONObject(line);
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

    public static void loadOkexPowerHistory(final Map<String, String> params, final String sign, final String coinType,
                                            final ResultCallback<List<OkexPoolPowerHistoryBean>> callback) {
        Observable.create(new ObservableOnSubscribe<List<OkexPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OkexPoolPowerHistoryBean>> emitter) {
                try {
                    List<OkexPoolPowerHistoryBean> data = fetchOkexPowerHistory(params, sign);
                    if (data != null) {
                        SecureCache.getInstance().putString(OKEX_HASHARE_CACHE_KEY + coinType + "_" + LoginSP.getInstance().getLoginId(), new Gson().toJson(data));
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

    public static final String LIN_STATUS_CACHE_KEY = "lin_pool_status_cache";

    private static List<OkexPoolPowerHistoryBean> fetchOkexPowerHistory(final Map<String, String> params, final String sign) throws Exception {
        checkNetwork();
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("sign", sign);
            Map<String, String> body = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }

            String responseText = ApiConfig.readBodyText(HomeHttpClient.getWithHeaders("https://www.okex.com/v3/okpool/noAuth/observer/getAliasRateCurveByHourSection", headers, body, 60 * 1000).execute());

            if (!TextUtils.isEmpty(responseText)) {
                JSONObject data = new JSONObject(responseText);
                String rateUnit = data.optString("rateUnit");
                JSONArray times = data.optJSONArray("xAxisData");
                if(times == null) return null;
                List<OkexPoolPowerHistoryBean> historyBeans = new ArrayList<>();
                for (int i = 0; i < times.length(); i++) {
                    OkexPoolPowerHistoryBean historyBean = new OkexPoolPowerHistoryBean();
                    historyBean.setHashrateTime(times.optLong(i));
                    historyBean.setHashrateUnit(rateUnit);
                    historyBeans.add(historyBean);
                }
                JSONArray mHashrates = data.optJSONArray("yAxisData");
                for (int i = 0; i < mHashrates.length(); i++) {
                    historyBeans.get(i).setHashrateValue(mHashrates.getString(i));
                }
                return historyBeans;
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return null;
    }

    public static void loadOkexWorkers(final Map<String, String> params, final String sign, final int pageNo, final String workType, final ResultCallback<MineWorkerDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> emitter) {
                try {
                    MineWorkerDataBean bean = requestOkexWorkers(params, sign, pageNo);
                    if (bean != null) {
                        emitter.onNext(bean);
                        SecureCache cache = SecureCache.getInstance();
                        boolean isFirstPage = pageNo == 1;
                        if (isFirstPage) {
                            String cacheString = new Gson().toJson(bean);
                            cache.putString("okex_pool_work_cache" + workType + "_" + LoginSP.getInstance().getLoginId(), cacheString);
                        }
                    } else {
                        String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                        emitter.onError(new Error(error));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver<MineWorkerDataBean>() {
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

    private static MineWorkerDataBean requestOkexWorkers(final Map<String, String> params, final String sign, int pageNo) throws Exception {
        checkNetwork();

        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("sign", sign);
            Map<String, String> body = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            body.put("pageNo", pageNo + "");
            body.put("pageSize", "30");

            String responseText = ApiConfig.readBodyText(HomeHttpClient.postJson("https://www.okex.com/v3/okpool/noAuth/observer/user/getGroupWorkers?t=" + System.currentTimeMillis(), headers, body, 60 * 1000).execute());

            if (!TextUtils.isEmpty(responseText)) {
                JSONObject data = new JSONObject(responseText);
                JSONObject minerInfo = data.optJSONObject("workerNumInfo");

                MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                if (minerInfo != null) {
                    long minerTotal = minerInfo.optLong("sumNum");
                    long minerOnlie = minerInfo.optLong("validNum");
                    long minerOffline = minerInfo.optLong("invalidNum");
                    mineWorkerDataBean.setWorkerTotal(minerTotal);
                    mineWorkerDataBean.setWorkerOnline(minerOnlie);
                    mineWorkerDataBean.setWorkerOffline(minerOffline);
                }
                JSONArray workersArrays = data.optJSONArray("workers");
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

    public static void loadOkexProfit(final Map<String, String> params, final String sign, final int pageNo, final String workType, final ResultCallback<MineWorkerProfitDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) {
                try {
                    MineWorkerProfitDataBean bean = requestOkexProfit(params, sign, pageNo);
                    if (bean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        boolean isFirstPage = pageNo == 1;
                        if (isFirstPage) {
                            String cacheString = new Gson().toJson(bean);
                            cache.putString("okex_pool_profit_cache" + workType + "_" + LoginSP.getInstance().getLoginId(), cacheString);
                        }
                        emitter.onNext(bean);
                    } else {
                        String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                        emitter.onError(new Error(error));
                    }
                } catch (Exception e) {
                    String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                    emitter.onError(new Error(error));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver<MineWorkerProfitDataBean>() {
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
            body.put("pageSize", "10");

            String responseText = ApiConfig.readBodyText(HomeHttpClient.postJson("https://www.okex.com/v3/okpool/noAuth/observer/pay/getPPS?t=" + System.currentTimeMillis(), headers, body, 60 * 1000).execute());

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
        Observable.create(new ObservableOnSubscribe<ViabtcPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<ViabtcPoolAccountInfoBean> emitter) {
                try {
                    ViabtcPoolAccountInfoBean bean = requestViabtcAccountInfo(accessKey, coin);
                    if (bean != null) {
                        emitter.onNext(bean);
                        SecureCache cache = SecureCache.getInstance();
                        String cacheString = new Gson().toJson(bean);
                        cache.putString("viabtc_pool_account_cache" + LoginSP.getInstance().getLoginId(), cacheString);
                    }

                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver<ViabtcPoolAccountInfoBean>() {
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

    private static ViabtcPoolAccountInfoBean requestViabtcAccountInfo(String accessKey, String coin) throws Exception {
        checkNetwork();

        try {
            Map<String, String> params = new HashMap<>();
            params.put("access_key", accessKey);
            params.put("coin", coin);

            long timeoutInMills = 60 * 1000L;
            String responseText = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.viabtc.com/res/observer/info", params, timeoutInMills).execute());
            if (!TextUtils.isEmpty(responseText)) {
                ViabtcPoolAccountInfoBean accountInfoBean = new ViabtcPoolAccountInfoBean();
                JSONObject data = new JSONObject(responseText);
                String returnCoin = data.optString("coin");
                JSONArray accounts = data.optJSONArray("accounts");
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

    public static void loadViabtcStatus(final Map<String, String> parmas, final String workType, final ResultCallback<ViabtcPoolStatusBean> callback) {
        Observable.create(new ObservableOnSubscribe<ViabtcPoolStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<ViabtcPoolStatusBean> emitter) {
                try {
                    ViabtcPoolStatusBean bean = requestViabtcStatus(parmas);
                    if (bean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        String cacheString = new Gson().toJson(bean);
                        cache.putString("viabtc_pool_status_cache" + workType + LoginSP.getInstance().getLoginId(), cacheString);
                        emitter.onNext(bean);
                    }
                } catch (Exception e) {
                    String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                    emitter.onError(new Error(error));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver<ViabtcPoolStatusBean>() {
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

    private static ViabtcPoolStatusBean requestViabtcStatus(Map<String, String> parmas) throws Exception {
        checkNetwork();
        try {
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, String> entry : parmas.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            long timeoutInMills = 60 * 1000L;
            String responseText = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.viabtc.com/res/observer/home", params, timeoutInMills).execute());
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

    public static void loadViabtcPowerHistory(final Map<String, String> params,final String type, final ResultCallback<List<ViabtcPoolPowerHistoryBean>> callback) {
        Observable.create(new ObservableOnSubscribe<List<ViabtcPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ViabtcPoolPowerHistoryBean>> emitter) {
                try {
                    List<ViabtcPoolPowerHistoryBean> bean = requestViabtcPowerHistory(params);
                    if (bean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        String cacheString = new Gson().toJson(bean);
                        cache.putString("viabtc_pool_hashare_cache" + type + "_" + LoginSP.getInstance().getLoginId(), cacheString);
                        emitter.onNext(bean);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver<List<ViabtcPoolPowerHistoryBean>>() {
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

    private static List<ViabtcPoolPowerHistoryBean> requestViabtcPowerHistory(Map<String, String> parmas) throws Exception {
        checkNetwork();
        try {
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, String> entry : parmas.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            long timeoutInMills = 60 * 1000L;
            String responseText = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.viabtc.com/res/observer/hashrate/chart", params, timeoutInMills).execute());
            if (!TextUtils.isEmpty(responseText)) {
                JSONObject data = new JSONObject(responseText);
                long start = data.optLong("start");
                JSONArray mHashrates = data.optJSONArray("hashrate");
                if(mHashrates == null) return null;
                List<ViabtcPoolPowerHistoryBean> historyBeans = new ArrayList<>();
                for (int i = 0; i < mHashrates.length(); i++) {
                    ViabtcPoolPowerHistoryBean historyBean = new ViabtcPoolPowerHistoryBean();
                    historyBean.setHashrateValue(mHashrates.getString(i));
                    // one sample every 10 minutes from the start time
                    historyBean.setHashrateTime(start + (10 * 60 * 1000L) * i);
                    historyBeans.add(historyBean);
                }
                JSONArray mRefuseRate = data.optJSONArray("reject_rate");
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

    public static void loadViabtcWorkers(final Map<String, String> parmas, final String type, final int pageNo, final ResultCallback<MineWorkerDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> emitter) {
                try {
                    MineWorkerDataBean bean = requestViabtcWorkers(parmas, pageNo);
                    if (bean != null) {
                        emitter.onNext(bean);
                        SecureCache cache = SecureCache.getInstance();
                        boolean isFirstPage = pageNo == 1;
                        if (isFirstPage) {
                            String cacheString = new Gson().toJson(bean);
                            cache.putString(VIABTC_WORK_CACHE_KEY + type + "_" + LoginSP.getInstance().getLoginId(), cacheString);
                        }
                    } else {
                        String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                        emitter.onError(new Error(error));
                    }

                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver<MineWorkerDataBean>() {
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
            params.put("page", pageNo + "");
            params.put("limit", "20");

            long timeoutInMills = 60 * 1000L;
            String responseText = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.viabtc.com/res/observer/worker", params, timeoutInMills).execute());
            if (!TextUtils.isEmpty(responseText)) {
                JSONObject data = new JSONObject(responseText);
                MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                JSONArray workersArrays = data.optJSONArray("data");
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

    public static void loadViabtcProfit(final Map<String, String> parmas, final String type, final int pageNo, final ResultCallback<MineWorkerProfitDataBean> callback) {
        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> emitter) {
                try {
                    MineWorkerProfitDataBean bean = requestViabtcProfitDetails(parmas, pageNo);
                    if (bean != null) {
                        SecureCache cache = SecureCache.getInstance();
                        boolean isFirstPage = pageNo == 1;
                        if (isFirstPage) {
                            String cacheString = new Gson().toJson(bean);
                            cache.putString(VIABTC_PROFIT_CACHE_KEY + type + "_" + LoginSP.getInstance().getLoginId(), cacheString);
                        }
                        emitter.onNext(bean);
                    } else {
                        String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                        emitter.onError(new Error(error));
                    }
                } catch (Exception e) {
                    String error = ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure);
                    emitter.onError(new Error(error));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver<MineWorkerProfitDataBean>() {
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

    public static final int SMALL_COUNT = 15;

    public static final int LARGE_COUNT = 40;

    public static final String BTC_STATUS_CACHE_KEY = "btc_pool_status_cache";

    public static final String BTC_HASHRATE_CACHE_KEY = "btc_pool_hashrate_cache";

    public static final String MEM_EARN_HISTORY_CACHE_KEY = "mem_pool_earn_history_cache";

    public static final String LIN_ACCOUNT_CACHE_KEY = "lin_pool_account_cache";

    public static final String LIN_EARN_CACHE_KEY = "lin_pool_earn_cache";

    private static MineWorkerProfitDataBean requestViabtcProfitDetails(Map<String,String> params,int page) throws Exception{

        PoolDataLoader.checkNetwork();

        try {
            Map<String,String> query = new HashMap<>();
            for (Map.Entry<String, String> entry: params.entrySet()){
                query.put(entry.getKey(),entry.getValue());
            }
            query.put("page", "" + page);
            query.put("limit", "20");

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams("https://www.viabtc.com/res/observer/profit/detail", query, 60 * 1000L).execute());

            if (!TextUtils.isEmpty(json)){
                JSONObject object = new JSONObject(json);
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

    public static void fetchHuobiSubAccounts(final Map<String,String> params,final ResultCallback<List<HuobiPoolAccountInfoBean>> callback){

        Observable.create(new ObservableOnSubscribe<List<HuobiPoolAccountInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HuobiPoolAccountInfoBean>> subscriber) {
                try {

                    List<HuobiPoolAccountInfoBean> resultBean = requestHuobiSubAccounts(params);
                    if (resultBean != null){
                        subscriber.onNext(resultBean);
                        //缓存数据
                        SecureCache.getInstance().putString("huobi_pool_account_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(resultBean));
                    }

                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver(){

            @Override
            public void onNext(Object value) {
                handleResult((List<HuobiPoolAccountInfoBean>) value);
            }

            public void handleResult(List<HuobiPoolAccountInfoBean> result) {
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

    private static List<HuobiPoolAccountInfoBean> requestHuobiSubAccounts(Map<String,String> params) throws Exception{

        PoolDataLoader.checkNetwork();

        try {
            Map<String,String> query = new HashMap<>();
            for (Map.Entry<String,String> entry:params.entrySet()){
                query.put(entry.getKey(),entry.getValue());
            }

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

        Observable.create(new ObservableOnSubscribe<HuobiPoolEarnStatsBean>() {
            @Override
            public void subscribe(ObservableEmitter<HuobiPoolEarnStatsBean> subscriber) {
                try {
                    HuobiPoolEarnStatsBean resultBean = requestHuobiEarnStats(params);
                    if (resultBean != null){
                        subscriber.onNext(resultBean);
                        //缓存数据
                        SecureCache.getInstance().putString("huobi_pool_profit_cache" + coin + "_" + LoginSP.getInstance().getLoginId(),new Gson().toJson(resultBean));
                    }

                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver(){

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

        Observable.create(new ObservableOnSubscribe<HuobiPoolHashrateBean>() {
            @Override
            public void subscribe(ObservableEmitter<HuobiPoolHashrateBean> subscriber) {
                try {
                    HuobiPoolHashrateBean resultBean = requestHuobiHashrate(params);
                    if (resultBean != null){
                        subscriber.onNext(resultBean);
                        //缓存数据
                        SecureCache.getInstance().putString("huobi_pool_power_cache" + coin + "_" + LoginSP.getInstance().getLoginId(), new Gson().toJson(resultBean));
                    }

                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver(){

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

        Observable.create(new ObservableOnSubscribe<List<HuobiPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HuobiPoolPowerHistoryBean>> subscriber) {
                try {
                    List<HuobiPoolPowerHistoryBean> resultBean = requestHuobiPowerHistory(params);
                    if (resultBean != null){
                        SecureCache.getInstance().putString("huobi_pool_hashare_cache" + coin + "_" + LoginSP.getInstance().getLoginId(), new Gson().toJson(resultBean));
                        subscriber.onNext(resultBean);
                    }

                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver(){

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

    public static void fetchMineWorkers(final Map<String,String> params, final int page, final ResultCallback<MineWorkerDataBean> callback){

        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> subscriber) {
                try {
                    MineWorkerDataBean resultBean = requestMineWorkers(params,page);
                    if (resultBean != null){
                        subscriber.onNext(resultBean);
                    }else {
                        subscriber.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver(){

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
                JSONObject countInfo = jsonObject.getJSONObject("count_info");
                JSONObject workerListInfo = jsonObject.getJSONObject("worker_list");
                MineWorkerDataBean dataBean = new MineWorkerDataBean();
                long workerOnline = countInfo.optLong("activity");
                long workerOffline = countInfo.optLong("inactivity");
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

        Observable.create(new ObservableOnSubscribe<MineWorkerProfitDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerProfitDataBean> subscriber) {
                try {
                    MineWorkerProfitDataBean resultBean = requestMineWorkerProfits(params,page);
                    if (resultBean != null){
                        SecureCache cache = SecureCache.getInstance();
                        //请求下一页数据不进行缓存
                        if (page == 1){
                            //缓存数据
                            cache.putString("huobi_pool_profit_list_cache" + coin + "_" + LoginSP.getInstance().getLoginId(),new Gson().toJson(resultBean));
                        }
                        subscriber.onNext(resultBean);
                    }else {
                        subscriber.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(),R.string.load_data_failure)));
                    }

                }catch (Exception e){
                    subscriber.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver(){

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

        Observable.create(new ObservableOnSubscribe<BianPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<BianPoolAccountInfoBean> subscriber) {
                try {
                    BianPoolAccountInfoBean resultBean = requestBianAccount(observerToken);
                    if (resultBean != null){
                        subscriber.onNext(resultBean);
                        //缓存数据
                        SecureCache.getInstance().putString("bian_pool_account_cache" + LoginSP.getInstance().getLoginId(),new Gson().toJson(resultBean));
                    }

                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver(){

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
            Map<String,String> params = new HashMap<>();
            params.put("observerToken",observerToken);

            String json = ApiConfig.extractData(HomeHttpClient.getWithParams("https://pool.binance.com/mining-api/v1/public/pool/authorize", params,60 * 1000L).execute());
            if (!TextUtils.isEmpty(json)){
                BianPoolAccountInfoBean accountInfoBean = new BianPoolAccountInfoBean();
                JSONObject object = new JSONObject(json);
                JSONObject hashObject = object.optJSONObject("userHash");
                String userName = hashObject.optString("userName");
                String unit = hashObject.optString("unit");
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

        Observable.create(new ObservableOnSubscribe<BianPoolStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<BianPoolStatusBean> subscriber) {
                try {
                    BianPoolStatusBean resultBean = fetchBianPoolStatus(params);
                    if (resultBean != null){
                        subscriber.onNext(resultBean);
                        //缓存数据
                        SecureCache.getInstance().putString("bian_pool_status_cache" + LoginSP.getInstance().getLoginId(),new Gson().toJson(resultBean));
                    }

                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver(){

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

    /**
     * 获取币安矿池的矿池状态数据
     */
    private static BianPoolStatusBean fetchBianPoolStatus(Map<String, String> params) throws Exception {
        checkNetwork();
        try {
            BianPoolStatusBean bianPoolStatusBean;
            Map<String, String> parameters = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                parameters.put(entry.getKey(), entry.getValue());
            }
            String bianPoolStatus = ApiConfig.extractData(HomeHttpClient.getWithParams(
                    "https://pool.binance.com/mining-api/v1/public/pool/stat", parameters, 60000L).execute());
            if (!TextUtils.isEmpty(bianPoolStatus)) {
                bianPoolStatusBean = new BianPoolStatusBean();
                JSONObject bianPoolStatusObj = new JSONObject(bianPoolStatus);
                JSONObject profitLastDay = bianPoolStatusObj.optJSONObject("profitYesterday");
                String earnLastDay = profitLastDay.optString("BTC");
                JSONObject profitToday = bianPoolStatusObj.optJSONObject("profitToday");
                String earnToday = profitToday.optString("BTC");
                bianPoolStatusBean.setProfitLastDay(earnLastDay);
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
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 获取币安矿池的Hashare历史数据
     */
    public static void loadBianPoolPowerHistory(Map<String, String> params, final ResultCallback<List<BianPoolPowerHistoryBean>> dataCallback) {
        Observable.create(new ObservableOnSubscribe<List<BianPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BianPoolPowerHistoryBean>> emitter) throws Exception {
                try {
                    List<BianPoolPowerHistoryBean> powerHistoryList = fetchBianPoolPowerHistory(params);
                    if (powerHistoryList != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        secureCache.putString("bian_pool_hashare_cache" + LoginSP.getInstance().getLoginId(),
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
            String bianPoolPowerHistory = ApiConfig.extractData(HomeHttpClient.getWithParams(
                    "https://pool.binance.com/mining-api/v1/public/pool/stat", parameters, 60000L).execute());
            if (!TextUtils.isEmpty(bianPoolPowerHistory)) {
                JSONObject bianPoolPowerHistoryObj = new JSONObject(bianPoolPowerHistory);
                JSONArray historyArray = bianPoolPowerHistoryObj.optJSONArray("hoursList");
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
            for (Map.Entry<String, String> entry : params.entrySet()) {
                parameters.put(entry.getKey(), entry.getValue());
            }
            parameters.put("pageIndex", "" + pageIndex);
            int pageSize = 10;
            parameters.put("pageSize", "" + pageSize);
            String mineWorkerData = ApiConfig.extractData(HomeHttpClient.getWithParams(
                    "https://pool.binance.com/mining-api/v1/public/pool/miner/index", parameters, 60000L).execute());
            if (!TextUtils.isEmpty(mineWorkerData)) {
                JSONObject mineWorkerDataObj = new JSONObject(mineWorkerData);
                mineWorkerDataBean = new MineWorkerDataBean();
                JSONArray workCountArray = mineWorkerDataObj.optJSONArray("statusCount");
                if (workCountArray != null) {
                    for (int i = 0; i < workCountArray.length(); i++) {
                        int workStatus = workCountArray.getJSONObject(i).optInt("status");
                        int workCount = workCountArray.getJSONObject(i).optInt("count");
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
                    MineWorkerProfitDataBean mineWorkerProfit = fetchMineWorkerProfit(params, pageNum);
                    if (mineWorkerProfit != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        boolean isFirstPage = pageNum == 1;
                        if (isFirstPage) {
                            secureCache.putString("bian_pool_profit_cache_" + LoginSP.getInstance().getLoginId()
                                    , new Gson().toJson(mineWorkerProfit));
                        }
                        emitter.onNext(mineWorkerProfit);
                    } else {
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception e) {
                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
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
            parameters.put("pageIndex", "" + pageIndex);
            int pageSize = 10;
            parameters.put("pageSize", "" + pageSize);
            String mineWorkerProfitStr = ApiConfig.extractData(HomeHttpClient.getWithParams(
                    "https://pool.binance.com/mining-api/v1/public/pool/profit/miner", parameters, 60000L).execute());
            if (!TextUtils.isEmpty(mineWorkerProfitStr)) {
                JSONObject mineWorkerProfitObj = new JSONObject(mineWorkerProfitStr);
                JSONObject mineWorkerPayedObj = mineWorkerProfitObj.optJSONObject("totalAmount");
                String minerTotalPayed = mineWorkerPayedObj.optString("BTC");
                String coinType = mineWorkerProfitObj.optString("coinName");
                mineWorkerProfitData = new MineWorkerProfitDataBean();
                mineWorkerProfitData.setCoinType(coinType);
                mineWorkerProfitData.setMinerPayed(minerTotalPayed);
                JSONArray workProfitArray = mineWorkerProfitObj.optJSONArray("accountProfits");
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
                    if (!ValidationUtils.isNull(daxiangPoolAccountInfo)) {
                        SecureCache secureCache = SecureCache.getInstance();
                        secureCache.putString("daxiang_pool_account_cache" + LoginSP.getInstance().getLoginId(),
                                new Gson().toJson(daxiangPoolAccountInfo));
                        emitter.onNext(daxiangPoolAccountInfo);
                    } else {
                        // 加载数据失败
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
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
            headers.put("Authorization", "Bearer " + token);
            String daxiangPoolAccount = ApiConfig.readBodyText(HomeHttpClient.getWithHeaders(
                    "https://www.dxpool.com/api/users/observer/info", headers, formData, 60000L).execute());
            if (!TextUtils.isEmpty(daxiangPoolAccount)) {
                JSONObject daxiangPoolAccountObj = new JSONObject(daxiangPoolAccount);
                daxiangPoolAccountInfo = new DaxiangPoolAccountInfoBean();
                String accountName = daxiangPoolAccountObj.optString("account_name");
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
                    DaxiangPoolStatusBean daxiangPoolStatus = fetchDaxiangPoolStatus(puid, coinName, token);
                    if (daxiangPoolStatus != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        secureCache.putString("daxiang_pool_status_cache" + LoginSP.getInstance().getLoginId(),
                                new Gson().toJson(daxiangPoolStatus));
                        emitter.onNext(daxiangPoolStatus);
                    } else {
                        // 加载数据失败
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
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
            String daxiangPoolPowerHistory = ApiConfig.readBodyText(HomeHttpClient.getWithHeaders(
                    String.format("https://www.dxpool.com/api/pools/%s/accounts/%s/stats", coinName, puid),
                    headers, formData, 60000L).execute());
            if (!TextUtils.isEmpty(daxiangPoolPowerHistory)) {
                daxiangPoolStatus = new DaxiangPoolStatusBean();
                JSONObject daxiangStatusObj = new JSONObject(daxiangPoolPowerHistory);
                long minerTotal = daxiangStatusObj.optLong("total");
                long minerOnline = daxiangStatusObj.optLong("active");
                long minerOffline = daxiangStatusObj.optLong("inactive");
                JSONObject totalObj = daxiangStatusObj.optJSONObject("total_15m");
                String realPower = totalObj.optString("value");
                String powerUnit = totalObj.optString("unit");
                daxiangPoolStatus.setRealTimePower(realPower);
                JSONObject totalLastHour = daxiangStatusObj.optJSONObject("total_1h");
                String dayPower = totalLastHour.optString("value");
                String dayPowerUnit = totalLastHour.optString("unit");
                daxiangPoolStatus.setDayTimePower(dayPower);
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
                    DaxiangPoolEarnBean dxiangPoolEarn = fetchDaxiangPoolEarn(puid, coinName, token);
                    if (dxiangPoolEarn != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        secureCache.putString("daxiang_pool_earn_cache" + LoginSP.getInstance().getLoginId(),
                                new Gson().toJson(dxiangPoolEarn));
                        emitter.onNext(dxiangPoolEarn);
                    } else {
                        // 加载数据失败
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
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
            String daxiangPoolEarn = ApiConfig.readBodyText(HomeHttpClient.getWithHeaders(
                    String.format("https://www.dxpool.com/api/pools/%s/accounts/%s/profits/stats", coinName, puid),
                    headers, formData, 60000L).execute());
            if (!TextUtils.isEmpty(daxiangPoolEarn)) {
                dxiangPoolEarn = new DaxiangPoolEarnBean();
                JSONObject daxiangEarnObj = new JSONObject(daxiangPoolEarn);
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
                    List<DaxiangPoolPowerHistoryBean> daxiangPoolPowerHistory = fetchDaxiangPowerHistory(puid, coinName, token);
                    if (daxiangPoolPowerHistory != null) {
                        // 缓存data数据
                        SecureCache secureCache = SecureCache.getInstance();
                        secureCache.putString("daxiang_pool_hashare_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(daxiangPoolPowerHistory));
                        emitter.onNext(daxiangPoolPowerHistory);
                    } else {
                        // 加载数据失败
                        emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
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
            formData.put("minutes", "60");
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);
            String daxiangPoolPowerHistory = ApiConfig.readBodyText(HomeHttpClient.getWithHeaders(
                    String.format("https://www.dxpool.com/api/pools/%s/accounts/%s/hashrates", coinName, puid),
                    headers, formData, 60000L).execute());
            if (!TextUtils.isEmpty(daxiangPoolPowerHistory)) {
                JSONObject daxiangPowerObj = new JSONObject(daxiangPoolPowerHistory);
                String unit = daxiangPowerObj.optString("unit");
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
            throw new Exception(e.getMessage());
        }
    }
    public static final String LIN_POOL_PAID_HISTORY_CACHE = "lin_pool_paid_history_cache";
    public static final String LIN_POOL_EARN_HISTORY_CACHE = "lin_pool_earn_history_cache";
    public static final String MAT_POOL_CHAIN_CACHE = "mat_pool_chain_cache";
    public static final String MAT_POOL_ACCOUNT_CACHE = "mat_pool_account_cache";
    public static final String MAT_POOL_STATUS_CACHE = "mat_pool_status_cache";

    public static void loadDaxiangMineWorkers(int page, String address, String coinType, String accesstoken, String status, ResultCallback<MineWorkerDataBean> result) {
        Observable.create(new ObservableOnSubscribe<MineWorkerDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<MineWorkerDataBean> e) {
                try {
                    MineWorkerDataBean workerList = fetchDaxiangMineWorkers(page, address, coinType, accesstoken, status);
                    if (workerList != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        boolean shouldCache = page == 1;
                        if (shouldCache) {
                            String lastGsonStr = new Gson().toJson(workerList);
                            secureCache.putString("daxiang_pool_work_cache_" + coinType + "_20" + LoginSP.getInstance().getLoginId(), lastGsonStr);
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

    private static MineWorkerDataBean fetchDaxiangMineWorkers(int page, String address, String coinType, String accessToken, String status) throws Exception {
        checkNetwork();
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            String url = String.format("https://www.dxpool.com/api/pools/%s/accounts/%s/miners", coinType, address);
            headers.put("Authorization", "Bearer " + accessToken);
            params.put("page_size", "20");
            params.put("status", status);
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
            throw new Exception(ex.getMessage());
        }
        return null;
    }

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
                            secureCache.putString("daxiang_pool_profit_list_cache_" + coinType + "_10" + LoginSP.getInstance().getLoginId(), lastGsonStr);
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
            params.put("minutes", "1440");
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
            String jsonStr = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.sparkpool.com/v1/pool/stats", params, 60000L).execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                List<SparkPoolChainBean> list = new ArrayList<>();
                JSONObject json = new JSONObject(jsonStr);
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
        return null;
    }

    public static void loadSparkStatus(Map<String, String> params, String name, ResultCallback<SparkPoolStatusBean> result) {
        Observable.create(new ObservableOnSubscribe<SparkPoolStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<SparkPoolStatusBean> e) {
                try {
                    SparkPoolStatusBean status = fetchSparkStatus(params);
                    if (status != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        String lastGsonStr = new Gson().toJson(status);
                        secureCache.putString("spark_pool_status_cache" + name + "_" + LoginSP.getInstance().getLoginId(), lastGsonStr);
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
            String jsonStr = ApiConfig.extractData(HomeHttpClient.getWithParams("https://www.sparkpool.com/v1/miner/stats", params, 60000L).execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                SparkPoolStatusBean sparkPoolStatusBean = new SparkPoolStatusBean();
                JSONObject json = new JSONObject(jsonStr);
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
                        secureCache.putString("spark_pool_earn_cache" + name + "_" + LoginSP.getInstance().getLoginId(), lastGsonStr);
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

    public static void loadSparkPowerHistory(Map<String, String> params, String name, ResultCallback<List<SparkPoolPowerHistoryBean>> result) {
        Observable.create(new ObservableOnSubscribe<List<SparkPoolPowerHistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SparkPoolPowerHistoryBean>> e) {
                try {
                    List<SparkPoolPowerHistoryBean> powerList = fetchSparkPowerHistory(params);
                    if (powerList != null) {
                        SecureCache secureCache = SecureCache.getInstance();
                        String lastGsonStr = new Gson().toJson(powerList);
                        secureCache.putString("spark_pool_hashare_cache" + name + "_" + LoginSP.getInstance().getLoginId(), lastGsonStr);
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
                            secureCache.putString("spark_pool_work_cache_" + name + "_" + LoginSP.getInstance().getLoginId(), lastGsonStr);
                        }
                        e.onNext(workerList);
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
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

    private static MineWorkerDataBean fetchSparkWorkers(Map<String, String> params) throws Exception {
        checkNetwork();
        try {
            String jsonStr = ApiConfig.readBodyText(HomeHttpClient.getWithParams("https://www.sparkpool.com/v1/worker/list", params, 60000L).execute());
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray array = json.optJSONArray("data");
                MineWorkerDataBean mineWorkerDataBean = new MineWorkerDataBean();
                JSONObject pager = json.optJSONObject("pager");
                long offlineCount = pager.optLong("expiredCount");
                long onlineCount = pager.optLong("onlineCount");
                long sickCount = pager.optLong("offlineCount");
                long worksNum = sickCount + offlineCount + onlineCount;
                mineWorkerDataBean.setWorkerTotal(worksNum);
                mineWorkerDataBean.setWorkerOnline(onlineCount);
                mineWorkerDataBean.setWorkerOffline(sickCount);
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
                return mineWorkerDataBean;
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
        return null;
    }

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
                            secureCache.putString("spark_pool_profit_list_cache_" + name + "_" + LoginSP.getInstance().getLoginId(), lastGsonStr);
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
        if (!NetworkUtils.isNetworkAvailable(Lorraro.getAppContext())) {
            throw new Exception(Lorraro.getAppContext().getResources().getString(R.string.net_error));
        }
    }
}
