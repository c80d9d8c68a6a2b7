/*
 * Keeps the IM heartbeat going in the background. start() launches this as a plain service, and
 * its onStartCommand registers a periodic job and a repeating wake-up alarm. Each run of the job
 * sends one heartbeat. stop() only stops the service, and the job and alarm registered here stay
 * in place.
 */
package lorraro.im.alive;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import lorraro.commonlibs.NoProGuard;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.im.manager.HeartBeatManager;

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public final class KeepAliveJobService extends JobService implements NoProGuard {

    /**
     * Three minutes (180000 ms), used as both the first delay and the repeat period of the alarm.
     */
    private static final int RECEIVER_INTERVAL_TIME = 1000 * 60 * 3;
    /**
     * Fifteen minutes (900000 ms) between job runs.
     */
    private static final long REFRESH_INTERVAL = 1000 * 60 * 15;
    private static final String TAG = "KeepAliveJobService";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logInfo(TAG, "onStartCommand");
        // The job id is fixed at 1, so scheduling again replaces the earlier job with that id
        // instead of adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(1,
                new ComponentName(this, KeepAliveJobService.class.getName()))
                .setPeriodic(REFRESH_INTERVAL)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.schedule(builder.build());
        }
        Intent alarmIntent = new Intent("io.hashare.keep_alive.action");
        // Request code 0 and flags 0 return the same PendingIntent for the same action, so a later
        // setInexactRepeating replaces the earlier alarm.
        PendingIntent broadcast = PendingIntent.getBroadcast(this.getBaseContext(), 0, alarmIntent, 0);
        if (broadcast != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RECEIVER_INTERVAL_TIME, RECEIVER_INTERVAL_TIME, broadcast);
            }
        }
        // The service is not recreated if the system kills it; the job and alarm are held by the
        // system, not by this service.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        LogUtils.logInfo(TAG, "onStartJob");
        HeartBeatManager.getInstance().sendHeartBeat();
        // Returning false tells the scheduler the work for this run is already done.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        LogUtils.logInfo(TAG, "onStopJob");
        // No reschedule is asked for the interrupted run, and the periodic schedule goes on.
        return false;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, KeepAliveJobService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, KeepAliveJobService.class));
    }

}
