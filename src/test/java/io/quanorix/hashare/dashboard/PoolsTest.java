/*
 * Sets up one account for each pool in POOLS, all with the same seven workers, history and
 * earning, and adds a link for each one. It then switches through the links on the dashboard and
 * checks that each pool's account name, worker counts and chart come through. Because the figures
 * are the same for every pool, a failure points at that pool's own link parsing or loading.
 */
package io.quanorix.hashare.dashboard;

import com.github.mikephil.charting.charts.LineChart;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MainActivity;

import org.junit.Test;

import servers.im.ImState;
import servers.pools.PoolServer;

/** Each pool the dashboard reads, through its own loaders, against the pool stand-in. */
public class PoolsTest extends StandInTest {

    /** Link, API host, observer key, pool account name. */
    private static final String[][] POOLS = {
            {"https://www.f2pool.com/bitcoin/tok-f2", "api.f2pool.com", "tok-f2", "f2-user"},
            {"https://pool.btc.com/observer?access_key=K-btc", "pool.btc.com", "K-btc", "btc-user"},
            {"https://v1.btc.top/observer?access_key=K-top", "v1.btc.top", "K-top", "top-user"},
            {"https://pool.mempool.com/observer/K-mem", "poolapi.mempool.com", "K-mem", "mem-user"},
            {"https://www.poolin.com/my/observer?read_token=K-lin", "api-prod.poolin.com", "K-lin", "lin-user"},
            {"https://matpool.io/observer/K-mat", "web.matpoolapi.com", "K-mat", "mat-user"},
            {"https://v3.antpool.com/observer?accessKey=K-ant&coinType=BTC&observerUserId=900", "v3.antpool.com", "K-ant", "ant-user"},
            {"https://www.okex.com/pool/observer?sign=K-okex", "www.okex.com", "K-okex", "okex-user"},
            {"https://www.viabtc.com/observer?access_key=K-via", "www.viabtc.com", "K-via", "via-user"},
            {"https://www.huobipool.com/observer?signature=K-huobi", "www.huobipool.com", "K-huobi", "huobi-user"},
            {"https://pool.binance.com/observer?urlParams=K-bin", "pool.binance.com", "K-bin", "bin-user"},
            {"https://www.dxpool.com/observer/btc?observer_token=K-dx", "www.dxpool.com", "K-dx", "dx-user"},
            {"https://www.sparkpool.com/miner/0xabc123", "www.sparkpool.com", "abc123", "abc123"},
    };

    @Test
    public void eachPoolShowsItsAccountWorkersAndChart() throws Exception {
        ImState.User user = Dashboard.addUser();
        for (String[] pool : POOLS) {
            // For the link "0xabc123" the key and the account name are both "abc123", so the 0x
            // prefix is not part of the key.
            PoolServer.Account account = StandIns.backend.pools.account(pool[1], pool[2]);
            account.name = pool[3];
            account.puid = "900";
            account.coin = pool[1].equals("api.f2pool.com") ? "bitcoin" : pool[1].equals("web.matpoolapi.com") ? "BTM" : "BTC";
            account.algorithm = pool[1].equals("www.sparkpool.com") ? "SPARK_BTC" : "1";
            for (int i = 0; i < 7; i++) {
                // rig0 to rig4 get the recent last-share value 1, and rig5 and rig6 get 30. This
                // gives the 5 online and 2 offline checked below, and the total of 7.
                account.worker("rig" + i, 3e12, 0.02, i < 5 ? 1 : 30);
            }
            account.history(24, 0.02);
            account.earning(1, 0.001);
            Dashboard.link(user, pool[0], "");
        }

        MainActivity main = Dashboard.open();
        LineChart chart = main.findViewById(R.id.linechart);
        // The all-workers label is the home_all string followed by the total in parentheses, for
        // example "(7)".
        String all = main.getString(R.string.home_all) + "(7)";
        for (int i = 0; i < POOLS.length; i++) {
            // The first link is current right after the dashboard opens. Every later link is
            // picked by its switcher position, which assumes the rows are listed in the order the
            // links were added.
            if (i > 0) {
                Dashboard.switchTo(main, i, POOLS.length);
            }
            Dashboard.shows(main, R.id.user_link_subname, POOLS[i][3]);
            Dashboard.shows(main, R.id.online_num, "5");
            Dashboard.shows(main, R.id.offline_num, "2");
            Dashboard.shows(main, R.id.home_all_txt, all);
            StandIns.waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 24);
        }
    }
}
