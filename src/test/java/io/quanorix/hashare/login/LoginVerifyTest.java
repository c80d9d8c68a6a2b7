package io.quanorix.hashare.login;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.im.ImState;

@RunWith(RobolectricTestRunner.class)
public class LoginVerifyTest {

    @Before
    public void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }

    @Test
    public void newDeviceConfirmsWithSmsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImState.User user = LoginFlow.addUser(false);
        StandIns.submitLogin(StandIns.openLogin(app), LoginFlow.PHONE, LoginFlow.PASSWORD);

        LoginVerifyActivity verify = StandIns.next(app, LoginVerifyActivity.class);
        assertTrue(((TextView) verify.findViewById(R.id.verify_tip)).getText().toString()
                .endsWith("(+1" + LoginFlow.PHONE + ")"));
        verify.findViewById(R.id.sms_verify_btn).performClick();

        FillVerifyCodeActivity fill = StandIns.next(app, FillVerifyCodeActivity.class);
        ((EditText) fill.findViewById(R.id.verify_code_edit)).setText(StandIns.im.state().smsCode(LoginFlow.PHONE));
        fill.findViewById(R.id.sign_in_btn).performClick();

        StandIns.nextIntent(app, TabActivity.class);
        assertTrue(user.devices.contains(CryptoUtils.generateDeviceId(app)));
    }
}
