package io.quanorix.hashare.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    @Before
    public void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }

    @Test
    public void kickedOutReturnsToLoginWithTheNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImState.User user = LoginFlow.addUser(true);
        StandIns.logIn(app, LoginFlow.PHONE, LoginFlow.PASSWORD);

        assertTrue(StandIns.im.state().kickOut(user.userId, "android"));

        StandIns.next(app, LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertNotNull(StandIns.findText(notice.getWindow().getDecorView(), app.getString(R.string.Kicked_Out)));
    }
}
