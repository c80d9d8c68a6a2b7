/*
 * Keeps the server connection up by reacting to network, screen-on, SIM and reconnect-alarm
 * broadcasts and to socket events arriving on the EventBus. register must be called to subscribe
 * and attach the two receivers, and onStop undoes that. Most paths lead to connectIfAvailable.
 * With no active network it sets DISABLE and posts a delayed check. With an available network it
 * either starts SocketManager.connect under a partial wake lock or, if a connect is already
 * running, sets an alarm with a doubling backoff. When the Integer marker event arrives, the state
 * becomes SUCCESS, the backoff resets, the heartbeat starts and queued tasks run.
 */
package lorraro.im.manager;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ObjectStreamException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.im.alive.KeepAliveJobService;
import lorraro.im.task.TaskQueue;

public final class ConnectManager extends BaseManager {

    public static final String TAG = "ConnectManager";

    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    /**
     * Action of the alarm set by scheduleReconnect; networkReceiver gets it and falls through to
     * connectIfAvailable.
     */
    private static final String ACTION_RECONNECT = "io.hashare.action.reconnect";

    /**
     * First retry delay, and the value resetBackoff restores after a successful connect or a stop.
     */
    private static final int INITIAL_BACKOFF_SECONDS = 3;

    private static final int MAX_BACKOFF_SECONDS = 60;

    /**
     * Code of the delayed message that connectIfAvailable posts when it finds no active network.
     */
    private static final int WHAT_RECONNECT = 0x111;

    private final Context context = AppContextHolder.getInstance().getContext();

    /**
     * Connection state read by isConnected: SUCCESS after the marker event, DISABLE when no
     * network, NONE after onStop; written from EventBus subscribers, receivers and the handler.
     */
    private volatile ConnectEvent connectEvent = ConnectEvent.NONE;

    private int backoffSeconds = INITIAL_BACKOFF_SECONDS;

    /**
     * Last network availability networkReceiver has seen; onStart seeds it, and a change against
     * it triggers a socket reset.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);

    private final SocketManager socketManager = SocketManager.getInstance();

    /**
     * Held only while a connect attempt is pending; disconnect, init success, onStop and the
     * no-network check all release it.
     */
    private PowerManager.WakeLock wakeLock;

    @SuppressLint("HandlerLeak")
    private final Handler reconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_RECONNECT) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    releaseWakeLock();
                    setDisabled();
                }
            }
        }
    };

    private ConnectManager() {
    }

    public static ConnectManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the singleton so deserialization never yields a second instance.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    @Override
    public void onStart() {
        // Seeds the flag so the first connectivity broadcast is compared against the state at
        // start.
        connected.set(NetworkUtils.isNetworkAvailable(context));
    }

    @Override
    public void onStop() {
        // If a receiver was never registered, unregisterReceiver throws and the remaining steps
        // are skipped; the error is logged and finally still frees the wake lock.
        try {
            // A failing EventBus unregister is caught on its own so the receivers are still
            // removed.
            try {
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }
            context.unregisterReceiver(networkReceiver);
            context.unregisterReceiver(simReceiver);
            // Drops any pending no-network check.
            reconnectHandler.removeCallbacksAndMessages(null);
            connectEvent = ConnectEvent.NONE;
            resetBackoff();
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            LogUtils.logError(TAG, "reset reconnect:" + cause.getMessage());
        } finally {
            releaseWakeLock();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(SocketEvent socketEvent) {
        switch (socketEvent) {
            case MSG_SERVER_DISCONNECTED:
                releaseWakeLock();
                connectIfAvailable();
                break;

            case INIT_SOCKET_SUCCESS:
                releaseWakeLock();
                break;
            default:
                break;
        }
    }

    /**
     * GdpPackageDecoder posts SOCKET_MARKER once the server's key frame has arrived: the socket is
     * then ready, so it is marked connected, the heartbeat starts and the tasks queued while it
     * was down run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer marker) {
        // notifyConnected runs before runAll, so queued tasks that check isConnected see SUCCESS.
        if (SocketManager.SOCKET_MARKER.equals(marker)) {
            socketManager.onConnected();
            resetBackoff();
            notifyConnected();
            HeartBeatManager.getInstance().startHeartBeat();
            TaskQueue.getInstance().runAll();
        }
    }

    /**
     * The isRegistered check stops a second EventBus registration; the receivers are registered
     * again on each call.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        IntentFilter intentFilter = new IntentFilter();

        //The broadcast is sent to notify the application when the active network connection
        // changes or the type of the active network connection changes.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Reconnect alarms and screen-on share the network receiver.
        intentFilter.addAction(ACTION_RECONNECT);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        context.registerReceiver(networkReceiver, intentFilter);

        intentFilter = new IntentFilter();
        //The broadcast is sent to notify the application sim state is changed.
        intentFilter.addAction(ACTION_SIM_STATE_CHANGED);
        context.registerReceiver(simReceiver, intentFilter);

        // On devices with JobScheduler a keep-alive job is started as well.
        if (BuildUtils.isJobSchedulerSupported()) {
            KeepAliveJobService.start(context);
        }
    }

    /**
     * Posts the state itself so subscribers receive SUCCESS.
     */
    public void notifyConnected() {
        setConnectEvent(ConnectEvent.SUCCESS);
        EventBus.getDefault().post(connectEvent);
    }

    /**
     * Unlike setDisabled, this only sets the state and posts nothing.
     */
    public void notifyDisabled() {
        setConnectEvent(ConnectEvent.DISABLE);
    }

    /**
     * Only SUCCESS counts; RECONNECTING, DISABLE and NONE all return false.
     */
    public boolean isConnected() {
        return connectEvent == ConnectEvent.SUCCESS;
    }

    public void setConnectEvent(ConnectEvent connectEvent) {
        this.connectEvent = connectEvent;
    }

    public void refresh() {
        connectIfAvailable();
    }

    /**
     * connect if connection is available
     */
    private void connectIfAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        //connect if connection is available
        if (activeNetwork == null) {
            // The state is set without posting; the handler posts DISABLE only if the network is
            // still down 2 s later.
            connectEvent = ConnectEvent.DISABLE;

            reconnectHandler.sendEmptyMessageDelayed(WHAT_RECONNECT, 2000);
            return;
        }

        if (activeNetwork.isAvailable()) {
            // Already connected: nothing to do, and the backoff is left unchanged.
            if (socketManager.isConnected()) {
                return;
            }

            //already connecting: retry later with a longer delay
            if (socketManager.getSocketEvent().equals(SocketEvent.MSG_SERVER_CONNECTTING)) {
                // Example: with backoff 3, an overlapping call doubles it to 6 and sets an alarm
                // for 6 s; its broadcast comes back here through networkReceiver.
                increaseBackoff();
                scheduleReconnect(backoffSeconds);
                return;
            }

            // Marked connecting before connect, so calls arriving meanwhile take the backoff
            // branch.
            socketManager.setSocketEvent(SocketEvent.MSG_SERVER_CONNECTTING);

            // The finally block makes connect run whatever happens while taking the wake lock.
            try {
                acquireWakeLock();
            } finally {
                socketManager.connect();
            }
        } else {
            // An active network that is not available counts as disabled and is posted at once.
            setDisabled();
        }
    }

    private void setDisabled() {
        connectEvent = ConnectEvent.DISABLE;
        EventBus.getDefault().post(ConnectEvent.DISABLE);
    }

    private void scheduleReconnect(int seconds) {
        //set next connection time
        Intent intent = new Intent(ACTION_RECONNECT);

        // FLAG_CANCEL_CURRENT cancels the earlier PendingIntent, so only the most recently
        // scheduled reconnect fires.
        PendingIntent sender = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (sender != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // RTC_WAKEUP wakes the device at wall-clock time now plus the delay in milliseconds.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000, sender);
        }
    }

    //increase the exponential backoff
    private void increaseBackoff() {
        // At or above 60 the delay is set to 60; below that it doubles, so starting from 3 the
        // delays are 6, 12, 24 and 48.
        if (backoffSeconds >= MAX_BACKOFF_SECONDS) {
            backoffSeconds = MAX_BACKOFF_SECONDS;
        } else {
            backoffSeconds *= 2;
        }
    }

    private void resetBackoff() {
        backoffSeconds = INITIAL_BACKOFF_SECONDS;
    }

    /**
     * A lock is taken only when none is held. The 15000 ms timeout frees it if neither success
     * nor disconnect arrives.
     */
    private void acquireWakeLock() {
        try {
            if (wakeLock == null || !wakeLock.isHeld()) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // A new lock object replaces the earlier one, which is no longer held at this
                // point.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "reconnecting_wakelock");
                //released automatically after 15 seconds
                wakeLock.acquire(15000);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "acquireWakeLock error:" + e.getMessage());
        }
    }

    private void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                // Clearing the field lets acquireWakeLock build a fresh lock for the next attempt.
                wakeLock = null;
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "releaseWakeLock error:" + e.getMessage());
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization guarantees only one is created.
     */
    private static class SingletonHolder {
        public static ConnectManager instance = new ConnectManager();
    }

    /**
     * A change in availability against connected resets the socket and returns; the disconnect
     * that onReset posts then brings onEventMainThread to reconnect. With no change, a
     * SocketStateEvent is posted and control falls through to connectIfAvailable, as it does
     * directly for the reconnect alarm.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Broadcasts with no action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                if (NetworkUtils.isNetworkAvailable(ConnectManager.this.context)) {
                    //reset the socket when the network state flips
                    if (connected.get()) {
                        if (!NetworkUtils.isNetworkAvailable(ConnectManager.this.context)) {
                            connected.set(false);
                            socketManager.onReset();
                            return;
                        }
                    } else {
                        // The network is up but was last seen down: record it and reset, and the
                        // posted disconnect drives the reconnect.
                        if (NetworkUtils.isNetworkAvailable(ConnectManager.this.context)) {
                            connected.set(true);
                            socketManager.onReset();
                            return;
                        }
                    }

                    // No change while up: posts SocketStateEvent(2), then tries to connect below.
                    EventBus.getDefault().post(new SocketStateEvent(2));
                } else {
                    //reset the socket when the network state flips
                    if (connected.getAndSet(false)) {
                        socketManager.onReset();
                        return;
                    }
                    // Already down: posts SocketStateEvent(3), and connectIfAvailable below then
                    // takes its disabled path.
                    EventBus.getDefault().post(new SocketStateEvent(3));
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // Screen-on posts a disconnect only when the socket is not fully connected, and
                // skips connectIfAvailable.
                ConnectManager.this.socketManager.onConnectionLost();
                return;
            }

            connectIfAvailable();
        }
    };

    /**
     * Starts true, so only a SIM that went unready and later became ready triggers a reset.
     */
    private AtomicBoolean simReady = new AtomicBoolean(true);

    private final BroadcastReceiver simReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //The broadcast is sent to notify the application sim state is changed.
            if (action.equals(ACTION_SIM_STATE_CHANGED)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Unknown, absent, network-locked, PIN and PUK states mark the SIM unready; states
                // not listed leave the flag unchanged.
                switch (telephonyManager.getSimState()) {
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                    case TelephonyManager.SIM_STATE_ABSENT:
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        simReady.set(false);
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        // A SIM that is ready again after being unready resets the socket, and the
                        // posted disconnect leads to a reconnect.
                        if (simReady.get() == false) {
                            ConnectManager.this.socketManager.onReset();
                        }
                        simReady.set(true);
                }
            }
        }
    };
}
