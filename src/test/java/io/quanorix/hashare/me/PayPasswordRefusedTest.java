package io.quanorix.hashare.me;

import static org.junit.Assert.assertEquals;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.pay.ModifyPayPasswordActivity;
import io.quanorix.hashare.setting.SecuritySettingActivity;
import io.quanorix.hashare.setting.SettingActivity;

import org.junit.Test;

import servers.im.ImState;

public class PayPasswordRefusedTest extends StandInTest {

    @Test
    public void aRefusedChangeIsToldAndCanBeTriedAgain() throws Exception {
        ImState.User user = MePage.addUser("sven");
        user.payPassword = "135790";
        MePage.open(app).findViewById(R.id.setting_part).performClick();
        StandIns.next(app, SettingActivity.class).findViewById(R.id.security_setting_part).performClick();
        StandIns.next(app, SecuritySettingActivity.class).findViewById(R.id.modify_payment_password).performClick();
        ModifyPayPasswordActivity pay = StandIns.next(app, ModifyPayPasswordActivity.class);
        SecurityTest.type(pay, R.id.input_old_fragment6, "135790");
        SecurityTest.type(pay, R.id.input_new_fragment6, "246800");
        // Changed elsewhere meanwhile: the server refuses the old password.
        user.payPassword = "975310";
        SecurityTest.type(pay, R.id.sure_new_fragment6, "246800");
        pay.findViewById(R.id.sure_new_fragment6).findViewById(R.id.pay_sure).performClick();
        StandIns.waitFor(() -> app.getString(R.string.Failure_modification).equals(StandIns.toast()));

        user.payPassword = "135790";
        SecurityTest.type(pay, R.id.sure_new_fragment6, "246800");
        pay.findViewById(R.id.sure_new_fragment6).findViewById(R.id.pay_sure).performClick();
        StandIns.waitFor(pay::isFinishing);
        assertEquals("246800", user.payPassword);
    }
}
