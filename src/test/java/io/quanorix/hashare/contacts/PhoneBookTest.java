/*
 * Checks the phone-book screen against a fixed device address book. Each entry is matched by
 * mobile to IM users and labelled by whether it is a friend, another app user or neither.
 * AddressBook answers every contacts query with the same three rows and is registered before each
 * test. openPhoneBook walks from the contacts screen to the phone-book list and is shared with the
 * denied-permission test, and rows flattens the list into one string so a single comparison checks
 * everything.
 */
package io.quanorix.hashare.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.ContactActivity;
import io.quanorix.hashare.contact.buddy.RecommendFriendsActivity;
import io.quanorix.hashare.contact.phonebook.PhonebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class PhoneBookTest extends StandInTest {

    private static final String READ_CONTACTS = "android.permission.READ_CONTACTS";

    @Before
    public void installAddressBook() {
        Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
    }

    @Test
    public void phoneBookShowsWhichContactsUseTheApp() throws Exception {
        ImState.User me = Contacts.user("me", "2025550200");
        Contacts.user("ann", "2025550201");
        Contacts.befriend(me, Contacts.user("bob", "2025550202"));
        shadowOf(app).grantPermissions(READ_CONTACTS);

        ContactActivity contacts = Contacts.openContacts(Contacts.logIn(me));
        ListView friends = contacts.findViewById(R.id.friend_list);
        // One friend gives two rows here (ProfileTest finds the friend at position 1), so waiting
        // for 2 means the friend list has loaded before the phone book is opened.
        StandIns.waitFor(() -> friends.getAdapter().getCount() == 2);
        ListView book = openPhoneBook(app, contacts);

        // Worked through: Ann (+1 202 555 0201) matches user ann, who is not a friend, so Add; Bob
        // matches friend bob, so Chats; Carl matches no user, so Invite. The numbers are formatted
        // differently from the users' mobiles, so the match has to ignore punctuation and the
        // leading country code. The rows come out sorted by name although the provider returns
        // them as Carl, Bob, Ann.
        StandIns.waitFor(() -> "Ann A Add, Bob B Chats, Carl C Invite".equals(rows(book)));
    }

    /** From the contacts screen: recommended friends, then its phone-book header. */
    static ListView openPhoneBook(Application app, ContactActivity contacts) throws Exception {
        contacts.findViewById(R.id.recommend_friends_view).performClick();
        RecommendFriendsActivity recommend = StandIns.next(app, RecommendFriendsActivity.class);
        ListView list = recommend.findViewById(R.id.recommend_friends_listview);
        // Row 0 of the recommended list is the phone-book header, and clicking its view opens
        // PhonebookActivity.
        list.getAdapter().getView(0, null, list).performClick();
        PhonebookActivity phoneBook = StandIns.next(app, PhonebookActivity.class);
        // The list sits in the phone-book activity's first fragment, not in the activity's own
        // layout.
        return phoneBook.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.phonebook_listview);
    }

    /** Each row's name, section letter where it starts one, and action. */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView section = row.findViewById(R.id.phonebook_category_title);
            // The section letter is added only where its title view is visible, which is the first
            // row of a letter: for example "Ann A Add" for such a row, and "Ann Add" otherwise.
            rows.append(i == 0 ? "" : ", ")
                    .append(((TextView) row.findViewById(R.id.phone_book_name)).getText())
                    .append(section.getVisibility() == android.view.View.VISIBLE ? " " + section.getText() : "")
                    .append(" ").append(((TextView) row.findViewById(R.id.phone_book_operation_btn)).getText());
        }
        return rows.toString();
    }

    /** The device's address book: three people. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are "display_name" and "data1". Projection, selection and order are
            // ignored, so every query gets these three rows in this order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1"});
            cursor.addRow(new Object[]{"Carl", "(202) 555-0209"});
            cursor.addRow(new Object[]{"Bob", "202-555-0202"});
            cursor.addRow(new Object[]{"Ann", "+1 202 555 0201"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
