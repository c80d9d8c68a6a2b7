/*
 * Answers yes-or-no questions about the device and the running app: SIM presence, airplane mode,
 * root indicators, developer options, USB debugging, mock location, the debuggable flag, an
 * attached debugger, an emulator model name, and whether the app's first signing certificate
 * matches an expected string. Each check reads its source when called and caches nothing between
 * calls. Sources are a system setting, a Build field, the file system, a child process or the
 * package manager. Most context-taking checks answer false for a null context, but
 * isUsbDebuggingEnabled on API 17+ and getAppSignature need a non-null one.
 */
package lorraro.commonlibs.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.provider.Settings.Global;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public final class DeviceSecurityUtils {

    private DeviceSecurityUtils() {

    }

    /**
     * Absence is inferred only from an empty or unreadable SIM serial, so a null context also
     * reports the SIM as absent.
     */
    public static boolean isSimCardAbsent(Context context) {
        return !hasDeviceId(context);
    }

    public static boolean isAirplaneMode(Context context) {
        return isAirplaneModeOn(context);
    }

    public static boolean hasDeviceId(Context context) {
        // TextUtils.isEmpty treats both null and "" as no serial.
        return context != null && !TextUtils.isEmpty(DeviceInfo.getSimSerialNumber(context));
    }

    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting falls back to 0 and so reads as off.
        return context != null && (Settings.System.getInt(
                context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1);
    }

    public static boolean isRooted() {
        // Checks run cheapest first and stop at the first hit: the build tag, then fixed file
        // paths, then a child process.
        return hasTestKeysBuild() || hasSuBinary() || hasSuInPath();
    }

    public static boolean isDevelopmentOptionsEnabled(Context context) {
        // The version check comes first because the Global keys exist only from API 17, so older
        // devices always report false.
        return BuildUtils.isJellyBeanMr1OrLater() && context != null
                && Settings.Secure.getInt(context.getContentResolver(), Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
    }

    public static boolean isMockLocationActive(Context context) {
        return (context != null && isMockLocationEnabled(context));
    }

    public static boolean isUsbDebuggingEnabled(Context context) {
        return BuildUtils.isJellyBeanMr1OrLater() && Settings.Secure.getInt(context.getContentResolver(), Global.ADB_ENABLED, 0) == 1;
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    public static boolean isEmulator() {
        // Matching is case-sensitive on these two spellings only, so a model containing "Sdk" is
        // not reported.
        return Build.MODEL.contains("sdk") || Build.MODEL.contains("SDK");
    }

    public static String getAppSignature(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        String signatureStr = "";
        try {
            // Failures such as an unknown package are logged and leave the result as "", and so
            // does an empty signature array.
            final PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null && packageInfo.signatures.length > 0) {
                signatureStr = packageInfo.signatures[0].toCharsString();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return signatureStr;
    }

    public static boolean isSignatureMismatch(Context context, String rawSign) {
        // A null rawSign always counts as a mismatch, since equals on it is false. A null context
        // reports no mismatch.
        return context != null && !getAppSignature(context, context.getPackageName()).equals(rawSign);
    }

    /**
     * On Android 6.0 and later this always answers false, whatever value is stored.
     */
    public static boolean isMockLocationEnabled(Context context) {
        if (context == null) return false;

        boolean isMockLocation = (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0);
        // The setting is not reported as active from Android 6.0 on
        if (isMockLocation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isMockLocation = false;
        }
        return isMockLocation;
    }

    private static boolean hasTestKeysBuild() {
        String tag = Build.TAGS;
        return tag != null && tag.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        // Any single existing path is enough, and the loop stops at the first one found.
        String[] binPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};
        boolean hasSu = false;
        for (String bin : binPaths) {
            File file = new File(bin);
            if (file.exists()) {
                hasSu = true;
                break;
            }
        }
        return hasSu;
    }

    private static boolean hasSuInPath() {
        Process proc = null;
        BufferedReader reader = null;
        try {
            // Any output line from which means su was found on the path. A missing which binary or
            // any other failure lands in the catch and answers false.
            proc = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            return (reader.readLine() != null);
        } catch (Throwable t) {
            // We fail silently on this one
            return false;
        } finally {
            // Runs even after the return inside try, so on every path the child process is
            // destroyed and its reader closed.
            if (proc != null) proc.destroy();
            IoUtils.closeQuietly(reader);
        }
    }
}
