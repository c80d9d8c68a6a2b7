package io.quanorix.hashare.forgetpwd;

import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.securityQuestion.FindbackPasswordBySecQuestionActivity;

import org.junit.Test;

import servers.im.ImState;

public class TwoQuestionsRecoveryTest extends StandInTest {

    @Test
    public void anAccountWithTwoQuestionsRecoversWithTwoAnswers() throws Exception {
        ImState.User user = StandIns.im.state().addUser("1", "13800138002", "twoquestions", "OldPass123", null);
        user.questions.put("First pet?", "Rex");
        user.questions.put("Home town?", "Oslo");
        LoginActivity login = StandIns.openLogin(app);
        login.findViewById(R.id.forget_password_text).performClick();
        ForgetPasswordActivity forget = StandIns.next(app, ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.username_edit)).setText("13800138002");
        forget.findViewById(R.id.btn_next).performClick();
        StandIns.next(app, FindbackPasswordWaysActivity.class).findViewById(R.id.security_verification).performClick();
        FindbackPasswordBySecQuestionActivity answers = StandIns.next(app, FindbackPasswordBySecQuestionActivity.class);

        // The third row shows no question, so its answer stays blank.
        ((EditText) answers.findViewById(R.id.answer1_et)).setText("Rex");
        ((EditText) answers.findViewById(R.id.answer2_et)).setText("Oslo");
        answers.findViewById(R.id.confirm_btn).performClick();
        // No dialog is checked: the change of the stored password is the only sign of success.
        StandIns.waitFor(() -> !"OldPass123".equals(user.password));
    }
}
