/*
 * Sends a keep-alive packet about once a minute, using AlarmManager and a receiver registered at
 * runtime. ConnectManager calls startHeartBeat once the connection is ready; it registers the
 * receiver and sets an inexact repeating wake-up alarm. Each alarm broadcast calls sendHeartBeat,
 * which sends a GdpPack with a 10 s timeout and reports the connection lost if it fails or times
 * out. stop cancels the alarm; onStop also unregisters the receiver.
 */
package lorraro.im.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.ObjectStreamException;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;

public final class HeartBeatManager extends BaseManager {

    private static final String TAG = "HeartBeatManager";

    private static final String ACTION_HEARTBEAT = "lorraro.im.heartbeat";

    /**
     * Created on the first start and kept, so stop cancels the same alarm.
     */
    private PendingIntent heartBeatIntent;

    private final Context context = AppContextHolder.getInstance().getContext();

    private final BroadcastReceiver heartBeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals(ACTION_HEARTBEAT)) {
                sendHeartBeat();
            }
        }
    };

    private HeartBeatManager() {
    }

    public static HeartBeatManager getInstance() {
        return SingletonHolder.instance;
    }

    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    /**
     * Nothing to do here: the heartbeat begins only through startHeartBeat.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // Android throws IllegalArgumentException if startHeartBeat never registered the receiver.
        context.unregisterReceiver(heartBeatReceiver);
        stop();
    }

    public void startHeartBeat() {
        //register
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HEARTBEAT);
        //start to receive
        context.registerReceiver(heartBeatReceiver, intentFilter);

        // Built once; later starts reuse it.
        if (heartBeatIntent == null) {
            Intent intent = new Intent(ACTION_HEARTBEAT);
            heartBeatIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }

        if (heartBeatIntent != null) {
            // First beat 60 s from now, then every 60 s; being inexact, the system may shift each
            // one.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            //send in 1 minute and repeat every minute
            //Note:Inexact alarms are subject to batching that reduces the frequency at which the wake lock is acquired.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 60 * 1000,
                    60 * 1000,
                    heartBeatIntent);
        }
    }

    /**
     * stop heart beat
     */
    public void stop() {
        // Null means startHeartBeat never ran, so there is no alarm to cancel.
        if (heartBeatIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(heartBeatIntent);
        }
    }

    public void sendHeartBeat() {
        LogUtils.logInfo(TAG, "sendHeartBeatPackage");

        // The partial wake lock keeps the CPU up only while send runs; finally releases it once
        // send returns, not when the reply arrives.
        final PowerManager.WakeLock wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "heartBeat_wakelock");

        wl.acquire();

        try {
            //send PING to keep alive
            final SocketManager socketManager = SocketManager.getInstance();
            // The reply content is ignored; a failure or no reply within 10000 ms calls
            // onConnectionLost, which posts a disconnect when the socket is not fully connected.
            socketManager.send(new GdpPack(), new TimeoutListener(10000L) {
                @Override
                public void onFailure(int code) {
                    socketManager.onConnectionLost();
                }

                @Override
                public void onTimeout() {
                    socketManager.onConnectionLost();
                }

                @Override
                public void onResponse(GdpPack pack) {

                }
            });
        } finally {
            wl.release();
        }

    }

    private static class SingletonHolder {
        public static HeartBeatManager instance = new HeartBeatManager();
    }
}
