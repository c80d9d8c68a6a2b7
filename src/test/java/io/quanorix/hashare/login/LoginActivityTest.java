package io.quanorix.hashare.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servers.im.ImState;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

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
        ImState.User user = StandIns.im.state().addUser("1", "2025550143", "alice", "secret7",
                CryptoUtils.generateDeviceId(app));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        System.out.println("DBG field=" + login.mCountryCodeText.getText() + " same=" + (login.mCountryCodeText == login.findViewById(R.id.country_code_text)) + " pref=" + AppPreferences.getInstance().getString("mobileCode", "?") + " region=" + AppPreferences.getInstance().getString("region", "?") + " countries=" + io.quanorix.hashare.area.AreaCodeRepository.getInstance().getCountries().size());
        assertEquals("+1", ((TextView) login.findViewById(R.id.country_code_text)).getText().toString());

        submit(login, "2025550143", "secret7");

        Intent next = waitForStart();
        System.out.println("DBG next=" + next + " " + shadowOf(app).getNextStartedActivity());
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        String sessionKey = StandIns.backend.accounts.sessionKey(user.userId);
        assertNotNull(sessionKey);
        assertEquals(sessionKey, AppPreferences.getInstance().getString("user_session_key", ""));
    }

    static void submit(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.agree_privacy_policy_cb)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The next screen the app starts, waiting up to 10 s for the servers' answers. */
    Intent waitForStart() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen started; toast: " + ShadowToast.getTextOfLatestToast());
    }
}
