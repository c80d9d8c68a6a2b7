/*
 * Drives the app for ten simulated seconds. Each turn shows the activity started last, advances
 * the main looper one second, then takes the next started activity. This way screens opened by
 * timers or server replies show up in the order they start.
 */
package io.quanorix.hashare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test (its name keeps it out of the test run): starts the
 * stand-in servers, launches the manifest's launcher activity under Robolectric and prints each
 * screen that shows, with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        StandIns.bindHeadService(app);
        // This is the manifest's launcher intent, which starts the first turn.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int second = 0; second < 10; second++) {
            // An intent with no component, such as an implicit one, can't be built as an activity,
            // so it is only printed.
            if (next != null && next.getComponent() == null) {
                System.out.println("intent: " + next);
            } else if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // setup() runs the activity through create, start and resume, so its views exist
                // before their texts are read.
                show(Robolectric.buildActivity(screen, next).setup().get());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Only one started activity is taken per turn; it is null when nothing new started,
            // and then that turn shows nothing.
            next = shadowOf(app).getNextStartedActivity();
        }
        StandIns.stop();
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Skipping a hidden view also skips its whole subtree, so only texts that can be seen are
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
