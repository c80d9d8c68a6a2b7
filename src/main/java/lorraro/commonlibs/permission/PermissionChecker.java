package lorraro.commonlibs.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.PreferenceUtils;

/**
 * Checks and requests runtime permissions. A request names an activity, a request code and the
 * permissions; the outcome is delivered to the activity's methods annotated with that code:
 * <ul>
 * <li>all granted: {@link PermissionRequest}, {@link PermissionGranted}, {@link OnPermissionGranted};</li>
 * <li>any denied: {@link PermissionDenied} and {@link PermissionCancel}, then
 * {@link PermissionDeniedForever} when a denied permission may not be asked for again, else
 * {@link PermissionNeverAsked} and {@link PermissionReload}.</li>
 * </ul>
 * When every permission is already held, request() calls the granted methods at once; otherwise the
 * system dialog is shown and the activity hands its onRequestPermissionsResult to
 * handlePermissionResult.
 */
public final class PermissionChecker {

    private static final String TAG = "PermissionChecker";

    private PermissionChecker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void request() {
            if (activity == null) return;
            if (hasAllPermissions(activity, permissions)) {
                dispatch(activity, requestCode, true, false);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }

    /**
     * Delivers a permission result to the annotated methods of the activity.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions,
                                              int[] grantResults) {
        if (activity == null) return;
        boolean granted = true;
        boolean forever = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    forever = true;
                }
            }
        }
        // An interrupted request comes back with no results: nothing was granted.
        if (grantResults.length == 0) granted = false;
        dispatch(activity, requestCode, granted, forever);
    }

    private static void dispatch(Activity activity, int requestCode, boolean granted, boolean forever) {
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getParameterTypes().length != 0 || !matches(method, requestCode, granted, forever)) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (Exception e) {
                    LogUtils.logErrorWithCause(TAG, method.getName(), e);
                }
            }
        }
    }

    private static boolean matches(Method m, int code, boolean granted, boolean forever) {
        if (granted) {
            PermissionRequest request = m.getAnnotation(PermissionRequest.class);
            if (request != null && code == codeOf(request.value(), request.requestCode(), request.code())) return true;
            PermissionGranted g = m.getAnnotation(PermissionGranted.class);
            if (g != null && code == codeOf(g.value(), g.requestCode(), -1)) return true;
            OnPermissionGranted og = m.getAnnotation(OnPermissionGranted.class);
            return og != null && code == og.requestCode();
        }
        PermissionDenied d = m.getAnnotation(PermissionDenied.class);
        if (d != null && code == codeOf(d.value(), d.requestCode(), -1)) return true;
        PermissionCancel cancel = m.getAnnotation(PermissionCancel.class);
        if (cancel != null && code == cancel.value()) return true;
        if (forever) {
            PermissionDeniedForever f = m.getAnnotation(PermissionDeniedForever.class);
            return f != null && code == f.requestCode();
        }
        PermissionNeverAsked n = m.getAnnotation(PermissionNeverAsked.class);
        if (n != null && code == n.requestCode()) return true;
        PermissionReload reload = m.getAnnotation(PermissionReload.class);
        return reload != null && code == reload.value();
    }

    private static int codeOf(int value, int requestCode, int code) {
        return value != -1 ? value : requestCode != -1 ? requestCode : code;
    }

    // ---------------------------------------------------------------------------------------------
    // Checks

    public static boolean isGranted(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when at least one of the permissions is granted.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (isGranted(context, permission)) return true;
        }
        return false;
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) return false;
        }
        return true;
    }

    public static boolean lacksPermission(Context context, String... permissions) {
        return !hasAllPermissions(context, permissions);
    }

    /**
     * True when none of the permissions is granted.
     */
    public static boolean isDenied(Context context, String... permissions) {
        return !hasPermission(context, permissions);
    }

    /**
     * True when the system would show a rationale for at least one of the permissions.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
        }
        return false;
    }

    /**
     * Reads the default-preferences flag key; it counts as a first request until it is set false.
     */
    public static boolean isFirstRequest(Context context, String key) {
        return PreferenceUtils.getBoolean(context, key, true);
    }

    public static boolean isFirstRequestForAll(Context context, String... keys) {
        for (String key : keys) {
            if (!isFirstRequest(context, key)) return false;
        }
        return true;
    }
}
