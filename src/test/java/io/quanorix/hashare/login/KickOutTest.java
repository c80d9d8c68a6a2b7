package io.quanorix.hashare.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class KickOutTest extends StandInTest {

    @Test
    public void kickedOutReturnsToLoginWithTheNotice() throws Exception {
        ImState.User user = LoginFlow.addUser(true);
        StandIns.logIn(app, LoginFlow.PHONE, LoginFlow.PASSWORD);

        // kickOut reports whether a session for the user on "android" was found and ended.
        assertTrue(StandIns.im.state().kickOut(user.userId, "android"));

        StandIns.next(app, LoginActivity.class);
        // The notice is posted after the login screen opens, so the looper is advanced one second
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertNotNull(StandIns.findText(notice.getWindow().getDecorView(), app.getString(R.string.Kicked_Out)));
    }
}
