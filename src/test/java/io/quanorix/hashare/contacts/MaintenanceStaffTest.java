/*
 * Checks the maintenance staff screen reached from the contacts screen. A staff account assigned
 * to the logged-in user appears as one row with its nickname and remark, and that row's watch
 * button opens the staff member's profile. The staff account reuses sam's IM user id and mobile so
 * the row can be tied to an IM user.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.buddy.MaintenancePersonActivity;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;

import org.junit.Test;

import servers.backend.Accounts;
import servers.im.ImState;

public class MaintenanceStaffTest extends StandInTest {

    @Test
    public void staffListOpensTheirProfiles() throws Exception {
        ImState.User me = Contacts.user("me", "2025550210");
        ImState.User sam = Contacts.user("sam", "2025550211");
        Accounts.Account staff = StandIns.backend.accounts.account(sam.userId);
        staff.nickname = "sam";
        staff.mobile = sam.mobile;
        // The third argument is the remark that the row's request_remark field shows, checked
        // below as "site 7".
        StandIns.backend.maintenance.assign(me.userId, staff, "site 7");

        Contacts.openContacts(Contacts.logIn(me)).findViewById(R.id.maintenance_view).performClick();
        MaintenancePersonActivity staffList = StandIns.next(app, MaintenancePersonActivity.class);
        assertEquals(app.getString(R.string.maintenance),
                ((TextView) staffList.findViewById(R.id.base_fragment_title)).getText().toString());
        ListView list = staffList.findViewById(R.id.maintenance_friend_list);
        // The row offers sam's profile once the IM server has matched the mobile to a user.
        View[] row = new View[1];
        StandIns.waitFor(() -> list.getAdapter().getCount() == 1 && (row[0] = list.getAdapter()
                .getView(0, null, list)).findViewById(R.id.watch_btn).getVisibility() == View.VISIBLE);
        assertEquals("sam", ((TextView) row[0].findViewById(R.id.user_name)).getText().toString());
        assertEquals("site 7", ((TextView) row[0].findViewById(R.id.request_remark)).getText().toString());

        row[0].findViewById(R.id.watch_btn).performClick();
        UserInfoActivity profile = StandIns.next(app, UserInfoActivity.class);
        // The profile counts as loaded once sam's name appears anywhere in its window.
        StandIns.waitFor(() -> StandIns.findText(profile.getWindow().getDecorView(), "sam") != null);
    }
}
