/*
 * Requests Android runtime permissions and runs callbacks once they are held. The request methods
 * share one flow: on Android M and later, when PermissionChecker reports both a first-request flag
 * and that a rationale should be shown, a dialog sends the user to the app's system settings and
 * nothing is requested. Otherwise the matching "is_first_request_*" flags are written false in
 * AppPreferences, and the permissions are requested with the caller's code. The check methods
 * treat systems older than M as granted, call the callback only when access is held, and ignore a
 * null callback. The dialog helpers show nothing for an activity that is finishing.
 */
package io.quanorix.hashare.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.map.location.LocationService;

import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionNames;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.ForegroundNotifier;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.album.permission.PermissionRequester;

public final class PermissionHelper {


    /**
     * 判断并申请获取设备信息权限
     */
    public static final int REQUEST_PHONE_STATE = 1;
    /**
     * 判断并申请获取定位权限
     */
    public static final int REQUEST_LOCATION = 2;
    /**
     * 判断并申请录音权限
     */
    public static final int REQUEST_RECORD_AUDIO = 3;
    /**
     * 判断并申请拍照权限
     */
    public static final int REQUEST_CAMERA = 4;
    /**
     * 判断并申请获取联系人权限
     */
    public static final int REQUEST_CONTACTS = 5;
    /**
     * 判断并申请获取读写权限
     */
    public static final int REQUEST_STORAGE = 6;
    /**
     * 判断并申请拍摄视频权限
     */
    public static final int REQUEST_VIDEO = 7;
    public static final int REQUEST_EXTRA = 8;


    /**
     * Only static members exist, so the class is never instantiated.
     */
    private PermissionHelper() {
    }

    /**
     * 申请读取手机设备信息权限，权限已被拒绝时返回true。
     */
    public static boolean requestPhoneState(@NonNull final Activity activity, int requestCode, boolean isToast) {
        // Fails fast on a null activity before any preference write or request.
        Preconditions.checkNotNull(activity);
        boolean requestPermission = false;
        // Before M the denial check is skipped, so the method always requests and returns false.
        if (BuildUtils.isAtLeastM() && isPhoneStateDenied(activity)) {
            requestPermission = true;
            // With isToast, the settings dialog replaces the request and true is returned at once;
            // without it, the request still goes ahead after a denial and true is returned
            // afterwards.
            if (isToast) {
                // 弹出提示框，引导用户到APP设置界面手动打开权限
                showSettingsDialog(activity, ResourceUtils.getString(Lorraro.getAppContext(), R.string.Denied_Read_Phone_State_Permission_Tips));
                return true;
            }
        }
        // 记录已经不是第一次申请
        AppPreferences.getInstance().putBoolean("is_first_request_read_phone_state_permission", false);
        PermissionChecker.with(activity)
                .requestCode(requestCode)
                .permissions(new String[]{"android.permission.READ_PHONE_STATE"})
                .request();
        return requestPermission;
    }

    /**
     * 是否读取手机状态权限被拒绝
     *
     * @param activity activity
     * @return boolean
     */
    private static boolean isPhoneStateDenied(Activity activity) {
        // Both parts must hold, the stored first-request flag and shouldShowRationale for
        // READ_PHONE_STATE; if either fails, the permission counts as not denied.
        return PermissionChecker.isFirstRequest(Lorraro.getAppContext(), "is_first_request_read_phone_state_permission") &&
                (PermissionChecker.shouldShowRationale(activity, "android.permission.READ_PHONE_STATE"));
    }

    /**
     * 申请定位权限。isFirstRequest 与 shouldShowRationale 都成立时，弹出对话框引导用户到APP设置界面手动授权，
     * 否则记录状态并直接申请权限。
     *
     * @param activity    申请权限的Activity
     * @param requestCode 请求码
     * @param rationale   引导用户手动授权时显示的说明
     */
    private static void requestLocation(@NonNull Activity activity, int requestCode, @NonNull String rationale) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(rationale);

        // Before M the flag and rationale logic is skipped and the request is made directly.
        if (BuildUtils.isAtLeastM()) {
            if (PermissionChecker.isFirstRequest(Lorraro.getAppContext(), "is_first_request_location_permission") && PermissionChecker.shouldShowRationale(activity,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
                // When both conditions hold, the dialog shows the given rationale and no request
                // is made; otherwise the flag is cleared before requesting.
                showSettingsDialog(activity, rationale);
                return;
            } else {
                AppPreferences.getInstance().putBoolean("is_first_request_location_permission", false);
            }
        }
        PermissionChecker.with(activity)
                .requestCode(requestCode)
                .permissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                .request();
    }

    /**
     * 检查APP是否有定位权限，没有的话申请权限。
     */
    public static void requestLocation(@NonNull Activity activity, int requestCode) {
        // Supplies the default settings message; the private overload does the work.
        requestLocation(activity, requestCode, ResourceUtils.getString(Lorraro.getAppContext(), R.string.Please_Open_location_Permission_in_Settings));
    }


    /**
     * 检查定位权限是否允许，允许时执行回调
     *
     * @param callback 权限通过回调
     */
    public static void checkLocationPermitted(PermissionCallback callback) {
        // Before M this counts as granted; otherwise hasPermission is asked about both fine and
        // coarse location, and when it says no, nothing happens and the caller gets no signal.
        if (!BuildUtils.isAtLeastM() || PermissionChecker.hasPermission(Lorraro.getAppContext(),
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
            if (callback != null) {
                callback.call();
            }
        }
    }

    /**
     * 定位权限没有被拒绝时开始定位
     */
    public static void openLocationSettings() {
        // Starts a location fix through LocationService unless PermissionChecker reports the
        // location permissions as denied; unlike the other checks, there is no Android version
        // test here.
        if (!PermissionChecker.isDenied(Lorraro.getAppContext(), "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")) {
            LocationService.getInstance().locate();
        }
    }

    /**
     * 录音权限申请：录音与储存权限
     */
    public static void requestAudioPermissions(@NonNull Activity activity, int requestCode) {
        if (BuildUtils.isAtLeastM()) {
            // Audio needs both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE; the settings dialog
            // appears only when both first-request flags and the rationale check hold, and both
            // flags are cleared otherwise.
            if (PermissionChecker.isFirstRequestForAll(Lorraro.getAppContext(),
                    "is_first_request_record_audio_permission",
                    "is_first_request_write_external_storage_permission") && PermissionChecker.shouldShowRationale(activity,
                    new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                showSettingsDialog(activity, ResourceUtils.getString(Lorraro.getAppContext(), R.string.Denied_Audio_Permission_Tips));
                return;
            } else {
                AppPreferences preferences = AppPreferences.getInstance();
                // These keys are shared with requestVideoPermissions, so asking for either set
                // clears flags that the other one reads.
                preferences.putBoolean("is_first_request_record_audio_permission", false);
                preferences.putBoolean("is_first_request_write_external_storage_permission", false);
            }
        }
        PermissionChecker.with(activity)
                .requestCode(requestCode)
                .permissions("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request();
    }

    /**
     * 检查录音功能的权限是否允许
     *
     * @param callback 权限通过回调
     */
    public static void checkAudioPermitted(PermissionCallback callback) {
        // hasAllPermissions is used, so both audio and storage must be granted before the callback
        // runs.
        if (!BuildUtils.isAtLeastM() || PermissionChecker.hasAllPermissions(Lorraro.getAppContext(),
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (callback != null) {
                callback.call();
            }
        }
    }

    /**
     * 检查存储读写权限
     *
     * @param callback 权限通过回调
     */
    public static void checkStoragePermitted(PermissionCallback callback) {
        // Storage is checked through the library's PermissionNames.STORAGE rather than a literal
        // permission string.
        if (!BuildUtils.isAtLeastM() || PermissionChecker.hasPermission(Lorraro.getAppContext(), PermissionNames.STORAGE)) {
            if (callback != null) {
                callback.call();
            }
        }
    }

    /**
     * 拍摄视频权限：拍摄权限、录音、存储
     */
    public static void requestVideoPermissions(@NonNull Activity activity, int requestCode) {
        if (BuildUtils.isAtLeastM()) {
            // Video needs camera, audio and storage together; all three first-request flags take
            // part in the check, and all three are cleared before the request.
            if (PermissionChecker.isFirstRequestForAll(Lorraro.getAppContext(),
                    "is_first_request_camera_permission",
                    "is_first_request_record_audio_permission",
                    "is_first_request_write_external_storage_permission") && PermissionChecker.shouldShowRationale(activity,
                    new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                            "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                showSettingsDialog(activity, ResourceUtils.getString(Lorraro.getAppContext(), R.string.Denied_Record_Video_Permission_Tips));
                return;
            } else {
                AppPreferences preferences = AppPreferences.getInstance();
                preferences.putBoolean("is_first_request_camera_permission", false);
                preferences.putBoolean("is_first_request_record_audio_permission", false);
                preferences.putBoolean("is_first_request_write_external_storage_permission", false);
            }
        }
        PermissionChecker.with(activity)
                .requestCode(requestCode)
                .permissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .request();
    }

    /**
     * 检查相机功能的权限是否允许
     *
     * @param callback 权限通过回调
     */
    public static void checkCameraPermitted(PermissionCallback callback) {
        // Camera use needs both CAMERA and storage granted, so a camera-only grant does not run
        // the callback.
        if (!BuildUtils.isAtLeastM() || PermissionChecker.hasAllPermissions(Lorraro.getAppContext(), "android.permission.CAMERA", PermissionNames.STORAGE)) {
            if (callback != null) {
                callback.call();
            }
        }
    }

    /**
     * 获取联系人权限
     */
    public static void requestContactsPermission(@NonNull Activity activity, int requestCode) {
        if (BuildUtils.isAtLeastM()) {

            if (PermissionChecker.isFirstRequest(Lorraro.getAppContext(), "is_first_request_read_contacts_permission")
                    && PermissionChecker.shouldShowRationale(activity, "android.permission.READ_CONTACTS")) {
                // The contacts variant passes true, so cancelling the settings dialog also
                // finishes the activity.
                showSettingsDialog(activity, ResourceUtils.getString(Lorraro.getAppContext(), R.string.Denied_Read_Contacts_Permission_Tips), true);
                return;
            } else {
                AppPreferences.getInstance().putBoolean("is_first_request_read_contacts_permission", false);
            }
        }
        PermissionChecker.with(activity)
                .requestCode(requestCode)
                .permissions(new String[]{"android.permission.READ_CONTACTS"})
                .request();
    }

    /**
     * 检查通讯录权限是否允许
     *
     * @param callback 权限通过回调
     */
    public static void checkContactsPermitted(PermissionCallback callback) {
        if (!BuildUtils.isAtLeastM() || PermissionChecker.hasPermission(Lorraro.getAppContext(), "android.permission.READ_CONTACTS")) {
            if (callback != null) {
                callback.call();
            }
        }
    }

    /**
     * 显示Dialog引导用户到系统APP设置界面手动开启权限
     *
     * @param activity       activity
     * @param message        message
     * @param finishActivity 取消时是否关闭activity
     */
    private static void showSettingsDialog(@NonNull final Activity activity, String message,
                                           boolean finishActivity) {
        // Nothing is shown for a finishing activity or an empty message, so a request method that
        // returned after calling this has then neither requested nor prompted.
        if (!activity.isFinishing() && !TextUtils.isEmpty(message)) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(R.string.To_Set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens this app's details page in system settings, started for result
                            // with code 157.
                            Intent intent = ActivityUtils.getAppDetailsIntent(Lorraro.getAppPackageName());
                            ActivityUtils.startActivityForResult(activity, intent, 157);
                            // On Oreo and later, ForegroundNotifier callbacks are switched off
                            // before the user leaves for settings; getInstance may return null,
                            // hence the check.
                            if (BuildUtils.isAtLeastOreo()) {
                                ForegroundNotifier notifier = ForegroundNotifier.getInstance();
                                if (notifier != null) {
                                    notifier.setCallbacksDisabled(true);
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // finishActivity is captured by the listener, so the value given when
                            // the dialog was shown decides whether cancel closes the activity.
                            if (finishActivity) {
                                activity.finish();
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private static void showSettingsDialog(@NonNull final Activity activity, String message) {
        showSettingsDialog(activity, message, false);
    }

    /**
     * 显示读写权限设置对话框
     */
    public static void showStoragePermissionDialog(@NonNull final Activity activity) {
        // Returns at once when hasPermission reports storage access as already held.
        if (PermissionChecker.hasPermission(Lorraro.getAppContext(), PermissionNames.STORAGE,
                "android.permission.WRITE_EXTERNAL_STORAGE")) return;
        // The explanation appears only on M and later and only when the library says no storage
        // rationale is due; the positive button then requests storage with REQUEST_STORAGE, while
        // cancel only dismisses.
        if (!activity.isFinishing() && BuildUtils.isAtLeastM() && !PermissionRequester.shouldShowStorageRationale(activity,
                Lorraro.getAppContext())) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.Request_Read_Write_External_Storage_Permission_Tips)
                    .setPositiveButton(R.string.To_Set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PermissionRequester.requestStorage(activity, REQUEST_STORAGE);
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * 没有读取手机状态权限时弹出对话框
     */
    public static void showPhoneStateDialog(@NonNull final Activity activity, PermissionCallback callback) {
        // Does nothing when READ_PHONE_STATE is already granted.
        if (PermissionChecker.hasPermission(Lorraro.getAppContext(), "android.permission.READ_PHONE_STATE")) return;
        if (!activity.isFinishing() && BuildUtils.isAtLeastM() && !isPhoneStateDenied(activity)) {
            // The callback runs just before the dialog is shown, before the user answers it and
            // without waiting for a grant.
            if (callback != null) {
                callback.call();
            }
            // There is no negative button and the dialog cannot be cancelled, so the only way out
            // is the settings button. That button calls requestPhoneState with isToast false,
            // which clears the first-request flag and requests directly without another dialog.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.Request_Read_Phone_State_Permission_Tips)
                    .setPositiveButton(R.string.To_Set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestPhoneState(activity, REQUEST_PHONE_STATE, false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }
}
