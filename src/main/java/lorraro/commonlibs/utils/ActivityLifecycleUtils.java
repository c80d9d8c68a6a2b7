package lorraro.commonlibs.utils;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

/**
 * Teardown for activities: unregisters the activity from the default EventBus when it is still
 * registered, then runs ActivityCleanupUtils.
 */
public final class ActivityLifecycleUtils {

    private ActivityLifecycleUtils() {
    }

    public static void release(Activity activity) {
        if (activity == null) return;
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(activity)) {
            bus.unregister(activity);
        }
        ActivityCleanupUtils.cleanup(activity);
    }
}
