package lorraro.commonlibs.permission;

import android.content.Context;

/**
 * Permission checks.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionChecker.hasAllPermissions(context, permissions);
    }
}
