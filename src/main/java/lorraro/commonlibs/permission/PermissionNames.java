/*
 * Shared permission-name constants; the private constructor keeps the class from being
 * instantiated.
 */
package lorraro.commonlibs.permission;

/**
 * Permission names.
 */
public final class PermissionNames {

    public static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    private PermissionNames() {
    }
}
