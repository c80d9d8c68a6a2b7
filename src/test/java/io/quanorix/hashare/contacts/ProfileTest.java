/*
 * Walks through a friend's profile from start to finish: it opens the profile from the friend
 * list, follows and unfollows through the trust checkbox, then deletes the friend through the
 * top-right menu and a confirm dialog. Each step is checked against the IM user objects (follows
 * and friends) as well as against the screen.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.ContactActivity;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class ProfileTest extends StandInTest {

    @Test
    public void friendsProfileFollowUnfollowThenDelete() throws Exception {
        ImState.User me = Contacts.user("me", "2025550220");
        ImState.User ann = Contacts.user("ann", "2025550221");
        ann.description = "mining since 2013";
        Contacts.befriend(me, ann);
        ContactActivity contacts = Contacts.openContacts(Contacts.logIn(me));
        ListView list = contacts.findViewById(R.id.friend_list);
        StandIns.waitFor(() -> list.getAdapter().getCount() == 2);

        // Position 1 is ann's row. The list holds one more row than there are friends, which is
        // why one friend gives a count of 2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        UserInfoActivity profile = StandIns.next(app, UserInfoActivity.class);
        StandIns.waitFor(() -> StandIns.findText(profile.getWindow().getDecorView(), "mining since 2013") != null);
        assertEquals("ann", ((TextView) profile.findViewById(R.id.nickName)).getText().toString());

        CheckBox trust = profile.findViewById(R.id.trust_btn);
        trust.performClick();
        // The first click follows and the second unfollows. Each result is awaited on me.follows
        // before the next click.
        StandIns.waitFor(() -> me.follows.contains(ann.userId));
        trust.performClick();
        StandIns.waitFor(() -> me.follows.isEmpty());
        assertFalse(trust.isChecked());

        profile.findViewById(R.id.top_right_container).performClick();
        Contacts.lastWindow().findViewById(R.id.delete_friend_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Contacts.tap(confirm.getWindow().getDecorView(), app.getString(R.string.Confirm));
        StandIns.waitFor(profile::isFinishing);
        // Deletion is two-sided: both users' friend sets become empty, and the list drops from 2
        // rows back to 1.
        assertTrue(me.friends.isEmpty() && ann.friends.isEmpty());
        StandIns.waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
