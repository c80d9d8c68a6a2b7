package lorraro.commonlibs.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

public final class ThreadUtils
{

	private ThreadUtils() {
	}

	/**
	 * The thread name is the package name with threadName appended and no separator, so "com.app"
	 * and "Worker" give "com.appWorker".
	 */
	public static Thread newThread(Context context, Runnable target, String threadName) {
		if (context == null) {
			throw new RuntimeException("context should not be null");
		}
		if (TextUtils.isEmpty(threadName)) {
			throw new RuntimeException("thread name should not be empty");
		}
		return new Thread(target, context.getPackageName() + threadName);
	}

	public static void sleep(long millis) {
		sleep(true, millis);
	}

	public static void sleep(boolean forc, long millis) {
		// Zero or negative durations return at once without touching the looper check.
		if (millis <= 0) {
			return;
		}
		// With forc true, this returns at once when called on the thread whose looper is the main
		// looper; other threads sleep.
		if (forc && Looper.myLooper() == Looper.getMainLooper()) {
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			LogUtils.logException(e);
		}
	}

	/* 至少返回 2 */
	public static int getCoreCount() {
		// For example, one reported processor gives 2, two give 3, and four or more are returned
		// unchanged.
		int nCup = Runtime.getRuntime().availableProcessors();
		if (nCup <= 1) {
			nCup = 2;
		} else if (nCup <= 2) {
			nCup = 3;
		}
		return nCup;
	}

}
