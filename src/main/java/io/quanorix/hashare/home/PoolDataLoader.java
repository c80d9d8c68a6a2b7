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

/**
 * Static loaders for mining pool data. Each public load method runs one request, parses the JSON
 * into a bean and reports the result through the given ResultCallback. The constants are cache
 * keys.
 */
public final class PoolDataLoader {
    /**
     * 600000 ms is 10 minutes.
     */
    public static final long cacheExpiryMillis = 600000L;

    /**
     * Changing any key string means values already stored under the old string are no longer found
     * by that key.
     */
    public static final String fishPoolCache = "fish_pool_cache";
    public static final String BTC_ACCOUNT_INFO_CACHE_KEY = "btc_pool_account_info_cache";
    public static final String BTC_POOL_STATUS_CACHE = "btc_pool_status_cache";
    public static final String BTC_POOL_HASHRATE_CACHE_KEY = "btc_pool_hashrate_cache";
    public static final String BTC_EARN_CACHE_KEY = "btc_pool_earn_cache";
    public static final String BTC_POOL_HASHRATE_HISTORY_CACHE_KEY = "btc_pool_hashrate_history_cache";
    public static final String BTC_WORK_CACHE_KEY = "btc_pool_work_cache";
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
    public static final String LIN_POOL_HASHRATE_HISTORY_CACHE_KEY = "lin_pool_hashrate_history_cache";
    public static final String LIN_POOL_WORK_CACHE_KEY = "lin_pool_work_cache";
    public static final String LIN_POOL_PAID_HISTORY_CACHE_KEY = "lin_pool_paid_history_cache";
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
     * Loads the account for a token and coin. Any failure reaches onError as an Error carrying the
     * localized load_data_failure text.
     */
    public static void loadFishPoolAccount(final String token, final String coin, final ResultCallback<FishPoolAccountBean> resultCallback) {
        Observable.create(new ObservableOnSubscribe<FishPoolAccountBean>() {
            @Override
            public void subscribe(ObservableEmitter<FishPoolAccountBean> emitter) {
                try {
                    FishPoolAccountBean jsonString = requestFishPoolAccount(token, coin);
                    if (jsonString != null) {
                        emitter.onNext(jsonString);
                        return;
                    }
                    // An empty response body yields null and is reported with the same message as
                    // a thrown error.
                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                } catch (Exception e) {

                    // Every failure, including checkNetwork and any parse error, is reported with
                    // the same localized load_data_failure text. The original exception is
                    // discarded.
                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver() {
            @Override
            public void onNext(Object o) {
                deliver((FishPoolAccountBean) o);
            }

            public void deliver(FishPoolAccountBean bean) {
                // When isNull reports the bean as null, neither onSuccess nor onError is called,
                // and the caller gets no callback at all.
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
     * Returns null when the body is empty. Throws on any network or parse failure, with only the
     * message kept.
     */
    private static FishPoolAccountBean requestFishPoolAccount(String token, String coin) throws Exception {
        checkNetwork();
        try {
            String url = "https://api.pool-service.example:9091/f2p_user_api";
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("coin", coin);
            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60 * 1000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                FishPoolAccountBean bean = new FishPoolAccountBean();
                JSONObject jsonObject = new JSONObject(jsonString);
                // Absent "user" or "coin" fields become empty strings, and the bean is still
                // returned.
                bean.setUserName(jsonObject.optString("user"));
                bean.setCoin(jsonObject.optString("coin"));
                return bean;
            }
            return null;
        } catch (Exception e) {
            // Only the message survives. The original exception type and stack trace are replaced
            // by a plain Exception, and a null message stays null.
            throw new Exception(e.getMessage());
        }
    }


    /**
     * Loads pool statistics for poolName and symbol. Failures are reported the same way as in
     * loadFishPoolAccount.
     */
    public static void loadFishPoolData(final String poolName, final String symbol, String userName, final ResultCallback<FishPoolDataBean> resultCallback) {
        Observable.create(new ObservableOnSubscribe<FishPoolDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FishPoolDataBean> emitter) {

                SecureCache secureCache = SecureCache.getInstance();

                try {
                    FishPoolDataBean jsonString = requestFishPoolData(poolName, symbol);
                    if (jsonString != null) {
                        emitter.onNext(jsonString);
                        return;
                    }
                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                } catch (Exception e) {

                    // As in the account loader, any exception becomes the generic localized
                    // failure.
                    emitter.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver() {
            @Override
            public void onNext(Object o) {
                deliver((FishPoolDataBean) o);
            }

            public void deliver(FishPoolDataBean bean) {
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
     * Builds the bean from the whole response. It merges stale hashrate into the hashrate history
     * and fees into the payout history. Returns null only for an empty body.
     */
    private static FishPoolDataBean requestFishPoolData(String poolName, String symbol) throws Exception {
        checkNetwork();
        try {
            // poolName and symbol are concatenated into the path without encoding, so neither may
            // contain '/' if it is to stay a single path segment.
            String url = "https://api.f2pool.com/" + poolName + "/" + symbol;
            Map<String, String> params = new HashMap<>();
            String jsonString = ApiConfig.readBodyText(HomeHttpClient.getWithParams(url, params, 60 * 1000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                FishPoolDataBean bean = new FishPoolDataBean();
                JSONObject jsonObject = new JSONObject(jsonString);

                bean.setBalance(jsonObject.optString("balance"));
                // optLong yields 0 when the field is missing or not numeric, so a missing value
                // and a real zero look the same. optString yields an empty string when the field
                // is missing.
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

                // optJSONObject returns null when the key is absent or not an object, so a missing
                // history gives an empty list instead of a failure.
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
                // Every hashrate entry is kept, in keys() iteration order, whether or not a stale
                // value was found. The nested loop costs hashrate count times stale count
                // comparisons; for example, 24 × 24 = 576.
                for (FishPoolDataBean.HashrateHistoryBean historyBean : hashrateHistoryBeans) {
                    for (FishPoolDataBean.HashrateHistoryBean historyStalBean : hashrateHistoryStalsBeans) {
                        // A stale entry matches when its time key contains this hashrate time key
                        // as a substring, not only when the two are equal, and the first match in
                        // iteration order wins. Hashrate entries with no match keep a null stale
                        // value, and stale entries with no hashrate entry are dropped.
                        if (historyStalBean.getHistoryHashratetime().contains(historyBean.getHistoryHashratetime())) {
                            historyBean.setHistoryHashrateStale(historyStalBean.getHistoryHashrateStale());
                            break;
                        }
                    }
                    allHashrateBean.add(historyBean);
                }
                bean.setHashrate_history(allHashrateBean);
                // When "value_workers" is absent, setWorkerProfitBeans is never called. The
                // hashrate and payout lists, by contrast, are always set, possibly empty.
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

                // Unlike the opt lookups above, getJSONArray throws if "payout_history" is missing
                // or not an array. The exception is rethrown below and the caller reports a load
                // failure. The same holds for "payout_history_fee" and "workers".
                JSONArray payout_history = jsonObject.getJSONArray("payout_history");
                List<FishPoolDataBean.PayHistoryBean> payHistoryBeans = new ArrayList<>();
                if (payout_history != null) {
                    if (payout_history.length() > 0) {
                        for (int m = 0; m < payout_history.length(); m++) {
                            FishPoolDataBean.PayHistoryBean payHistoryBean = new FishPoolDataBean.PayHistoryBean();
                            // Each payout row is itself an array read by position. Index 0 is the
                            // time and is kept only when it is a string; index 2 is the amount;
                            // index 1 is not read. A row with fewer than three elements makes
                            // get(2) throw and fails the whole parse.
                            Object timeObject = payout_history.getJSONArray(m).get(0);
                            if (timeObject instanceof String) {
                                String time = (String) timeObject;
                                payHistoryBean.setPayHistoryTime(time);
                            }
                            Object object = payout_history.getJSONArray(m).get(2);
                            if (object != null) {
                                // Values are stored via String.valueOf, so a number parsed as a
                                // Double such as 0.0001 arrives as "1.0E-4", not as its original
                                // text.
                                String value = String.valueOf(payout_history.getJSONArray(m).get(2));
                                payHistoryBean.setPayHistoryValue(value);
                            }
                            payHistoryBeans.add(payHistoryBean);
                        }
                    }
                }
                JSONArray payout_history_fee = jsonObject.getJSONArray("payout_history_fee");
                List<FishPoolDataBean.PayHistoryBean> payHistoryFeeBeans = new ArrayList<>();
                if (payout_history_fee != null) {
                    if (payout_history_fee.length() > 0) {
                        for (int m = 0; m < payout_history_fee.length(); m++) {
                            FishPoolDataBean.PayHistoryBean payHistoryFeeBean = new FishPoolDataBean.PayHistoryBean();
                            // Fee rows use the same layout as payout rows. The amount at index 2
                            // goes into the fee field so the merge below can copy it onto the
                            // matching payout.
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
                for (FishPoolDataBean.PayHistoryBean group : payHistoryBeans) {
                    for (FishPoolDataBean.PayHistoryBean child : payHistoryFeeBeans) {
                        // Both times must come from string values. A payout or fee row whose first
                        // element was not a string leaves its time null, and contains() then
                        // throws, so the whole request fails instead of skipping that row.
                        // Matching is by substring, and the first fee row found wins.
                        if (child.getPayHistoryTime().contains(group.getPayHistoryTime())) {
                            group.setPayHistoryFeeValue(child.getPayHistoryFeeValue());
                            break;
                        }
                    }
                    payHistoryBeans3.add(group);
                }
                bean.setPayout_history(payHistoryBeans3);

                JSONArray workers = jsonObject.getJSONArray("workers");
                // An empty "workers" array also leaves setWorkers uncalled.
                if (workers != null) {
                    if (workers.length() > 0) {
                        List<FishPoolDataBean.WorkerBean> workerBeans = new ArrayList<>();
                        for (int k = 0; k < workers.length(); k++) {
                            FishPoolDataBean.WorkerBean workerBean = new FishPoolDataBean.WorkerBean();
                            // Worker rows are read by position and need at least seven elements.
                            // Index 0 and index 6 are kept only when they are strings, and indexes
                            // 1 to 5 are stored as their String.valueOf form. Reordering these
                            // reads changes which column lands in which field.
                            Object nameObject = workers.getJSONArray(k).get(0);
                            if (nameObject instanceof String) {
                                String name = (String) nameObject;
                                workerBean.setMinerName(name);
                            }
                            Object nowComplute = workers.getJSONArray(k).get(1);
                            if (nowComplute != null) {
                                // The same String.valueOf conversion applies here: a Double
                                // hashrate may come out in exponent notation.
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
                            if (lastDayComlute != null) {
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
            throw new Exception(e.getMessage());
        }
    }


    /**
     * Loads sub-account info from pool.btc.com. On success it caches the bean per login id; on
     * failure it passes the exception to onError.
     */
    public static void loadBtcPoolAccountInfo(final String access_key, final ResultCallback<BtcPoolAccountInfoBean> resultCallback) {
        Observable.create(new ObservableOnSubscribe<BtcPoolAccountInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<BtcPoolAccountInfoBean> emitter) {
                try {
                    BtcPoolAccountInfoBean bean = requestBtcPoolAccountInfo(access_key);
                    if (bean != null) {
                        emitter.onNext(bean);
                        // The bean is emitted before it is written to the cache. A failure while
                        // caching therefore lands in the catch below after the value has already
                        // been emitted.
                        SecureCache secureCache = SecureCache.getInstance();
                        Gson gson = new Gson();
                        // The key is the constant plus the login id, so each logged-in account
                        // gets its own entry. The bean is stored as Gson JSON.
                        secureCache.putString(BTC_ACCOUNT_INFO_CACHE_KEY + LoginSP.getInstance().getLoginId2(), gson.toJson(bean));
                        return;
                    }
                    // This text is fixed and not localized, unlike the fish pool failure message.
                    emitter.onError(new Error("Not find the symbol btc pool data"));
                } catch (Exception e) {
                    // Unlike the fish pool loaders, the exception is passed on as is. It has
                    // already been reduced to its message by the request method.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DataObserver() {
            @Override
            public void onNext(Object o) {
                deliver((BtcPoolAccountInfoBean) o);
            }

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
     * Returns null for an empty body, which the loader reports as a fixed-text Error.
     */
    private static BtcPoolAccountInfoBean requestBtcPoolAccountInfo(String accessKey) throws Exception {
        checkNetwork();
        try {
            String url = "https://pool.btc.com/v1/account/sub-account/info";
            Map<String, String> params = new HashMap<>();
            // The language parameter is always zh-cn.
            params.put("lang", "zh-cn");
            params.put("access_key", accessKey);
            String jsonString = ApiConfig.extractData(HomeHttpClient.getWithParams(url, params, 60 * 1000L).execute());
            if (!TextUtils.isEmpty(jsonString)) {
                BtcPoolAccountInfoBean bean = new BtcPoolAccountInfoBean();
                JSONObject jsonObject = new JSONObject(jsonString);
                // Absent fields become empty strings, and the bean is still returned as a success.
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
     * Loads worker counts for the given puid. On success it caches the bean per login id, like the
     * account info.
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
                        secureCache.putString(BTC_POOL_STATUS_CACHE + LoginSP.getInstance().getLoginId2(), gson.toJson(bean));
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
     * Maps the four worker counters into the bean. Returns null only for an empty body.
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
                // Missing counts come back as 0 from optLong, so a response without these fields
                // looks like an account with no workers in any state.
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
}
