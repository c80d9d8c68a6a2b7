/*
 * Runs ContactManager's sorting and phone-book matching directly, with no screens. The first test
 * builds users by hand, calling setPinYinElement on each, and reads each one's section and name in
 * sorted order. The second test seeds local phone-book entries and one ignored number, then feeds
 * server user details to updatePhoneBook. It then reads back the recommended entries.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.UserDetail;
import io.quanorix.hashare.contact.phonebook.PhoneBook;
import io.quanorix.hashare.contact.phonebook.PhoneBookPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the contact list and the phone-book match rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    @Test
    public void namesThatStartWithNoLetterComeFirstUnderHash() {
        List<UserEntity> users = new ArrayList<>();
        for (String name : new String[]{"zed", "42er", "Amy", "_x", "bob"}) {
            UserEntity user = new UserEntity();
            user.mainName = name;
            user.setPinYinElement();
            users.add(user);
        }
        StringBuilder shown = new StringBuilder();
        for (UserEntity user : ContactManager.getInstance().sortUsers(users)) {
            shown.append(user.getSectionName()).append(user.mainName).append(' ');
        }
        // Names starting with a digit or an underscore both fall under #, which comes before the
        // letters; Amy sorts under A despite its capital.
        assertEquals("#42er #_x AAmy Bbob Zzed ", shown.toString());
    }

    @Test
    public void matchedNumbersTakeTheLocalNameAndSkipIgnoredOnes() {
        ContactManager contacts = ContactManager.getInstance();
        contacts.setLocalPhoneBooks(new ArrayList<>(Arrays.asList(
                new PhoneBook("Ann at work", "2025550301"), new PhoneBook("Carl", "2025550303"))));
        // Marks Carl's number as ignored, so the match must leave it out even though the server
        // returns carl.
        new PhoneBookPrefs(Lorraro.getAppContext()).markRecommendIgnored("2025550303");

        contacts.updatePhoneBook(Arrays.asList(detail(31, "ann", "2025550301"),
                detail(32, "bob", "2025550302"), detail(33, "carl", "2025550303")));

        StringBuilder recommended = new StringBuilder();
        for (PhoneBook book : contacts.getPhoneBooks()) {
            recommended.append(book.getPhoneBookName()).append(' ').append(book.getUserId()).append(", ");
        }
        // ann's number matches a local entry, so the entry shows the local name with her user id
        // 31. bob has no local entry and still appears under his nickname, while carl is dropped
        // as ignored.
        assertEquals("Ann at work 31, bob 32, ", recommended.toString());
    }

    private static UserDetail detail(long userId, String nickName, String mobile) {
        UserDetail detail = new UserDetail();
        detail.userId = userId;
        detail.nickName = nickName;
        detail.mobile = mobile;
        return detail;
    }
}
