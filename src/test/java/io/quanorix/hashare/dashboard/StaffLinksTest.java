/*
 * Checks that a staff account sees a customer's link on its dashboard. The customer is assigned to
 * the staff user, and a BTC.com link with known counts is added for that customer. The dashboard
 * must then show the pool's counts, the link URL and the customer's remark.
 */
package io.quanorix.hashare.dashboard;

import static org.junit.Assert.assertEquals;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MainActivity;

import org.junit.Test;

import servers.backend.Accounts;
import servers.im.ImState;

/** Maintenance staff (a role other than 1) see the links of the customers they maintain. */
public class StaffLinksTest extends StandInTest {

    @Test
    public void staffDashboardShowsAMaintainedCustomersLink() throws Exception {
        ImState.User staff = Dashboard.addUser();
        // Any role other than 1 is staff, and 2 is used here.
        StandIns.backend.accounts.account(staff.userId).roleid = 2;
        Accounts.Account customer = StandIns.backend.accounts.account(5151);
        customer.nickname = "erin";
        StandIns.backend.maintenance.assign(customer.userid, StandIns.backend.accounts.account(staff.userId), "site 7");
        String url = "https://pool.btc.com/observer?access_key=K1";
        StandIns.backend.observerLinks.add(customer.userid, url, "erin's farm");
        Dashboard.btcCom("K1", 6, 2);

        MainActivity main = Dashboard.open();
        Dashboard.shows(main, R.id.online_num, "6");
        // Read directly, because the wait on the online count above means the pool data has
        // already loaded.
        assertEquals("2", Dashboard.text(main, R.id.offline_num));
        // Staff see the link itself under the customer's remark.
        assertEquals(url, Dashboard.text(main, R.id.user_link_text));
        assertEquals("erin's farm", Dashboard.text(main, R.id.user_link_name));
    }
}
