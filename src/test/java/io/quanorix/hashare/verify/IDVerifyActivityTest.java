/*
 * Submits an ID number and a captured photo from IDVerifyActivity and checks both sides of the
 * hand-off. After StandIns.runUpload the screen must finish with the review toast. The server user
 * must then have idNumVerify 1, the entered number and a photo URL that opens. The overview
 * screen, built before the submission, must now show Being_Verified.
 */
package io.quanorix.hashare.verify;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class IDVerifyActivityTest extends StandInTest {

    @Test
    public void idNumberAndPhotoGoToReview() throws Exception {
        ImState.User user = VerifySteps.newUser(app, "2025550161");
        StandIns.logIn(app, user.mobile, user.password);
        UserVerifyActivity overview = Robolectric.buildActivity(UserVerifyActivity.class).setup().get();
        overview.findViewById(R.id.id_verify_item).performClick();
        IDVerifyActivity id = StandIns.next(app, IDVerifyActivity.class);

        ((EditText) id.findViewById(R.id.id_input_edit)).setText("G12345678");
        VerifySteps.takePhoto(app, id, R.id.id_img);
        id.findViewById(R.id.btn_submit).performClick();
        // The upload is run explicitly after the submit tap. The wait for the screen to finish
        // comes only after it.
        StandIns.runUpload(app);

        StandIns.waitFor(id::isFinishing);
        assertEquals(app.getString(R.string.Information_submitted_Staff_will_finish_review_in_3_business_days_Please_wait),
                StandIns.toast());
        // 1 is the under-review state. VerifyStatusActivityTest uses 2 for a refused ID.
        assertEquals(1, user.idNumVerify);
        assertEquals("G12345678", user.idNum);
        // Opening the stream proves the stored URL resolves, because an unreachable URL throws and
        // fails the test.
        new URL(user.idPhotoUrl).openStream().close();
        // The same overview instance is read, so this checks that it refreshed its status text
        // after the submission.
        assertEquals(app.getString(R.string.Being_Verified),
                ((TextView) overview.findViewById(R.id.id_verify_status_txt)).getText().toString());
    }
}
