/*
 * Registers a new account after picking United Kingdom in the area code picker, and checks that
 * the stored user's mobileCode is 44. The picker is built by hand from the Intent the register
 * screen started, and its result is handed back with receiveResult, because Robolectric does not
 * run that round trip itself. The phone number, SMS code and account details are then filled in
 * the order the screens ask for them.
 */
package io.quanorix.hashare.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.area.AreaCodeActivity;
import io.quanorix.hashare.area.AreaCodeEntity;
import io.quanorix.hashare.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterAreaCodeTest extends StandInTest {

    @Test
    public void theAccountKeepsThePickedAreaCode() throws Exception {
        LoginActivity login = StandIns.openLogin(app);
        login.findViewById(R.id.register_btn).performClick();
        RegisterActivity register = StandIns.next(app, RegisterActivity.class);

        register.findViewById(R.id.phone_number_code_area).performClick();
        // The same Intent object is passed to receiveResult below, so the result is matched to
        // this request.
        Intent pick = StandIns.nextIntent(app, AreaCodeActivity.class);
        AreaCodeActivity picker = Robolectric.buildActivity(AreaCodeActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.list);
        // The list fills on its own, and more than 200 rows means the country list has loaded.
        StandIns.waitFor(() -> list.getCount() > 200);
        // The search walks forward from row 6 until the country name matches, rather than relying
        // on a fixed row.
        int row = 6;
        while (!"United Kingdom".equals(((AreaCodeEntity) list.getItemAtPosition(row)).countryName)) {
            row++;
        }
        list.performItemClick(null, row, 0);
        // Hands the picker's result intent to the register screen as if the picker had returned.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The number is entered without its area code, which comes from the picked row.
        RegisterTest.set(register, R.id.phone_number_edit, "7400123456");
        register.findViewById(R.id.verify_code_btn).performClick();
        StandIns.waitFor(() -> "SMS code sent".equals(StandIns.toast()));
        // The SMS code is read from StandIns.im.state() for this number, after the toast shows
        // that one was issued.
        RegisterTest.set(register, R.id.verify_code_edit, StandIns.im.state().smsCode("7400123456"));
        register.findViewById(R.id.btn_next).performClick();
        FillRegsterDetailAcitvity details = StandIns.next(app, FillRegsterDetailAcitvity.class);
        RegisterTest.set(details, R.id.username_edit, "britt1");
        RegisterTest.set(details, R.id.password_edit, "Passw0rd1");
        RegisterTest.set(details, R.id.confirm_password_edit, "Passw0rd1");
        details.findViewById(R.id.btn_register).performClick();

        // Registration completes on its own, so the user is polled by name before its mobileCode
        // is read.
        StandIns.waitFor(() -> StandIns.im.state().findUser("britt1") != null);
        assertEquals("44", StandIns.im.state().findUser("britt1").mobileCode);
    }
}
