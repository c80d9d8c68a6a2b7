/*
 * Checks that a relaunch with a saved session skips the login screen. Startup waits three seconds
 * and then opens the tab screen. The first page, hosting the dashboard, is shown in the tab
 * content area.
 */
package io.quanorix.hashare.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MainActivity;
import io.quanorix.hashare.startup.StartupActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AutoLoginTest extends StandInTest {

    @Test
    public void relaunchWithSavedSessionOpensTabsAtTheFirstPage() throws Exception {
        StandIns.embedActivities(app);
        LoginFlow.addUser(true);
        // Logging in saves the session that the relaunch below finds.
        StandIns.logIn(app, LoginFlow.PHONE, LoginFlow.PASSWORD);

        Robolectric.buildActivity(StartupActivity.class).setup();
        // Advances past the startup screen's delay so the tab screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        TabActivity tabs = StandIns.next(app, TabActivity.class);
        ViewGroup pageArea = tabs.findViewById(R.id.tab_content);
        View dashboard = pageArea.getChildAt(0).findViewById(R.id.material_refresh_layout);
        // The refresh layout's context is the activity hosting the page, so this proves the first
        // page is the dashboard.
        assertEquals(MainActivity.class, dashboard.getContext().getClass());
        assertTrue(dashboard.isShown());
    }
}
