package io.quanorix.hashare.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.contact.ContactActivity;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

/** The accounts and steps the contacts tests share. */
final class Contacts {

    static final String PASSWORD = "secret7";

    private Contacts() {
    }

    /** An account on the IM stand-in that logs in from this device without an SMS code. */
    static ImState.User user(String nickName, String mobile) {
        return StandIns.im.state().addUser("1", mobile, nickName, PASSWORD,
                CryptoUtils.generateDeviceId(RuntimeEnvironment.getApplication()));
    }

    static void befriend(ImState.User one, ImState.User two) {
        one.friends.add(two.userId);
        two.friends.add(one.userId);
    }

    /** Logs the user in from the launcher and opens the main screen with its chats page. */
    static TabActivity logIn(ImState.User user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.embedActivities(app);
        StandIns.logIn(app, user.mobile, PASSWORD);
        // The screens of an earlier login in this test, which a device would have closed, may
        // open the main screen once more.
        shadowOf(app).clearNextStartedActivities();
        return Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    /** Taps the shown view under root whose text is exactly the given text. */
    static void tap(View root, String text) {
        View found = StandIns.findWholeText(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        found.performClick();
    }

    /** Taps the item of the context menu shown last (a dialog list of its items). */
    static void tapMenuItem(String title) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no \"" + title + "\" in the menu");
    }

    /** The view of the window shown last, such as a popup menu. */
    static View lastWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    /** The contacts icon of the chats page opens the contacts screen. */
    static ContactActivity openContacts(TabActivity tabs) throws Exception {
        page(tabs).findViewById(R.id.secondary_right_container).performClick();
        return StandIns.next(RuntimeEnvironment.getApplication(), ContactActivity.class);
    }

    /** Taps the one friend in the contacts list and returns the profile that opens. */
    static UserInfoActivity openFriendProfile(TabActivity tabs) throws Exception {
        ListView friends = openContacts(tabs).findViewById(R.id.friend_list);
        StandIns.waitFor(() -> friends.getAdapter().getCount() == 2);
        friends.performItemClick(friends.getAdapter().getView(1, null, friends), 1, 1);
        return StandIns.next(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
    }

    /** The chats page of the main screen. */
    static View page(TabActivity tabs) {
        return StandIns.page(tabs, R.string.Chats);
    }
}
