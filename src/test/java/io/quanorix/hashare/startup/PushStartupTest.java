/*
 * Starts StartupActivity the way a push would, with an empty push message under "key_message".
 * After the splash delay the app must still move on to LoginActivity, because no login is saved.
 * The steps match StartupActivityTest except for that extra.
 */
package io.quanorix.hashare.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushMessage;

import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message that names no jump type starts the app like the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class PushStartupTest {

    @Test
    public void pushWithoutJumpTypeStillLeavesTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // The service binding is prepared before the activity is built, so it is already in place
        // when the splash starts.
        StandIns.bindHeadService(app);
        Intent push = new Intent(app, StartupActivity.class).putExtra("key_message", new MiPushMessage());
        Robolectric.buildActivity(StartupActivity.class, push).setup();

        // Advancing the main looper by three seconds lets the splash's delayed step run. Only
        // after that can the next started activity be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity gives null if nothing was started, so this catches a splash that
        // never moves on.
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
