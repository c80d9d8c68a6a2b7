package io.quanorix.hashare.dashboard;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.home.MainActivity;

import org.junit.Test;

import servers.im.ImState;
import servers.pools.PoolServer;

/** The link switcher lists the user's links; picking one shows that link's pool on the dashboard. */
public class SwitchLinkTest extends StandInTest {

    @Test
    public void pickingALinkShowsItsPool() throws Exception {
        ImState.User user = Dashboard.addUser();
        Dashboard.btcCom("K1", 4, 1);
        // The account is keyed by API host and token, and "tok" is the last path segment of f2link
        // below.
        PoolServer.Account f2pool = StandIns.backend.pools.account("api.f2pool.com", "tok");
        f2pool.name = "f2-carol";
        f2pool.coin = "bitcoin";
        f2pool.worker("rig1", 5e13, 0.01, 1);
        f2pool.worker("rig2", 5e13, 0.01, 1);
        // rig3 differs from the other workers only in its last argument, and it is the one the
        // dashboard must count as offline, giving 2 online and 1 offline.
        f2pool.worker("rig3", 5e13, 0.01, 40);
        f2pool.history(24, 0.01);
        Dashboard.link(user, "https://pool.btc.com/observer?access_key=K1", "farm A");
        String f2link = "https://www.f2pool.com/bitcoin/tok";
        Dashboard.link(user, f2link, "farm B");

        MainActivity main = Dashboard.open();
        // 4 is K1's online count, so the first link is shown before any choice is made.
        Dashboard.shows(main, R.id.online_num, "4");
        RecyclerView rows = Dashboard.openSwitcher(main, 2);
        // Rows follow the order in which the links were added: farm A first, then farm B.
        assertEquals("farm A", ((TextView) rows.getChildAt(0).findViewById(R.id.user_link_subname)).getText().toString());
        assertEquals("farm B", ((TextView) rows.getChildAt(1).findViewById(R.id.user_link_subname)).getText().toString());
        rows.getChildAt(1).performClick();

        Dashboard.shows(main, R.id.user_link_name, "farm B");
        Dashboard.shows(main, R.id.online_num, "2");
        Dashboard.shows(main, R.id.offline_num, "1");
        // Choosing a link also saves it as the user's current link.
        assertEquals(f2link, AppPreferences.getInstance().getString("current_observer_link_" + user.userId, ""));
    }
}
