/*
 * Drives registration end to end against the server state in StandIns.im, from LoginActivity
 * through RegisterActivity to FillRegsterDetailAcitvity, then checks the account stored there. The
 * SMS code is read back from that state once the request is answered. A wrong code is tried first
 * and must leave the phone screen in place. Only the real code leads on to the details screen,
 * whose submission creates the account. The helper set fills an EditText by id on whichever screen
 * it is given.
 */
package io.quanorix.hashare.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class RegisterTest extends StandInTest {

    @Test
    public void phoneAndCodeThenDetailsCreateTheAccount() throws Exception {
        // The inviter account has to exist before registration, so that the recommended code
        // "inviter1" entered below can be matched to it and end up in user.inviter.
        StandIns.im.state().addUser("1", "13900000001", "inviter1", "Secret123", null);
        LoginActivity login = StandIns.openLogin(app);
        login.findViewById(R.id.register_btn).performClick();
        RegisterActivity register = StandIns.next(app, RegisterActivity.class);

        set(register, R.id.phone_number_edit, "13800138000");
        register.findViewById(R.id.verify_code_btn).performClick();
        // Waiting for the toast means the code is read from the server state only after the send
        // request has been handled.
        StandIns.waitFor(() -> "SMS code sent".equals(StandIns.toast()));
        String code = StandIns.im.state().smsCode("13800138000");

        // A wrong code is refused by the server: the screen stays.
        set(register, R.id.verify_code_edit, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.btn_next).performClick();
        // The latest dialog is the loading dialog of the code check, and its closing marks the
        // server's answer.
        Dialog loading = ShadowDialog.getLatestDialog();
        StandIns.waitFor(() -> !loading.isShowing());
        // Any intent started during the refused attempt must carry no explicit component, so no
        // screen was opened by class.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }

        set(register, R.id.verify_code_edit, code);
        register.findViewById(R.id.btn_next).performClick();
        FillRegsterDetailAcitvity details = StandIns.next(app, FillRegsterDetailAcitvity.class);
        set(details, R.id.username_edit, "newuser1");
        set(details, R.id.password_edit, "Passw0rd1");
        set(details, R.id.confirm_password_edit, "Passw0rd1");
        set(details, R.id.recommended_code_edit, "inviter1");
        details.findViewById(R.id.btn_register).performClick();

        // The wait covers the inviter as well as the user, so the assertions below run only once
        // both are stored.
        StandIns.waitFor(() -> details.isFinishing() && StandIns.im.state().findUser("newuser1") != null
                && StandIns.im.state().findUser("newuser1").inviter != null);
        assertEquals("Registered", StandIns.toast());
        // A completed registration must also close the phone-number screen behind the details
        // screen.
        assertTrue(register.isFinishing());
        ImState.User user = StandIns.im.state().findUser("newuser1");
        assertEquals("13800138000", user.mobile);
        assertEquals("Passw0rd1", user.password);
        assertEquals("inviter1", user.inviter);
    }

    /**
     * The view is cast to EditText, so passing the id of any other kind of view throws
     * ClassCastException.
     */
    static void set(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
