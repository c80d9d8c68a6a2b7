/*
 * Alice, holding 0.5 BTC and 2 ETH, opens the wallet and first sees BTC at 40000.00 USD, worth
 * 20000.00. Picking the entry at position 3 in the coin picker and handing its result back
 * switches the wallet to ETH at 2000.00, worth 4000.00.
 */
package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.wallet.CoinTypeSelectActivity;
import io.quanorix.hashare.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class WalletBalancesTest extends StandInTest {

    @Test
    public void eachCoinShowsItsBalanceAtItsPrice() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        StandIns.im.state().wallets.deposit(me, "BTC", 0.5);
        StandIns.im.state().wallets.deposit(me, "ETH", 2);
        Payer.logIn(me);

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent(app, WalletActivity.class))
                .setup().get();
        StandIns.waitFor(() -> "0.5".equals(Payer.text(wallet, R.id.balance_text)));
        assertEquals("40000.00", Payer.text(wallet, R.id.latest_price_text));
        // 0.5 BTC at 40000.00 gives 20000.00.
        assertEquals("20000.00", Payer.text(wallet, R.id.balance_with_currency_text));
        assertEquals("USD", Payer.text(wallet, R.id.currency_name_text));

        Payer.click(Payer.shown(wallet.getWindow().getDecorView(), R.id.select_coin_text));
        CoinTypeSelectActivity picker = StandIns.next(app, CoinTypeSelectActivity.class);
        ListView coins = picker.findViewById(R.id.coin_type_listview);
        // Position 3 is ETH, as the balance of 2 shown after shows.
        coins.performItemClick(null, 3, 3);
        // The picker's result reaches the wallet only through returnTo, once the picker has
        // finished.
        Payer.returnTo(wallet, picker);
        StandIns.waitFor(() -> "2".equals(Payer.text(wallet, R.id.balance_text)));
        assertEquals("2000.00", Payer.text(wallet, R.id.latest_price_text));
        // 2 ETH at 2000.00 gives 4000.00.
        assertEquals("4000.00", Payer.text(wallet, R.id.balance_with_currency_text));
    }
}
