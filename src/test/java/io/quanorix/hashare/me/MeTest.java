/*
 * Checks the Me tab and the profile reached from it for a user whose name, photo URL and
 * verification value are set on the test IM server before login. It then edits the public status
 * and checks it both on the server's user and on the backend account. Last, it opens the user's QR
 * code and decodes it with Codes.read to "user:" followed by the name.
 */
package io.quanorix.hashare.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.my.MyQRCodeActivity;
import io.quanorix.hashare.my.PublicStatusActivity;

import lorraro.uxkit.widget.editText.WordLimitEditText;

import org.junit.Test;

import servers.im.ImState;

public class MeTest extends StandInTest {

    @Test
    public void meShowsTheUserAndEditsThePublicStatusAndShowsTheQrCode() throws Exception {
        ImState.User user = MePage.addUser("margot");
        user.photoId = "http://images.example/margot.png";
        // With this value the profile is expected to show both the ID-verified and the
        // photo-verified tags checked below.
        user.idNumVerify = 3;
        MyActivity me = MePage.open(app);
        // The name appears only once the user info has loaded, so the test waits for it instead of
        // reading it at once.
        StandIns.waitFor(() -> "margot".equals(((TextView) me.findViewById(R.id.tv_user_name)).getText().toString()));
        assertEquals(user.photoId, ((BaseImageView) me.findViewById(R.id.user_portrait)).getImageUrl());

        me.findViewById(R.id.tv_modify_info).performClick();
        UserInfoActivity profile = StandIns.next(app, UserInfoActivity.class);
        // getCreatedFromResId tells which drawable resource the tag image was made from, so the
        // right tag is identified without comparing bitmaps.
        StandIns.waitFor(() -> shadowOf(((ImageView) profile.findViewById(R.id.id_verify_tag)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_id_verified_tag);
        assertEquals(R.drawable.ic_photo_verify_tag, shadowOf(((ImageView) profile.findViewById(R.id.photo_verify_tag))
                .getDrawable()).getCreatedFromResId());

        profile.findViewById(R.id.public_status_area).performClick();
        PublicStatusActivity status = StandIns.next(app, PublicStatusActivity.class);
        ((WordLimitEditText) status.findViewById(R.id.public_status_et)).setText("Mining in the hills");
        status.findViewById(R.id.confirm_btn).performClick();
        StandIns.waitFor(status::isFinishing);
        assertEquals("Mining in the hills", user.description);
        // The backend account is polled because it can update after the status screen has already
        // finished.
        StandIns.waitFor(() -> "Mining in the hills".equals(StandIns.backend.accounts.account(user.userId).description));

        profile.findViewById(R.id.qrcodeArea).performClick();
        MyQRCodeActivity qr = StandIns.next(app, MyQRCodeActivity.class);
        assertEquals("margot", ((TextView) qr.findViewById(R.id.my_username_text)).getText().toString());
        ImageView code = (ImageView) qr.findViewById(R.id.my_qrcode_image);
        assertEquals("user:margot", Codes.read(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }
}
