/*
 * Logs in an account whose device list does not hold this device, so the app asks for SMS
 * confirmation. The test walks the verify screen and the code entry screen, typing the code the
 * test IM server issued for the phone. It expects the main tab screen and this device's id
 * recorded on the user.
 */
package io.quanorix.hashare.login;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

import servers.im.ImState;

public class LoginVerifyTest extends StandInTest {

    @Test
    public void newDeviceConfirmsWithSmsCode() throws Exception {
        // false makes addUser register no device id, so this login does not come from a known
        // device.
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
