package io.quanorix.hashare.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.im.ImState;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }

    @Test
    public void areaCodePhoneAndPasswordOpenTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImState.User user = LoginFlow.addUser(true);
        LoginActivity login = StandIns.openLogin(app);
        assertEquals("+1", ((TextView) login.findViewById(R.id.country_code_text)).getText().toString());

        StandIns.submitLogin(login, LoginFlow.PHONE, LoginFlow.PASSWORD);

        StandIns.nextIntent(app, TabActivity.class);
        String sessionKey = StandIns.backend.accounts.sessionKey(user.userId);
        assertNotNull(sessionKey);
        assertEquals(sessionKey, AppPreferences.getInstance().getString("user_session_key", ""));
    }
}
