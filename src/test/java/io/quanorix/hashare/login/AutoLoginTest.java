package io.quanorix.hashare.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ShadowSandboxPackageManager;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MainActivity;
import io.quanorix.hashare.startup.StartupActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxPackageManager.class)
public class AutoLoginTest {

    @Before
    public void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }

    @Test
    public void relaunchWithSavedSessionOpensTabsAtTheFirstPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.embedActivities(app);
        LoginFlow.addUser(true);
        StandIns.logIn(app, LoginFlow.PHONE, LoginFlow.PASSWORD);

        Robolectric.buildActivity(StartupActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        TabActivity tabs = StandIns.next(app, TabActivity.class);
        ViewGroup pageArea = tabs.findViewById(R.id.tab_content);
        View dashboard = pageArea.getChildAt(0).findViewById(R.id.material_refresh_layout);
        assertEquals(MainActivity.class, dashboard.getContext().getClass());
        assertTrue(dashboard.isShown());
    }
}
