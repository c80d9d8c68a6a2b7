package io.quanorix.hashare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.quanorix.hashare.chat.upload.UploadService;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.startup.StartupActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import lorraro.im.manager.SocketManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        backend = BackendServer.start(0, 0);
        System.setProperty("hashare.http.port", String.valueOf(backend.getPort()));
        System.setProperty("hashare.https.port", String.valueOf(backend.getHttpsPort()));
    }

    public static void stop() {
        if (im != null) im.stop();
        im = null;
        if (backend != null) backend.stop();
        backend = null;
    }

    /**
     * Lets a LocalActivityManager start the activities it hosts (TabActivity's pages) as on a
     * device: Robolectric leaves the system context unset. The test also needs
     * {@code @Config(shadows = ShadowSandboxPackageManager.class)}, as StandInTest has.
     */
    public static void embedActivities(Application app) {
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app.getBaseContext());
    }

    public static void bindHeadService(Application app) {
        IBinder binder = Robolectric.buildService(HeadManagerService.class).create().get()
                .onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HeadManagerService.class), binder);
    }

    /** From the launcher, with no saved login, to the login screen once the IM socket is up. */
    public static LoginActivity openLogin(Application app) throws Exception {
        bindHeadService(app);
        Robolectric.buildActivity(StartupActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = next(app, LoginActivity.class);
        // Its own delayed checks (the kicked-out notice) run while it is open, as while one types.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> SocketManager.getInstance().isConnected());
        return login;
    }

    /** Logs in from the login screen with phone and password; returns once TabActivity opens. */
    public static void logIn(Application app, String phone, String password) throws Exception {
        submitLogin(openLogin(app), phone, password);
        nextIntent(app, TabActivity.class);
    }

    /** Fills the login form, agrees to the policy and taps the login button. */
    public static void submitLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.agree_privacy_policy_cb)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // ButterKnife takes one click per main-looper turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the upload the app starts, as the system would run the service. */
    public static void runUpload(Application app) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && UploadService.class.getName().equals(started[0].getComponent().getClassName()));
        Robolectric.buildService(UploadService.class, started[0]).create().startCommand(0, 1);
    }

    /** The device's video frame reader, which the JVM lacks: a blank frame for the thumbnail. */
    @Implements(ThumbnailUtils.class)
    public static class VideoFrames {
        public static final Bitmap FRAME = Bitmap.createBitmap(180, 240, Bitmap.Config.ARGB_8888);

        @Implementation
        protected static Bitmap createVideoThumbnail(String path, int kind) {
            return FRAME;
        }
    }

    /** The next app screen started (system dialogs aside), waiting up to 30 s; fails unless it is
     *  the given one, else sets it up as the system would. */
    public static <T extends Activity> T next(Application app, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, nextIntent(app, screen)).setup().get();
    }

    /** The intent of the next app screen started (system dialogs aside), waiting up to 30 s. */
    public static Intent nextIntent(Application app, Class<? extends Activity> screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Idles the main looper until the condition holds, for up to 30 s of the servers' work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + toast());
    }

    /** The text of the last toast (the app's toasts are TipToast views). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tips_msg)).getText().toString();
    }

    /** Taps the main screen's tab with the label; returns the page it shows. */
    public static View page(TabActivity tabs, int label) {
        findText(tabs.findViewById(R.id.tab_bar), tabs.getString(label)).performClick();
        return ((ViewGroup) tabs.findViewById(R.id.tab_content)).getChildAt(0);
    }

    /** The first shown TextView under root whose text starts with the given text, or null. */
    public static TextView findText(View root, String start) {
        return (TextView) find(root, view -> view instanceof TextView
                && ((TextView) view).getText().toString().startsWith(start));
    }

    /** The first shown TextView under root whose whole text is the given one, or null. */
    public static TextView findWholeText(View root, String text) {
        return (TextView) find(root, view -> view instanceof TextView
                && ((TextView) view).getText().toString().equals(text));
    }

    /** Taps the shown view whose whole text is the given one in the dialog shown last, then lets
     *  the main looper run, as between two taps. */
    public static void tapInDialog(String text) {
        findWholeText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view under root (itself and its parents shown) that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
