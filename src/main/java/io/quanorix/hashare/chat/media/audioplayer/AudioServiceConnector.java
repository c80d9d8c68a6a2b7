/*
 * Binds a caller's context to PlayerAudioService and hands the service's binder to subclass
 * callbacks. A subclass implements onConnected and onDisconnected. bind starts the asynchronous
 * binding, and unbind releases it and then reports the disconnect itself.
 */
package io.quanorix.hashare.chat.media.audioplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import lorraro.commonlibs.utils.LogUtils;

/**
 * Audio connector
 */
public abstract class AudioServiceConnector {
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            onDisconnected();
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder serviceBinder) {
            // The cast holds only when the service runs in the caller's process, where the binder
            // delivered is the PlayerBinder object itself.
            AudioServiceConnector.this.onConnected((PlayerAudioService.PlayerBinder) serviceBinder);
        }
    };

    public boolean bind(Context context) {
        return doBind(context);
    }

    public void unbind(Context context) {
        this.doUnbind(context);
        // The system calls onServiceDisconnected only when a bound service is lost unexpectedly,
        // not on a normal unbind, so the subclass is told here.
        this.onDisconnected();
    }

    /**
     * Binds to PlayerAudioService;
     * once the connection is created onConnected(...) is called back.
     */
    private boolean doBind(Context callerContext) {
        Intent intent = new Intent();
        intent.setClass(callerContext, PlayerAudioService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; a false result means no
        // binding was made.
        return callerContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds from PlayerAudioService; an unbound connection is only logged.
     */
    private void doUnbind(Context callerContext) {
        try {
            callerContext.unbindService(connection);
        } catch (IllegalArgumentException e) {
            LogUtils.logException(e);
        }
    }

    public abstract void onDisconnected();

    public abstract void onConnected(PlayerAudioService.PlayerBinder serviceBinder);
}
