/*
 * Runs a set of device integrity checks and reports the outcome to a ResultListener, showing a
 * full-screen result dialog when any check fails. A caller configures the single instance with
 * setListener and setActivity, then executes it as a Runnable. run skips the checks when the user
 * earlier chose to continue despite the warning, a choice stored in AppPreferences. The activity
 * is held weakly, and dialog operations first check that it is still alive. The result dialog
 * calls back through WarningCallback to open a confirmation whose Continue button stores that
 * choice and confirms to the listener.
 */
package io.quanorix.hashare.security;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;

import java.io.ObjectStreamException;
import java.lang.ref.WeakReference;

import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.DeviceSecurityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.manager.BaseManager;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.AlertDialog2;

/**
 * Security checker of the device.
 */
public final class SecurityChecker extends BaseManager implements WarningCallback, Runnable {

    /**
     * Preference key for the continue-anyway choice. The shown code only ever writes true, after
     * which every run confirms without checking.
     */
    private static final String CONFIRM_DIRECT_USE_APP = "confirm_direct_use_app";

    /**
     * Initialization-on-demand holder: the instance is created when getInstance first touches
     * Holder, and JVM class initialization makes that thread-safe.
     */
    private static class Holder {
        public static SecurityChecker instance = new SecurityChecker();
    }

    public static SecurityChecker getInstance() {
        return SecurityChecker.Holder.instance;
    }

    /**
     * If an instance is deserialized, this substitutes the singleton so a second checker never
     * appears.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    /**
     * One result object is reused by every run. collectChecks overwrites its fields, and the
     * result dialog reads this same object.
     */
    private final SecurityCheckResult checkResult = new SecurityCheckResult();
    private WeakReference<Activity> activityRef;
    private SecurityResultDialog resultDialog;
    private AlertDialog2 pendingDialog;
    private AlertDialog2 warningDialog;
    private ResultListener listener;

    private SecurityChecker() {
    }

    @Override
    public void run() {
        // Short-circuit: when direct use was confirmed, collectChecks never runs, so checkResult
        // keeps whatever values it had.
        handleResult(isDirectUseConfirmed() || checkSecurity());
    }

    private boolean checkSecurity() {
        // Serializes concurrent runs so two checks do not write checkResult fields at once.
        synchronized (this) {
            return collectChecks();
        }
    }

    private void handleResult(boolean isPassed) {
        // Earlier dialogs are closed before acting on a new outcome, so a stale result or warning
        // dialog does not stay on screen.
        dismissAllDialogs();
        if (isPassed) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else {
            // Dialog display is posted to the UI thread because run may execute elsewhere.
            postResultDialog();

            if (listener != null) {
                listener.onReject();
            }
        }
    }

    @Override
    public void onWarningRequested() {
        showWarningDialog();
    }

    private boolean isActivityAlive() {
        // Fails if no reference was set, if the activity was collected, or if ActivityUtils
        // reports it is no longer alive.
        return activityRef != null && activityRef.get() != null && ActivityUtils.isActivityAlive(activityRef.get());
    }

    public SecurityChecker setListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }

    private void clearListener() {
        this.listener = null;
    }

    public SecurityChecker setActivity(Activity activity) {
        // Weak so the long-lived singleton does not keep a finished activity in memory.
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    private void clearActivity() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * After this, dialogs are skipped and nobody is notified until setActivity and setListener are
     * called again.
     */
    public void reset() {
        dismissAllDialogs();
        clearListener();
        clearActivity();
    }

    /**
     * Each flag is true when the condition is found, meaning a failed check, and any true flag
     * rejects the device. Example: a rooted device with every other flag false sets deviceRoot;
     * resultCode becomes 1 and the method returns false.
     */
    private boolean collectChecks() {
        Context context = Lorraro.getAppContext();

        checkResult.developmentOptions   = DeviceSecurityUtils.isDevelopmentOptionsEnabled(context);
        checkResult.debugFlag            = DeviceSecurityUtils.isDebuggable(context);
        checkResult.debugConnect         = DeviceSecurityUtils.isDebuggerConnected();
        checkResult.signature            = DeviceSecurityUtils.isSignatureMismatch(context, ResourceUtils.getString(context, R.string.release_sign));
        checkResult.deviceSimulator      = DeviceSecurityUtils.isEmulator();
        checkResult.deviceRoot           = DeviceSecurityUtils.isRooted();
        checkResult.usbDebugging         = DeviceSecurityUtils.isUsbDebuggingEnabled(context);
        checkResult.mockLocation         = DeviceSecurityUtils.isMockLocationEnabled(context);
        checkResult.airplaneMode         = DeviceSecurityUtils.isAirplaneModeOn(context);

        // From Android M on, phone state is a runtime permission. When it is missing, the SIM
        // check counts as failed, and simCardPermissionDenied tells the dialog to show an unknown
        // icon and a settings link.
        if (BuildUtils.isAtLeastM()) {
            // Without the phone state permission the SIM card state is unknown
            if (!PermissionChecker.hasPermission(Lorraro.getAppContext(), "android.permission.READ_PHONE_STATE")) {
                checkResult.simCard = true;
                checkResult.simCardPermissionDenied = true;
            } else {
                checkResult.simCard = DeviceSecurityUtils.isSimCardAbsent(context);
                checkResult.simCardPermissionDenied = false;
            }
        } else {
            checkResult.simCard = DeviceSecurityUtils.isSimCardAbsent(context);
            checkResult.simCardPermissionDenied = false;
        }

        // simCardPermissionDenied is not tested here, but a denied permission has already set
        // simCard.
        if (checkResult.developmentOptions || checkResult.debugFlag || checkResult.debugConnect ||
                checkResult.signature || checkResult.deviceSimulator || checkResult.deviceRoot ||
                checkResult.usbDebugging || checkResult.mockLocation || checkResult.airplaneMode ||
                checkResult.simCard) {
            // 1 marks a rejected check
            checkResult.resultCode = 1;
            return false;
        }
        return true;
    }

    private void showResultDialog() {
        // Returns early when a result dialog is already showing, so repeated runs do not stack
        // dialogs.
        if (!isActivityAlive() || ResourceUtils.isDialogShowing(resultDialog)) {
            return;
        }

        // The dialog receives the shared checkResult, and receives this checker as its
        // WarningCallback so its direct-use button reaches onWarningRequested.
        resultDialog = SecurityResultDialog.create(activityRef.get(), checkResult);
        resultDialog.setCallback(this);
        resultDialog.show();
    }

    private void dismissResultDialog() {
        if (!isActivityAlive() || !ResourceUtils.isDialogShowing(resultDialog)) {
            return;
        }

        resultDialog.dismiss();
        // The callback is cleared after dismissing, so the dialog no longer points back to this
        // singleton.
        resultDialog.clearCallback();
        resultDialog = null;
    }

    private void dismissPendingDialog() {
        if (!isActivityAlive()) {
            return;
        }
        if (DialogFactory.isDialogShowing(pendingDialog)) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }

    private void showWarningDialog() {
        if (!isActivityAlive()) {
            return;
        }
        // Cancel has no listener, so choosing it neither stores a preference nor notifies the
        // listener.
        warningDialog = DialogFactory.createDialogWithTwoButtons(activityRef.get(),
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.Tip),
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.Ingore_Security_Warning_Tips),
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.Continue),
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.Cancel),
                //onYes
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is saved first, so later runs skip the checks entirely. The
                        // result dialog is then closed and the listener confirmed.
                        setDirectUseConfirmed(true);
                        dismissResultDialog();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                },
                null);
    }

    private void dismissWarningDialog() {
        if (!isActivityAlive() || warningDialog == null) {
            return;
        }
        warningDialog.dismiss();
        warningDialog = null;
    }

    private void postResultDialog() {
        if (!isActivityAlive()) {
            return;
        }
        ActivityUtils.runOnUiThread(activityRef.get(), new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread. collectChecks sets resultCode to 1 when a check fails.
                if (checkResult.resultCode == 1) {
                    showResultDialog();
                }
            }
        });
    }

    private void dismissAllDialogs() {
        dismissPendingDialog();
        dismissResultDialog();
        dismissWarningDialog();
    }

    private static boolean isDirectUseConfirmed() {
        return AppPreferences.getInstance().getBoolean(CONFIRM_DIRECT_USE_APP, false);
    }

    private static void setDirectUseConfirmed(boolean isConfirmed) {
        AppPreferences.getInstance().putBoolean(CONFIRM_DIRECT_USE_APP, isConfirmed);
    }

    /**
     * Lifecycle hooks from BaseManager; this checker does nothing in them.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void onDetach() {

    }

}
