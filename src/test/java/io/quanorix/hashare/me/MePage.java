package io.quanorix.hashare.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.tab.TabActivity;
import io.quanorix.hashare.webview.WebViewActivity;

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
}
