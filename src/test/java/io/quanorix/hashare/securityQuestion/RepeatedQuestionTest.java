/*
 * Checks that the security-question form still sends three answers when the second row is set to
 * the question the first row already shows. A user registered with this device's id logs in and
 * opens the form from SettingActivity. With the second answer field focused, a tap lands on the
 * picker. All three answers are then filled and submitted, and the user's stored questions must
 * hold three entries.
 */
package io.quanorix.hashare.securityQuestion;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class RepeatedQuestionTest extends StandInTest {

    @Test
    public void aQuestionPickedForTwoRowsStillSubmitsThreeAnswers() throws Exception {
        // Giving the account this device's generated id lets StandIns.logIn complete without an
        // SMS step.
        ImState.User user = StandIns.im.state().addUser("1", "2025550161", "repeat", "Secret123",
                CryptoUtils.generateDeviceId(app));
        StandIns.logIn(app, "2025550161", "Secret123");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.set_sec_question).performClick();
        SecurityQuestionActivity set = StandIns.next(app, SecurityQuestionActivity.class);
        // The form is the view of the activity's first fragment, and every field below is looked
        // up inside it.
        View page = set.getSupportFragmentManager().getFragments().get(0).getView();

        // On the second row, the picker's first question, which the first row already shows.
        page.findViewById(R.id.answer2_et).requestFocus();
        View picker = page.findViewById(R.id.picker_view);
        // A down and an up at the same point, 50 ms apart, make a tap at (10, 10), on the picker's
        // first question.
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        ((EditText) page.findViewById(R.id.answer1_et)).setText("Hill School");
        ((EditText) page.findViewById(R.id.answer2_et)).setText("Smith");
        ((EditText) page.findViewById(R.id.answer3_et)).setText("Rex");
        page.findViewById(R.id.top_right_container).performClick();

        StandIns.waitFor(set::isFinishing);
        // questions is a map keyed by question, so three entries can only mean three distinct
        // questions arrived.
        assertEquals(3, user.questions.size());
    }
}
