/*
 * Wraps the backend calls the wallet and contact screens use, plus a few reads and writes of
 * locally stored observer links. Remote calls all go through post, which runs the blocking HTTP
 * request on an RxJava io thread and either hands back the raw body (no type given) or checks
 * retcode and result and parses data with Gson. Local link work runs on the AsyncUtils background
 * executor and switches back with ActivityUtils.runOnUiThread before calling back. Session-bound
 * calls build their params on sessionParams, which reads the saved session key and mobile number.
 */
package io.quanorix.hashare.wallet;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.BillPayInfoDetailBean;
import io.quanorix.hashare.contact.WorkSheetBean;
import io.quanorix.hashare.contact.WorkSheetDetailBean;
import io.quanorix.hashare.contact.buddy.MaintenanceInfoEntity;
import io.quanorix.hashare.home.HomeHttpClient;
import io.quanorix.hashare.home.bean.HistoryAccountBillBean;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.login.LoginSP;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;

/**
 * Calls to the app backend (ApiConfig URLs): login, the user profile, observer links, work orders,
 * fee bills and the maintenance list. Requests are JSON posts of string values; answers follow
 * {retcode, result, msg, data}. Callers that read the retcode themselves get the whole body text;
 * list calls get data parsed into their beans by field name. Callbacks run on the main thread.
 */
public final class WalletRemote {

    /** EventBus codes: reload the observer links, resetting the pages (ONE) or keeping them (TWO). */
    public static final Integer INT_ONE = 1;
    public static final Integer INT_TWO = 2;

    /**
     * Holds only static helpers, so no instances are made.
     */
    private WalletRemote() {
    }

    /** Posted when the observer link with this name is deleted. */
    public static final class LinkNameEvent {
        public final String name;

        public LinkNameEvent(String name) {
            this.name = name;
        }
    }

    /** Oldest link first. */
    public static final class ObserverLinkComparator implements Comparator<ObserverLinkEntity> {
        @Override
        public int compare(ObserverLinkEntity a, ObserverLinkEntity b) {
            // Long.compare avoids the overflow that subtracting two timestamps could hit; equal
            // timestamps compare as 0.
            return Long.compare(a.getTimeStamp(), b.getTimeStamp());
        }
    }

    public static void login(Map<String, String> params, ResultCallback<String> callback) {
        // No type is passed, so the caller gets the raw body and reads retcode itself.
        post(ApiConfig.LOGIN_URL, params, null, callback);
    }

    public static void logout(ResultCallback<String> callback) {
        // Sends only the session key and mobile number from sessionParams.
        post(ApiConfig.SMS_LOGOUT_URL, sessionParams(), null, callback);
    }

    public static void editUser(Map<String, String> params, ResultCallback<String> callback) {
        post(ApiConfig.EDIT_USER_URL, params, null, callback);
    }

    /**
     * Sends the saved profile (name, avatar) and the chosen language to the backend; the answer is
     * not used.
     */
    public static void syncUserProfile() {
        // With no saved login there is nothing to sync, and the method returns without a request.
        LoginSP.LoginSPEntity entity = LoginSP.getInstance().getLoginEntity();
        if (entity == null) {
            return;
        }
        Map<String, String> params = sessionParams();
        try {
            JSONObject user = new JSONObject();
            // Concatenating with an empty string turns a null value into the text null rather than
            // throwing.
            user.put("userid", "" + LoginSP.getInstance().getLoginId());
            user.put("nickname", "" + entity.getMainName());
            user.put("thumbnail", "" + entity.getAvatar());
            user.put("language", AppPreferences.getInstance().getString("language_", ""));
            // The user object travels as a JSON string inside one params value, because post only
            // sends string values.
            params.put("user", user.toString());
        } catch (Exception e) {
            // If the JSON cannot be built, the sync is dropped without a request.
            return;
        }
        // The anonymous subclass overrides nothing, so what happens with the raw answer is left to
        // SimpleResultCallback.
        post(ApiConfig.EDIT_USER_URL, params, null, new SimpleResultCallback<String>() {
        });
    }

    public static void loadAllObserverLinks(Map<String, String> params, ResultCallback<List<ObserverLinkEntity>> callback) {
        // data is parsed into ObserverLinkEntity objects; an empty or missing data field yields an
        // empty list.
        post(ApiConfig.LIST_USER_OBSERVER_LINK_URL, params, new TypeToken<List<ObserverLinkEntity>>() {}.getType(), callback);
    }

    public static void loadObserverLinksFromYw(Map<String, String> params, ResultCallback<List<ObserverLinkEntity>> callback) {
        // Parses the same way as loadAllObserverLinks but asks a different endpoint.
        post(ApiConfig.LIST_USER_OBSERVER_LINK_FROM_YW_URL, params, new TypeToken<List<ObserverLinkEntity>>() {}.getType(), callback);
    }

    /** The links stored locally for this login. */
    public static void loadObserverLinks(final long loginId, final ResultCallback<List<ObserverLinkEntity>> callback) {
        // The database read runs off the main thread, and its result is posted back to the UI
        // thread; only onSuccess is called from here.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List<ObserverLinkEntity> links = DBInterface.getObserverLinks(loginId);
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(links);
                    }
                });
            }
        });
    }

    public static void saveUserObserverLink(Map<String, String> params, ResultCallback<String> callback) {
        post(ApiConfig.SAVE_USER_OBSERVER_LINK_URL, params, null, callback);
    }

    public static void editUserObserverLink(Map<String, String> params, ResultCallback<String> callback) {
        post(ApiConfig.EDIT_USER_OBSERVER_LINK_URL, params, null, callback);
    }

    public static void deleteUserObserverLink(Map<String, String> params, ResultCallback<String> callback) {
        // Removes the link on the server; deleteObserverLink below removes the locally stored
        // copy.
        post(ApiConfig.DELETE_USER_OBSERVER_LINK_URL, params, null, callback);
    }

    /** Deletes the stored link; on success a LinkNameEvent tells the dashboard. */
    public static void deleteObserverLink(final String linkName, final String coinType, final long loginId,
                                          final ResultCallback<Boolean> callback) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // A false result from the database becomes onError, with the link name in the
                // message.
                final boolean deleted = DBInterface.deleteObserverLink(linkName, coinType, loginId);
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (deleted) {
                            callback.onSuccess(true);
                            // The callback runs before the event is posted, so the caller's own
                            // handling comes first.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new LinkNameEvent(linkName));
                        } else {
                            callback.onError(new Exception("delete failed: " + linkName));
                        }
                    }
                });
            }
        });
    }

    /** Clears the figures stored with the link; the refresh that follows stores fresh ones. */
    public static void removeObserverLinkCache(final ObserverLinkEntity link, final long loginId) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // Both updates run in the background with no callback, so the caller is not told
                // when the clearing has finished.
                DBInterface.updateObserverLinkRealTime(link.linkName, link.coinType, loginId, null);
                DBInterface.updateObserverLinkOnOffLine(link.linkName, link.coinType, loginId, -1, -1);
            }
        });
    }

    public static void loadMaintenanceList(Map<String, String> params, ResultCallback<List<MaintenanceInfoEntity>> callback) {
        post(ApiConfig.LIST_WR_BY_PD_URL, params, new TypeToken<List<MaintenanceInfoEntity>>() {}.getType(), callback);
    }

    /** Work orders the user released. */
    public static void loadWorkSheets(int page, int size, String status, ResultCallback<List<WorkSheetBean>> callback) {
        // pageParams already holds the session key, mobile, page, size and status; only the user
        // key differs between this and loadMaintenanceWorkSheets (userid here, fromuserid there).
        Map<String, String> params = pageParams(page, size, status);
        params.put("userid", "" + LoginSP.getInstance().getLoginId());
        post(ApiConfig.LIST_WORKORDER_URL, params, new TypeToken<List<WorkSheetBean>>() {}.getType(), callback);
    }

    /** Work orders handed to the user as maintenance staff. */
    public static void loadMaintenanceWorkSheets(int page, int size, String status, ResultCallback<List<WorkSheetBean>> callback) {
        Map<String, String> params = pageParams(page, size, status);
        params.put("fromuserid", "" + LoginSP.getInstance().getLoginId());
        post(ApiConfig.LIST_WORKORDER_FROM_YW_URL, params, new TypeToken<List<WorkSheetBean>>() {}.getType(), callback);
    }

    public static void loadWorkSheetDetails(Map<String, String> params, ResultCallback<List<WorkSheetDetailBean>> callback) {
        post(ApiConfig.LIST_WORKORDER_DETAIL_URL, params, new TypeToken<List<WorkSheetDetailBean>>() {}.getType(), callback);
    }

    /** The status filter is already in params as jfstatus; the page is added here. */
    public static void getHistoryBills(int page, int status, Map<String, String> params,
                                       ResultCallback<List<HistoryAccountBillBean>> callback) {
        // The page is written into the caller's own map, so reusing one map for the next page
        // overwrites the old value.
        params.put("page", "" + page);
        post(ApiConfig.LIST_CF_JSD_TOTAL_URL, params, new TypeToken<List<HistoryAccountBillBean>>() {}.getType(), callback);
    }

    /** params already carry the bill id as jsdtotalkgid. */
    public static void loadAccountBillDetails(long billId, Map<String, String> params,
                                              ResultCallback<List<BillPayInfoDetailBean>> callback) {
        post(ApiConfig.LIST_CF_JSD_TOTAL_DETAIL_URL, params, new TypeToken<List<BillPayInfoDetailBean>>() {}.getType(), callback);
    }

    private static Map<String, String> sessionParams() {
        Map<String, String> params = new HashMap<>();
        // A missing session key is sent as an empty string rather than left out.
        params.put("sessionkey", AppPreferences.getInstance().getString("user_session_key", ""));
        params.put("mobile", LoginSP.getInstance().getMobile());
        return params;
    }

    private static Map<String, String> pageParams(int page, int size, String status) {
        Map<String, String> params = sessionParams();
        params.put("page", "" + page);
        params.put("size", "" + size);
        // The status is put as given; HashMap accepts a null value here.
        params.put("workorder_status", status);
        return params;
    }

    /**
     * Posts params as JSON. With no type the body text is delivered as it came; with a type the
     * body must carry retcode W10000 and result true, and data is parsed into that type. A dead
     * session (W10004) posts SESSION_INVALID_USER like WalletService does.
     */
    private static <T> void post(final String url, final Map<String, String> params, final Type type,
                                 final ResultCallback<T> callback) {
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public void subscribe(ObservableEmitter<T> e) {
                try {
                    Map<String, String> headersMap = new HashMap<>();
                    headersMap.put("Content-Type", "application/json");
                    // call.execute() blocks until the answer arrives, which is why the whole
                    // request runs inside subscribe on the io scheduler.
                    Call call = HomeHttpClient.postJson(url, headersMap, params, 60 * 1000);
                    String body = ApiConfig.readBodyText(call.execute());
                    // An empty body is an error even for callers that asked for raw text.
                    if (TextUtils.isEmpty(body)) {
                        e.onError(new Exception("empty answer: " + url));
                        return;
                    }
                    if (type == null) {
                        // The unchecked cast holds because every call that passes a null type uses
                        // a String callback (login, logout, editUser, syncUserProfile and the
                        // save, edit and delete link calls).
                        e.onNext((T) body);
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    String retCode = json.optString("retcode");
                    // After posting the session event, a W10004 reply still falls into the error
                    // branch below, because it is not W10000.
                    if ("W10004".equals(retCode)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                    }
                    // Both checks must pass: a W10000 reply whose result is false or absent is
                    // still an error, since optBoolean gives false for a missing key.
                    if (!"W10000".equals(retCode) || !json.optBoolean("result")) {
                        // The error message is the server's msg, or the retcode when msg is empty;
                        // for example, a W10004 reply with no msg fails with the message W10004.
                        e.onError(new Exception(TextUtils.isEmpty(json.optString("msg")) ? retCode : json.optString("msg")));
                        return;
                    }
                    String data = json.optString("data");
                    // Missing or empty data is parsed as an empty JSON array, so list types come
                    // back as an empty list instead of null.
                    T result = new Gson().fromJson(TextUtils.isEmpty(data) ? "[]" : data, type);
                    e.onNext(result);
                } catch (Exception ex) {
                    // Network, JSON and Gson failures all reach the callback through onError.
                    e.onError(ex);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<T>() {
                    @Override
                    public void onNext(T result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                });
    }
}
