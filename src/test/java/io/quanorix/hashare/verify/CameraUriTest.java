/*
 * Checks that IDVerifyActivity can take a photo when handing a file Uri to another app throws. It
 * switches that StrictMode rule on through reflection and opens the ID step from
 * UserVerifyActivity. The photo is taken with VerifySteps.takePhoto. The check then expects that
 * the last toast is not the camera-not-found message and that the image view holds the captured
 * bitmap.
 */
package io.quanorix.hashare.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.BitmapDrawable;
import android.os.StrictMode;
import android.widget.ImageView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import servers.im.ImState;

public class CameraUriTest extends StandInTest {

    @Test
    public void thePhotoIsTakenWhereAFileUriMayNotLeaveTheApp() throws Exception {
        // What Android 7 and later do for an app that targets them: a file Uri handed to another
        // app throws.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // The rule is switched on before the screens are built, so it also applies to the capture
        // intent the screen sends.
        ImState.User user = VerifySteps.newUser(app, "2025550163");
        StandIns.logIn(app, user.mobile, user.password);
        UserVerifyActivity overview = Robolectric.buildActivity(UserVerifyActivity.class).setup().get();
        overview.findViewById(R.id.id_verify_item).performClick();
        IDVerifyActivity id = StandIns.next(app, IDVerifyActivity.class);

        VerifySteps.takePhoto(app, id, R.id.id_img);

        // The last toast must not be the message for a missing camera app.
        assertNotEquals(app.getString(R.string.Camera_App_NOT_Found), StandIns.toast());
        ImageView photo = id.findViewById(R.id.id_img);
        // takePhoto writes a 64 by 48 bitmap, so a width of 64 shows the view displays the file
        // the camera wrote.
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }
}
