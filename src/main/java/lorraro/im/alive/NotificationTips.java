/*
 * Shows a one-time hint about notification settings on phones whose model name matches a known
 * brand. create holds the activity weakly, and show checks for a tip and for the never-remind
 * flag. After 200 ms the dialog is shown, but only if the activity is still alive. The last
 * listener passed to the dialog stores that flag, so later show calls stop early. close or
 * closeQuietly dismisses a dialog that is still showing.
 */
package lorraro.im.alive;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.PreferenceUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.R;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.AlertDialog2;

public final class NotificationTips implements Closeable
{

    private final Context appContext;

    private AlertDialog2 dialog;

    /**
     * Held weakly so a pending tip does not keep a finished activity in memory; read only through
     * getActivity.
     */
    private final WeakReference<Activity> activityRef;

    private static final String TAG = "PhoneNotifySettings";

    private static final String NEVER_REMIND_KEY = "new_notification_tips_dialog_never_remind";

    private NotificationTips(@NonNull Activity activity) {
        appContext = AppContextHolder.getInstance().getContext();
        // A null activity fails here, before any reference is kept.
        Preconditions.checkNotNull(activity);
        activityRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            // Returns null both when the activity was collected and when ActivityUtils reports it
            // as no longer alive.
            if (activity != null && ActivityUtils.isActivityAlive(activity)) {
                return activityRef.get();
            }
        }
        return null;
    }

    public static NotificationTips create(Activity activity) {
        return new NotificationTips(activity);
    }

    @Override
    public void close() throws IOException {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // dialog is cleared only when it was showing; a dialog that is not showing keeps its
            // reference.
            dialog = null;
        }
    }

    public void show() {
        final String modelTips = getModelTips();
        if (TextUtils.isEmpty(modelTips)) { // 不用提示
            return;
        }
        if (PreferenceUtils.getBoolean(appContext, NEVER_REMIND_KEY, false)) { // 用户选择了不再提示
            return;
        }
        // Because of the delay, the activity's liveness is checked at display time, not when show
        // was called.
        ActivityUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    dialog = DialogFactory.showDialog(getActivity(),
                            ResourceUtils.getString(appContext, R.string.New_Message_Notification_Settings),
                            modelTips, Gravity.START,
                            ResourceUtils.getString(appContext, R.string.I_See),
                            ResourceUtils.getString(appContext, R.string.Do_Not_Remind_Again), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PreferenceUtils.putBoolean(appContext, NEVER_REMIND_KEY, true);
                                }
                            });
                }
            }
        }, 200L);
    }

    public void closeQuietly() {
        try {
            close();
        } catch (IOException e) {
            // Only the message is logged, and the exception does not reach the caller.
            LogUtils.logError(TAG, e.getMessage());
        }
    }

    private static String getModelTips() {
        String model = Build.MODEL;
        LogUtils.logInfo(TAG, "model = " + model);
        if (!TextUtils.isEmpty(model)) {
            Context appContext = AppContextHolder.getInstance().getContext();
            model = model.toLowerCase().trim();
            // The brand checks run in this order on the lowercased model, so the first match wins;
            // "mi" matches any model containing those letters, such as "mi 9" or "redmi note".
            if (model.contains("huawei")) {
                return ResourceUtils.getString(appContext, R.string.New_Message_Notification_Settings_Tips_Huawei);
            }
            else if (model.contains("samsung")) {
                return ResourceUtils.getString(appContext, R.string.New_Message_Notification_Settings_Tips_Samsung);
            }
            else if (model.contains("mi")) {
                return ResourceUtils.getString(appContext, R.string.New_Message_Notification_Settings_Tips_MI);
            }
        }
        // No match, or an empty model, returns null, which show treats as nothing to display.
        return null;
    }

}
