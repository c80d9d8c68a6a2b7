/*
 * Takes over uncaught exceptions on every thread once install() has registered it. On a crash it
 * logs the error, then a separate thread reports it through Analytics, schedules TabActivity to
 * open one second later and ends the process. create() captures the application context that all
 * of these steps use.
 */
package io.quanorix.hashare;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.tab.TabActivity;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ThreadUtils;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private final Context context;

    private CrashHandler() {
        this.context = Lorraro.getAppContext();
    }

    static CrashHandler create() {
        return new CrashHandler();
    }

    void install() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtils.logErrorWithCause(TAG, "uncaughtException: ", throwable);
        ThreadUtils.newThread(context, new Runnable() {
            @Override
            public void run() {
                Analytics.reportError(context, throwable);
                // 一秒后重新启动主界面，然后结束当前进程
                Intent intent = new Intent(context, TabActivity.class);
                PendingIntent pi = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC alarms use wall-clock time and do not wake a sleeping device, so the
                // relaunch may come later than one second. FLAG_CANCEL_CURRENT replaces any
                // earlier pending relaunch.
                am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }, "CrashHandler").start();
    }
}
