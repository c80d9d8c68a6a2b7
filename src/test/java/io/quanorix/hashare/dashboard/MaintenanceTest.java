/*
 * Checks that opening the dashboard fetches the user's assigned maintenance staff from the backend
 * and stores them in the local database, matched on peer id, name and mobile.
 */
package io.quanorix.hashare.dashboard;

import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.contact.buddy.MaintenanceInfoEntity;

import java.util.List;

import org.junit.Test;

import servers.backend.Accounts;
import servers.im.ImState;

/** A customer's (role 1) dashboard fetches its maintenance staff and keeps them locally. */
public class MaintenanceTest extends StandInTest {

    @Test
    public void staffListIsFetchedAndStored() throws Exception {
        ImState.User user = Dashboard.addUser();
        Accounts.Account staff = StandIns.backend.accounts.account(4242);
        staff.nickname = "dave";
        staff.mobile = "2025550199";
        // The staff account's role is 2. The assignment's remark is not among the stored fields
        // checked below.
        staff.roleid = 2;
        StandIns.backend.maintenance.assign(user.userId, staff, "site 7");

        Dashboard.open();
        // The store must hold exactly one entry, so saving the same staff member twice would fail
        // this wait.
        StandIns.waitFor(() -> {
            List<MaintenanceInfoEntity> stored = DBInterface.getAllMaintenanceInfo();
            return stored.size() == 1 && stored.get(0).getPeerId() == 4242 && "dave".equals(stored.get(0).getMainName())
                    && "2025550199".equals(stored.get(0).getMobile());
        });
    }
}
