/*
 * Binds to HeadManagerService and passes the connection state to subclasses through onConnected
 * and onDisconnected. startBinding requests the bind and creates the service if needed. The binder
 * is cast to HeadManagerService.LocalBinder, so the service must run in this process. stopBinding
 * unbinds, signals onDisconnected and clears the cached service.
 */
package io.quanorix.hashare;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import lorraro.commonlibs.utils.LogUtils;

public abstract class HeadServiceConnector {

    private HeadManagerService service;

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            HeadServiceConnector.this.onDisconnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            if (service == null) {
                HeadManagerService.LocalBinder binder =
                        (HeadManagerService.LocalBinder) iBinder;
                service = binder.getService();
                if (service == null) {
                    return;
                }
            }
            HeadServiceConnector.this.onConnected();
        }
    };

    public HeadManagerService getService() {
        return service;
    }

    public boolean startBinding(Context context) {
        return bindHeadService(context);
    }

    public void stopBinding(Context context) {
        unbindHeadService(context);
        onDisconnected();
        service = null;
    }

    private boolean bindHeadService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HeadManagerService.class);
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindHeadService(Context context) {
        // unbindService throws IllegalArgumentException when this connection is not bound, for
        // example on a second stopBinding. The exception is only logged, and onDisconnected still
        // runs.
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            LogUtils.logException(e);
        }
    }

    public abstract void onConnected();

    public abstract void onDisconnected();
}
