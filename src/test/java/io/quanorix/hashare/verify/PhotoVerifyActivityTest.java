/*
 * Runs the selfie step for a user whose ID is already under review. It opens PhotoVerifyActivity
 * from the overview, captures a photo through VerifySteps.takePhoto and submits it. It then runs
 * the upload and expects the screen to finish with photoVerify 1 and a photoUrl that opens.
 */
package io.quanorix.hashare.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class PhotoVerifyActivityTest extends StandInTest {

    @Test
    public void selfieGoesToReviewOnceTheIdIsIn() throws Exception {
        ImState.User user = VerifySteps.newUser(app, "2025550162");
        // The ID state is set before login, so the account the app loads already has the ID step
        // under review.
        user.idNumVerify = 1;
        StandIns.logIn(app, user.mobile, user.password);
        UserVerifyActivity overview = Robolectric.buildActivity(UserVerifyActivity.class).setup().get();
        overview.findViewById(R.id.photo_verify_item).performClick();
        PhotoVerifyActivity photo = StandIns.next(app, PhotoVerifyActivity.class);
        // Finding the Photo_Verification title checks that the selfie screen opened, not another
        // step.
        assertNotNull(StandIns.findText(photo.getWindow().getDecorView(), app.getString(R.string.Photo_Verification)));

        VerifySteps.takePhoto(app, photo, R.id.img_id_card);
        photo.findViewById(R.id.btn_submit).performClick();
        StandIns.runUpload(app);

        StandIns.waitFor(photo::isFinishing);
        assertEquals(1, user.photoVerify);
        // Opening the URL fails the test with an exception if the stored photo cannot be reached.
        new URL(user.photoUrl).openStream().close();
    }
}
