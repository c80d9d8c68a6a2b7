/*
 * Builds StartupActivity with no extras and no saved login. It checks that the splash layout, with
 * its logo view, was set. It then advances the main looper three seconds and expects LoginActivity
 * to be the next activity started.
 */
package io.quanorix.hashare.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.R;
import io.quanorix.hashare.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void splashThenLoginWithoutSavedLogin() {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.bindHeadService(app);
        ActivityController<StartupActivity> splash = Robolectric.buildActivity(StartupActivity.class).setup();
        // A non-null logo view shows the splash layout was inflated during setup.
        assertNotNull(splash.get().findViewById(R.id.startup_logo_image));

        // Three seconds of simulated time must cover the splash delay, or no activity will have
        // been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        // The target is compared by class name, which also rules out an implicit intent, whose
        // component would be null.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
