package io.quanorix.hashare.login;

import static org.junit.Assert.assertEquals;

import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.preferences.AppPreferences;

import org.junit.Test;

import servers.im.ImState;

public class LoginOverTlsTest extends StandInTest {

    @Test
    public void loginReachesTheBackendOverTls() throws Exception {
        // The stand-in backend is reached on its HTTPS port alone: a cleartext URL keeps its own
        // port, where nothing listens.
        System.clearProperty("hashare.http.port");
        ImState.User user = LoginFlow.addUser(true);

        StandIns.logIn(app, LoginFlow.PHONE, LoginFlow.PASSWORD);

        assertEquals(StandIns.backend.accounts.sessionKey(user.userId),
                AppPreferences.getInstance().getString("user_session_key", ""));
    }
}
