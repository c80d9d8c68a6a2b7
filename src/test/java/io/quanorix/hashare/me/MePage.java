package io.quanorix.hashare.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.tab.TabActivity;
import io.quanorix.hashare.webview.WebViewActivity;

import java.util.ArrayList;

import lorraro.uxkit.qrcode.CaptureActivity;
import lorraro.uxkit.qrcode.camera.CameraManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import servers.im.ImState;

/** The Me tab after login: the way into this part's screens. */
final class MePage {

    static final String PHONE = "2025550170";
    static final String PASSWORD = "Secret123";

    private MePage() {
    }

    /** An account on the IM stand-in that logs in from this device without an SMS code. */
    static ImState.User addUser(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return StandIns.im.state().addUser("1", PHONE, name, PASSWORD, CryptoUtils.generateDeviceId(app));
    }

    /** The next screen started for a result, as the caller asked for it (earlier starts skipped). */
    static ShadowActivity.IntentForResult nextForResult(Activity caller, Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(caller).getNextStartedActivityForResult();
        } while (next.intent.getComponent() == null
                || !screen.getName().equals(next.intent.getComponent().getClassName()));
        return next;
    }

    /** The address the web page screen loaded. */
    static String pageShown(WebViewActivity screen) {
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    /** Logs the user in from the launcher and shows the Me tab of the main screen. */
    static MyActivity open(Application app) throws Exception {
        StandIns.embedActivities(app);
        StandIns.logIn(app, PHONE, PASSWORD);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        StandIns.page(tab, R.string.tab_me);
        LocalActivityManager pages = ReflectionHelpers.getField(tab, "pages");
        return (MyActivity) pages.getActivity(MyActivity.class.getSimpleName());
    }

    /** Opens the scanner from Me, points the camera at a code that reads text, and hands back what it read. */
    static void scan(Application app, MyActivity me, String text) throws Exception {
        me.findViewById(R.id.web_login_party).performClick();
        StandIns.nextIntent(app, CaptureActivity.class);
        ShadowActivity.IntentForResult request = nextForResult(me, CaptureActivity.class);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        assertTrue(((TextView) scanner.findViewById(R.id.hint_text)).getText().toString()
                .startsWith(app.getString(R.string.Go_to) + " https://www.miningapp.example/chat"));
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(Codes.frame(text, size.width, size.height));
        StandIns.waitFor(scanner::isFinishing);
        // The result comes back to the main screen, which hands it to the page that asked.
        shadowOf((Activity) ReflectionHelpers.getField(me, "mParent")).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
