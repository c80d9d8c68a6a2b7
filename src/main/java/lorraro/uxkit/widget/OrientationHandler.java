/*
 * Handles message code 888, whose arg1 is an angle from 0 to 359 or -1. It maps the angle to a
 * requested screen orientation for the activity it was built with.
 */
package lorraro.uxkit.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

public final class OrientationHandler extends Handler {

    private Activity activity;

    public OrientationHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 888) {
            // Open ranges: 46–134 gives reverse landscape, 226–314 landscape, and 1–44 or 316–359
            // portrait. The values 0, 45, 135–225, 315 and -1 change nothing, so reverse portrait
            // is never requested.
            if (msg.arg1 > 45 && msg.arg1 < 135) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (msg.arg1 > 225 && msg.arg1 < 315) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (msg.arg1 > 315 && msg.arg1 < 360 || msg.arg1 > 0 && msg.arg1 < 45) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.handleMessage(msg);
    }
}
