/*
 * Sends JSON POST requests that carry a stored login token and reports the response body through a
 * ResultCallback. Each public method builds an Observable whose subscribe step makes a blocking
 * HTTP call on an RxJava io thread, then delivers onNext, onError or onComplete on the Android
 * main thread, where the callback runs. checkTransferPwd and submitTransferPwd share the
 * requesting flag, so only one of those two can be in flight at a time. requestWithParams and
 * requestAccount ignore the flag and can overlap with any call. Every method returns at once, and
 * results arrive only through the callback.
 */
package io.quanorix.hashare.control;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.HomeHttpClient;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;

import java.util.HashMap;
import java.util.Map;

public class TransferPasswordApi {

    private static final String TAG = "io.quanorix.hashare.control.b";

    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class-initialisation
     * rules create the single instance lazily and once, without explicit locking.
     */
    private static class InstanceHolder {
        public static TransferPasswordApi INSTANCE = new TransferPasswordApi();
    }

    public static TransferPasswordApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final Context context;
    private String pendingToken;
    /**
     * Set before a transfer-password request starts and cleared in the terminal observer methods.
     * While it is true, further checkTransferPwd and submitTransferPwd calls return without
     * sending and without touching their callback. It is set on the caller's thread and cleared on
     * the main thread.
     */
    private boolean requesting;
    private String accountAddress = "";
    private String userId = "";

    private TransferPasswordApi() {
        context = Lorraro.getAppContext();
    }


    public void checkTransferPwd(final String transferPassword, final ResultCallback<String> callback) {
        // With no network the method returns at once: requesting stays unchanged and the callback
        // is never invoked, so callers must not wait on it in that case.
        if (AppHelper.checkNetworkAvailable() == false) {
            return;
        }
        if (!requesting) {
            requesting = true; // 正在请求
            // subscribeOn makes the subscribe body below run on Schedulers.io(), and observeOn
            // makes the observer run on the main thread. The Disposable handed to onSubscribe is
            // not kept, so this request cannot be cancelled from here.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    try {

                        String url = "https://service.example/v1/account";
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Content-Type", "application/json");
                        final Map<String, String> requestMap = new HashMap<>();
                        // The stored token is read when the io thread runs the request, not when
                        // the method was called, with null passed as the default.
                        requestMap.put("login_token", AppPreferences.getInstance().getString("", null));
                        requestMap.put("user_transfer_pwd", transferPassword);

                        // execute() runs the call synchronously on this io thread; any exception
                        // thrown here reaches the catch below and becomes onError.
                        String result = ApiConfig.readBodyText(
                                HomeHttpClient.postJson(url, headerMap, requestMap, 60 * 1000).execute());

                        // A non-null body ends in onNext alone, with no onComplete after it. A
                        // body that ValidationUtils treats as null ends in onComplete, which
                        // clears requesting but calls neither callback method.
                        if (!ValidationUtils.isNull(result)) {
                            e.onNext(result);
                        } else {
                            e.onComplete();
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    }
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Observer receives an Object, so the String emitted above is
                            // cast back before use.
                            onResult((String) o);
                        }

                        public void onResult(String result) {
                            // requesting is cleared before onSuccess runs, so a new request
                            // started from inside onSuccess is accepted.
                            requesting = false;
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            // Here the flag is cleared only after onError returns, so a retry
                            // started from inside onError still finds requesting true and is
                            // dropped.
                            requesting = false;
                        }

                        @Override
                        public void onComplete() {
                            requesting = false;
                        }
                    });
        }
    }

    /**
     * Sends the same request as checkTransferPwd, with the same URL, headers, token and
     * user_transfer_pwd field, and follows the same requesting flag and callback rules.
     */
    public void submitTransferPwd(final String transferPassword, final ResultCallback<String> callback) {
        if (AppHelper.checkNetworkAvailable() == false) {
            return;
        }
        if (!requesting) {
            requesting = true; // 正在请求
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    try {

                        String url = "https://service.example/v1/account";
                        Map<String, String> headerMap = new HashMap<>();
                        headerMap.put("Content-Type", "application/json");
                        final Map<String, String> requestMap = new HashMap<>();
                        requestMap.put("login_token", AppPreferences.getInstance().getString("", null));
                        requestMap.put("user_transfer_pwd", transferPassword);

                        String result = ApiConfig.readBodyText(
                                HomeHttpClient.postJson(url, headerMap, requestMap, 60 * 1000).execute());

                        if (!ValidationUtils.isNull(result)) {
                            e.onNext(result);
                        } else {
                            e.onComplete();
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    }
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                            onResult((String) o);
                        }

                        public void onResult(String result) {
                            requesting = false;
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            requesting = false;
                        }

                        @Override
                        public void onComplete() {
                            requesting = false;
                        }
                    });
        }
    }

    /**
     * Posts to the caller's URL with no requesting guard and no network check, so calls can
     * overlap with each other and with the transfer-password requests.
     */
    public void requestWithParams(String url, Map<String,String> params, final ResultCallback<String> callback) {

        Observable.create(new ObservableOnSubscribe<String>(){
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("Content-Type", "application/json");
                    final Map<String, String> requestMap = new HashMap<>();
                    requestMap.put("login_token", AppPreferences.getInstance().getString("", null));
                    // Caller entries are copied after login_token, so a params entry keyed
                    // login_token replaces the stored token. A null params map throws inside the
                    // try and reaches the callback as onError.
                    for(Map.Entry<String,String> entry: params.entrySet()) {
                        requestMap.put(entry.getKey(),entry.getValue());
                    }
                    String result = ApiConfig.readBodyText(
                            HomeHttpClient.postJson(url, headerMap, requestMap, 60 * 1000).execute());

                    // Only a non-null body emits, and nothing is signalled otherwise, so the
                    // callback hears about this request only when a body arrives or an exception
                    // is thrown.
                    if (!ValidationUtils.isNull(result)) {
                        e.onNext(result);
                    }
                } catch(Exception ex) {
                    e.onError(ex);
                }
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((String) o);
                    }

                    public void onResult(String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same flow as requestWithParams with the URL fixed. For example, params holding one
     * user_transfer_pwd entry give a body of login_token plus that one field.
     */
    public void requestAccount(Map<String,String> params, final ResultCallback<String> callback) {

        Observable.create(new ObservableOnSubscribe<String>(){
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    String url = "https://service.example/v1/account";
                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("Content-Type", "application/json");
                    final Map<String, String> requestMap = new HashMap<>();
                    requestMap.put("login_token", AppPreferences.getInstance().getString("", null));
                    for(Map.Entry<String,String> entry: params.entrySet()) {
                        requestMap.put(entry.getKey(),entry.getValue());
                    }
                    String result = ApiConfig.readBodyText(
                            HomeHttpClient.postJson(url, headerMap, requestMap, 60 * 1000).execute());

                    if (!ValidationUtils.isNull(result)) {
                        e.onNext(result);
                    }
                } catch(Exception ex) {
                    e.onError(ex);
                }
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((String) o);
                    }

                    public void onResult(String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
