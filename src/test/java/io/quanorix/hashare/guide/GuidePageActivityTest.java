/*
 * Checks the first-run guide. It has three pages, the sign button shows on the last page, and the
 * button opens the login screen and clears the first-run flag. Unlike the other tests, it runs
 * under the plain Robolectric runner and binds only the head service itself.
 */
package io.quanorix.hashare.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    @Test
    public void pagesThenSignInOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.bindHeadService(app);
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        // Runs the work the guide posted while it was being created, before its pager is read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Gives the move to the last page (index 2) one second to settle before the button's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View sign = guide.findViewById(R.id.sign_btn);
        assertEquals(View.VISIBLE, sign.getVisibility());

        sign.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The default of true means the check fails if the key was never written; only an explicit
        // false passes.
        assertFalse(AppPreferences.getInstance().getBoolean(AppPreferences.getVersionKey(), true));
    }
}
