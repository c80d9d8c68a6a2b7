/*
 * Wraps the app's backend calls for photo and signature uploads, work-order saves, order
 * submission, payment-method lists, and order and goods listings. Each call runs a blocking OkHttp
 * request inside an RxJava Observable on the io scheduler and reports to a ResultCallback on the
 * Android main thread. Every call except uploadFile parses the body as JSON with a "retcode", and
 * most also read a boolean "result". Retcode W10004 posts LoginEvent.SESSION_INVALID_USER on the
 * EventBus instead of reaching the callback. Two shared flags, requesting and uploading, let only
 * one guarded call of each kind run at once. Uploads chain requestUploadUrl, a rename of the local
 * file, uploadFile and a rename back, and several list loaders also write their results to
 * SecureCache as Gson JSON.
 */
package io.quanorix.hashare.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.HomeHttpClient;
import io.quanorix.hashare.home.SecureCache;
import io.quanorix.hashare.home.bean.CloudPowerBean;
import io.quanorix.hashare.home.bean.FeePackageBean;
import io.quanorix.hashare.home.bean.MinerBuyBean;
import io.quanorix.hashare.home.bean.MinerSellBean;
import io.quanorix.hashare.home.bean.PowerFeeBagBean;
import io.quanorix.hashare.home.bean.SubmitOrderBean;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.net.okhttp.OkHttpUtils;
import lorraro.commonlibs.net.okhttp.callback.StringCallback;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Callers reach the one shared instance through getInstance, so the requesting and uploading flags
 * are shared by every screen that uses this service, not held per caller.
 */
public class WalletService {

    /**
     * Tag for the upload-URL log lines in uploadPicture and uploadSignature.
     */
    private static final String LOG_TAG = "io.quanorix.hashare.wallet.h";

    private final Context context = Lorraro.getAppContext();

    private boolean retrying;
    /**
     * Busy flag shared by saveWorkorder, saveWorkorderDetail, saveTotalDetail, loadPowerFeeBag,
     * submitOrder, submitOrderV2, loadPayments, loadPaymentsV2, editOrderByWorker,
     * editOrderByWorkerV2 and loadMinerSell. Each of these sets it before starting and returns at
     * once while it is true. So a loadPayments call made during a pending submitOrder is dropped
     * with no callback at all. The observers clear it on result or error, and the background
     * blocks clear it on their early-return paths.
     */
    private boolean requesting;
    /**
     * Busy flag covering uploadPicture and uploadSignature together. It is set when either starts
     * and cleared on an upload-URL error, on a JSON parse failure, or when the file PUT finishes
     * either way. A second upload asked for meanwhile is skipped without notice.
     */
    private boolean uploading;
    private String remark = "";
    private String cachedUrl;
    private String cacheKey = "";
    private boolean pendingFlag;

    /**
     * Private so that SingletonHolder.INSTANCE stays the only instance and the busy flags really
     * gate all callers.
     */
    private WalletService() {
    }

    /**
     * The holder class is initialised only on the first call here, and JVM class initialisation
     * guarantees the instance is built once even if several threads call this first at the same
     * time.
     */
    public static WalletService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 上传图片
     */
    public void uploadPicture(String picturePath, String fileName) {
        // With no network the method returns straight away, before touching uploading, so the
        // caller gets no callback and a later call can still start.
        if (!AppHelper.checkNetworkAvailable()) {
            return;
        }
        // Only one upload may run. The flag is set here on the calling thread, before any
        // background work, so a quick second tap already sees it.
        if (!uploading) {
            uploading = true;

            // Keeps the file's original last path segment so the file can be renamed back after
            // the upload. For dir/photo.jpg this is photo.jpg.
            String f = new File(picturePath).getName();

            // Step one of three: ask the server for an upload URL for fileName. This callback runs
            // on the main thread and receives the whole response body, not just the URL, so the
            // body is parsed again below.
            requestUploadUrl(fileName, new ResultCallback<String>() {


                @Override
                public void onSuccess(String data) {
                    final String finalImgName = fileName;
                    Log.e(LOG_TAG, "get pictureUrl result: " + data);
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }

                        // The data field holds a nested object. optString turns it back into JSON
                        // text, which is parsed a second time to reach upload_url. A data value
                        // that is not an object makes the second parse throw, and the catch below
                        // handles it.
                        String responseData = jsonObject.optString("data");
                        JSONObject responseDataObj = new JSONObject(responseData);
                        final String p = responseDataObj.optString("upload_url");

                        // The local file takes the caller's fileName before it is sent, so the
                        // upload carries that name. The string renameFile returns is used as the
                        // new path, both for the PUT and for the rename back.
                        final String pathName = FileUtils.renameFile(new File(picturePath), finalImgName);


                        // Step two: PUT the renamed file to the URL the server just returned.
                        uploadFile(pathName, p, new ResultCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                // Step three on success: restore the original name so the file
                                // sits where the caller left it, then free the upload slot.
                                FileUtils.renameFile(new File(pathName), f);
                                uploading = false;
                            }

                            @Override
                            public void onError(Throwable t) {
                                // The rename back also runs on failure. Without it, a failed
                                // upload would leave the caller's file under fileName.
                                FileUtils.renameFile(new File(pathName), f);
                                uploading = false;
                            }
                        });


                    } catch (JSONException e) {
                        // A malformed upload-URL response ends here before any rename, so only the
                        // flag needs resetting.
                        e.printStackTrace();
                        uploading = false;
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // Network or parse failures inside requestUploadUrl arrive here. The file has
                    // not been renamed yet, so the flag is all there is to reset.
                    uploading = false;
                }

            });
        }
    }

    /**
     * 上传签字图片
     */
    public void uploadSignature(String picturePath,String fileName){
        // Same offline rule as uploadPicture: the method returns silently and the upload slot
        // stays free.
        if (!AppHelper.checkNetworkAvailable()) {
            return;
        }
        // Shares the uploading flag with uploadPicture, so a signature upload is skipped while a
        // picture upload is running, and the other way round.
        if (!uploading) {
            uploading = true;

            // Original file name, kept so the rename after the PUT can put it back.
            String f = new File(picturePath).getName();

            // Asks the server where to PUT the signature. The body handed to onSuccess is the full
            // JSON response, which the next lines parse again.
            requestUploadUrl(fileName, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    final String finalImgName = fileName;
                    Log.e(LOG_TAG, "get pictureUrl result: " + data);
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }

                        // Reaches upload_url by re-parsing the nested data object, as
                        // uploadPicture does.
                        String responseData = jsonObject.optString("data");
                        JSONObject responseDataObj = new JSONObject(responseData);
                        final String p = responseDataObj.optString("upload_url");

                        // The file is renamed to the caller's fileName before upload, and the
                        // returned path is used for the rest of this flow.
                        final String pathName = FileUtils.renameFile(new File(picturePath), finalImgName);


                        // Sends the renamed signature file as a raw PUT body to the server-issued
                        // URL.
                        uploadFile(pathName, p, new ResultCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                // Only this method posts UPLOAD_SIGNATURE_SUCCESS, and only after
                                // a completed PUT. It is posted before the rename back and before
                                // uploading is cleared.
                                org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.UPLOAD_SIGNATURE_SUCCESS);
                                FileUtils.renameFile(new File(pathName), f);
                                uploading = false;
                            }

                            @Override
                            public void onError(Throwable t) {
                                // The original name is restored on failure as well, and no event
                                // is posted, so listeners only hear about successes.
                                FileUtils.renameFile(new File(pathName), f);
                                uploading = false;
                            }
                        });


                    } catch (JSONException e) {
                        // A response that is not valid JSON ends the upload before any rename,
                        // with no callback to the caller.
                        e.printStackTrace();
                        uploading = false;
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // An error getting the URL frees the slot, and no event is posted.
                    uploading = false;
                }
            });
        }
    }


    /**
     * 获取上传地址
     */
    public void requestUploadUrl(String fileName, final ResultCallback<String> resultCallback) {


        // The request body is built and sent on the io scheduler, and results are observed on the
        // main thread, so resultCallback may update views directly.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                try {
                    Map<String, String> headersMap = new HashMap<>();
                    headersMap.put("Content-Type", "application/json");

                    Map<String, String> paramsMap = new HashMap<>();
                    // The session key comes from AppPreferences under user_session_key, with null
                    // as the default. It is sent with the file name and the logged-in mobile
                    // number as the JSON fields sessionkey, file_name and mobile.
                    String sessionKey = AppPreferences.getInstance().getString("user_session_key", null);
                    paramsMap.put("sessionkey", sessionKey);
                    paramsMap.put("file_name", fileName);
                    paramsMap.put("mobile", LoginSP.getInstance().getMobile());

                    // A synchronous POST with a timeout argument of 60 * 1000. execute blocks this
                    // io thread until the server answers or the call fails.
                    Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/app/get_upload_url", headersMap, paramsMap, 60 * 1000);

                    Response response = call.execute();
                    String data = ApiConfig.readBodyText(response);

                    JSONObject jsonObject = new JSONObject(data);
                    String retCode = jsonObject.optString("retcode");
                    // On this retcode the EventBus event replaces any callback: nothing is
                    // emitted, so resultCallback hears nothing for this request.
                    if ("W10004".equals(retCode)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                        requesting = false;
                        return;
                    }
               // Emits the whole raw body, and only when data.upload_url is non-empty. A missing
               // or empty URL ends the block with neither onNext nor onError, so the caller is
               // never called back.
               String responseString = jsonObject.optString("data");
                     JSONObject jsonObject1 =new  JSONObject (responseString);
                     String p =jsonObject1.optString("upload_url");
                     if (!TextUtils.isEmpty(p)) {
                        e.onNext(data);
                    }
                } catch (Exception e1) {
                    // Network failures, a null or non-JSON body, and a non-object data field all
                    // end here and reach resultCallback.onError on the main thread.
                    e.onError(e1);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // The Disposable is not kept, so the request cannot be cancelled, and the
                    // callback still runs if the screen that asked for it has gone.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        handleResult(result);
                    }

                    private void handleResult(String result) {


                        // Forwards the raw body unchanged. Parsing the URL out of it is left to
                        // the caller.
                        resultCallback.onSuccess(result);

                    }

                    @Override
                    public void onError(Throwable e) {
                        resultCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 上传
     *  file
     */
    public void uploadFile(final String picturePath, final String url, final ResultCallback<String> resultCallback) {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) {
                try {

                    // The file is sent as a single application/octet-stream body, not as multipart
                    // form data, so the target URL receives the raw bytes.
                    File file = new File(picturePath);

                    MediaType fileType = MediaType.parse("application/octet-stream");
                    RequestBody requestBody = RequestBody.create(fileType, file);
                    // OkHttpUtils performs the PUT and reports through StringCallback. The emitter
                    // e is captured so these library callbacks can feed the Observable after
                    // subscribe has returned.
                    OkHttpUtils.put()
                            .requestBody(requestBody)
                            .url(url)
                            .build()
                            .cacheTimeOut(60 * 1000)
                            .useCache(true)
                            .execute(new StringCallback() {

                                @Override
                                public void onBefore(Request request, int id) {

                                }

                                @Override
                                public void inProgress(float progress, long total, int id) {

                                }

                                @Override
                                public void onError(Call call, Exception ex, int id) {
                                    // Transport and HTTP failures reported by the library become
                                    // onError and reach the caller's onError on the main thread.
                                    e.onError(ex);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        // A null body is swapped for an empty string because
                                        // RxJava 2 rejects null values in onNext with a
                                        // NullPointerException.
                                        e.onNext(response != null ? response : "");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        e.onError(ex);
                                    }
                                }

                                @Override
                                public void onAfter(int id) {

                                }
                            });
                } catch (Exception ex) {
                    // Catches exceptions thrown while the request is built or handed to the
                    // library, before any library callback runs.
                    e.onError(ex);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        handleResult(result);
                    }

                    private void handleResult(String result) {

                        // Passes the server's reply text to the caller as it is. The upload
                        // methods above ignore it and only use the fact that it arrived.
                        resultCallback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        resultCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存工单
     */
    public void saveWorkorder(final Map<String, String> params, ResultCallback<String> callback) {
        // The call is dropped, with no callback, when any requesting-guarded call is already in
        // flight.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    try {
                        Map<String, String> headersMap = new HashMap<>();
                        headersMap.put("Content-Type", "application/json");

                        // The caller's params are copied on the io thread when the Observable
                        // subscribes, which is after this method has returned. Changes the caller
                        // makes to params in that window may or may not be sent.
                        Map<String, String> paramsMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        }

                        // POSTs the copied params as a JSON body to the work-order save endpoint,
                        // with a timeout argument of 60 * 1000.
                        Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/app/saveWorkorder", headersMap, paramsMap, 60 * 1000);
                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        // An invalid session ends the request without a callback. The flag is
                        // reset here because the observer will never run.
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }


                        // getBoolean throws if result is absent or not a boolean, and the catch
                        // turns that into onError. A false result instead posts
                        // UPDATE_RELATIVE_INFO_ERROR and returns without calling the callback, so
                        // callers must also listen for that event.
                        if (!jsonObject.getBoolean("result")) {

                            org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_ERROR);
                            requesting = false;
                            return;
                        }


                        // The full raw body is passed on, and callers parse it themselves.
                        if (!TextUtils.isEmpty(data)) {
                            e.onNext(data);
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<String>() {

                        @Override
                        public void onNext(String str) {
                            handleResult(str);
                        }

                        private void handleResult(String str) {
                            // The value goes to onSuccess only if ValidationUtils.isNull does not
                            // flag it. The flag is cleared either way so the next guarded call can
                            // run.
                            if (!ValidationUtils.isNull(str)) {
                                callback.onSuccess(str);
                            }
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors clear the flag too. Without this, one failure would block
                            // every guarded method for as long as this singleton lives.
                            callback.onError(e);
                            requesting = false;
                        }

                    });
        }
    }


    /**
     * 保存工单详情
     */
    public void saveWorkorderDetail(final Map<String, String> params, ResultCallback<String> callback) {
        // Shares the requesting gate with the other save and load calls. A call made while one is
        // pending is dropped silently.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    try {
                        Map<String, String> headersMap = new HashMap<>();
                        headersMap.put("Content-Type", "application/json");

                        Map<String, String> paramsMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        }

                        // Same request shape as saveWorkorder, but sent to the work-order detail
                        // save endpoint.
                        Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/app/saveWorkorderDetail", headersMap, paramsMap, 60 * 1000);
                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }


                        // A false result reports through the UPDATE_RELATIVE_INFO_ERROR event, the
                        // same event saveWorkorder uses, so one listener covers both saves. A
                        // missing result field becomes onError through the catch.
                        if (!jsonObject.getBoolean("result")) {

                            org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_ERROR);
                            requesting = false;
                            return;
                        }


                        if (!TextUtils.isEmpty(data)) {
                            e.onNext(data);
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<String>() {

                        @Override
                        public void onNext(String str) {
                            handleResult(str);
                        }

                        // The raw body reaches the callback only if ValidationUtils.isNull does
                        // not flag it. requesting is released after either outcome.
                        private void handleResult(String str) {
                            if (!ValidationUtils.isNull(str)) {
                                callback.onSuccess(str);
                            }
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            // Clearing the flag on error keeps the shared gate from staying closed
                            // after a failed request.
                            requesting = false;
                        }

                    });
        }
    }

    /**
     * 保存汇总详情
     */
    public void saveTotalDetail(final Map<String, String> params, ResultCallback<String> callback) {
        // Guarded by the same requesting flag as the other save methods, so it cannot overlap
        // them.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    try {
                        Map<String, String> headersMap = new HashMap<>();
                        headersMap.put("Content-Type", "application/json");

                        Map<String, String> paramsMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        }

                        // Posts the caller's params as JSON to the summary-detail save endpoint.
                        Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/app/saveCfJsdTotalDetail", headersMap, paramsMap, 60 * 1000);
                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }


                        // Failure here is signalled only by the UPDATE_RELATIVE_INFO_ERROR event.
                        // The callback is not called, and the flag is released directly because no
                        // observer method will run.
                        if (!jsonObject.getBoolean("result")) {

                            org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.UPDATE_RELATIVE_INFO_ERROR);
                              requesting = false;
                            return;
                        }


                        if (!TextUtils.isEmpty(data)) {
                            e.onNext(data);
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<String>() {

                        @Override
                        public void onNext(String str) {
                            handleResult(str);
                        }

                        // Forwards the raw body if ValidationUtils.isNull accepts it, then reopens
                        // the gate for other guarded calls.
                        private void handleResult(String str) {
                            if (!ValidationUtils.isNull(str)) {
                                callback.onSuccess(str);
                            }
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            requesting = false;
                        }

                    });
        }
    }

    /**
 * 修改工单
 */
    public void editWorkorder(final Map<String, String> params, ResultCallback<String> callback) {

        // This method is not gated by requesting, so each call sends its own edit even while
        // another request is pending.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                try {
                    Map<String, String> headersMap = new HashMap<>();
                    headersMap.put("Content-Type", "application/json");

                    Map<String, String> paramsMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        paramsMap.put(entry.getKey(), entry.getValue());
                    }

                    Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/app/editWorkorder", headersMap, paramsMap, 60 * 1000);
                    Response response = call.execute();
                    String data = ApiConfig.readBodyText(response);

                    JSONObject jsonObject = new JSONObject(data);
                    String retCode = jsonObject.optString("retcode");
                    if ("W10004".equals(retCode)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                        requesting = false;
                        return;
                    }


                    // A false result becomes onError, with the server's msg text as the Error
                    // message so the caller can show it. If msg is absent, optString yields an
                    // empty message.
                    if (!jsonObject.getBoolean("result")) {

                        e.onError(new Error(jsonObject.optString("msg")));
                        requesting = false;
                        return;
                    }


                    // A successful edit passes the full raw body to the caller.
                    if (!TextUtils.isEmpty(data)) {
                        e.onNext(data);
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<String>() {

                    @Override
                    public void onNext(String str) {
                        handleResult(str);
                    }

                    private void handleResult(String str) {
                        // Only values that ValidationUtils.isNull accepts reach onSuccess.
                        // Anything else is dropped with no callback.
                        if (!ValidationUtils.isNull(str)) {
                            callback.onSuccess(str);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);

                    }

                });

    }

    /**
     * 加载电费列表
     */
    public void loadPowerFeeBag(final Map<String, String> params, ResultCallback<PowerFeeBagBean> callback) {
        // Dropped silently while any other requesting-guarded call is pending.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<PowerFeeBagBean>() {
                @Override
                public void subscribe(ObservableEmitter<PowerFeeBagBean> e) {
                    try {
                        Map<String, String> paramsMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        }

                        // Sent as a GET through HomeHttpClient.getWithParams with the copied
                        // params and a timeout argument of 60 * 1000. No JSON content-type header
                        // is built for this call.
                        Call call = HomeHttpClient.getWithParams("https://api.example:8080/kggl/web/listGood", paramsMap, 60 * 1000);

                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }


                        // A false result posts GET_DATA_INFO_ERROR and returns without calling the
                        // callback. The flag is released here because the observer will not run.
                        if (!jsonObject.getBoolean("result")) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.GET_DATA_INFO_ERROR);
                            requesting = false;
                            return;
                        }

                        // If data is absent, optString gives an empty string. Gson returns null
                        // for empty input, and the else branch below then reports
                        // load_data_failure.
                        String jsonData = jsonObject.optString("data");

                        Gson gson = new Gson();
                        // Gson maps the data object straight onto PowerFeeBagBean, with no
                        // hand-written field mapping as the list loaders use.
                        PowerFeeBagBean powerFeeBag = gson.fromJson(jsonData, PowerFeeBagBean.class);
                        if (powerFeeBag != null) {
                            // The bean is emitted before it is cached. The cache write still runs
                            // on this io thread, while delivery to the callback waits for the main
                            // thread.
                            e.onNext(powerFeeBag);

                            // The cache key is the fixed prefix power_and_fee_bag_cache followed
                            // by the login id, so each account keeps its own copy. For example, id
                            // 42 gives power_and_fee_bag_cache42.
                            SecureCache.getInstance().putString("power_and_fee_bag_cache" + LoginSP.getInstance().getLoginId(), new Gson().toJson(powerFeeBag));
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<PowerFeeBagBean>() {

                        @Override
                        public void onNext(PowerFeeBagBean powerFeeBag) {
                            handleResult(powerFeeBag);
                        }

                        private void handleResult(PowerFeeBagBean powerFeeBag) {
                            // The parsed bean goes to the caller, and only then is requesting
                            // released.
                            callback.onSuccess(powerFeeBag);
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            requesting = false;
                        }

                    });
        }
    }

    /**
     * 提交订单，返回支付方式列表
     */
    public void submitOrder(final Map<String, String> params, ResultCallback<List<SubmitOrderBean>> callback) {
        // Gated by requesting, so a second submit while one is pending is dropped without a
        // callback, which prevents duplicate orders from double taps.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<List<SubmitOrderBean>>() {
                @Override
                public void subscribe(ObservableEmitter<List<SubmitOrderBean>> e) {
                    try {
                        Map<String, String> headersMap = new HashMap<>();
                        headersMap.put("Content-Type", "application/json");

                        Map<String, String> paramsMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        }

                        // POSTs the order params as JSON to the order submit endpoint, with a
                        // timeout argument of 60 * 1000.
                        Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/web/submitOrder", headersMap, paramsMap, 60 * 1000);

                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }
                        // W10023 is turned into an Error whose message is the retcode text itself,
                        // so callers can match on it. This check runs before the result check, so
                        // it applies even when result is false.
                        if ("W10023".equals(retCode)) {
                            e.onError(new Error(retCode));
                            requesting = false;
                            return;
                        }

                        // Any other rejection carries the server's msg text as the Error message.
                        if (!jsonObject.getBoolean("result")) {
                            e.onError(new Error(jsonObject.optString("msg")));
                            requesting = false;
                            return;
                        }

                        // The order number and creation time are read once from data. optLong
                        // gives 0 when createat is absent.
                        String jsonData = jsonObject.optString("data");
                        if (!TextUtils.isEmpty(jsonData)) {
                            JSONObject jsonDataObj = new JSONObject(jsonData);
                            String number = jsonDataObj.optString("number");
                            long createat = jsonDataObj.optLong("createat");

                            // A missing pay array is an error, but an empty array gives an empty
                            // list through onSuccess.
                            JSONArray payments = jsonDataObj.optJSONArray("pay");
                            if (payments != null) {
                                List<SubmitOrderBean> paymentList = new ArrayList<>();
                                for (int i = 0; i < payments.length(); i++) {
                                    // getJSONObject throws for an element that is not an object.
                                    // That aborts the whole list and reaches onError.
                                    JSONObject paymentJsonObj = payments.getJSONObject(i);

                                    SubmitOrderBean paymentBean = new SubmitOrderBean();

                                    // Each pay entry becomes one bean. Note the mapping: username
                                    // goes to setBankAccount, and bankcard goes to setBankCard.
                                    String bank = paymentJsonObj.optString("bank");
                                    String usdt_rate = paymentJsonObj.optString("rate");
                                    String accountNo = paymentJsonObj.optString("bankcard");
                                    String name = paymentJsonObj.optString("username");
                                    String usdtAddress = paymentJsonObj.optString("address");
                                    String type = paymentJsonObj.optString("type");
                                    paymentBean.setBankName(bank);
                                    paymentBean.setBankAccount(name);
                                    paymentBean.setBankCard(accountNo);
                                    paymentBean.setRate(usdt_rate);
                                    paymentBean.setUsdtAddress(usdtAddress);
                                    // Every bean in the list carries the same order number and
                                    // creation time, so callers can read them from any element.
                                    paymentBean.setCreateTime(createat);
                                    paymentBean.setPayType(type);
                                    paymentBean.setOrderIndex(number);
                                    paymentList.add(paymentBean);
                                }
                                // The list is emitted in the server's array order.
                                e.onNext(paymentList);
                            } else {
                                e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                            }
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } catch (Exception ex) {
                        try {
                            e.onError(ex);
                        } catch (Exception e1) {
                            e.onError(e1);
                        }
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<List<SubmitOrderBean>>() {

                        @Override
                        public void onNext(List<SubmitOrderBean> result) {
                            handleResult(result);
                        }

                        private void handleResult(List<SubmitOrderBean> result) {
                            // The payment-method list goes to the caller, then the gate reopens.
                            callback.onSuccess(result);
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            requesting = false;
                        }

                    });
        }
    }

    /**
     * 提交订单，返回支付方式列表
     */
    public void submitOrderV2(final Map<String, String> params, ResultCallback<List<SubmitOrderBean>> callback) {
        // Same flow as submitOrder but against the _2 submit endpoint. It has no W10023 branch, so
        // such a response is treated like any other and decided by its result field.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<List<SubmitOrderBean>>() {
                @Override
                public void subscribe(ObservableEmitter<List<SubmitOrderBean>> e) {
                    try {
                        Map<String, String> headersMap = new HashMap<>();
                        headersMap.put("Content-Type", "application/json");

                        Map<String, String> paramsMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        }

                        // POSTs the order params as JSON to the second submit endpoint.
                        Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/web/submitOrder_2", headersMap, paramsMap, 60 * 1000);

                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }

                        // A rejection reaches the caller's onError with the server's msg as the
                        // message.
                        if (!jsonObject.getBoolean("result")) {
                            e.onError(new Error(jsonObject.optString("msg")));
                            requesting = false;
                            return;
                        }

                        // Parses data the same way submitOrder does: number and createat once,
                        // then one bean per pay entry.
                        String jsonData = jsonObject.optString("data");
                        if (!TextUtils.isEmpty(jsonData)) {
                            JSONObject jsonDataObj = new JSONObject(jsonData);
                            String number = jsonDataObj.optString("number");
                            long createat = jsonDataObj.optLong("createat");

                            // A missing pay array is an error, while an empty one still succeeds
                            // with an empty list.
                            JSONArray payments = jsonDataObj.optJSONArray("pay");
                            if (payments != null) {
                                List<SubmitOrderBean> paymentList = new ArrayList<>();
                                for (int i = 0; i < payments.length(); i++) {
                                    JSONObject paymentJsonObj = payments.getJSONObject(i);

                                    SubmitOrderBean paymentBean = new SubmitOrderBean();

                                    String bank = paymentJsonObj.optString("bank");
                                    String usdt_rate = paymentJsonObj.optString("rate");
                                    String accountNo = paymentJsonObj.optString("bankcard");
                                    String name = paymentJsonObj.optString("username");
                                    String usdtAddress = paymentJsonObj.optString("address");
                                    String type = paymentJsonObj.optString("type");
                                    paymentBean.setBankName(bank);
                                    paymentBean.setBankAccount(name);
                                    paymentBean.setBankCard(accountNo);
                                    paymentBean.setRate(usdt_rate);
                                    paymentBean.setUsdtAddress(usdtAddress);
                                    paymentBean.setCreateTime(createat);
                                    paymentBean.setPayType(type);
                                    paymentBean.setOrderIndex(number);
                                    paymentList.add(paymentBean);
                                }
                                // Emitting the list leads the observer to call onSuccess and then
                                // clear requesting.
                                e.onNext(paymentList);
                            } else {
                                e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                            }
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } catch (Exception ex) {
                        try {
                            e.onError(ex);
                        } catch (Exception e1) {
                            e.onError(e1);
                        }
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<List<SubmitOrderBean>>() {

                        @Override
                        public void onNext(List<SubmitOrderBean> result) {
                            handleResult(result);
                        }

                        private void handleResult(List<SubmitOrderBean> result) {
                            callback.onSuccess(result);
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            requesting = false;
                        }

                    });
        }
    }

    /**
     * 获取支付方式列表（params 不随请求发送）
     */
    public void loadPayments(final Map<String, String> params, ResultCallback<List<SubmitOrderBean>> callback) {
        // Dropped without a callback while another guarded call is pending.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<List<SubmitOrderBean>>() {
                @Override
                public void subscribe(ObservableEmitter<List<SubmitOrderBean>> e) {
                    try {
                        Call call = HomeHttpClient.getWithParams("https://api.example:8080/kggl/web/listPayment", new HashMap<>(), 60 * 1000);

                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }

                        // Unlike submitOrder, a false result here posts GET_DATA_INFO_ERROR and
                        // returns without calling the callback, so the server's msg is not passed
                        // on.
                        if (!jsonObject.getBoolean("result")) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.GET_DATA_INFO_ERROR);
                            requesting = false;
                            return;
                        }

                        String jsonData = jsonObject.optString("data");
                        if (!TextUtils.isEmpty(jsonData)) {
                            // The payment entries sit in the pay array inside the data object. A
                            // missing array is an error, and an empty array gives an empty list.
                            JSONObject dataObj = new JSONObject(jsonData);
                            JSONArray dataArray = dataObj.optJSONArray("pay");
                            if (dataArray != null) {
                                List<SubmitOrderBean> paymentsList = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject paymentJsonObj = dataArray.getJSONObject(i);

                                    SubmitOrderBean paymentBean = new SubmitOrderBean();

                                    String bank = paymentJsonObj.optString("bank");
                                    String usdt_rate = paymentJsonObj.optString("rate");
                                    String accountNo = paymentJsonObj.optString("bankcard");
                                    String name = paymentJsonObj.optString("username");
                                    String usdtAddress = paymentJsonObj.optString("address");
                                    String type = paymentJsonObj.optString("type");

                                    paymentBean.setBankName(bank);
                                    paymentBean.setBankAccount(name);
                                    paymentBean.setBankCard(accountNo);
                                    paymentBean.setRate(usdt_rate);
                                    paymentBean.setUsdtAddress(usdtAddress);
                                    // These entries carry no order number or creation time, so,
                                    // unlike submitOrder, those bean fields are not set here.
                                    paymentBean.setPayType(type);
                                    paymentsList.add(paymentBean);
                                }
                                // The built list reaches onSuccess on the main thread, and
                                // requesting is cleared after it.
                                e.onNext(paymentsList);
                            } else {
                                e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                            }
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } catch (Exception ex) {
                        try {
                            e.onError(ex);
                        } catch (Exception e1) {
                            e.onError(e1);
                        }
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<List<SubmitOrderBean>>() {

                        @Override
                        public void onNext(List<SubmitOrderBean> result) {
                            handleResult(result);
                        }

                        private void handleResult(List<SubmitOrderBean> result) {
                            callback.onSuccess(result);
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            requesting = false;
                        }

                    });
        }
    }

    /**
     * 获取支付方式列表（params 不随请求发送）
     */
    public void loadPaymentsV2(final Map<String, String> params, ResultCallback<List<SubmitOrderBean>> callback) {
        // Differs from loadPayments only in its endpoint and in not reading address, so
        // setUsdtAddress is never called on these beans.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<List<SubmitOrderBean>>() {
                @Override
                public void subscribe(ObservableEmitter<List<SubmitOrderBean>> e) {
                    try {
                        // GET of the second payment-method list, with an empty parameter map and a
                        // timeout argument of 60 * 1000.
                        Call call = HomeHttpClient.getWithParams("https://api.example:8080/kggl/web/listPayment_2", new HashMap<>(), 60 * 1000);

                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }

                        // A false result is reported only through GET_DATA_INFO_ERROR. The flag is
                        // reset here because no observer method will run.
                        if (!jsonObject.getBoolean("result")) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.GET_DATA_INFO_ERROR);
                            requesting = false;
                            return;
                        }

                        String jsonData = jsonObject.optString("data");
                        if (!TextUtils.isEmpty(jsonData)) {
                            JSONObject dataObj = new JSONObject(jsonData);
                            // A missing pay array raises load_data_failure. An empty one gives an
                            // empty list.
                            JSONArray dataArray = dataObj.optJSONArray("pay");
                            if (dataArray != null) {
                                List<SubmitOrderBean> paymentsList = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject paymentJsonObj = dataArray.getJSONObject(i);

                                    SubmitOrderBean paymentBean = new SubmitOrderBean();

                                    String bank = paymentJsonObj.optString("bank");
                                    String usdt_rate = paymentJsonObj.optString("rate");
                                    String accountNo = paymentJsonObj.optString("bankcard");
                                    String name = paymentJsonObj.optString("username");
                                    String type = paymentJsonObj.optString("type");

                                    paymentBean.setBankName(bank);
                                    paymentBean.setBankAccount(name);
                                    paymentBean.setBankCard(accountNo);
                                    paymentBean.setRate(usdt_rate);
                                    paymentBean.setPayType(type);
                                    paymentsList.add(paymentBean);
                                }
                                // Emitting the list hands it to onSuccess on the main thread and
                                // then clears requesting.
                                e.onNext(paymentsList);
                            } else {
                                e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                            }
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } catch (Exception ex) {
                        try {
                            e.onError(ex);
                        } catch (Exception e1) {
                            e.onError(e1);
                        }
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<List<SubmitOrderBean>>() {

                        @Override
                        public void onNext(List<SubmitOrderBean> result) {
                            handleResult(result);
                        }

                        private void handleResult(List<SubmitOrderBean> result) {
                            callback.onSuccess(result);
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            requesting = false;
                        }

                    });
        }
    }

    /**
     * 加载云算力订单列表并缓存
     */
    public void loadCloudPowers(final Map<String, String> params, String cacheKey, ResultCallback<List<CloudPowerBean>> callback) {
        // No requesting guard: concurrent calls each run. The W10004 and false-result paths below
        // therefore have no flag to reset.
        Observable.create(new ObservableOnSubscribe<List<CloudPowerBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CloudPowerBean>> e) {
                try {
                    Map<String, String> headersMap = new HashMap<>();
                    headersMap.put("Content-Type", "application/json");

                    Map<String, String> paramsMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        paramsMap.put(entry.getKey(), entry.getValue());
                    }

                    // POSTs to the order-list endpoint. loadFeePackages posts to the same endpoint
                    // and reads a different array from the same kind of response.
                    Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/web/listOrder", headersMap, paramsMap, 60 * 1000);

                    Response response = call.execute();
                    String data = ApiConfig.readBodyText(response);

                    JSONObject jsonObject = new JSONObject(data);
                    String retCode = jsonObject.optString("retcode");
                    if ("W10004".equals(retCode)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                        // Ends without a callback. The caller learns of the expired session only
                        // through the EventBus event.
                        return;
                    }

                    if (!jsonObject.getBoolean("result")) {
                        // A false result is reported only through GET_DATA_INFO_ERROR. The
                        // callback is not called.
                        org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.GET_DATA_INFO_ERROR);
                        return;
                    }

                    String jsonData = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(jsonData)) {
                        JSONObject jsonData2 = new JSONObject(jsonData);
                        // Hash-rate orders are read from the hashrate array inside data. If that
                        // array is missing, the result is load_data_failure, while an empty array
                        // still produces an empty list that is both cached and delivered.
                        JSONArray dataArray = jsonData2.optJSONArray("hashrate");
                        if (dataArray != null) {
                            List<CloudPowerBean> cloudPowerList = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemJsonObj = dataArray.getJSONObject(i);

                                CloudPowerBean cloudPower = new CloudPowerBean();

                                // The opt getters never throw on missing keys: ints and longs fall
                                // back to 0 and strings to empty, so a sparse item still yields a
                                // bean.
                                int id = itemJsonObj.optInt("id");
                                int payType = itemJsonObj.optInt("paymenttype");
                                String googName = itemJsonObj.optString("name_zh");
                                String googNameEn = itemJsonObj.optString("name_en");
                                String minerFeePrice = itemJsonObj.optString("powercycle");
                                String imageUrl = itemJsonObj.optString("image");
                                String contractCycle = itemJsonObj.optString("cycle");
                                String orderIndex = itemJsonObj.optString("number");
                                long contractTime = itemJsonObj.optLong("endat");
                                long startTime = itemJsonObj.optLong("startat");
                                long createAt = itemJsonObj.optLong("createat");
                                long minerFeeTime = itemJsonObj.optLong("powerendat");
                                long payNum = itemJsonObj.optLong("amount");
                                String totalPrice = itemJsonObj.optString("totalprice");
                                String totalPrice_Rmb = itemJsonObj.optString("totalprice_rmb");
                                String paidMoney = itemJsonObj.optString("paidmoney");
                                String ordermoney = itemJsonObj.optString("ordermoney");
                                String ordermoneyRmb = itemJsonObj.optString("ordermoney_rmb");
                                String totalhashrate = itemJsonObj.optString("totalhashrate");
                                // showstatus2 is stored as powerStatus and showstatus1 as
                                // powerMealStatus.
                                String powerStatus = itemJsonObj.optString("showstatus2");
                                String powerFeeStatus = itemJsonObj.optString("showstatus1");
                                cloudPower.setPowercycle(minerFeePrice);
                                cloudPower.setGoogName(googName);
                                cloudPower.setGoogNameEn(googNameEn);
                                cloudPower.setImageUrl(imageUrl);
                                cloudPower.setId(id);
                                cloudPower.setPayType(payType);
                                cloudPower.setCycle(contractCycle);
                                cloudPower.setOrderIndex(orderIndex);
                                cloudPower.setEndat(contractTime);
                                cloudPower.setStartat(startTime);
                                cloudPower.setCreateat(createAt);
                                cloudPower.setPowerendat(minerFeeTime);
                                cloudPower.setPayNum(payNum);
                                cloudPower.setPaidMoney(paidMoney);
                                cloudPower.setTotalprice(totalPrice);
                                cloudPower.setTotalpriceRmb(totalPrice_Rmb);
                                cloudPower.setOrdermoney(ordermoney);
                                cloudPower.setOrdermoneyRmb(ordermoneyRmb);
                                cloudPower.setTotalhashrate(totalhashrate);
                                cloudPower.setPowerStatus(powerStatus);
                                cloudPower.setPowerMealStatus(powerFeeStatus);
                                cloudPowerList.add(cloudPower);
                            }
                            // Unlike loadPowerFeeBag, the list is cached before it is emitted. It
                            // is stored under the cacheKey parameter, not the field of the same
                            // name, so the caller chooses the key, for example one per account or
                            // tab.
                            SecureCache.getInstance().putString(cacheKey, new Gson().toJson(cloudPowerList));
                            e.onNext(cloudPowerList);
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    try {
                        e.onError(ex);
                    } catch (Exception e1) {
                        e.onError(e1);
                    }
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<List<CloudPowerBean>>() {

                    @Override
                    public void onNext(List<CloudPowerBean> result) {
                        handleResult(result);
                    }

                    private void handleResult(List<CloudPowerBean> result) {
                        // No flag is touched here, because this method never set requesting.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);

                    }

                });
    }

    /**
     * 加载电费包列表
     */
    public void loadFeePackages(final Map<String, String> params, final String cacheKey, ResultCallback<List<FeePackageBean>> callback) {
        // Not gated by requesting, so it can run alongside any other request.
        Observable.create(new ObservableOnSubscribe<List<FeePackageBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FeePackageBean>> e) {
                try {
                    Map<String, String> headersMap = new HashMap<>();
                    headersMap.put("Content-Type", "application/json");

                    Map<String, String> paramsMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        paramsMap.put(entry.getKey(), entry.getValue());
                    }

                    // Same endpoint as loadCloudPowers. The fee-package orders come from a
                    // different array of the response.
                    Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/web/listOrder", headersMap, paramsMap, 60 * 1000);

                    Response response = call.execute();
                    String data = ApiConfig.readBodyText(response);

                    JSONObject jsonObject = new JSONObject(data);
                    String retCode = jsonObject.optString("retcode");
                    if ("W10004".equals(retCode)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                        // An invalid session only posts the logout event, and the callback is not
                        // called.
                        return;
                    }

                    if (!jsonObject.getBoolean("result")) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.GET_DATA_INFO_ERROR);
                        return;
                    }

                    String jsonData = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(jsonData)) {
                        JSONObject jsonData2 = new JSONObject(jsonData);
                        // Fee-package orders are read from the power array inside data. If that
                        // array is missing, the result is load_data_failure.
                        JSONArray dataArray = jsonData2.optJSONArray("power");
                        if (dataArray != null) {
                            List<FeePackageBean> feePackageList = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemJsonObj = dataArray.getJSONObject(i);

                                FeePackageBean feePackage = new FeePackageBean();

                                int id = itemJsonObj.optInt("id");
                                int payType = itemJsonObj.optInt("paymenttype");
                                // hashrateid is read as a string and stored with setHashrateid,
                                // and links the fee package to its hash-rate order.
                                String powerId = itemJsonObj.optString("hashrateid");
                                String googName = itemJsonObj.optString("name_zh");
                                String googNameEn = itemJsonObj.optString("name_en");
                                // name_zh2 and name_en2 hold the linked hash-rate product's names,
                                // kept apart from the package's own name_zh and name_en.
                                String cloudPowerName = itemJsonObj.optString("name_zh2");
                                String cloudPowerNameEn = itemJsonObj.optString("name_en2");
                                // The package price comes as powercycle (stored as powerprice) and
                                // powercycle_rmb (stored as powerpriceRmb).
                                String priceUsdt = itemJsonObj.optString("powercycle");
                                String priceRmb = itemJsonObj.optString("powercycle_rmb");
                                String contractCycle = itemJsonObj.optString("cycle");
                                String orderIndex = itemJsonObj.optString("number");
                                long createAt = itemJsonObj.optLong("createat");
                                // Contract and fee end times come from endat2 and powerendat2, not
                                // the endat and powerendat keys that loadCloudPowers reads. Both
                                // default to 0 when absent.
                                long contractTime = itemJsonObj.optLong("endat2");
                                long feeTime = itemJsonObj.optLong("powerendat2");
                                long amount1 = itemJsonObj.optLong("amount");
                                String totalPrice = itemJsonObj.optString("totalprice");
                                String totalPrice_Rmb = itemJsonObj.optString("totalprice_rmb");
                                String ordermoney = itemJsonObj.optString("ordermoney");
                                String ordermoneyRmb = itemJsonObj.optString("ordermoney_rmb");
                                String hashRate = itemJsonObj.optString("totalhashrate");
                                // Only showstatus1 is read for fee packages, and it is stored as
                                // status.
                                String status = itemJsonObj.optString("showstatus1");
                                String paidMoney = itemJsonObj.optString("paidmoney");
                                feePackage.setPowerprice(priceUsdt);
                                feePackage.setPowerpriceRmb(priceRmb);
                                feePackage.setGoogName(googName);
                                feePackage.setGoogNameEn(googNameEn);
                                feePackage.setCloudPowerName(cloudPowerName);
                                feePackage.setCloudPowerNameEn(cloudPowerNameEn);
                                feePackage.setId(id);
                                feePackage.setPayType(payType);
                                feePackage.setCycle(contractCycle);
                                feePackage.setOrderIndex(orderIndex);
                                feePackage.setCreateat(createAt);
                                feePackage.setContractTime(contractTime);
                                feePackage.setPowerfeeTime(feeTime);
                                feePackage.setPayNum(amount1);
                                feePackage.setTotalprice(totalPrice);
                                feePackage.setTotalpriceRmb(totalPrice_Rmb);
                                feePackage.setOrdermoney(ordermoney);
                                feePackage.setOrdermoneyRmb(ordermoneyRmb);
                                feePackage.setPaidMoney(paidMoney);
                                feePackage.setTotalhashrate(hashRate);
                                feePackage.setStatus(status);
                                feePackage.setHashrateid(powerId);
                                feePackageList.add(feePackage);
                            }
                            // Cached under the caller's key before it is emitted, so the cache
                            // already holds the list when the callback runs.
                            SecureCache.getInstance().putString(cacheKey, new Gson().toJson(feePackageList));
                            e.onNext(feePackageList);
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    try {
                        e.onError(ex);
                    } catch (Exception e1) {
                        e.onError(e1);
                    }
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<List<FeePackageBean>>() {

                    @Override
                    public void onNext(List<FeePackageBean> result) {
                        handleResult(result);
                    }

                    private void handleResult(List<FeePackageBean> result) {
                        // Hands the list to the caller, with no flag reset because this method
                        // takes no gate.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                });
    }

    /**
     * 加载矿工购买订单列表并缓存
     */
    public void loadMinerBuys(final Map<String, String> params, final String cacheKey, ResultCallback<List<MinerBuyBean>> callback) {
        // Not gated by requesting, so it can run at the same time as any other call here.
        Observable.create(new ObservableOnSubscribe<List<MinerBuyBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MinerBuyBean>> e) {
                try {
                    Map<String, String> headersMap = new HashMap<>();
                    headersMap.put("Content-Type", "application/json");

                    Map<String, String> paramsMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        paramsMap.put(entry.getKey(), entry.getValue());
                    }

                    // POSTs to the second order-list endpoint with the caller's params as JSON.
                    Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/web/listOrder_2", headersMap, paramsMap, 60 * 1000);

                    Response response = call.execute();
                    String data = ApiConfig.readBodyText(response);

                    JSONObject jsonObject = new JSONObject(data);
                    String retCode = jsonObject.optString("retcode");
                    if ("W10004".equals(retCode)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                        // An invalid session ends the request without a callback.
                        return;
                    }

                    if (!jsonObject.getBoolean("result")) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.GET_DATA_INFO_ERROR);
                        return;
                    }

                    String jsonData = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(jsonData)) {
                        JSONObject jsonData2 = new JSONObject(jsonData);
                        // The items sit in a data array nested inside the outer data object, so
                        // the JSON path is data.data.
                        JSONArray dataArray = jsonData2.optJSONArray("data");
                        if (dataArray != null) {
                            List<MinerBuyBean> minerBuyList = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemJsonObj = dataArray.getJSONObject(i);

                                MinerBuyBean minerBuy = new MinerBuyBean();

                                // The same opt-style defaults apply: missing numbers become 0 and
                                // missing strings become empty.
                                int id = itemJsonObj.optInt("id");
                                int payType = itemJsonObj.optInt("paymenttype");
                                String googName = itemJsonObj.optString("name_zh");
                                String googNameEn = itemJsonObj.optString("name_en");
                                String imageUrl = itemJsonObj.optString("image");
                                String orderIndex = itemJsonObj.optString("number");
                                long createAt = itemJsonObj.optLong("createat");
                                long payNum = itemJsonObj.optLong("amount");
                                String totalPrice = itemJsonObj.optString("totalprice");
                                String totalPrice_Rmb = itemJsonObj.optString("totalprice_rmb");
                                String ordermoney = itemJsonObj.optString("ordermoney");
                                String ordermoneyRmb = itemJsonObj.optString("ordermoney_rmb");
                                // showstatus2 and showstatus1 map to powerStatus and
                                // powerMealStatus, as in loadCloudPowers.
                                String powerStatus = itemJsonObj.optString("showstatus2");
                                String powerFeeStatus = itemJsonObj.optString("showstatus1");
                                minerBuy.setGoogName(googName);
                                minerBuy.setGoogNameEn(googNameEn);
                                minerBuy.setImageUrl(imageUrl);
                                minerBuy.setId(id);
                                minerBuy.setPayType(payType);
                                minerBuy.setOrderIndex(orderIndex);
                                minerBuy.setCreateat(createAt);
                                minerBuy.setPayNum(payNum);
                                minerBuy.setTotalprice(totalPrice);
                                minerBuy.setTotalpriceRmb(totalPrice_Rmb);
                                minerBuy.setOrdermoney(ordermoney);
                                minerBuy.setOrdermoneyRmb(ordermoneyRmb);
                                minerBuy.setPowerStatus(powerStatus);
                                minerBuy.setPowerMealStatus(powerFeeStatus);
                                minerBuyList.add(minerBuy);
                            }
                            // Cached under the caller's key before it is emitted, like
                            // loadCloudPowers and loadFeePackages.
                            SecureCache.getInstance().putString(cacheKey, new Gson().toJson(minerBuyList));
                            e.onNext(minerBuyList);
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } else {
                        e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                    }
                } catch (Exception ex) {
                    try {
                        e.onError(ex);
                    } catch (Exception e1) {
                        e.onError(e1);
                    }
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DataObserver<List<MinerBuyBean>>() {

                    @Override
                    public void onNext(List<MinerBuyBean> result) {
                        handleResult(result);
                    }

                    private void handleResult(List<MinerBuyBean> result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                });
    }

    /**
     * 修改订单
     */
    public void editOrderByWorker(final Map<String, String> params, ResultCallback<String> callback) {
        // Gated by requesting, so an edit is dropped silently while another guarded call is
        // pending.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    try {
                        Map<String, String> headersMap = new HashMap<>();
                        headersMap.put("Content-Type", "application/json");

                        Map<String, String> paramsMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        }

                        // POSTs the caller's params as JSON to the worker order-edit endpoint.
                        Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/web/editOrderByWorker", headersMap, paramsMap, 60 * 1000);
                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }


                        // A rejection posts GET_DATA_INFO_ERROR, not the
                        // UPDATE_RELATIVE_INFO_ERROR used by the save methods, and the callback is
                        // not called.
                        if (!jsonObject.getBoolean("result")) {

                            org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.GET_DATA_INFO_ERROR);
                            requesting = false;
                            return;
                        }


                        // On success the raw body is emitted. An empty body would report
                        // load_data_failure instead.
                        if (!TextUtils.isEmpty(data)) {
                            e.onNext(data);
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<String>() {

                        @Override
                        public void onNext(String str) {
                            handleResult(str);
                        }

                        private void handleResult(String str) {
                            // The value goes to onSuccess only if ValidationUtils.isNull accepts
                            // it, and the gate is released in either case.
                            if (!ValidationUtils.isNull(str)) {
                                callback.onSuccess(str);
                            }
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            requesting = false;
                        }

                    });
        }
    }

    /**
     * 修改订单
     */
    public void editOrderByWorkerV2(final Map<String, String> params, ResultCallback<String> callback) {
        // Same flow as editOrderByWorker against the _2 endpoint, and gated by the same requesting
        // flag.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    try {
                        Map<String, String> headersMap = new HashMap<>();
                        headersMap.put("Content-Type", "application/json");

                        Map<String, String> paramsMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        }

                        // POSTs the edit params as JSON to the second worker order-edit endpoint.
                        Call call = HomeHttpClient.postJson("https://api.example:8080/kggl/web/editOrderByWorker_2", headersMap, paramsMap, 60 * 1000);
                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }


                        // A false result is reported through GET_DATA_INFO_ERROR only, and
                        // requesting is released here because the observer will not run.
                        if (!jsonObject.getBoolean("result")) {

                            org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.GET_DATA_INFO_ERROR);
                            requesting = false;
                            return;
                        }


                        // A non-empty body is emitted whole. An empty one turns into
                        // load_data_failure.
                        if (!TextUtils.isEmpty(data)) {
                            e.onNext(data);
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<String>() {

                        @Override
                        public void onNext(String str) {
                            handleResult(str);
                        }

                        private void handleResult(String str) {
                            if (!ValidationUtils.isNull(str)) {
                                callback.onSuccess(str);
                            }
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            requesting = false;
                        }

                    });
        }
    }


    /**
     * 加载商城列表并缓存
     */
    public void loadMinerSell(final Map<String, String> params, final String cacheKey, ResultCallback<MinerSellBean> callback) {
        // Gated by requesting, so a reload while another guarded call is pending is dropped
        // without a callback.
        if (!requesting) {
            requesting = true;

            Observable.create(new ObservableOnSubscribe<MinerSellBean>() {
                @Override
                public void subscribe(ObservableEmitter<MinerSellBean> e) {
                    try {
                        Map<String, String> paramsMap = new HashMap<>();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            paramsMap.put(entry.getKey(), entry.getValue());
                        }

                        // GET with the caller's params to the second goods-list endpoint, with a
                        // timeout argument of 60 * 1000.
                        Call call = HomeHttpClient.getWithParams("https://api.example:8080/kggl/web/listGood_2", paramsMap, 60 * 1000);

                        Response response = call.execute();
                        String data = ApiConfig.readBodyText(response);

                        JSONObject jsonObject = new JSONObject(data);
                        String retCode = jsonObject.optString("retcode");
                        if ("W10004".equals(retCode)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(LoginEvent.SESSION_INVALID_USER);
                            requesting = false;
                            return;
                        }


                        // A false result posts GET_DATA_INFO_ERROR and ends without calling the
                        // callback.
                        if (!jsonObject.getBoolean("result")) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(VerifycodeEvent.GET_DATA_INFO_ERROR);
                            requesting = false;
                            return;
                        }

                        String jsonData = jsonObject.optString("data");

                        Gson gson = new Gson();
                        // Gson maps data straight onto MinerSellBean. A missing data field gives
                        // an empty string, Gson returns null, and the else branch reports
                        // load_data_failure.
                        MinerSellBean minerSell = gson.fromJson(jsonData, MinerSellBean.class);
                        if (minerSell != null) {
                            // The bean is emitted first and then cached under the caller's key.
                            // The write happens on this io thread while delivery waits for the
                            // main thread.
                            e.onNext(minerSell);

                            SecureCache.getInstance().putString(cacheKey, new Gson().toJson(minerSell));
                        } else {
                            e.onError(new Error(ResourceUtils.getString(Lorraro.getAppContext(), R.string.load_data_failure)));
                        }
                    } catch (Exception ex) {
                        e.onError(ex);
                    }
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DataObserver<MinerSellBean>() {

                        @Override
                        public void onNext(MinerSellBean minerSell) {
                            handleResult(minerSell);
                        }

                        private void handleResult(MinerSellBean minerSell) {
                            // Hands the goods list to the caller, then releases the shared gate.
                            callback.onSuccess(minerSell);
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onError(e);
                            requesting = false;
                        }

                    });
        }
    }

    /**
     * Initialization-on-demand holder: the instance is created when this class is first touched by
     * getInstance, not when WalletService itself is loaded.
     */
    private static class SingletonHolder {
        public static WalletService INSTANCE = new WalletService();
    }

}
