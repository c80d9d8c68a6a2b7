/*
 * Tracks whether the app has a resumed activity and tells registered listeners when it moves
 * between foreground and background. init creates one instance and registers it for activity
 * lifecycle callbacks. A resume marks foreground at once, while a pause schedules a check DELAY_MS
 * later that marks background only if no activity resumed meanwhile. setCallbacksDisabled mutes
 * the listener calls without stopping the state changes.
 */
package lorraro.commonlibs.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(14)
public final class ForegroundNotifier implements Application.ActivityLifecycleCallbacks {
	public static final String TAG = "ForegroundCallbacks";

	private static final long DELAY_MS = 500;

	public interface ForegroundListener {
		public void onForeground();
		public void onBackground();
	}

	private static ForegroundNotifier instance;

	/**
	 * The copy-on-write list lets a listener add or remove itself from inside a callback without
	 * breaking the iteration.
	 */
	private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, and the
	 * delayed check runs there.
	 */
	private final Handler handler = new Handler();

	private Runnable pendingRunnable;
	private boolean foreground;
	private boolean paused = true;
    private boolean callbacksDisabled;


	/**
	 * Registers only on the first call; later calls return the existing instance and ignore app.
	 */
	public static ForegroundNotifier init(Application app) {
		if (instance == null) {
			instance = new ForegroundNotifier();
			app.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public static ForegroundNotifier getOrInit(Application app) {
		if (instance == null) {
            init(app);
		}
		return instance;
	}

	/**
	 * Returns null when no instance exists and the application context is not an Application.
	 */
	public static ForegroundNotifier getOrInitFrom(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			if (app instanceof Application) {
                init((Application) app);
			}

            LogUtils.logInfo(TAG, "Foreground is not initialised and cannot obtain the Application object");
		}
		return instance;
	}

	/**
	 * Returns null until one of the init methods has run.
	 */
	public static ForegroundNotifier getInstance() {
		if (instance == null) {
            LogUtils.logInfo(TAG, "Foreground is not initialised - invoke at least once with parameterised init/get");
		}
		return instance;
	}

	public boolean isForeground() {
		return foreground;
	}

	public boolean isBackground() {
		return !foreground;
	}

	public void addListener(ForegroundListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ForegroundListener listener) {
		listeners.remove(listener);
	}

    public void setCallbacksDisabled(boolean disabled) {
        this.callbacksDisabled = disabled;
    }
    @Override
	public void onActivityResumed(Activity activity) {
		paused = false;
		boolean wasBackground = !foreground;
		foreground = true;

		// Cancelling the pending check keeps a quick switch from firing onBackground: activity A
		// pauses, B resumes 100 ms later, and the 500 ms check never runs.
		if (pendingRunnable != null) {
			handler.removeCallbacks(pendingRunnable);
		}

		if (wasBackground) {
            LogUtils.logInfo(TAG, "went foreground");
			for (ForegroundListener l : listeners) {
				try {
				    if (!callbacksDisabled)
					    l.onForeground();
				} catch (Exception exc) {
					LogUtils.logError(TAG, "Listener throw exception!:" + exc.toString());
				}
			}
		} else {
            LogUtils.logInfo(TAG, "still foreground");
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		paused = true;

		if (pendingRunnable != null) {
			handler.removeCallbacks(pendingRunnable);
		}

		// The runnable rechecks paused when it runs, so a resume that comes after this pause but
		// before the delay ends keeps the app in the foreground.
		handler.postDelayed(pendingRunnable = new Runnable() {
			@Override
			public void run() {
				if (foreground && paused) {
					foreground = false;
                    LogUtils.logInfo(TAG, "went background");
					for (ForegroundListener l : listeners) {
						try {
                            if (!callbacksDisabled)
							    l.onBackground();
						} catch (Exception exc) {
                            LogUtils.logError(TAG, "Listener throw exception!:" + exc.toString());
						}
					}
				} else {
                    LogUtils.logInfo(TAG, "still foreground");
				}
			}
		}, DELAY_MS);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
