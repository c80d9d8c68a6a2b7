/*
 * Runs one data sync. It checks the thread, network, socket and user, then takes the sync JSON
 * from a per-user disk cache or requests it over the socket. The JSON is parsed on a new thread,
 * and the result goes to each persist step. The worker listens on the event bus from construction:
 * decode progress events become percentages, and each step's completion tip lowers a pending
 * count. When that count reaches zero, the per-user sync flag is stored and success is reported.
 * Socket disconnect, logout, kick-out, request failure, timeout or parse failure end the sync with
 * an error, and every finish path unregisters from the bus.
 */
package io.quanorix.hashare.sync;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginEvent;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.cache.DiskCache;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.commonlibs.utils.ThreadUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.codec.GdpPackageDecoder;
import lorraro.im.manager.SocketEvent;
import lorraro.im.manager.SocketManager;

/**
 * 同步数据，跟服务器交互，拿到数据
 */
public final class SyncDataWorker implements ParseCallback {
    private static final String TAG = "SyncDataWorker";
    private static final String CACHE_KEY_PREFIX = "sync_data";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes, set as the timeout of the sync
     * request's listener.
     */
    private static final int TIMEOUT_MS = 30 * 60 * 1000;

    private final SyncListener listener;

    private final Context context = Lorraro.getAppContext();
    /**
     * Stays true until the first decode progress below 100 arrives; events at 100 or more before
     * that are dropped.
     */
    private final AtomicBoolean firstProgress = new AtomicBoolean(true); // 接收到的初始进度，但是有可能非0
    /**
     * Becomes true once a progress of exactly 100 is forwarded, after which all further decode
     * events are ignored.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);
    private final LoginManager loginManager = LoginManager.getInstance();
    private final SocketManager socketManager = SocketManager.getInstance();
    private final AppPreferences preferences = AppPreferences.getInstance();

    private volatile int totalCount;  // 持久化步骤总数
    /**
     * The number of steps whose tip has not arrived yet. It is set to totalCount in onParsed and
     * lowered by one per tip on the main thread.
     */
    private volatile int pendingCount;

    SyncDataWorker(SyncListener listener) {
        this.listener = listener;
        // Registering here, before start, lets failures and tips arrive as soon as work begins;
        // finishWithError and finishSuccess unregister.
        AppHelper.registerEventBus(this);
    }

    /**
     * Has to be called on the main thread. When a check fails, the listener gets onSyncFail and
     * never gets onSyncStart.
     */
    void start() {
        if (!checkPreconditions()) {
            return;
        }
        notifyStart();
        fetchData();
    }

    private void fetchData() {
        // If cached text exists, it is parsed instead of asking the server. onParseFail clears
        // this cache.
        String syncJson = loadCache();
        if (!TextUtils.isEmpty(syncJson)) {
            parseAsync(syncJson, this);
        } else {
            requestFromServer();
        }
    }

    private void requestFromServer() {
        // Asks the server for the current user's session data; the response body is parsed as the
        // sync JSON.
        GdpPack request = RequestFactory.refreshSession(SessionManager.currentUserId());
        TimeoutListener requestListener = new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                // Each of the three outcomes turns decode logging back off, since it is switched
                // on right after sending.
                loginManager.setDecodeLogEnabled(false);
                // A null response ends the sync instead of starting a parse.
                if (response == null) {
                    finishWithError("Sync fail, response is null");
                    return;
                }
                parseAsync(response.getBodyBuffer(), SyncDataWorker.this);
            }

            @Override
            public void onFailure(int code) {
                loginManager.setDecodeLogEnabled(false);
                finishWithError("Sync fail, socket request onFail");
            }

            @Override
            public void onTimeout() {
                loginManager.setDecodeLogEnabled(false);
                finishWithError("Sync fail, socket request onTimeout");
            }
        };
        // The timeout has to be set before send hands the listener to SocketManager.
        requestListener.setTimeout(TIMEOUT_MS);
        socketManager.send(request, requestListener);
        // Enabled after the send; onResponse, onFailure and onTimeout each disable it again.
        loginManager.setDecodeLogEnabled(true);
    }

    private boolean checkPreconditions() {
        // A call from another thread throws instead of reporting through the listener.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Must do it in main thread");
        }
        // The checks run in order, and the first one that fails ends the sync with its own
        // message; later checks are not tried.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            finishWithError("Network is not avalible");
            return false;
        }
        if (!socketManager.isConnected()) {
            finishWithError("Socket is disconnect");
            return false;
        }
        // Without a user id, the request and the cache key would have no user to refer to.
        if (TextUtils.isEmpty(SessionManager.currentUserId())) {
            finishWithError("Session id is null");
            return false;
        }
        return true;
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onSyncStart();
        }
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * Reports the failure and unregisters from the bus. The message is logged only when a listener
     * exists and the message is not empty.
     */
    private void finishWithError(String message) {
        if (listener != null) {
            listener.onSyncFail(message);
            if (!TextUtils.isEmpty(message)) {
                LogUtils.logError(TAG, message);
            }
        }
        AppHelper.unregisterEventBus(this);
    }

    private void finishSuccess() {
        if (listener != null) {
            listener.onSyncSuccess();
        }
        AppHelper.unregisterEventBus(this);
    }

    private void parseAsync(String json, ParseCallback callback) {
        // A null callback throws before any thread is started.
        if (callback == null) {
            throw new IllegalArgumentException("Sync fail, ParseProcessCallback must NOT NULL");
        }
        // The parse runs on a new thread named parse, so onParsed and onParseFail are called on
        // that thread.
        ThreadUtils.newThread(context,
                ParseTask.create(json, this), "parse").start();
    }

    @Override
    public void onParsed(SyncObject syncObject) {
        // pendingCount and totalCount are fixed before any doPersist call. With 7 persisters the
        // tips read "(1 / 7)" through "(7 / 7)".
        Collection<BasePersistent> persistents = BasePersistent.getProcessPersistent();
        totalCount = persistents.size();
        pendingCount = totalCount;
        // Each doPersist queues its own background work and returns, so tips can arrive in any
        // order; the count only tracks how many have arrived.
        for (BasePersistent persistent : persistents) {
            persistent.doPersist(syncObject);
        }
    }

    @Override
    public void onParseFail(String jsonData) {
        finishWithError("Sync fail, parseFail");
        // The cache is cleared after the failure is reported, so the next start sends a new
        // request.
        saveCache("");
    }

    /**
     * Stores text under the per-user key; empty text makes fetchData treat the cache as absent and
     * ask the server.
     */
    private static void saveCache(String json) {
        DiskCache.get(Lorraro.getAppContext()).put(cacheKey(), json);
    }

    private static String loadCache() {
        return DiskCache.get(Lorraro.getAppContext()).getAsString(cacheKey());
    }

    @NonNull
    private static String cacheKey() {
        // The prefix plus the current user id, so user 42 gives sync_data42.
        return CACHE_KEY_PREFIX + LoginManager.getCurrentUserId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringResHolder holder) {
        if (holder != null) {
            // Runs on the main thread. The tip shows how many steps are done: with 7 steps, the
            // third tip drops pendingCount to 4 and reads "text (3 / 7)".
            pendingCount--;
            listener.onTip(String.format("%s (%s / %s)", holder.text, totalCount - pendingCount, totalCount));
            if (pendingCount == 0) {
                // The true flag under the user id key makes SyncPresenter.needsSync return false
                // for this user from now on.
                preferences.putBoolean(SyncPresenter.getSyncKey(), true);
                finishSuccess();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GdpPackageDecoder.DecodeProgress decodeProgress) {
        // A null event, or any event after 100 has been forwarded, is ignored.
        if (decodeProgress == null || completed.get()) {
            return;
        }
        if (firstProgress.get()) {
            // For a sequence of 100, 30, 60 and 100, the first 100 is dropped and 30, 60 and the
            // final 100 are forwarded.
            if (decodeProgress.progress >= 100) {
                return;
            }
            firstProgress.set(false);
        }
        if (decodeProgress.progress == 100) {
            completed.set(true);
        }
        // The listener call is posted through runOnUiThread instead of being made directly.
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyProgress(decodeProgress.progress);
            }
        });
    }

    /**
     * BACKGROUND mode can deliver this off the main thread, so onSyncFail may reach the listener
     * from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(SocketEvent event) {
        switch (event) {
            // Only a server disconnect ends the sync; other socket events fall through.
            case MSG_SERVER_DISCONNECTED:
                finishWithError("Socket is disconnect");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            // Kick-out and logout end the sync with the same message; other login events are
            // ignored.
            case KICKED_OUT:
            case LOG_OUT:
                finishWithError("kicked out or login out");
                break;
        }
    }
}
