/*
 * Runs a friend request end to end across two logins on one device. me opens the add-friend popup
 * from the chats page, searches ann by her user id, opens her profile and sends a request with the
 * prefilled greeting. After logging out, ann logs in and finds the request under New friends in
 * her contacts, then confirms it. The test then checks both friend lists in the IM server state
 * and that ann's contact list shows me.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.contact.AddContactRequestActivity;
import io.quanorix.hashare.contact.ContactActivity;
import io.quanorix.hashare.contact.buddy.NewFriendActivity;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.contact.search.SearchActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;

import servers.im.ImState;

public class FriendRequestTest extends StandInTest {

    @Test
    public void searchSendRequestAcceptAndBothHoldEachOther() throws Exception {
        ImState.User me = Contacts.user("me", "2025550190");
        ImState.User ann = Contacts.user("ann", "2025550191");
        TabActivity tabs = Contacts.logIn(me);

        Contacts.page(tabs).findViewById(R.id.top_right_container).performClick();
        Contacts.lastWindow().findViewById(R.id.add_friend).performClick();
        SearchActivity search = StandIns.next(app, SearchActivity.class);
        // The search screen keeps its views in its first fragment, so the search field and the
        // results are looked up there.
        View found = search.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) found.findViewById(R.id.chat_title_search)).setText(String.valueOf(ann.userId));
        found.findViewById(R.id.search_user_layout).performClick();
        ListView results = found.findViewById(R.id.userSearchResultListView);
        StandIns.waitFor(() -> results.getAdapter().getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);

        UserInfoActivity profile = StandIns.next(app, UserInfoActivity.class);
        // The add button is clicked only after the name ann appears somewhere in the profile, that
        // is, once the profile has loaded.
        StandIns.waitFor(() -> StandIns.findText(profile.getWindow().getDecorView(), "ann") != null);
        profile.findViewById(R.id.add_btn).performClick();
        AddContactRequestActivity request = StandIns.next(app, AddContactRequestActivity.class);
        // The remark comes prefilled with a greeting that names the sender's nickname.
        assertEquals("Hello, I am me", ((EditText) request.findViewById(R.id.request_remark_edit)).getText().toString());
        request.findViewById(R.id.send_btn).performClick();
        StandIns.waitFor(request::isFinishing);

        // On ann's phone: the request waits under New friends; she confirms it.
        LoginManager.getInstance().logout();
        ContactActivity contacts = Contacts.openContacts(Contacts.logIn(ann));
        contacts.findViewById(R.id.new_friends_view).performClick();
        NewFriendActivity newFriends = StandIns.next(app, NewFriendActivity.class);
        ListView requests = newFriends.findViewById(R.id.new_friend_list);
        // The row shows the sender once the app has fetched its profile.
        View[] row = new View[1];
        StandIns.waitFor(() -> requests.getAdapter().getCount() == 1 && "me".equals(((TextView)
                (row[0] = requests.getAdapter().getView(0, null, requests)).findViewById(R.id.user_name)).getText().toString()));
        assertEquals("Hello, I am me", ((TextView) row[0].findViewById(R.id.request_remark)).getText().toString());
        row[0].findViewById(R.id.confirm_btn).performClick();
        // Confirming starts a chat screen; taking its intent checks that it was started, without
        // building the screen.
        StandIns.nextIntent(app, ChatActivity.class);

        assertTrue(me.friends.contains(ann.userId) && ann.friends.contains(me.userId));
        ListView annList = contacts.findViewById(R.id.friend_list);
        // ann's still-open contacts screen must now list two rows, with me at position 1.
        StandIns.waitFor(() -> annList.getAdapter().getCount() == 2);
        assertEquals("me", ((TextView) annList.getAdapter().getView(1, null, annList)
                .findViewById(R.id.contact_item_title)).getText().toString());
    }
}
