/*
 * Full-screen, non-cancelable dialog that lists each device check from a SecurityCheckResult with
 * a pass or fail icon. onCreate builds the views from the result given to create and shows
 * shortcut links only for the checks they concern. onClick routes taps: exit the app, ask the
 * WarningCallback to offer continuing anyway, show a root hint, open developer settings, or start
 * the phone state permission flow. Strings come from the application context, while navigation
 * uses the activity, read through a weak reference.
 */
package io.quanorix.hashare.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.util.PermissionHelper;

import java.lang.ref.WeakReference;
import java.util.Locale;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.ForegroundNotifier;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;

final class SecurityResultDialog extends Dialog implements View.OnClickListener {

    /**
     * Navigation actions in onClick read the activity through this reference and do nothing once
     * it has been collected.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Application context, used for strings and the status bar height.
     */
    private final Context context;
    private final SecurityCheckResult checkResult;

    private WarningCallback callback;

    private boolean hasCallback() {
        return callback != null;
    }

    /**
     * The first callback wins: later calls are ignored until clearCallback runs.
     */
    void setCallback(WarningCallback callback) {
        if (!hasCallback()) {
            this.callback = callback;
        }
    }

    void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    private SecurityResultDialog(Activity activity, SecurityCheckResult checkResult) {
        // Built on the activity with the app's dialog style; instances come only from create.
        super(activity, R.style.customDialog1);
        context = Lorraro.getAppContext();
        activityRef = new WeakReference<>(activity);
        this.checkResult = checkResult;
    }

    static SecurityResultDialog create(Activity activity, SecurityCheckResult checkResult) {
        return new SecurityResultDialog(activity, checkResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_security_result);
        // Back presses and outside taps cannot close it, so the buttons are the only way out.
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Fully opaque window with a fade animation, sized to the configured screen width and
            // to the screen height minus the status bar.
            layoutParams.alpha = 1.0f;
            window.setWindowAnimations(R.style.Dialog_Fade);
            //设置dialog显示的尺寸
            window.setLayout(ApiConfig.SCREEN_WIDTH, ApiConfig.SCREEN_HEIGHT -
                    ScreenUtils.getStatusBarHeight(context));
        }

        TextView rootTips = (TextView) findViewById(R.id.root_tips);
        // Joins the two strings with no separator.
        rootTips.setText(String.format(Locale.getDefault(), "%s%s", ResourceUtils.getString(context, R.string.Device_is_not_root), ResourceUtils.getString(context, R.string.Root_Mark_Lower)));

        ImageView developmentOptionsStatus = (ImageView) findViewById(R.id.development_options_status);
        ImageView debugFlagStatus          = (ImageView) findViewById(R.id.debug_flag_status);
        ImageView debugConnectStatus       = (ImageView) findViewById(R.id.debug_connect_status);
        ImageView signatureStatus          = (ImageView) findViewById(R.id.signature_status);
        ImageView deviceSimulatorStatus    = (ImageView) findViewById(R.id.device_simulator_status);
        ImageView deviceRootStatus         = (ImageView) findViewById(R.id.device_root_status);
        ImageView usbDebuggingStatus       = (ImageView) findViewById(R.id.usd_debugging_status);
        ImageView mockLocationStatus       = (ImageView) findViewById(R.id.mockLocation_status);
        ImageView airplaneStatus           = (ImageView) findViewById(R.id.airplane_status);
        ImageView simCardStatus            = (ImageView) findViewById(R.id.sim_card_status);

        findViewById(R.id.confirm_btn).setOnClickListener(this);
        View directUseBtn = findViewById(R.id.direct_use_btn);
        // The direct-use button is always shown, whichever checks failed.
        directUseBtn.setVisibility(View.VISIBLE);
        directUseBtn.setOnClickListener(this);

        TextView simCardPermissionSetting = (TextView) findViewById(R.id.simcard_permission_setting_text);
        // The permission link appears only when the SIM check could not run for lack of
        // permission.
        if (checkResult.simCardPermissionDenied) {
            simCardPermissionSetting.setVisibility(View.VISIBLE);
            simCardPermissionSetting.setOnClickListener(this);
        } else {
            simCardPermissionSetting.setVisibility(View.GONE);
        }

        developmentOptionsStatus.setImageResource(getStatusIcon(checkResult.developmentOptions));
        debugFlagStatus.setImageResource(getStatusIcon(checkResult.debugFlag));
        debugConnectStatus.setImageResource(getStatusIcon(checkResult.debugConnect));
        signatureStatus.setImageResource(getStatusIcon(checkResult.signature));
        deviceSimulatorStatus.setImageResource(getStatusIcon(checkResult.deviceSimulator));
        deviceRootStatus.setImageResource(getStatusIcon(checkResult.deviceRoot));
        usbDebuggingStatus.setImageResource(getStatusIcon(checkResult.usbDebugging));
        mockLocationStatus.setImageResource(getStatusIcon(checkResult.mockLocation));
        airplaneStatus.setImageResource(getStatusIcon(checkResult.airplaneMode));

        // A denied permission shows an unknown icon instead of the failed icon that simCard being
        // true would otherwise give.
        if (checkResult.simCardPermissionDenied) {
            simCardStatus.setImageResource(R.drawable.ic_order_status_unknow);
        } else {
            simCardStatus.setImageResource(getStatusIcon(checkResult.simCard));
        }

        View rootSettingView = findViewById(R.id.device_root_setting_text);
        View developerBtnView = findViewById(R.id.development_options_setting_text);

        rootSettingView.setOnClickListener(this);
        developerBtnView.setOnClickListener(this);
        // The root and developer-options links are wired for clicks but visible only when their
        // check failed.
        rootSettingView.setVisibility(checkResult.deviceRoot ? View.VISIBLE : View.GONE);
        developerBtnView.setVisibility(checkResult.developmentOptions ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Confirm exits the whole app rather than just closing the dialog.
                ActivityUtils.exitApp();
                break;
            case R.id.direct_use_btn:
                if (callback != null) {
                    // With SecurityChecker as the callback, this opens its confirmation dialog
                    // while this dialog stays open.
                    callback.onWarningRequested();
                }
                break;
            case R.id.device_root_setting_text:
                ToastUtils.showToast(getContext(), ResourceUtils.getString(context, R.string.You_can_switch_using_SuperSu_state) + ResourceUtils.getString(context, R.string.Root_Mark_Lower));
                break;
            case R.id.development_options_setting_text:
                if (activityRef != null && activityRef.get() != null) {
                    ActivityUtils.openDevelopmentSettings(activityRef.get());
                }
                break;
            case R.id.simcard_permission_setting_text:
                // The app details screen opens only when PermissionHelper.requestPhoneState
                // returns true for the activity. On Oreo and later, the foreground notifier's
                // callbacks are then turned off.
                if (activityRef != null && activityRef.get() != null && PermissionHelper.requestPhoneState(activityRef.get(), 7, false)) {
                    Intent permissionIntent = ActivityUtils.getAppDetailsIntent(Lorraro.getAppPackageName());
                    ActivityUtils.startActivityForResult(activityRef.get(), permissionIntent, 157);
                    if (BuildUtils.isAtLeastOreo()) {
                        ForegroundNotifier foregroundNotifier = ForegroundNotifier.getInstance();
                        if (foregroundNotifier != null) {
                            foregroundNotifier.setCallbacksDisabled(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private int getStatusIcon(boolean status) {
        // True means the check found a problem, so true maps to the rejected icon and false to the
        // selected checkbox.
        return status ? R.drawable.ic_order_status_rejected : R.drawable.ic_checkbox_selected;
    }
}
