/*
 * Checks the first login's data sync. After the success toast, the contact cache holds only the
 * user's friends, while the local database also stores the group and every member it names.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.contact.ContactManager;

import java.util.Collections;

import org.junit.Test;

import servers.im.ImState;

public class SyncTest extends StandInTest {

    @Test
    public void firstLoginSyncsContactsAndGroups() throws Exception {
        ImState.User me = Contacts.user("me", "2025550180");
        ImState.User ann = Contacts.user("ann", "2025550181");
        ImState.User ben = Contacts.user("ben", "2025550182");
        Contacts.befriend(me, ann);
        ImState.Group miners = StandIns.im.state().addGroup("miners", ann, me, ben);

        Contacts.logIn(me);

        StandIns.waitFor(() -> app.getString(R.string.Data_sync_success).equals(StandIns.toast()));
        // ben shares a group but is not a friend, so the cache keys are exactly ann's id.
        assertEquals(Collections.singleton(ann.userId), ContactManager.getInstance().getUserCache().keySet());
        assertEquals("ann", DBInterface.getUser(ann.userId).getMainName());
        GroupEntity group = DBInterface.getGroup(miners.id);
        assertEquals("miners", group.getMainName());
        // Member ids are joined with commas in the order addGroup received them: ann, me, ben.
        assertEquals(ann.userId + "," + me.userId + "," + ben.userId, group.getUserIdListStr());
        // ben is stored as a user because of the group, even though he is not in the friend cache.
        assertEquals("ben", DBInterface.getUser(ben.userId).getMainName());
    }
}
