/*
 * Checks that the contacts screen sorts friends by name under section letters and that its side
 * index jumps to a section. Three friends are added out of name order. The list then holds four
 * rows, with the friends at positions 1 to 3, each starting its own section. A touch on the
 * sidebar must show the picked letter and select that section's row.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.contact.ContactActivity;

import org.junit.Test;

import servers.im.ImState;

public class ContactListTest extends StandInTest {

    @Test
    public void contactsIconListsFriendsSortedWithTheSideIndex() throws Exception {
        ImState.User me = Contacts.user("me", "2025550170");
        Contacts.befriend(me, Contacts.user("zed", "2025550171"));
        Contacts.befriend(me, Contacts.user("bob", "2025550172"));
        Contacts.befriend(me, Contacts.user("amy", "2025550173"));

        ContactActivity contacts = Contacts.openContacts(Contacts.logIn(me));
        ListView list = contacts.findViewById(R.id.friend_list);
        StandIns.waitFor(() -> list.getAdapter().getCount() == 4);

        // amy, bob and zed each start a section, so every row carries its letter; the database
        // holds exactly the three friends.
        assertEquals("amy A bob B zed Z", row(list, 1) + " " + row(list, 2) + " " + row(list, 3));
        assertEquals(3, DBInterface.getAllUsers().size());

        View sideBar = contacts.findViewById(R.id.sidebar);
        // Touches at 25.5 of 27 equal slots down the sidebar, which the test expects to be Z: with
        // a 540 px bar, z = 510, inside slot 25 (0-based) of 20 px each.
        float z = sideBar.getHeight() * 25.5f / 27;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, z, 0));
        assertEquals("Z", ((TextView) contacts.findViewById(R.id.dialog)).getText().toString());
        // Z's section starts at list position 3, where zed sits.
        assertEquals(3, list.getSelectedItemPosition());
    }

    /** A row's name, with its section letter where the row starts a section. */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView section = row.findViewById(R.id.contact_category_title);
        String name = ((TextView) row.findViewById(R.id.contact_item_title)).getText().toString();
        // The letter is appended only when its view is visible, so a row that continues a section
        // reads as just its name.
        return section.getVisibility() == View.VISIBLE ? name + " " + section.getText() : name;
    }
}
