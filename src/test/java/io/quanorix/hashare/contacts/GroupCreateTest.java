/*
 * Creates a group from the chats page, then checks that both the IM server state and the group
 * list hold it. With three friends, me opens Initiate group chat from the add popup and goes on to
 * the create screen. There me ticks the first two of its three rows, names the group in a dialog
 * and confirms. The server's first group must then be named miners, with me, ann and ben as
 * members.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.contact.ContactActivity;
import io.quanorix.hashare.contact.group.CreateGroupActivity;
import io.quanorix.hashare.contact.group.GroupActivity;
import io.quanorix.hashare.contact.group.InitiateGroupChatActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class GroupCreateTest extends StandInTest {

    @Test
    public void createAGroupFromChosenFriendsThenListIt() throws Exception {
        ImState.User me = Contacts.user("me", "2025550240");
        ImState.User ann = Contacts.user("ann", "2025550241");
        ImState.User ben = Contacts.user("ben", "2025550242");
        Contacts.befriend(me, ann);
        Contacts.befriend(me, ben);
        Contacts.befriend(me, Contacts.user("cat", "2025550243"));
        TabActivity tabs = Contacts.logIn(me);
        // The contacts screen is opened first and kept, so it can open the group list at the end.
        ContactActivity contacts = Contacts.openContacts(tabs);
        ListView friends = contacts.findViewById(R.id.friend_list);
        // Four rows means all three friends are in the list.
        StandIns.waitFor(() -> friends.getAdapter().getCount() == 4);

        Contacts.page(tabs).findViewById(R.id.top_right_container).performClick();
        Contacts.lastWindow().findViewById(R.id.initiate_group_chat).performClick();
        InitiateGroupChatActivity groupChat = StandIns.next(app, InitiateGroupChatActivity.class);
        groupChat.findViewById(R.id.top_right_container).performClick();
        CreateGroupActivity create = StandIns.next(app, CreateGroupActivity.class);
        ListView choices = create.findViewById(R.id.contact_listview);
        // The create screen lists only the three friends, so positions 0 and 1 are ann and ben, as
        // the member check below confirms.
        StandIns.waitFor(() -> choices.getAdapter().getCount() == 3);
        for (int i : new int[]{0, 1}) {
            choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
        }
        create.findViewById(R.id.top_right_container).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.group_name_et)).setText("miners");
        Contacts.tap(name.getWindow().getDecorView(), app.getString(R.string.Confirm));
        // Confirming starts a chat for the new group; taking that intent checks that it was
        // started.
        StandIns.nextIntent(app, ChatActivity.class);

        ImState.Group group = StandIns.im.state().groups().get(0);
        assertEquals("miners", group.name);
        // The creator is a member too, so there are three ids: me plus the two chosen.
        assertEquals(new HashSet<>(Arrays.asList(me.userId, ann.userId, ben.userId)), group.members);

        contacts.findViewById(R.id.group_view).performClick();
        GroupActivity groups = StandIns.next(app, GroupActivity.class);
        ListView list = groups.findViewById(R.id.group_listview);
        StandIns.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("miners", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.contact_item_title)).getText().toString());
    }
}
