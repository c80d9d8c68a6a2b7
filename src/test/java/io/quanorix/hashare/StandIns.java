package io.quanorix.hashare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;

import servers.backend.BackendServer;
import servers.im.ImServer;

/**
 * Starts the stand-in servers on loopback and points the app's host setting at them; hands the
 * app the real HeadManagerService's binder when it binds, as the system would.
 */
public final class StandIns {
    public static ImServer im;
    public static BackendServer backend;

    private StandIns() {
    }

    public static void start() throws Exception {
        im = ImServer.start(0);
        System.setProperty("hashare.host", "127.0.0.1");
        System.setProperty("hashare.im.port", String.valueOf(im.getPort()));
        backend = BackendServer.start(0);
        System.setProperty("hashare.http.port", String.valueOf(backend.getPort()));
    }

    public static void stop() {
        if (im != null) im.stop();
        im = null;
        if (backend != null) backend.stop();
        backend = null;
    }

    public static void bindHeadService(Application app) {
        IBinder binder = Robolectric.buildService(HeadManagerService.class).create().get()
                .onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HeadManagerService.class), binder);
    }
}
