/*
 * Checks the title of a customer's row in the staff link switcher. Two customers are assigned to a
 * staff account: the first has no nickname and the second is named erin. The test then checks that
 * the second row still shows its title, so a blank title on an earlier row must not hide a later
 * one.
 */
package io.quanorix.hashare.dashboard;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MainActivity;

import org.junit.Test;

import servers.backend.Accounts;
import servers.im.ImState;

/** Staff's link switcher titles each customer's links with the customer's nickname. */
public class StaffLinkTitlesTest extends StandInTest {

    @Test
    public void aCustomerWithANicknameAfterOneWithoutGetsATitle() throws Exception {
        ImState.User staff = Dashboard.addUser();
        Accounts.Account me = StandIns.backend.accounts.account(staff.userId);
        // Role 2 makes this user staff, so the dashboard lists the links of the customers the user
        // maintains.
        me.roleid = 2;
        Accounts.Account unnamed = StandIns.backend.accounts.account(5151);
        Accounts.Account erin = StandIns.backend.accounts.account(5152);
        erin.nickname = "erin";
        // The unnamed customer is assigned first, so its link comes first and erin's link is row
        // 1.
        StandIns.backend.maintenance.assign(unnamed.userid, me, "site 7");
        StandIns.backend.maintenance.assign(erin.userid, me, "site 8");
        StandIns.backend.observerLinks.add(unnamed.userid, "https://pool.btc.com/observer?access_key=K1", "farm A");
        StandIns.backend.observerLinks.add(erin.userid, "https://pool.btc.com/observer?access_key=K2", "erin's farm");
        Dashboard.btcCom("K1", 6, 2);
        Dashboard.btcCom("K2", 3, 1);

        MainActivity main = Dashboard.open();
        // 6 is K1's online count, which shows the first customer's link is the one opened.
        Dashboard.shows(main, R.id.online_num, "6");
        // Opened with 2, one for each customer link.
        RecyclerView rows = Dashboard.openSwitcher(main, 2);
        TextView title = rows.getChildAt(1).findViewById(R.id.user_link_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("erin", title.getText().toString());
    }
}
