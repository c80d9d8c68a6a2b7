package io.quanorix.hashare.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;

import org.junit.Test;

import servers.im.ImState;

public class LogoutTest extends StandInTest {

    @Test
    public void logoutEndsTheBackendSessionAndForgetsTheSavedOne() throws Exception {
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
