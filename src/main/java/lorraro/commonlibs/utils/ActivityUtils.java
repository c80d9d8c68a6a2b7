/*
 * Wraps Android activity, package and process calls so that, in most methods, a null context,
 * intent or system service gives a no-op, false or null instead of an exception. Every start path
 * ends in a try that catches ActivityNotFoundException and logs it through LogUtils. The state
 * checks read the task and process lists from ActivityManager. The main-thread helpers share one
 * Handler bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
 * checkCameraPermission hands the request to PermissionChecker under a fixed request code.
 */
package lorraro.commonlibs.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import java.util.List;

import lorraro.commonlibs.permission.PermissionChecker;

/**
 * Starting activities, checking their state, and posting work to the main thread.
 */
public final class ActivityUtils {

    private static final String TAG = "ActivityUtils";

    /**
     * Built once against the main looper and shared by post, postDelayed, postRunnable and the
     * off-main branch of runOnUiThread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The activity's annotated permission callbacks must name this code, 127, to receive the
     * camera result.
     */
    private static final int REQUEST_CAMERA = 127;

    private ActivityUtils() {
    }

    // ---------------------------------------------------------------------------------------------
    // Starting

    /**
     * A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK. A missing target is logged.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) return;
        // Starting from outside an Activity, such as an application or service context, requires a
        // new task. addFlags changes the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, e.getMessage());
        }
    }

    /**
     * No NEW_TASK flag is added here. The result comes back to the activity's onActivityResult
     * under requestCode.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) return;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, e.getMessage());
        }
    }

    /**
     * The result is delivered to the fragment's onActivityResult under requestCode.
     */
    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        if (fragment == null || intent == null) return;
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, e.getMessage());
        }
    }

    /**
     * The recipient comes from uri and the text goes in the sms_body extra. Because it runs
     * through startActivity, a null context does nothing and a missing handler is only logged.
     */
    public static void sendSms(Context context, Uri uri, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", body);
        startActivity(context, intent);
    }

    // ---------------------------------------------------------------------------------------------
    // Settings screens

    public static Intent getAppDetailsIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // fromParts builds package:<name>, and that name picks whose details page opens.
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }

    public static void openAppSettings(Activity activity) {
        if (activity == null) return;
        startActivity(activity, getAppDetailsIntent(activity.getPackageName()));
    }

    public static void openLocationSettings(Activity activity) {
        startActivity(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void openVpnSettings(Activity activity) {
        // A raw action string rather than a Settings constant; if nothing handles it,
        // startActivity only logs.
        startActivity(activity, new Intent("android.net.vpn.SETTINGS"));
    }

    public static void openDevelopmentSettings(Activity activity) {
        startActivity(activity, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    /**
     * Opens the store page of Google Play services, which the map screens need.
     */
    public static void openDownloadPage(Context context) {
        // A market: URI opens only where some app handles it; otherwise startActivity logs the
        // ActivityNotFoundException.
        startActivity(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.gms")));
    }

    /**
     * True when the camera is granted; otherwise the permission is requested and false returned.
     */
    public static boolean checkCameraPermission(Activity activity) {
        if (PermissionChecker.hasPermission(activity, Manifest.permission.CAMERA)) {
            return true;
        }
        // The request is asynchronous, so false means "not yet". The outcome arrives later through
        // the activity's callbacks for REQUEST_CAMERA, and the camera action must be retried
        // there.
        PermissionChecker.with(activity).requestCode(REQUEST_CAMERA)
                .permissions(Manifest.permission.CAMERA).request();
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // State

    public static boolean isActivityAlive(Activity activity) {
        // A finishing activity counts as not alive. isDestroyed needs API 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityFinishing(Context context) {
        // Null and every non-Activity context give false, since instanceof fails for them.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    public static boolean isActivityOf(Activity activity, Class<?> klass) {
        // isInstance also matches subclasses, so a subclass activity passes for its parent class.
        return activity != null && klass != null && klass.isInstance(activity);
    }

    public static Activity getAttachedActivity(Fragment fragment) {
        // getActivity is null while the fragment is detached, so a non-null fragment can still
        // give null.
        return fragment != null ? fragment.getActivity() : null;
    }

    /**
     * Compares the top activity of the current task with className.
     */
    public static boolean isTopActivity(Context context, String className) {
        ComponentName top = getTopActivity(context);
        // Needs an exact, fully qualified class name, and only the first task returned is
        // consulted.
        return top != null && top.getClassName().equals(className);
    }

    /**
     * True when an activity named className is the base or top activity of a running task.
     */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = context != null
                ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (am == null) return false;
        // Asks for up to 100 tasks. className must be non-null, because equals is called on it
        // once any task is seen.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks == null) return false;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Only the base and top of each task are compared, so an activity in the middle of a
            // back stack is not found.
            if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
                    || (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    private static ComponentName getTopActivity(Context context) {
        ActivityManager am = context != null
                ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (am == null) return null;
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty or null list yields null, which isTopActivity reads as no match.
        return tasks != null && !tasks.isEmpty() ? tasks.get(0).topActivity : null;
    }

    /**
     * True when this app's process runs with foreground importance.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = context != null
                ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (am == null) return false;
        // A process matches only when its name equals the package name. Processes named with a
        // suffix after the package name are never matched.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName != null && info.processName.equals(packageName)) {
                // Returns on the first match. Any other importance, such as
                // visible-but-not-foreground, gives false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static String getProcessName(Context context) {
        // Unlike the other lookups this needs a non-null context. It gives null when the list is
        // unavailable or holds no entry for this pid.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) return info.processName;
            }
        }
        return null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) return false;
        try {
            // Flag 0 requests no extra data; only the thrown NameNotFoundException marks the
            // package as absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Same lookup as isAppInstalled, but it logs the miss and needs a non-null context.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Reads a string meta-data value of the application; null when it is missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. Any value type comes back through
            // toString, so an integer 5 gives "5".
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                return value != null ? value.toString() : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        return null;
    }

    public static void exitApp() {
        // Kills this process directly; activities are not finished and none of their callbacks
        // run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // ---------------------------------------------------------------------------------------------
    // Main thread

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) return;
        // Comparing loopers detects the main thread. There the runnable finishes before this
        // method returns; on any other thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Runs on the activity's UI thread while the activity is alive.
     */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        if (isActivityAlive(activity) && runnable != null) {
            // Liveness is checked only at call time; a runnable posted from another thread may run
            // after the activity has finished.
            activity.runOnUiThread(runnable);
        }
    }

    public static void post(Runnable runnable) {
        if (runnable != null) MAIN_HANDLER.post(runnable);
    }

    public static void postRunnable(Activity activity, Runnable runnable) {
        // Checks liveness when posting only, not when the runnable later runs.
        if (isActivityAlive(activity)) post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The delay is counted on the uptime clock, which stops while the device is in deep sleep.
        if (runnable != null) MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
