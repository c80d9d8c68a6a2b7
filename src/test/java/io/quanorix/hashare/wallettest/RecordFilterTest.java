/*
 * Alice gets three BTC records in turn: a 1 BTC deposit, 0.3 BTC sent by bob to her address, and a
 * 0.2 BTC deposit. The wallet must list them newest first, with the sender's name under the
 * transfer. The filter menu has five entries; its entry at position 3, "Transfer", keeps only
 * bob's transfer, and the entry at position 1 keeps the two deposits. row() checks each row's time
 * against its record and strips it, so rows compare as plain text.
 */
package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.db.entity.HotWalletRecord;
import io.quanorix.hashare.wallet.WalletActivity;

import lorraro.commonlibs.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;
import servers.im.Wallets;

public class RecordFilterTest extends StandInTest {

    @Test
    public void theFilterKeepsOneCategoryNewestFirst() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        ImState.User bob = Payer.user("bob", "2025550102");
        Wallets wallets = StandIns.im.state().wallets;
        wallets.deposit(me, "BTC", 1);
        wallets.deposit(bob, "BTC", 1);
        JsonObject send = new JsonObject();
        send.addProperty("coin", "BTC");
        send.addProperty("address", wallets.addressOf(me, "BTC"));
        send.addProperty("amount", 0.3);
        send.addProperty("payPassword", Payer.PAY_PASSWORD);
        wallets.transfer(bob, send);
        // The pause puts time between the transfer and the later deposit, so the 0.2 deposit is
        // the newest, as the order checked below needs.
        Thread.sleep(5);
        wallets.deposit(me, "BTC", 0.2);
        Payer.logIn(me);

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent(app, WalletActivity.class))
                .setup().get();
        ListView records = (ListView) Payer.shown(wallet.getWindow().getDecorView(), R.id.wallet_list_view);
        // Three rows: the first deposit, bob's transfer and the second deposit.
        StandIns.waitFor(() -> records.getAdapter().getCount() == 3);
        assertEquals("+0.2 BTC", row(records, 0));
        // Only the transfer row carries a second line, the sender's nickname.
        assertEquals("+0.3 BTC\nbob", row(records, 1));
        assertEquals("+1 BTC", row(records, 2));

        Payer.click(Payer.shown(wallet.getWindow().getDecorView(), R.id.wallet_filter_image));
        ListView filter = wallet.findViewById(R.id.menu_listView);
        assertEquals(5, filter.getAdapter().getCount());
        assertNotNull(StandIns.findText(filter.getAdapter().getView(3, null, filter), "Transfer"));
        // Position 3 is the entry just shown to read "Transfer".
        filter.performItemClick(null, 3, 3);
        StandIns.waitFor(() -> records.getAdapter().getCount() == 1);
        assertEquals("+0.3 BTC\nbob", row(records, 0));

        // Switching entries replaces the filter rather than adding to it; the two deposits come
        // back newest first.
        filter.performItemClick(null, 1, 1);
        StandIns.waitFor(() -> records.getAdapter().getCount() == 2);
        assertEquals("+0.2 BTC", row(records, 0));
        assertEquals("+1 BTC", row(records, 1));
    }

    /** A record's row without its time, after checking the time is the record's. */
    private static String row(ListView list, int position) {
        // Each row's text ends with a newline and the record's formatted creation time; for the
        // newest record, "+0.2 BTC" plus that suffix gives back "+0.2 BTC".
        String text = ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
        HotWalletRecord record = (HotWalletRecord) list.getAdapter().getItem(position);
        String time = "\n" + DateUtils.formatDateTime(record.createTime);
        assertEquals(time, text.substring(text.length() - time.length()));
        return text.substring(0, text.length() - time.length());
    }
}
