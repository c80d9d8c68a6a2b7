/*
 * Builds a confirm dialog telling the user that voice verification is not available for Chinese
 * phone numbers. The activity is held only through a weak reference, so the helper does not keep
 * it alive. show stores the dialog from DialogFactory, and dismiss closes it and forgets it. Both
 * return early when the activity is gone or finishing.
 */
package io.quanorix.hashare.sms;

import android.app.Activity;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import java.lang.ref.WeakReference;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.AlertDialog2;

public final class VoiceVerifyDialogHelper {
    private WeakReference<Activity> activityRef;
    private AlertDialog2 dialog;

    private VoiceVerifyDialogHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static VoiceVerifyDialogHelper create(Activity activity) {
        return new VoiceVerifyDialogHelper(activity);
    }

    public void show() {
        if (isActivityUnavailable()) {
            return;
        }

        // The texts are read through the application context; only the dialog itself receives the
        // activity.
        dialog = DialogFactory.createConfirmDialog(
                activityRef.get(),
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.Tip),
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.Voice_verification_is_not_available_for_Chinese_Phone),
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.Confirm),
                null);
    }

    public void dismiss() {
        // If the activity is already gone, the dialog stays referenced and is not dismissed here.
        if (isActivityUnavailable()) {
            return;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private boolean isActivityUnavailable() {
        return activityRef == null || activityRef.get() == null || activityRef.get().isFinishing();
    }

}
