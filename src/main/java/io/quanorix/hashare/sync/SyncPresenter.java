/*
 * Decides whether the current user needs a data sync, starts a SyncDataWorker when so, and shows
 * its progress in a SyncProgressDialog on the given activity. The activity is held weakly, and
 * each dialog update goes through runOnUiThread and is skipped when no dialog exists. A per-user
 * preference flag, set true by the worker on success and false here on failure, decides whether a
 * sync is needed. A static flag tells other code whether a sync is running. After success or
 * failure, the presenter may resolve the user's country from the current map location.
 */
package io.quanorix.hashare.sync;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.map.helper.AMapHelper;
import io.quanorix.hashare.register.RegisterManager;
import io.quanorix.hashare.session.SessionEvent;
import io.quanorix.hashare.util.AppHelper;

import java.lang.ref.WeakReference;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;

public final class SyncPresenter implements SyncListener {

    private final Context context = Lorraro.getAppContext();
    private final SocketManager imManager = SocketManager.getInstance();
    private final RegisterManager registerManager = RegisterManager.getInstance();
    private final AppPreferences preferences = AppPreferences.getInstance();
    /**
     * Held weakly so the presenter does not keep a finished activity in memory; getActivity also
     * checks that the activity is still alive.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * 同步中的标志位
     */
    private static volatile boolean syncing = false;
    /**
     * Created on the UI thread inside showDialog and null until then; the other dialog methods
     * check for null.
     */
    private SyncProgressDialog progressDialog;
    /**
     * Makes startSyncIfNeeded act at most once per presenter, even when no sync turned out to be
     * needed.
     */
    private volatile boolean started;

    public SyncPresenter(@NonNull Activity activity) {
        Preconditions.checkNotNull(activity);
        this.activityRef = new WeakReference<>(activity);
    }

    public static boolean needsSync() {
        // True until the worker stores true under the user id key; onSyncFail stores false again.
        return !AppPreferences.getInstance().getBoolean(getSyncKey(), false);
    }

    public static boolean isSyncing() {
        return syncing;
    }

    public void startSyncIfNeeded() {
        // When the socket is not connected, nothing is marked, so a later call can still start the
        // sync.
        if (imManager.isConnected() && !started) {
            started = true;
            if (needsSync()) {
                new SyncDataWorker(this).start();
            }
        }
    }

    public static String getSyncKey() {
        // The current user id as text, so user 42 gives "42"; SyncDataWorker writes the success
        // flag under this same key.
        return String.valueOf(LoginManager.getCurrentUserId());
    }

    @Override
    public void onSyncStart() {
        // Static, so it is shared by all presenters and read through isSyncing.
        syncing = true;
        showDialog(ResourceUtils.getString(context, R.string.Synchronizing_data));
    }

    @Override
    public void onProgress(int progress) {
        // Shows, for example, Downloading 55%; at 100 the text is replaced at once by the
        // initializing text.
        updateDialogText(ResourceUtils.getString(context, R.string.Downloading) + " " + progress + "%");
        if (progress == 100) {
            updateDialogText(ResourceUtils.getString(context, R.string.Initializing));
        }
    }

    @Override
    public void onSyncFail(String message) {
        syncing = false;
        // Storing false keeps needsSync true, so a later presenter tries again.
        preferences.putBoolean(getSyncKey(), false);
        dismissDialog();
        // The country lookup runs after a failure as well as after a success.
        updateLocation();
    }

    @Override
    public void onTip(final String tipText) {
        // Tips can come from background threads, so the dialog text is changed on the UI thread.
        ActivityUtils.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setProgressText(tipText);
                }
            }
        });
    }

    @Override
    public void onSyncSuccess() {
        syncing = false;
        // Both session lists are told to refresh now that the synced data has been saved.
        AppHelper.postEvent(SessionEvent.TRADE_SESSION_LIST_UPDATE);
        AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
        dismissDialog();
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context, R.string.Data_sync_success);
            }
        });
        updateLocation();
    }

    private void updateLocation() {
        if (!imManager.isConnected()) {
            return;
        }
        // Only when no location is resolved yet is the current map position sent to set the
        // country; a disconnected socket skips this entirely.
        if (!registerManager.isLocationResolved()) {
            LatLng latLng = AMapHelper.getCurrentLatLng();
            registerManager.updateCountryByLocation(latLng.latitude, latLng.longitude);
        }
    }

    private void showDialog(final String text) {
        if (getActivity() != null) {
            ActivityUtils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    progressDialog = new SyncProgressDialog(getActivity());
                    progressDialog.setCanceledOnTouchOutside(false);
                    // The background button only dismisses the dialog; the worker keeps running,
                    // and later callbacks still reach this presenter.
                    progressDialog.setCallback(new BackgroundListener() {
                        @Override
                        public void onBackground() {
                            dismissDialog();
                        }
                    });
                    progressDialog.show();
                    // The tip line gets the given text, and the progress line gets a generic tip
                    // string until step tips arrive.
                    if (!TextUtils.isEmpty(text)) {
                        progressDialog.setTip(text);
                    }
                    progressDialog.setProgressText(ResourceUtils.getString(context, R.string.Tip));
                }
            });
        }
    }

    private void updateDialogText(final String text) {
        ActivityUtils.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setTip(text);
                }
            }
        });
    }

    private void dismissDialog() {
        // Returns early when no dialog is showing or the activity is gone.
        if (!isDialogShowing() || getActivity() == null) {
            return;
        }
        ActivityUtils.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public boolean isDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    private Activity getActivity() {
        // Returns null once the activity has been collected or is no longer alive; callers treat
        // null as having no screen to show on.
        if (activityRef != null && ActivityUtils.isActivityAlive(activityRef.get())) {
            return activityRef.get();
        }
        return null;
    }
}
