/*
 * Walks a friend onto the blacklist and off it again: blocking from her profile's menu, then
 * unblocking from the blacklist on the Me page. Each step is driven through the views as a user
 * would. Each result is then checked against the toast, the blacklist screen's rows and me's
 * blacklist in the IM server state. Popup menus are read from the window added last, confirmations
 * from the latest dialog, and each new screen from the intent the previous click started.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.blacklist.BlacklistActivity;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class BlacklistTest extends StandInTest {

    @Test
    public void blockFromTheProfileListOnTheMePageThenRemove() throws Exception {
        ImState.User me = Contacts.user("me", "2025550230");
        ImState.User ann = Contacts.user("ann", "2025550231");
        Contacts.befriend(me, ann);
        TabActivity tabs = Contacts.logIn(me);
        UserInfoActivity profile = Contacts.openFriendProfile(tabs);
        // The menu button shows once the profile has loaded who the user is.
        StandIns.waitFor(() -> profile.findViewById(R.id.right_btn).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.top_right_container).performClick();
        // The profile menu shows as a popup window, so the Block item is found by its exact text
        // in the window added last.
        Contacts.tap(Contacts.lastWindow(), app.getString(R.string.Block));
        // Blocking asks for confirmation in a dialog, and the profile is expected to finish only
        // after Confirm is tapped.
        Contacts.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.Confirm));
        StandIns.waitFor(profile::isFinishing);
        assertEquals(app.getString(R.string.Add_to_blacklist_success), StandIns.toast());
        assertTrue(me.blacklist.contains(ann.userId));

        // Me → Blacklist lists her; her profile there takes her off.
        StandIns.page(tabs, R.string.tab_me).findViewById(R.id.blacklist_setting_part).performClick();
        BlacklistActivity blacklist = StandIns.next(app, BlacklistActivity.class);
        ListView blocked = blacklist.findViewById(R.id.blacklist_listview);
        // The blacklist fills later, so the test waits for exactly one row before reading ann's
        // name from it.
        StandIns.waitFor(() -> blocked.getAdapter().getCount() == 1);
        assertEquals("ann", ((TextView) blocked.getAdapter().getView(0, null, blocked)
                .findViewById(R.id.contact_item_title)).getText().toString());
        blocked.performItemClick(blocked.getAdapter().getView(0, null, blocked), 0, 0);
        UserInfoActivity blockedProfile = StandIns.next(app, UserInfoActivity.class);
        StandIns.waitFor(() -> blockedProfile.findViewById(R.id.right_btn).getVisibility() == View.VISIBLE);
        blockedProfile.findViewById(R.id.top_right_container).performClick();
        // Unlike blocking, removal taps no confirmation dialog: the profile is expected to finish
        // right after the menu item.
        Contacts.tap(Contacts.lastWindow(), app.getString(R.string.Remove_blacklist));
        StandIns.waitFor(blockedProfile::isFinishing);
        assertTrue(me.blacklist.isEmpty());
        // The open blacklist screen must drop ann's row on its own once she is removed.
        StandIns.waitFor(() -> blocked.getAdapter().getCount() == 0);
    }
}
