package io.quanorix.hashare.dashboard;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MainActivity;

import org.junit.Test;

import servers.im.ImState;
import servers.pools.PoolServer;

/** An f2pool worker whose last-day hashrate comes as null shows in the list, its refuse rate as -%. */
public class NoLastDayTest extends StandInTest {

    @Test
    public void workerWithNullLastDayShows() throws Exception {
        ImState.User user = Dashboard.addUser();
        PoolServer.Account f2pool = StandIns.backend.pools.account("api.f2pool.com", "tok");
        f2pool.name = "f2-carol";
        f2pool.coin = "bitcoin";
        f2pool.worker("rig1", 5e13, 0.01, 1).noLastDay = true;
        Dashboard.link(user, "https://www.f2pool.com/bitcoin/tok", "farm B");

        MainActivity main = Dashboard.open();
        ViewGroup cells = main.findViewById(R.id.recent_miner_container);
        StandIns.waitFor(() -> cells.getChildCount() == 1);
        TextView refuse = cells.getChildAt(0).findViewById(R.id.mine_refuse_rate);
        assertEquals("-%", refuse.getText().toString());
    }
}
