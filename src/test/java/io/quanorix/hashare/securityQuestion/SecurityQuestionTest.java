/*
 * Sets the three security questions from the settings screen, leaving every row on its default
 * question, and checks what the server stored. The expected questions are the first three entries
 * of R.array.security_question_list, and row order must match array order. Once the questions are
 * set, a second tap on the settings entry must be refused with a toast.
 */
package io.quanorix.hashare.securityQuestion;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.setting.SettingActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class SecurityQuestionTest extends StandInTest {

    @Test
    public void settingsSetTheThreeQuestions() throws Exception {
        ImState.User user = StandIns.im.state().addUser("1", "2025550160", "careful", "Secret123",
                CryptoUtils.generateDeviceId(app));
        StandIns.logIn(app, "2025550160", "Secret123");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.set_sec_question).performClick();
        SecurityQuestionActivity set = StandIns.next(app, SecurityQuestionActivity.class);
        // The fields live in the view of the activity's first fragment, not in the activity's own
        // layout.
        View page = set.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) page.findViewById(R.id.answer1_et)).setText("Hill School");
        ((EditText) page.findViewById(R.id.answer2_et)).setText("Smith");
        ((EditText) page.findViewById(R.id.answer3_et)).setText("Rex");
        page.findViewById(R.id.top_right_container).performClick();

        // Waiting for the form to finish lets the submission complete before the server state is
        // read.
        StandIns.waitFor(set::isFinishing);
        String[] questions = app.getResources().getStringArray(R.array.security_question_list);
        // The sets are compared, so the order in which the app sends the questions does not
        // matter, only which three arrive.
        assertEquals(new HashSet<>(Arrays.asList(questions).subList(0, 3)), user.questions.keySet());
        // This ties rows to array positions: the third answer, "Rex", must be stored under
        // questions[2].
        assertEquals("Rex", user.questions.get(questions[2]));
        // Settings now tell the user they are set.
        settings.findViewById(R.id.set_sec_question).performClick();
        assertEquals("You have already set security questions", StandIns.toast());
    }
}
