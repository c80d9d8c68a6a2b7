/*
 * Changes the logged-in user's phone number from the Me tab. The new number is entered, its SMS
 * code is read back from the test IM server, and the change is committed with the account
 * password. A wrong password leaves the server's number unchanged, and the right one replaces it
 * and sends the app back to login.
 */
package io.quanorix.hashare.me;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.my.CommitNewPhoneNumActivity;
import io.quanorix.hashare.my.ModifyPhoneNumActivity;
import io.quanorix.hashare.my.MyActivity;

import org.junit.Test;

import servers.im.ImState;

public class ChangePhoneTest extends StandInTest {

    @Test
    public void theNewNumberGetsACodeThenReplacesTheOldOneAndTheAppReturnsToLogin() throws Exception {
        ImState.User user = MePage.addUser("nadia");
        MyActivity me = MePage.open(app);
        me.findViewById(R.id.my_phone_part).performClick();
        ModifyPhoneNumActivity modify = StandIns.next(app, ModifyPhoneNumActivity.class);
        // The area code shown is the "1" that MePage.addUser registered the account with.
        assertEquals("1", ((TextView) modify.findViewById(R.id.area_code_tv)).getText().toString());
        ((EditText) modify.findViewById(R.id.login_name_et)).setText("2025550199");
        modify.findViewById(R.id.confirm_btn).performClick();

        CommitNewPhoneNumActivity commit = StandIns.next(app, CommitNewPhoneNumActivity.class);
        ((EditText) commit.findViewById(R.id.identify_code)).setText(StandIns.im.state().smsCode("2025550199"));
        ((EditText) commit.findViewById(R.id.password)).setText("wrong");
        commit.findViewById(R.id.submit_btn).performClick();
        // The failed request is awaited before the assertion, so the unchanged number is not read
        // while the request is still running.
        StandIns.waitFor(() -> !commit.isLoading());
        assertEquals(MePage.PHONE, user.mobile);

        ((EditText) commit.findViewById(R.id.password)).setText(MePage.PASSWORD);
        commit.findViewById(R.id.submit_btn).performClick();
        StandIns.nextIntent(app, LoginActivity.class);
        assertEquals("2025550199", user.mobile);
    }
}
