/*
 * Delayed fallback for StartupActivity, which it holds only through a weak reference. Any message
 * opens LoginActivity through the app context and finishes the activity. After one message has
 * been handled, or after release, the reference is gone, so later messages do nothing. release
 * also cancels pending callbacks through AppHelper.cancelHandlerCallbacks.
 */
package io.quanorix.hashare.startup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.util.AppHelper;

import java.lang.ref.WeakReference;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.Preconditions;

final class StartupHandler extends Handler {
    private final Context appContext = Lorraro.getAppContext();
    private WeakReference<StartupActivity> activityRef;

    StartupHandler(StartupActivity startupActivity) {
        // A null activity fails here rather than when a message arrives.
        Preconditions.checkNotNull(startupActivity);
        activityRef = new WeakReference<>(startupActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef == null || !ActivityUtils.isActivityAlive(activityRef.get())) {
            return;
        }

        LoginActivity.start(appContext);

        activityRef.get().finish();

        activityRef.clear();
        activityRef = null;
    }

    void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        AppHelper.cancelHandlerCallbacks(this);
    }

}
