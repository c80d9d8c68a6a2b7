package io.quanorix.hashare.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;

import org.robolectric.RuntimeEnvironment;

import servers.im.ImState;

/** The account the login tests use, and the login form. */
final class LoginFlow {

    static final String PHONE = "2025550143";
    static final String PASSWORD = "secret7";

    private LoginFlow() {
    }

    /** An account on the IM stand-in; from a known device it logs in without an SMS code. */
    static ImState.User addUser(boolean knownDevice) {
        return StandIns.im.state().addUser("1", PHONE, "alice", PASSWORD,
                knownDevice ? CryptoUtils.generateDeviceId(RuntimeEnvironment.getApplication()) : null);
    }

    static void submit(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.agree_privacy_policy_cb)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // ButterKnife takes one click per main-looper turn.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
