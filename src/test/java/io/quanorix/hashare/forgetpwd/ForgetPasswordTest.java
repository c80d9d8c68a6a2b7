/*
 * Walks through password recovery by security questions. The account has three questions. After a
 * lookup by phone number and the choice of the question route, the first question is shown in its
 * row. One wrong answer leaves the password as it was. Correct answers make the server set a new
 * password, which the result dialog shows and the Copy button puts on the clipboard. The recovery
 * screens then finish, and the flag for the next change-password visit is set.
 */
package io.quanorix.hashare.forgetpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.securityQuestion.FindbackPasswordBySecQuestionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class ForgetPasswordTest extends StandInTest {

    @Test
    public void lookUpByPhoneThenAnswerTheQuestions() throws Exception {
        ImState.User user = StandIns.im.state().addUser("1", "13800138001", "forgetful", "OldPass123", null);
        // Questions are shown in insertion order, so "First pet?" fills the first row.
        user.questions.put("First pet?", "Rex");
        user.questions.put("Home town?", "Oslo");
        user.questions.put("Best friend?", "Ann");
        LoginActivity login = StandIns.openLogin(app);
        login.findViewById(R.id.forget_password_text).performClick();
        ForgetPasswordActivity forget = StandIns.next(app, ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.username_edit)).setText("13800138001");
        forget.findViewById(R.id.btn_next).performClick();

        FindbackPasswordWaysActivity ways = StandIns.next(app, FindbackPasswordWaysActivity.class);
        ways.findViewById(R.id.security_verification).performClick();
        FindbackPasswordBySecQuestionActivity answers = StandIns.next(app, FindbackPasswordBySecQuestionActivity.class);
        assertEquals("First pet?", ((TextView) answers.findViewById(R.id.question1_et)).getText().toString());

        // One wrong answer: the server refuses and the password stays.
        fill(answers, "Rex", "Oslo", "Bob");
        answers.findViewById(R.id.confirm_btn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        StandIns.waitFor(() -> !loading.isShowing());
        assertEquals("OldPass123", user.password);

        fill(answers, "Rex", "Oslo", "Ann");
        answers.findViewById(R.id.confirm_btn).performClick();
        // The result dialog is built after the server replies, so the test waits until a dialog
        // containing its text appears.
        StandIns.waitFor(() -> StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "New password is") != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("New password is " + user.password,
                StandIns.findText(result.getWindow().getDecorView(), "New password is").getText().toString());
        StandIns.findText(result.getWindow().getDecorView(), "Copy").performClick();
        assertEquals(user.password, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // All three recovery screens close, so the back button cannot return into the flow.
        assertTrue(answers.isFinishing() && ways.isFinishing() && forget.isFinishing());
        // The next visit to the change-password screen asks for a new password.
        assertTrue(AppPreferences.getInstance().getBoolean("isJustRetrievePwd", false));
    }

    /**
     * Answers are matched to the three answer fields by position, so at least three texts are
     * needed, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static void fill(FindbackPasswordBySecQuestionActivity screen, String... texts) {
        int[] fields = {R.id.answer1_et, R.id.answer2_et, R.id.answer3_et};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(texts[i]);
        }
    }
}
