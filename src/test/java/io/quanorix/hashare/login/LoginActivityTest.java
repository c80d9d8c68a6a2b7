/*
 * Checks a login with the default area code: the login screen shows +1, a correct phone number and
 * password open the tab screen, and the session key the backend issued is saved locally.
 */
package io.quanorix.hashare.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

import servers.im.ImState;

public class LoginActivityTest extends StandInTest {

    @Test
    public void areaCodePhoneAndPasswordOpenTabs() throws Exception {
        ImState.User user = LoginFlow.addUser(true);
        LoginActivity login = StandIns.openLogin(app);
        // The "+1" area code is shown before anything is typed.
        assertEquals("+1", ((TextView) login.findViewById(R.id.country_code_text)).getText().toString());

        StandIns.submitLogin(login, LoginFlow.PHONE, LoginFlow.PASSWORD);

        StandIns.nextIntent(app, TabActivity.class);
        String sessionKey = StandIns.backend.accounts.sessionKey(user.userId);
        assertNotNull(sessionKey);
        // The app's saved copy must equal the key the backend holds for this user.
        assertEquals(sessionKey, AppPreferences.getInstance().getString("user_session_key", ""));
    }
}
