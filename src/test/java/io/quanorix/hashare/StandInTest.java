package io.quanorix.hashare;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A test of the app's screens: the app under Robolectric, the stand-in servers around it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxPackageManager.class)
public abstract class StandInTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }
}
