package io.quanorix.hashare.chattest;

import android.app.Application;

import io.quanorix.hashare.ShadowSandboxPackageManager;
import io.quanorix.hashare.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import servers.im.ImState;

/** The stand-in servers around each chat test, and the app's account (alice) on them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxPackageManager.class)
public abstract class ChatTestBase {

    protected Application app;
    protected ImState.User alice;

    @Before
    public void startServers() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        alice = ChatFlow.addUser(app);
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }
}
