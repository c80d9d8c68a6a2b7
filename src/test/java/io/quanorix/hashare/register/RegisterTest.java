package io.quanorix.hashare.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.login.LoginActivity;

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
public class RegisterTest {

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
    public void phoneAndCodeThenDetailsCreateTheAccount() throws Exception {
        StandIns.im.state().addUser("86", "13900000001", "inviter1", "Secret123", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        login.findViewById(R.id.register_btn).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(RegisterActivity.class))
                .setup().get();
        idle();
        System.out.println("DBG AREA " + ((android.widget.TextView) register.findViewById(R.id.area_code_text)).getText());

        ((EditText) register.findViewById(R.id.phone_number_edit)).setText("13800138000");
        register.findViewById(R.id.verify_code_btn).performClick();
        for (int i = 0; i < 500 && StandIns.im.state().smsCode("13800138000") == null; i++) {
            idle();
            Thread.sleep(20);
        }
        System.out.println("DBG TOAST " + ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.verify_code_edit)).setText(StandIns.im.state().smsCode("13800138000"));
        register.findViewById(R.id.btn_next).performClick();
        FillRegsterDetailAcitvity details = Robolectric.buildActivity(FillRegsterDetailAcitvity.class,
                next(FillRegsterDetailAcitvity.class)).setup().get();
        ((EditText) details.findViewById(R.id.username_edit)).setText("newuser1");
        ((EditText) details.findViewById(R.id.password_edit)).setText("Passw0rd1");
        ((EditText) details.findViewById(R.id.confirm_password_edit)).setText("Passw0rd1");
        ((EditText) details.findViewById(R.id.recommended_code_edit)).setText("inviter1");
        details.findViewById(R.id.btn_register).performClick();
        for (int i = 0; i < 500 && !details.isFinishing(); i++) {
            idle();
            Thread.sleep(20);
        }
        System.out.println("DBG TOAST " + ShadowToast.getTextOfLatestToast());
        ImState.User user = StandIns.im.state().findUser("newuser1");
        assertNotNull(user);
        assertEquals("Passw0rd1", user.password);
    }

    private Intent next(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                assertEquals(screen.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen started; toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
