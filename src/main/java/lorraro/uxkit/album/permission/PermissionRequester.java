/*
 * Asks the user for camera or read-storage permission from an activity, and runs a callback only
 * when that permission is already held or the OS is older than Marshmallow. On Marshmallow and
 * later, each request first checks a per-permission first-request preference key together with
 * PermissionChecker's rationale check. When both hold, it shows a non-cancelable dialog pointing
 * to the app's system settings page instead of requesting. Otherwise false is stored under the key
 * and the request goes out through PermissionChecker with the caller's request code. The boolean
 * results are true when that rationale case was hit.
 */
package lorraro.uxkit.album.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionNames;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.ForegroundNotifier;
import lorraro.commonlibs.utils.PreferenceUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.album.AlbumResources;

public final class PermissionRequester {

    public static final int CAMERA_REQUEST_CODE = 1675525;
    public static final int STORAGE_REQUEST_CODE = 1675526;

    /**
     * Private, so the class cannot be instantiated from outside and only its static methods are
     * used.
     */
    private PermissionRequester() {
    }

    /**
     * Camera permission request
     *
     * @param requestCode request code passed to the permission request.
     */
    public static boolean requestCamera(@NonNull Activity activity, int requestCode) {
        // Passes exit as false, so cancelling the settings dialog leaves the activity open.
        return requestCameraPermission(activity, requestCode, false);
    }

    /**
     * Returns true whenever the rationale case is hit, even if no dialog could be shown. Example:
     * on API 23+ with the first-request check and rationale both true but the activity not alive,
     * no dialog appears, false is stored under the key, the permission request is still sent, and
     * true is returned.
     */
    public static boolean requestCameraPermission(@NonNull Activity activity, int requestCode, boolean exit) {
        final Context appContext = AppContextHolder.getInstance().getContext();

        boolean rationaleRequired = false;
        // Below Marshmallow no preference is read or written; the request is sent directly and
        // false is returned.
        if (BuildUtils.isAtLeastM()) {
            final boolean isFirstRequest = PermissionChecker.isFirstRequest(activity,
                    "is_first_request_camera_permission");
            if (isFirstRequest && PermissionChecker.shouldShowRationale(activity,
                    "android.permission.CAMERA")) {
                rationaleRequired = true;
                // The dialog needs a live activity window; otherwise the code falls through to a
                // normal request.
                if (ActivityUtils.isActivityAlive(activity)) {
                    // 用户明确拒绝开启权限: 弹窗显示说明, 跳转系统设置页
                    final String err = ResourceUtils.getString(appContext,
                            AlbumResources.string.Denied_Camera_Permission_Tips);
                    showSettingsDialog(activity, appContext, err, exit);
                    return true; // 权限失败, 并显示提示框, return true.
                }
            }
            // 记录已经请求过
            PreferenceUtils.putBoolean(activity, "is_first_request_camera_permission", false);
        }

        // Reached only when no dialog was shown; the request is sent whatever rationaleRequired
        // holds.
        PermissionChecker
                .with(activity).requestCode(requestCode).permissions(new String[]{"android.permission.CAMERA"})
                .request();

        return rationaleRequired;
    }

    /**
     * When the permission is missing on Marshmallow or later, nothing happens: no request is made
     * and the callback is not told; a null callback is ignored.
     */
    public static void runIfCameraGranted(Context context, PermissionCallback callback) {
        // 当前SDK_INT<23 时, 权限全部赋予, 可直接执行操作
        if (!BuildUtils.isAtLeastM() || PermissionChecker.isGranted(
                context, "android.permission.CAMERA")) {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    /**
     * Storage permission request
     *
     * @param requestCode request code passed to the permission request.
     */
    public static void requestStorage(@NonNull Activity activity, int requestCode) {
        // The boolean result is dropped, so callers of this method cannot tell whether the
        // settings dialog appeared.
        requestStoragePermission(activity, requestCode, false);
    }

    /**
     * Unlike the camera path, the dialog is shown without checking that the activity is alive, and
     * true is returned only in that case. Every other path requests the permission and returns
     * false. The key is written through the application context, not the activity.
     */
    public static boolean requestStoragePermission(@NonNull Activity activity, int requestCode, boolean exit) {
        if (BuildUtils.isAtLeastM()) {
            final Context appContext = AppContextHolder.getInstance().getContext();
            if (shouldShowStorageRationale(activity, appContext)) {
                final String err = ResourceUtils.getString(appContext,
                        AlbumResources.string.Denied_Read_External_Storage_Permission_Tips);
                showSettingsDialog(activity, appContext, err, exit);
                return true; // 权限失败, 并显示提示框, return true.
            }
            PreferenceUtils.putBoolean(appContext, "is_first_request_read_external_storage", false);
        }
        PermissionChecker
                .with(activity)
                .requestCode(requestCode)
                .permissions(new String[]{PermissionNames.READ_EXTERNAL_STORAGE})
                .request();
        return false;
    }

    // 是否显示权限申请的提示语
    public static boolean shouldShowStorageRationale(@NonNull Activity activity, Context appContext) {
        // Both checks must pass; the key is the same one requestStoragePermission sets to false
        // after a normal request.
        return PermissionChecker.isFirstRequest(appContext, "is_first_request_read_external_storage")
                && PermissionChecker.shouldShowRationale(activity
                , PermissionNames.READ_EXTERNAL_STORAGE);
    }

    /**
     * Checks through the application context, so no activity is needed; a missing permission on
     * Marshmallow or later means the callback is not called.
     */
    public static void runIfStorageGranted(PermissionCallback callback) {
        // 权限已拥有, 或系统版本Marshmallow以下, 可直接执行相应逻辑
        if (!BuildUtils.isAtLeastM() || PermissionChecker
                .isGranted(AppContextHolder.getInstance().getContext(),
                        PermissionNames.READ_EXTERNAL_STORAGE)) {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    /**
     * Not cancelable, so the user must pick a button. The positive button opens the app's details
     * page in system settings with request code 157. On Oreo and later it also calls
     * setCallbacksDisabled(true) on the ForegroundNotifier instance when one exists. The negative
     * button finishes the activity only when exit is true.
     */
    private static void showSettingsDialog(@NonNull final Activity activity, Context appContext,
            String hint, final boolean exit) {
        // 弹窗显示说明, 跳转系统
        new AlertDialog.Builder(activity).setMessage(hint).setPositiveButton(
                AlbumResources.string.To_Set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final Intent intent = ActivityUtils.getAppDetailsIntent(activity.getPackageName());
                        ActivityUtils.startActivityForResult(activity, intent, 157);
                        if (BuildUtils.isAtLeastOreo()) {
                            final ForegroundNotifier notifier = ForegroundNotifier.getInstance();
                            if (notifier != null) notifier.setCallbacksDisabled(true);
                        }
                    }
                }).setNegativeButton(AlbumResources.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (exit) activity.finish();
            }
        }).setCancelable(false).show();
    }
}
