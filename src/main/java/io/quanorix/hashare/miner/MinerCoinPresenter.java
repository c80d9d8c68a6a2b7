/*
 * Runs every mining-rig request as a background job and reports its result as one MinerEvent
 * posted through AppHelper. Each public method only builds a parameter map and calls request.
 * request checks the network, cancels any earlier job of the same action and performs the POST on
 * the RxJava io scheduler. It then turns the answer into a status, message, data and total, which
 * finish posts. The pending map is the only shared state: it holds the running job of each action
 * so cancelRequest and release can dispose it, and it is guarded by its own lock because jobs end
 * on other threads.
 */
package io.quanorix.hashare.miner;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.home.HomeHttpClient;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Requests to the mining-rig service: the user's coins, workers, their counts and details, pools
 * and addresses, commands and coin switches. Each request is JSON posted to MINER_BASE_URL plus
 * its path; the answer is {success, message, data, total}. The outcome is posted as a MinerEvent
 * under the request's action, which also names it for cancelRequest.
 */
final class MinerCoinPresenter {

    /** Host of the rig-management service. */
    static final String MINER_BASE_URL = "http://miner.example:8080/api";

    /**
     * One instance and one pending map serve every caller, so two callers using the same action
     * name cancel each other's request.
     */
    private static final MinerCoinPresenter INSTANCE = new MinerCoinPresenter();

    /**
     * Maps an action to its running job; it holds at most one job per action, since request
     * cancels the previous job before storing a new one.
     */
    private final Map<String, Disposable> pending = new HashMap<>();

    private MinerCoinPresenter() {
    }

    static MinerCoinPresenter getInstance() {
        return INSTANCE;
    }

    void requestCoinList(boolean checkNetwork) {
        // Always uses the fixed action get_coin_list, so a second call before the first ends
        // replaces it.
        request("/coin/list", userParams(), "get_coin_list", new TypeToken<List<MinerCoinBean>>() {}.getType(), checkNetwork);
    }

    void getWorkerList(WorkerListParams query, boolean checkNetwork, String action) {
        Map<String, String> params = new HashMap<>();
        put(params, "mainName", query.mainName);
        put(params, "coin", query.coin);
        put(params, "status", query.status);
        put(params, "pool", query.pool);
        put(params, "address", query.address);
        put(params, "deviceFindType", query.deviceFindType);
        // Page and page size are always sent, even when 0, while empty text fields are left out by
        // put.
        params.put("page", String.valueOf(query.page));
        params.put("pageSize", String.valueOf(query.pageSize));
        request("/worker/list", params, action, new TypeToken<List<MinerWorkerBean>>() {}.getType(), checkNetwork);
    }

    void getCountByCurrency(String coin, String action) {
        Map<String, String> params = userParams();
        put(params, "coin", coin);
        // Always checks the network first, so with no connection the caller gets a status 4 event
        // and no request is made.
        request("/worker/count", params, action, MinerCountStatusBean.class, true);
    }

    void loadWorkerDetail(String identity, boolean checkNetwork) {
        Map<String, String> params = new HashMap<>();
        put(params, "identity", identity);
        request("/worker/detail", params, "get_worker_detail", MinerWorkerDetailBean.class, checkNetwork);
    }

    void sendCommand(String identity, String command, String currency, String wallet) {
        Map<String, String> params = new HashMap<>();
        put(params, "identity", identity);
        put(params, "command", command);
        put(params, "currency", currency);
        put(params, "wallet", wallet);
        // A null data type means a successful answer yields an event with status 1, no data and
        // the answer's total.
        request("/worker/command", params, "send_cmd_action", null, true);
    }

    void sendBatchCommand(BatchCommandParams batch) {
        Map<String, String> params = batchParams(batch);
        // The batch map already holds mainName, currency, batchAll and the worker list; the
        // command is added on top.
        put(params, "command", batch.command);
        request("/worker/batch_command", params, "send_batch_cmd_action", null, true);
    }

    void switchWorkerCurrency(String identity, String currency, String pool, String address) {
        Map<String, String> params = new HashMap<>();
        put(params, "identity", identity);
        put(params, "currency", currency);
        put(params, "pool", pool);
        put(params, "address", address);
        request("/worker/switch_currency", params, "switch_worker_currency", null, true);
    }

    /** fromCurrency is the coin the workers mine now; batch holds the new coin, pool and address. */
    void batchSwitchWorkerCurrency(String fromCurrency, BatchCommandParams batch) {
        Map<String, String> params = batchParams(batch);
        put(params, "fromCurrency", fromCurrency);
        put(params, "pool", batch.pool);
        put(params, "address", batch.address);
        request("/worker/batch_switch_currency", params, "batch_switch_worker_currency", null, true);
    }

    /** The pools of each coin, as {coin: [pool, ...]}. */
    void getMinerPool() {
        request("/pool/list", userParams(), "get_miner_pool", MinerPoolListBean.class, true);
    }

    /** Addresses the user's workers have mined the coin to. */
    void getAddressByCurrency(String currency, boolean checkNetwork) {
        Map<String, String> params = userParams();
        put(params, "currency", currency);
        request("/address/list", params, "get_address_by_currency_action", String[].class, checkNetwork);
    }

    /** Drops the pending request of that action; its outcome is not posted. */
    void cancelRequest(String action) {
        Disposable disposable;
        synchronized (pending) {
            // The job is removed under the lock but disposed outside it, so dispose does not run
            // while other threads wait on pending.
            disposable = pending.remove(action);
        }
        // Null when no job of this action is running, for example because it already finished,
        // which makes the call a no-op.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /** Drops every pending request. */
    void release() {
        synchronized (pending) {
            // Disposing every job means none of their results is posted; the map is then emptied,
            // so a later cancelRequest finds nothing to cancel.
            for (Disposable disposable : pending.values()) {
                disposable.dispose();
            }
            pending.clear();
        }
    }

    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        UserEntity user = LoginManager.getCurrentUser();
        // With no logged-in user the map stays empty, and the request goes out without mainName.
        if (user != null) {
            put(params, "mainName", user.getMainName());
        }
        return params;
    }

    private static Map<String, String> batchParams(BatchCommandParams batch) {
        Map<String, String> params = new HashMap<>();
        put(params, "mainName", batch.mainName);
        put(params, "currency", batch.currency);
        // batchAll is always sent, as true or false, even when a worker list is sent as well.
        params.put("batchAll", String.valueOf(batch.batchAll));
        if (batch.workers != null) {
            // Example: workers w1 and w2 are sent as the single value w1,w2; a null list leaves
            // the key out.
            params.put("workers", TextUtils.join(",", batch.workers));
        }
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        // Null and empty values are both dropped, so the key is absent from the request rather
        // than sent blank.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * dataType null means the answer carries no data; MinerPoolListBean is read from the data
     * text, every other type by Gson.
     */
    private void request(final String path, final Map<String, String> params, final String action,
                         final Type dataType, boolean checkNetwork) {
        // Only when checkNetwork is set: with no connection a status 4 event is posted at once,
        // and any earlier job of this action is left running.
        if (checkNetwork && !NetworkUtils.isNetworkAvailable(Lorraro.getAppContext())) {
            AppHelper.postEvent(new MinerEvent(action, 4, null, null, 0));
            return;
        }
        // Cancelling first keeps only the newest job of this action in pending, so the older job's
        // answer is dropped rather than posted.
        cancelRequest(action);
        Disposable disposable = Observable.fromCallable(new Callable<MinerEvent>() {
            @Override
            public MinerEvent call() throws Exception {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // Runs on an io thread: the POST is executed synchronously here, and its body text
                // is read into a MinerResponseBean, whose success, message, data and total fields
                // are used below.
                MinerResponseBean response = new MinerResponseBean(ApiConfig.readBodyText(
                        HomeHttpClient.postJson(MINER_BASE_URL + path, headers, params, 0).execute()));
                // A refused request yields status 1 with the server's message, or the Failure
                // string when the message is empty; actions ending in switch_worker_currency, the
                // single and the batch switch alike, get status 2 instead.
                if (!response.success) {
                    // The coin switch screens read only the status, so their refusal is a failure.
                    return new MinerEvent(action, action.endsWith("switch_worker_currency") ? 2 : 1,
                            TextUtils.isEmpty(response.message)
                            ? ResourceUtils.getString(Lorraro.getAppContext(), R.string.Failure) : response.message, null, 0);
                }
                Object data = null;
                // Compared by identity: MinerPoolListBean is built from the raw data text even
                // when it is empty, while other types are parsed by Gson only from non-empty data,
                // and data stays null otherwise.
                if (dataType == MinerPoolListBean.class) {
                    data = new MinerPoolListBean(response.data);
                } else if (dataType != null && !TextUtils.isEmpty(response.data)) {
                    data = new Gson().fromJson(response.data, dataType);
                }
                // Success carries status 1, no message, the parsed data and the total from the
                // answer.
                return new MinerEvent(action, 1, null, data, response.total);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<MinerEvent>() {
            @Override
            public void accept(MinerEvent event) {
                finish(action, event);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                // Any exception in the job, whether from the network or from parsing, becomes
                // status 3 for a socket timeout and status 2 otherwise.
                finish(action, new MinerEvent(action, t instanceof SocketTimeoutException ? 3 : 2, null, null, 0));
            }
        });
        synchronized (pending) {
            // A job that ended before this line reports itself disposed, so it is not stored;
            // otherwise it would stay in pending, because finish already ran and removed nothing.
            if (!disposable.isDisposed()) {
                pending.put(action, disposable);
            }
        }
    }

    private void finish(String action, MinerEvent event) {
        synchronized (pending) {
            // Removing before posting matters if a receiver starts the same action while handling
            // the event: the new job then stays in pending instead of being removed here.
            pending.remove(action);
        }
        // The event is posted from the job's io thread, since no observeOn is applied to the
        // chain.
        AppHelper.postEvent(event);
    }
}
