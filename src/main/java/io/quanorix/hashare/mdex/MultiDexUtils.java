/*
 * Installs secondary dex files on devices below Lollipop, skipping processes whose name contains
 * ":mini". The SHA1 digest of classes2.dex is read from the apk manifest and compared with the one
 * saved in preferences. When they differ, LoadDexActivity is started and the caller blocks until
 * that activity saves the new digest or a timeout passes. Digests are stored in a preferences file
 * named after the app's versionName.
 */
package io.quanorix.hashare.mdex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ThreadUtils;

public final class MultiDexUtils {

    private static final String TAG = "DexUtils";
    /**
     * Preference key under which the last installed digest of classes2.dex is kept.
     */
    private static final String DIGEST_PREF_KEY = "dex2-SHA1-Digest";

    /**
     * Throws so that this class of static helpers is never instantiated.
     */
    public MultiDexUtils() {
        throw new RuntimeException("MultiDexUtils stub!");
    }

    /**
     * Init multidex process
     *
     * @param context     applicationContext
     * @param packageName application packageName
     */
    public static void install(Context context, String packageName) {
        // Processes whose name contains ":mini" get no MultiDex install from here.
        if (isMiniProcess(context)) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (hasDigestChanged(context)) {
                // Blocks the calling thread for up to 10 or 20 seconds while the loading screen
                // works.
                launchAndWait(context, packageName);
            }
            // Runs whether or not the wait ended by timeout.
            MultiDex.install(context);
        }
    }

    static void saveDigest(Context context) {
        // The file name is the versionName, so each app version keeps its own digest.
        // MODE_MULTI_PROCESS lets a value written by another process be read here.
        SharedPreferences sp = context.getSharedPreferences(ActivityUtils.getPackageInfo(context, context.getPackageName()).versionName, Context.MODE_MULTI_PROCESS);
        sp.edit().putString(DIGEST_PREF_KEY, readDigest(context)).apply();
    }

    public static boolean isMiniProcess(Context context) {
        String processName = ActivityUtils.getProcessName(context);
        return !TextUtils.isEmpty(processName) && processName.contains(":mini");
    }

    private static boolean hasDigestChanged(Context context) {
        String currentDigest = readDigest(context), latestDigest = context.getSharedPreferences(ActivityUtils.getPackageInfo(context, context.getPackageName()).versionName, Context.MODE_MULTI_PROCESS).getString(DIGEST_PREF_KEY, "");
        // An unreadable digest (null) counts as unchanged, so no loading screen is shown. On first
        // run the saved value is "", so any real digest counts as changed.
        return !TextUtils.isEmpty(currentDigest) && !currentDigest.equals(latestDigest);
    }

    private static String readDigest(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        try {
            JarFile jarFile = new JarFile(sourceDir);
            Manifest manifest = jarFile.getManifest();
            // Takes the per-entry attributes for classes2.dex. A missing manifest or entry causes
            // an exception, which is caught below and turned into null.
            Attributes attributes = manifest.getEntries().get("classes2.dex");
            return attributes.getValue("SHA1-Digest");
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Starts LoadDexActivity and waits until the saved digest matches the apk or the timeout passes.
     */
    private static void launchAndWait(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, LoadDexActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Waits up to 20 s below SDK 12 and 10 s otherwise. With 200 ms sleeps, that is at most
        // about 100 or 50 checks.
        long start = System.currentTimeMillis(), max = Build.VERSION.SDK_INT < 12 ? 20000L : 10000L;
        while (hasDigestChanged(context) && (System.currentTimeMillis() - start) < max) {
            ThreadUtils.sleep(false, 200L);
        }
    }
}
