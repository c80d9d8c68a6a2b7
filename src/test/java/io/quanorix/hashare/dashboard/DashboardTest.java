/*
 * Checks the dashboard's current observer link: the worker counts, the link name, the contract and
 * power days, and a 24-point chart. It then checks that pulling down asks the pool again and
 * updates the counts.
 */
package io.quanorix.hashare.dashboard;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.LineChart;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MainActivity;

import org.junit.Test;

import servers.backend.ObserverLinks;
import servers.im.ImState;
import servers.pools.PoolServer;

public class DashboardTest extends StandInTest {

    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    @Test
    public void currentLinkShowsChartWorkerCountsAndContractTimeAndPullReloads() throws Exception {
        ImState.User user = Dashboard.addUser();
        PoolServer.Account pool = Dashboard.btcCom("K1", 45, 15);
        ObserverLinks.Link link = Dashboard.link(user, "https://pool.btc.com/observer?access_key=K1", "farm A");
        long now = System.currentTimeMillis();
        // 30 days less an hour, about 29.96 days, is expected as "30.0", so the days are shown to
        // one decimal after rounding, not truncation. The power time works the same way and gives
        // 10.0.
        link.contractTime = now + 30 * DAY - HOUR;
        link.powerTime = now + 10 * DAY - HOUR;

        MainActivity main = Dashboard.open();
        Dashboard.shows(main, R.id.online_num, "45");
        assertEquals("15", Dashboard.text(main, R.id.offline_num));
        assertEquals("farm A", Dashboard.text(main, R.id.user_link_name));
        assertEquals("30.0", Dashboard.text(main, R.id.contract_time_txt));
        assertEquals("10.0" + main.getString(R.string.per_day), Dashboard.text(main, R.id.power_time_txt));
        LineChart chart = main.findViewById(R.id.linechart);
        StandIns.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 24);

        // Five workers stop sending shares; pulling down asks the pool again.
        for (int i = 0; i < 5; i++) {
            // Workers 0 to 4 are among the 45 online ones. A last share an hour old counts them as
            // offline, so online goes from 45 to 40 and offline from 15 to 20.
            pool.workers.get(i).lastShare = now - HOUR;
        }
        // This is a drag of 600 pixels downward from the top of the list, which Dashboard.pull
        // turns into a refresh.
        Dashboard.pull(main, 600);
        Dashboard.shows(main, R.id.online_num, "40");
        assertEquals("20", Dashboard.text(main, R.id.offline_num));
    }
}
