package io.quanorix.hashare.forgetpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class ChangePasswordTest extends StandInTest {

    @Test
    public void settingsChangeTheLoginPasswordThenLogOut() throws Exception {
        // The user is created with this device's generated id as its last argument, unlike the
        // recovery tests, which pass null.
        ImState.User user = StandIns.im.state().addUser("1", "2025550150", "changer", "Recovered1",
                CryptoUtils.generateDeviceId(app));
        StandIns.logIn(app, "2025550150", "Recovered1");
        // As the recovery by security questions leaves it: the screen asks for a new password.
        AppPreferences.getInstance().putBoolean("isJustRetrievePwd", true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.modify_login_password_part).performClick();
        SetNewPasswordActivity change = StandIns.next(app, SetNewPasswordActivity.class);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(StandIns.findText(tip.getWindow().getDecorView(), "You have just recovered your password"));
        // The tip is dismissed so that clicks reach the form.
        StandIns.findText(tip.getWindow().getDecorView(), "Confirm").performClick();

        // A wrong original password is refused by the server: the screen stays.
        fill(change, "Wrong1234", "NewPass456", "NewPass456");
        change.findViewById(R.id.confirm_btn).performClick();
        // The loading dialog is captured right after the click, while it is still the latest
        // dialog, and the wait ends when the server's refusal closes it.
        Dialog loading = ShadowDialog.getLatestDialog();
        StandIns.waitFor(() -> !loading.isShowing());
        assertEquals("Recovered1", user.password);

        fill(change, "Recovered1", "NewPass456", "NewPass456");
        change.findViewById(R.id.confirm_btn).performClick();
        // A successful change logs the user out, and the next screen started is the login screen.
        StandIns.nextIntent(app, LoginActivity.class);
        assertEquals("NewPass456", user.password);
    }

    /**
     * Fills the three fields in order: the original password, the new password and its
     * confirmation.
     */
    private static void fill(SetNewPasswordActivity screen, String original, String password, String again) {
        ((EditText) screen.findViewById(R.id.originnal_password_et)).setText(original);
        ((EditText) screen.findViewById(R.id.password_et)).setText(password);
        ((EditText) screen.findViewById(R.id.sure_pwd_et)).setText(again);
    }
}
