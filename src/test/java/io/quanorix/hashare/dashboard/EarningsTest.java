/*
 * Checks the profit tab for two links on different pools. For the first link it checks yesterday's
 * earning, the sum of the payouts and the payout rows, newest first. It then switches to the
 * second link in the link switcher and checks its figures. Every amount is shown with eight
 * decimals.
 */
package io.quanorix.hashare.dashboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.home.HomeProfitFragment;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import servers.im.ImState;
import servers.pools.PoolServer;

/** The profit tab: yesterday's earnings, the total paid and the payouts, newest first. */
public class EarningsTest extends StandInTest {

    /**
     * Returns the view of the HomeProfitFragment among MainActivity's fragments, and fails the
     * test if no such fragment is attached.
     */
    private static View profitTab(MainActivity main) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeProfitFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no profit tab");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void profitTabShowsEarningsAndPayouts() throws Exception {
        ImState.User user = Dashboard.addUser();
        PoolServer.Account pool = Dashboard.btcCom("K1", 3, 0);
        // The first argument counts days back. The earning one day back, 0.0123, is the one the
        // tab shows as yesterday's, and the payouts sum to 0.05 + 0.0123 = 0.0623.
        pool.earning(1, 0.0123);
        pool.earning(2, 0.02);
        pool.payout(3, 0.05);
        pool.payout(1, 0.0123);
        Dashboard.link(user, "https://pool.btc.com/observer?access_key=K1", "farm A");
        PoolServer.Account dx = Dashboard.dxPool("K2", 1);
        dx.earning(1, 0.002);
        dx.payout(2, 0.5);
        Dashboard.link(user, "https://www.dxpool.com/observer/btc?observer_token=K2", "farm B");

        MainActivity main = Dashboard.open();
        Dashboard.shows(main, R.id.online_num, "3");
        main.findViewById(R.id.profit_btn_layout).performClick();

        Dashboard.shows(main, R.id.user_profit_num, "0.01230000");
        Dashboard.shows(main, R.id.user_payed_text, "0.06230000");
        ViewGroup rows = profitTab(main).findViewById(R.id.recent_miner_container);
        StandIns.waitFor(() -> rows.getChildCount() == 2);
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This is midnight UTC today, found by flooring the epoch milliseconds to a whole day. The
        // newest payout, one day back, is therefore dated yesterday in the same UTC yyyy.MM.dd
        // form.
        long today = System.currentTimeMillis() / (24 * 3600 * 1000L) * (24 * 3600 * 1000L);
        View newest = rows.getChildAt(0);
        assertEquals(day.format(new Date(today - 24 * 3600 * 1000L)), text(newest, R.id.profit_date));
        assertEquals("0.01230000", text(newest, R.id.profit_payed_txt));
        assertEquals("0.05000000", text(rows.getChildAt(1), R.id.profit_payed_txt));

        // DxPool's (and BTC.top's) figures under the same labels.
        Dashboard.switchTo(main, 1, 2);
        // Row 1 of a two-row switcher is the second link. Its earning of 0.002 and single payout
        // of 0.5 replace the first link's figures.
        Dashboard.shows(main, R.id.user_profit_num, "0.00200000");
        Dashboard.shows(main, R.id.user_payed_text, "0.50000000");
    }
}
