package io.quanorix.hashare.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import io.quanorix.hashare.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.im.ImState;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }

    @Test
    public void logoutEndsTheBackendSessionAndForgetsTheSavedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImState.User user = LoginFlow.addUser(true);
        StandIns.logIn(app, LoginFlow.PHONE, LoginFlow.PASSWORD);
        assertNotNull(StandIns.backend.accounts.sessionKey(user.userId));

        // What Settings' "Log out" does once confirmed (SettingActivity).
        LoginManager.getInstance().logout();
        LoginActivity.start(app, true);

        StandIns.nextIntent(app, LoginActivity.class);
        StandIns.waitFor(() -> StandIns.backend.accounts.sessionKey(user.userId) == null);
        // The next launch finds no saved session and opens the login screen.
        assertNull(LoginManager.getInstance().getSessionId());
    }
}
