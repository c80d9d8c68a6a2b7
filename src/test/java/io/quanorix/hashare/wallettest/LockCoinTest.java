/*
 * Takes a trade opened between two users, with the seller first and the buyer second, for 0.5 BTC
 * at 1 "Gift Card". From the trade chat, the buyer locks the coins' value in USD. The steps are:
 * tap the lock area, open the currency list from the selection dialog, pick "USD" and confirm. A
 * second dialog states the conversion, and a second confirm completes the lock. The trade must
 * then record locked 1, lockCurrency "USD" and lockMoney 20000.
 */
package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.trade.chat.TradeChatActivity;
import io.quanorix.hashare.trade.lock.LockCoinCurrencyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class LockCoinTest extends StandInTest {

    @Test
    public void theBuyerOfShippedGoodsLocksTheCoinsValueInACurrency() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        ImState.User bob = Payer.user("bob", "2025550102");
        JsonObject trade = StandIns.im.state().trades.open(bob, me, "BTC", 0.5, 1, "Gift Card", 3);
        TradeChatActivity chat = Payer.openTrade(me, bob, trade);
        // The lock tip appears only once the trade chat has loaded the trade, so the wait holds
        // until then.
        StandIns.waitFor(() -> "Click to Lock Coin".equals(Payer.text(chat, R.id.lock_tip_text)));

        Payer.click(chat.findViewById(R.id.lock_container));
        // The latest dialog is the currency selection opened by the tap above.
        View select = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Payer.click(currencyField(select));
        LockCoinCurrencyActivity currencies = StandIns.next(app, LockCoinCurrencyActivity.class);
        ListView list = (ListView) StandIns.find(currencies.getWindow().getDecorView(), view -> view instanceof ListView);
        // Every row whose item equals "USD" is clicked, by position, with no row view passed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("USD".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Picking a currency finishes the list screen and returns the choice to the dialog.
        StandIns.waitFor(currencies::isFinishing);
        StandIns.tapInDialog("Confirm");
        // The second dialog must state 0.5 BTC as 20000.0 USD before it is confirmed.
        StandIns.waitFor(() -> StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "0.5 BTC = 20000.0 USD") != null);
        StandIns.tapInDialog("Confirm");

        // The lock is recorded on the server asynchronously, so the wait holds until the flag
        // reaches 1.
        StandIns.waitFor(() -> trade.get("locked").getAsInt() == 1);
        assertEquals("USD", trade.get("lockCurrency").getAsString());
        // lockMoney must equal the 20000 shown in the confirmation text.
        assertEquals(20000, trade.get("lockMoney").getAsDouble(), 0);
        StandIns.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The currency field of the lock dialog: the text view before its Confirm button. */
    private static View currencyField(View root) {
        // The column is the parent of the "Select Currency" label.
        ViewGroup column = (ViewGroup) StandIns.findText(root, "Select Currency").getParent();
        // Index 1 is positional, so reordering the column's children would return a different
        // view.
        return column.getChildAt(1);
    }
}
