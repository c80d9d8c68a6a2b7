/*
 * Offers a one-time prompt to set up security questions, shown over an activity held only by a
 * weak reference. show returns early if that activity is gone or a dialog is already up. Each of
 * the three buttons dismisses the dialog. The first also stores a per-user opt-out flag, the
 * second just closes, and the third forwards the click to the caller's listener. release dismisses
 * the dialog and drops the activity reference, so any later show does nothing.
 */
package io.quanorix.hashare.securityQuestion;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginManager;

import java.lang.ref.WeakReference;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;

// 未设置安全问题的提示框
public final class SecurityQuestionTipDialog {

    /**
     * A weak reference, so an unreleased dialog holder does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;
    private Dialog dialog;
    private View.OnClickListener listener;

    private SecurityQuestionTipDialog(Activity activity, View.OnClickListener listener) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    public static SecurityQuestionTipDialog create(Activity activity, View.OnClickListener listener) {
        return new SecurityQuestionTipDialog(activity, listener);
    }

    public void show() {
        if (activityRef == null || activityRef.get() == null)
            return;
        Activity activity = activityRef.get();
        // Returns early when the activity is not alive or a dialog is already showing. Otherwise
        // a new dialog is built and replaces the field.
        if (!ActivityUtils.isActivityAlive(activity) || (dialog != null && dialog.isShowing()))
            return;
        // Inflated with the application context and no parent. The Dialog itself is created with
        // the activity, which supplies the window.
        View view = LayoutInflater.from(Lorraro.getAppContext()).inflate(R.layout.alerdialog_third_button_view, null);
        ((TextView) view.findViewById(R.id.txt_title)).setText(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Tip));
        ((TextView) view.findViewById(R.id.txt_msg)).setText(ResourceUtils.getString(Lorraro.getAppContext(),
                R.string.You_have_not_set_any_security_questions_you_can));
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // Writes 1 under OVER_LOOK_KEY plus the current user id, recording that this user
                // dismissed the prompt.
                AppPreferences.getInstance().putInt(SecurityQuestionActivity.OVER_LOOK_KEY + LoginManager.getInstance().getUserId(), 1);
            }
        });
        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // The dialog is dismissed before the callback runs, so a listener that opens a new
                // screen does not leave it on top.
                if (listener != null) listener.onClick(v);
            }
        });
        dialog = new Dialog(activity, R.style.CustomizedAlertDialogStyle);
        dialog.setContentView(view);
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        dismissDialog();
        // With the reference cleared, show returns at its first check.
        activityRef = null;
    }
}
