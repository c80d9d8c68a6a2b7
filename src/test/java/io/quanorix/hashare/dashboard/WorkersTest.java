/*
 * Checks the worker list's paging for a BTC.com pool with 58 online and 12 offline workers. The
 * All tab first loads 50 cells and its header counts all 70. A pull-up loads the remaining 20. The
 * Online tab pages the same way from 50 to 58, and the Offline tab's 12 workers fit in a single
 * page.
 */
package io.quanorix.hashare.dashboard;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MainActivity;

import org.junit.Test;

import servers.im.ImState;

/** The worker list: all, online, offline, 50 a page as the app asks BTC.com for them. */
public class WorkersTest extends StandInTest {

    @Test
    public void allOnlineAndOfflineWorkersPageByPage() throws Exception {
        ImState.User user = Dashboard.addUser();
        Dashboard.btcCom("K1", 58, 12);
        Dashboard.link(user, "https://pool.btc.com/observer?access_key=K1", "farm A");

        MainActivity main = Dashboard.open();
        ViewGroup cells = main.findViewById(R.id.recent_miner_container);
        // The first request stops at 50 cells, although 70 workers exist.
        StandIns.waitFor(() -> cells.getChildCount() == 50);
        assertEquals(main.getString(R.string.home_all) + "(70)", Dashboard.text(main, R.id.home_all_txt));
        // Dragging up by 600 pixels asks for the next page, which adds the remaining 20 cells.
        Dashboard.pull(main, -600);
        StandIns.waitFor(() -> cells.getChildCount() == 70);

        main.findViewById(R.id.home_online_layout).performClick();
        // Switching tabs reloads the list from the first page, so it drops back to 50 cells.
        StandIns.waitFor(() -> cells.getChildCount() == 50);
        Dashboard.pull(main, -600);
        StandIns.waitFor(() -> cells.getChildCount() == 58);

        main.findViewById(R.id.home_offline_layout).performClick();
        // Only 12 workers are offline, fewer than a page, so a single load fills the tab.
        StandIns.waitFor(() -> cells.getChildCount() == 12);
        assertEquals(main.getString(R.string.home_offline) + "(12)", Dashboard.text(main, R.id.home_offline_txt));
    }
}
