/*
 * Holds the callbacks of requests awaiting replies, keyed by sequence id: push before sending,
 * take when the reply arrives. Between resume() and pause(), a check every 5000 ms on the creating
 * thread's Looper passes any listener past its own timeout to onTimeout and reports connection
 * loss to SocketManager. pause() drops waiting listeners without notifying them.
 */
package lorraro.im.session;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;

public final class ListenerQueue {
    private final static int TIMEOUT_MS = 5000;

    private static final String TAG = "ListenerQueue";
    private final Map<Integer, TimeoutListener> listeners = new ConcurrentHashMap<>();
    private final Handler handler;
    private volatile boolean paused;
    private volatile boolean scheduled;

    private ListenerQueue() {
        // Needs a thread with a Looper, since the expiry checks run on it.
        handler = new Handler(Looper.myLooper());
    }

    public static ListenerQueue create() {
        return new ListenerQueue();
    }

    public void resume() {
        paused = false;
        scheduleTimeoutCheck();
    }

    public void pause() {
        paused = true;
        listeners.clear();
    }

    /**
     * Negative ids and null listeners are logged and ignored; a reused id replaces the earlier
     * listener.
     */
    public void push(int sequenceId, TimeoutListener listener) {
        if (sequenceId < 0 || listener == null) {
            LogUtils.logError(TAG, "ListenerQueue push error, cause by Illegal params");
            return;
        }
        listeners.put(sequenceId, listener);
    }

    public TimeoutListener take(int sequenceId) {
        synchronized (this) {
            return listeners.containsKey(sequenceId) ? listeners.remove(sequenceId) : null;
        }
    }

    private void scheduleTimeoutCheck() {
        if (paused || scheduled) {
            return;
        }

        scheduled = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 遍历listeners所有成员，比较时间，看是否已超时
                long timeFlag = System.currentTimeMillis();
                for (Map.Entry<Integer, TimeoutListener> entry : listeners.entrySet()) {
                    TimeoutListener listener = entry.getValue();
                    Integer sequenceId = entry.getKey();

                    // For example, a listener started at 1000 ms with a 30000 ms timeout expires
                    // at the first check at or after 31000 ms, so timeouts can fire up to about 5
                    // s late.
                    long duration = timeFlag - listener.getStartTime();
                    try {
                        if (duration >= listener.getTimeout()) {
                            LogUtils.logError(TAG, "ListenerQueue find timeout msg");
                            final TimeoutListener timeoutListener = ListenerQueue.this.take(sequenceId);
                            if (timeoutListener != null) {
                                timeoutListener.onTimeout();
                            }
                            // Runs once per expired entry, even if another thread already took the
                            // listener.
                            SocketManager.getInstance().onConnectionLost();
                        }
                    } catch (Exception e) {
                        // Caught per entry, so one failing callback does not stop the scan.
                        LogUtils.logErrorWithCause(TAG, "ListenerQueue timerImpl onTimeout is Error,exception is %s", e.getCause());
                    }
                }

                // Cleared before rescheduling so the call is not rejected; after pause() the chain
                // ends here.
                scheduled = false;
                scheduleTimeoutCheck();
            }
        }, TIMEOUT_MS);
    }
}
