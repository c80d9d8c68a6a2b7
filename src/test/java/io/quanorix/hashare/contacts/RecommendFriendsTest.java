/*
 * Checks deleting an entry from the recommended-friends list through its long-press menu. With the
 * shared three-row address book, ann and carl are app users who are not friends and bob is already
 * a friend. The recommendations are therefore Ann and Carl, shown below a header row.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.ContactActivity;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.RecommendFriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class RecommendFriendsTest extends StandInTest {

    @Before
    public void installAddressBook() {
        Robolectric.setupContentProvider(PhoneBookTest.AddressBook.class, "com.android.contacts");
    }

    @Test
    public void aRecommendedContactIsDeletedFromItsMenu() throws Exception {
        ImState.User me = Contacts.user("me", "2025550210");
        Contacts.user("ann", "2025550201");
        Contacts.user("carl", "2025550209");
        Contacts.befriend(me, Contacts.user("bob", "2025550202"));
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");

        ContactActivity contacts = Contacts.openContacts(Contacts.logIn(me));
        // the address book's app users who are not friends yet: Ann and Carl
        StandIns.waitFor(() -> ContactManager.getInstance().getPhoneBooks().size() == 2);
        contacts.findViewById(R.id.recommend_friends_view).performClick();
        RecommendFriendsActivity recommend = StandIns.next(app, RecommendFriendsActivity.class);
        ListView list = recommend.findViewById(R.id.recommend_friends_listview);
        // the side bar under the list takes the whole window here, so the list is laid out by hand
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Without a layout the ListView has no child views, so getChildAt would return null. 480
        // by 800 lays out the header and both entries.
        list.layout(0, 0, 480, 800);

        // Carl's row, below the header and Ann's: long-press, Delete
        assertEquals("Carl", name(list, 2));
        // Child index equals adapter position only because the list is at its top: 0 is the
        // header, 1 is Ann and 2 is Carl.
        list.getChildAt(2).performLongClick();
        Contacts.tapMenuItem(app.getString(R.string.Delete));
        // There are three rows before the delete and two after it: the header and Ann, with Ann
        // still at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann", name(list, 1));
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.phone_book_name))
                .getText().toString();
    }
}
