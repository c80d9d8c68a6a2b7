/*
 * Drives the group settings screen through rename, invite, member removal, do-not-disturb and
 * leave. Each step is checked against the group in the IM server state. Each screen the settings
 * screen starts for a result is built by hand from the started intent. Its result code and intent
 * are then handed back to settings with receiveResult.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.media.audioplayer.PlayerAudioService;
import io.quanorix.hashare.contact.ContactActivity;
import io.quanorix.hashare.contact.buddy.ChooseFriendFragmentActivity;
import io.quanorix.hashare.contact.group.GroupActivity;
import io.quanorix.hashare.contact.group.GroupManagermentFragmentActivity;
import io.quanorix.hashare.contact.group.ModifyGroupNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class GroupSettingsTest extends StandInTest {

    @Test
    public void renameInviteRemoveBlockAndLeave() throws Exception {
        ImState.User me = Contacts.user("me", "2025550250");
        ImState.User ann = Contacts.user("ann", "2025550251");
        ImState.User ben = Contacts.user("ben", "2025550252");
        ImState.User cat = Contacts.user("cat", "2025550253");
        Contacts.befriend(me, cat);
        // cat is me's friend but not a member, so she is the one candidate left to invite.
        ImState.Group group = StandIns.im.state().addGroup("miners", me, ann, ben);
        ContactActivity contacts = Contacts.openContacts(Contacts.logIn(me));

        contacts.findViewById(R.id.group_view).performClick();
        ListView groups = StandIns.next(app, GroupActivity.class).findViewById(R.id.group_listview);
        StandIns.waitFor(() -> groups.getAdapter().getCount() == 1);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        // The chat screen binds its audio player, as the system would hand it over.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerAudioService.class),
                Robolectric.buildService(PlayerAudioService.class).create().get().onBind(new Intent()));
        ChatActivity chat = StandIns.next(app, ChatActivity.class);
        chat.findViewById(R.id.top_right_container).performClick();
        // Settings is built with a controller rather than through next, so the test can later
        // drive it through pause, stop and destroy.
        ActivityController<GroupManagermentFragmentActivity> opened = Robolectric.buildActivity(
                GroupManagermentFragmentActivity.class, StandIns.nextIntent(app, GroupManagermentFragmentActivity.class)).setup();
        GroupManagermentFragmentActivity settings = opened.get();

        // Rename.
        settings.findViewById(R.id.group_manager_name).performClick();
        // The rename screen is built from the intent started for a result, so its result can be
        // handed back to settings afterwards.
        Intent renameIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        ModifyGroupNameActivity rename = Robolectric.buildActivity(ModifyGroupNameActivity.class, renameIntent).setup().get();
        ((EditText) rename.findViewById(R.id.group_name_et)).setText("rig crew");
        rename.findViewById(R.id.confirm_btn).performClick();
        StandIns.waitFor(rename::isFinishing);
        // Handing the result back is what lets the settings title show the new name.
        shadowOf(settings).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("rig crew", group.name);
        assertEquals("rig crew", ((TextView) settings.findViewById(R.id.group_manager_title)).getText().toString());

        // Invite cat with the add cell after the members.
        GridView grid = settings.findViewById(R.id.group_manager_grid);
        // Three members plus the add cell gives four, so the add cell sits at index 3; once cat
        // joins, the count rises to five.
        StandIns.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.add_image).performClick();
        Intent pickIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        ChooseFriendFragmentActivity pick = Robolectric.buildActivity(ChooseFriendFragmentActivity.class, pickIntent).setup().get();
        ListView candidates = pick.findViewById(R.id.friend_list);
        // The picker shows two rows, and cat, me's only friend, is at position 1.
        StandIns.waitFor(() -> candidates.getAdapter().getCount() == 2);
        candidates.performItemClick(candidates.getAdapter().getView(1, null, candidates), 1, 1);
        pick.findViewById(R.id.top_right_container).performClick();
        shadowOf(settings).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        StandIns.waitFor(() -> group.members.contains(cat.userId));
        StandIns.waitFor(() -> grid.getAdapter().getCount() == 5);

        // Remove ben from the member list.
        settings.findViewById(R.id.show_all_member_container).performClick();
        ChooseFriendFragmentActivity members = Robolectric.buildActivity(ChooseFriendFragmentActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ListView memberList = members.findViewById(R.id.friend_list);
        int[] row = new int[1];
        // rowOf returns -1 until ben's row is there, and the wait holds until it finds a position
        // above 0.
        StandIns.waitFor(() -> (row[0] = rowOf(memberList, "ben")) > 0);
        // getChildAt counts from the first visible row, so the position is shifted by
        // getFirstVisiblePosition: with ben at 2 and row 0 shown first, child 2 is pressed.
        memberList.getChildAt(row[0] - memberList.getFirstVisiblePosition()).performLongClick();
        Contacts.tapMenuItem(app.getString(R.string.Delete));
        StandIns.waitFor(() -> !group.members.contains(ben.userId));

        // Do not disturb: sent when the settings close.
        ((CheckBox) settings.findViewById(R.id.NotificationNoDisturbCheckbox)).performClick();
        // Drives settings all the way to destroy; only then is me expected in the group's
        // blockedBy.
        opened.pause().stop().destroy();
        StandIns.waitFor(() -> group.blockedBy.contains(me.userId));

        // Leave.
        chat.findViewById(R.id.top_right_container).performClick();
        GroupManagermentFragmentActivity again = StandIns.next(app, GroupManagermentFragmentActivity.class);
        again.findViewById(R.id.quit_group_btn).performClick();
        // Leaving asks for confirmation; after Confirm, settings finishes and the server drops me
        // from the members.
        Contacts.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.Confirm));
        StandIns.waitFor(again::isFinishing);
        assertFalse(group.members.contains(me.userId));
    }

    /** The list position of the row showing the name, or -1. */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only UserEntity items are compared, so any row of another type is skipped.
            if (item instanceof UserEntity && name.equals(((UserEntity) item).getMainName())) {
                return i;
            }
        }
        return -1;
    }
}
