/*
 * Checks two login failures for an account added as from a known device. A blank password is
 * refused with a toast. A wrong one ends in the auth-failed state with its own toast, the login
 * screen still open and no session key on the backend.
 */
package io.quanorix.hashare.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;

import org.junit.Test;

import servers.im.ImState;

public class LoginErrorsTest extends StandInTest {

    @Test
    public void emptyFieldIsRefusedAndWrongPasswordShowsTheError() throws Exception {
        ImState.User user = LoginFlow.addUser(true);
        LoginActivity login = StandIns.openLogin(app);

        StandIns.submitLogin(login, LoginFlow.PHONE, "");
        assertEquals(app.getString(R.string.Please_input_Password), StandIns.toast());

        // The account's password is secret7 (LoginFlow.PASSWORD), so secret8 differs in its last
        // character only.
        StandIns.submitLogin(login, LoginFlow.PHONE, "secret8");
        StandIns.waitFor(() -> LoginManager.getInstance().getState() == LoginEvent.LOGIN_AUTH_FAILED);
        assertEquals(app.getString(R.string.Password_is_wrong), StandIns.toast());
        assertFalse(login.isFinishing());
        // Drains every started activity, so that any intent naming a component, which would be a
        // screen of the app, fails the test.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull("no screen but the system's permission dialog", next.getComponent());
        }
        assertNull(StandIns.backend.accounts.sessionKey(user.userId));
    }
}
