/*
 * Runs the app-upgrade prompt through one shared instance. checkUpgrade sends a version request
 * over the socket and parses the reply off the UI thread. Back on the UI thread it records the
 * upgrade type and calls showUpgrade, which checks its input, decides under a lock whether to
 * prompt, and builds an UpgradeDialog. The dialog buttons call back here to open the download
 * page, exit or close, or remember an ignored version in AppPreferences. upgradeType, upgradeBean,
 * the dialog and the weak activity reference carry state between these steps.
 */
package io.quanorix.hashare.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.ObjectStreamException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.EmptyListener;
import lorraro.im.manager.SocketManager;

public final class UpgradeManager implements UpgradeListener {

    /**
     * These match the needUpgrade values 1 and 2 from the check response.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int UPGRADE_OPTIONAL = 0x01;
    @SuppressWarnings("WeakerAccess")
    public static final int UPGRADE_FORCE = 0x02;

    /**
     * Opened by onUpgrade; the bean's downloadUrl is only checked for being non-empty.
     */
    private static final String DOWNLOAD_URL = "https://app-updates.example/software";

    @Retention(RetentionPolicy.SOURCE)
    public @interface UpgradeTrigger {
    }

    private final Object lock = new Object();
    private final Context appContext = Lorraro.getAppContext();
    private final SocketManager imManager = SocketManager.getInstance();
    private final AppPreferences preferences = AppPreferences.getInstance();

    private int upgradeType;
    private boolean forceUpgrade;
    private boolean canIgnore;
    private UpgradeDialog dialog;
    private UpgradeBean upgradeBean;
    /**
     * Held weakly so that a pending response or the stored prompt does not keep a finished
     * Activity alive; it is read through getActivity().
     */
    private WeakReference<Activity> activityRef;

    private static UpgradeManager instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                instance = new UpgradeManager();
            }
        }
        return instance;
    }

    @SuppressWarnings("unused")
    private Object readResolve() throws ObjectStreamException {
        return instance;
    }

    private UpgradeManager() {
    }

    /**
     * Returns null when no activity was stored, it was collected, or ActivityUtils reports it is
     * no longer alive.
     */
    private Activity getActivity() {
        return activityRef != null && ActivityUtils.isActivityAlive(activityRef.get()) ? activityRef.get() : null;
    }

    /**
     * The result arrives later, and nothing happens if the response pack is null, parsing gives
     * null, or the activity is no longer alive by then.
     */
    public void checkUpgrade(Activity activity) {
        activityRef = new WeakReference<>(activity);
        imManager.send(RequestFactory.checkVersion(SessionManager.currentUserId()), new EmptyListener() {
            @Override
            public void onResponse(final GdpPack pack) {
                if (pack != null) {
                    // JSON parsing runs on a background thread, and the dialog work is posted back
                    // to the activity's UI thread, which showUpgrade requires.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            final CheckUpgradeBean newerVersion = new Gson().fromJson(pack.getBodyBuffer(),
                                    CheckUpgradeBean.class);
                            if (null != newerVersion && getActivity() != null) {
                                ActivityUtils.runOnUiThread(getActivity(), new Runnable() {
                                    @Override
                                    public void run() {
                                        // upgradeType is set here rather than passed to
                                        // showUpgrade, so any later showUpgrade call uses the type
                                        // from the latest check.
                                        upgradeType = newerVersion.needUpgrade;
                                        showUpgrade(
                                                getActivity(),
                                                UpgradeBean.fromCheckBean(newerVersion).copy(),
                                                true
                                        );
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("SameParameterValue")
    public void showUpgrade(Activity activity, UpgradeBean newData, boolean forCheck) {
        // Invalid input and calls from other threads return quietly without showing anything.
        if (isInvalid(activity, newData)) {
            return;//参数非法
        }
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;//请在UI线程内调用
        }
        synchronized (lock) {
            activityRef = new WeakReference<>(activity);
            upgradeBean = newData;
            updateState(newData, forCheck);
            // Forced upgrades always show. An optional one from a check (forCheck true) shows only
            // if this version was not ignored. A direct call with forCheck false always shows,
            // with the ignore button hidden because canIgnore is then false. Example: type 1,
            // forCheck true and a stored ignore flag give canIgnore false, so nothing shows.
            if (forceUpgrade || !forCheck || canIgnore) {
                showDialog();
            }
        }
    }

    /**
     * 获取升级类型
     *
     * @return {@link #UPGRADE_OPTIONAL}或者{@link #UPGRADE_FORCE}
     */
    public synchronized int getUpgradeType() {
        return upgradeType;
    }

    /**
     * versionMid may be empty, but the major part, the min part and the download URL may not.
     */
    private static boolean isInvalid(Activity activity, UpgradeBean bean) {
        return !ActivityUtils.isActivityAlive(activity) || bean == null || TextUtils.isEmpty(bean.getVersionMajor())
                || TextUtils.isEmpty(bean.getVersionMin()) || TextUtils.isEmpty(bean.getDownloadUrl());
    }

    /**
     * Any other upgradeType leaves forceUpgrade and canIgnore as the previous call set them. Both
     * start false, so an unknown type on a first check shows nothing.
     */
    private void updateState(UpgradeBean bean, boolean forCheck) {
        switch (upgradeType) {
            case UPGRADE_FORCE:
                forceUpgrade = true;
                canIgnore = false;
                break;
            case UPGRADE_OPTIONAL:
                forceUpgrade = false;
                // The stored flag is kept per user and per major and min version; see
                // buildIgnoreKey.
                canIgnore = forCheck && !preferences.getBoolean(buildIgnoreKey(bean), false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpgrade() {
        // Closes the prompt, then opens DOWNLOAD_URL with an ACTION_VIEW intent started from the
        // application context.
        dismissDialog();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(DOWNLOAD_URL));
        ActivityUtils.startActivity(appContext, intent);
    }

    @Override
    public void onCancel() {
        // A forced upgrade cannot be declined: cancelling posts CODE_MINUS_1 and exits the app.
        if (forceUpgrade) {
            AppHelper.postEvent(ResultCode.CODE_MINUS_1);
            ActivityUtils.exitApp();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onIgnore() {
        dismissDialog();
        // Stores the ignore flag for the version last passed to showUpgrade, so later checks of
        // the optional type stay quiet for it.
        preferences.putBoolean(buildIgnoreKey(upgradeBean), true);
    }

    private void showDialog() {
        // Skipped when the stored activity is gone; the state set by showUpgrade is kept.
        if (getActivity() == null) {
            return;
        }
        // One StringBuilder is reused for all three strings, cleared with delete(0, length)
        // between them.
        StringBuilder buffer = new StringBuilder();
        String title;
        String content;
        String up;
        buffer.append(ResourceUtils.getString(appContext, R.string.app_name)).append(" ")
                .append(upgradeBean.getVersionMajor())
                .append(".")
                .append(upgradeBean.getVersionMid())
                .append(upgradeBean.getVersionMin());
        // The title is not shown by itself; it becomes part of up below.
        title = buffer.toString();
        buffer.delete(0, buffer.length());

        // The body is the force-upgrade title string, a blank line, then the release note or
        // nothing.
        buffer.append(ResourceUtils.getString(appContext, R.string.common_force_upgrade_title))
                .append("\n\n")
                .append(TextUtils.isEmpty(upgradeBean.getReleaseNote()) ? "" : upgradeBean.getReleaseNote());
        content = buffer.toString();
        buffer.delete(0, buffer.length());

        buffer.append(ResourceUtils.getString(appContext, R.string.Upgrade)).append(" ").append(title);
        up = buffer.toString();

        dialog = new UpgradeDialog(getActivity());
        // show() must come before the setters, because UpgradeDialog binds its views in onCreate,
        // which the first show() triggers.
        dialog.show();

        dialog.setTitleText(up);
        dialog.setTips(content);
        dialog.setIgnoreVisible(canIgnore);
        dialog.setListener(this);
    }

    private void dismissDialog() {

        // Only a showing dialog is dismissed and cleared. A dialog already closed by its own
        // button keeps its reference until showDialog replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The key combines the current user ID with the major and min parts. versionMid is not part of
     * it, so versions that differ only there share one flag.
     */
    private static String buildIgnoreKey(UpgradeBean bean) {
        if (bean != null) {
            return "ingoreThisVersion" + LoginManager.getCurrentUserId() + "." + bean.getVersionMajor() + "." + bean
                    .getVersionMin();
        }
        return "";
    }
}
