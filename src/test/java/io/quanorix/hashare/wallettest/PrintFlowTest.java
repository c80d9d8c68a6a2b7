/*
 * A user set to 3 in all three verification fields, holding 2 ETH, opens the ETH wallet, goes to
 * the statement screen through the top bar's secondary right button, picks "Last 3 months", enters
 * an email and submits. The test then checks the toast and the first statement the servers.im
 * state has recorded for that request.
 */
package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.wallet.WalletActivity;
import io.quanorix.hashare.wallet.WalletFlowPrintActivity;
import io.quanorix.hashare.wallet.WalletManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class PrintFlowTest extends StandInTest {

    @Test
    public void aVerifiedUserHasTheCoinsStatementMailed() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        me.idNumVerify = 3;
        me.photoVerify = 3;
        me.videoVerify = 3;
        StandIns.im.state().wallets.deposit(me, "ETH", 2);
        Payer.logIn(me);
        // The ETH wallet in the extra makes the screen open on that coin; the wait for "2" then
        // shows the account's data has arrived.
        Intent intent = new Intent(app, WalletActivity.class)
                .putExtra("io.quanorix.hashare.EXTRA__wallet", WalletManager.getInstance().getWallet("ETH"));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        StandIns.waitFor(() -> "2".equals(Payer.text(wallet, R.id.balance_text)));

        Payer.click(wallet.findViewById(R.id.secondary_right_container));
        WalletFlowPrintActivity print = StandIns.next(app, WalletFlowPrintActivity.class);
        assertEquals("ETH", Payer.text(print, R.id.tv_coin_type));
        Payer.click(print.findViewById(R.id.tv_time_scope));
        // The scope is picked by its label in the selector, then read back from the scope text to
        // confirm the choice took.
        Payer.click(StandIns.findText(print.findViewById(R.id.ll_time_selector_wrapper), "Last 3 months"));
        assertEquals("Last 3 months", Payer.text(print, R.id.tv_time_scope));
        ((EditText) print.findViewById(R.id.et_email_address)).setText("alice@mail.example");
        Payer.click(print.findViewById(R.id.btn_submit));

        StandIns.waitFor(print::isFinishing);
        assertEquals("The statement will be mailed to you", StandIns.toast());
        JsonObject statement = StandIns.im.state().wallets.statements().get(0);
        assertEquals("alice@mail.example", statement.get("email").getAsString());
        assertEquals("ETH", statement.get("coin").getAsString());
        // "Last 3 months" reaches the server as a month count of 3.
        assertEquals(3, statement.get("month").getAsInt());
        // The only record is the single 2 ETH deposit made above.
        assertEquals(1, statement.get("records").getAsInt());
    }
}
