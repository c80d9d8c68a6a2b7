/*
 * Checks that the full-screen picture viewer opened from a friend's avatar keeps running when the
 * phone turns to landscape. The test logs in as me and opens ann's profile through the contacts
 * list. It clicks her avatar and builds the viewer from the intent that click started. It then
 * applies a landscape configuration change and expects the viewer not to be finishing.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertFalse;

import android.content.res.Configuration;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.photo.NetImagesPreviewActivity;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import servers.im.ImState;

public class AvatarViewerTest extends StandInTest {

    @Test
    public void aFriendsPictureStaysOpenWhenThePhoneTurns() throws Exception {
        ImState.User me = Contacts.user("me", "2025550240");
        ImState.User ann = Contacts.user("ann", "2025550241");
        // Gives ann a photo address, so her avatar has a picture for the viewer to open.
        ann.photoId = "http://127.0.0.1:9/ann.png";
        Contacts.befriend(me, ann);
        UserInfoActivity profile = Contacts.openFriendProfile(Contacts.logIn(me));
        // Waits until the profile shows ann's nickname, so the avatar click acts on a loaded
        // profile.
        StandIns.waitFor(() -> "ann".equals(((TextView) profile.findViewById(R.id.nickName)).getText().toString()));

        // the picture opens in the viewer; the phone turns
        profile.findViewById(R.id.other_avatar).performClick();
        ActivityController<NetImagesPreviewActivity> viewer = Robolectric.buildActivity(NetImagesPreviewActivity.class,
                StandIns.nextIntent(app, NetImagesPreviewActivity.class)).setup();
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        viewer.configurationChange(landscape);
        assertFalse(viewer.get().isFinishing());
    }
}
