/*
 * Alice, holding 1 LTC, opens the LTC wallet and its send screen. An address of no valid form is
 * refused by the server with a toast, before any pay keyboard appears, and nothing moves. A valid
 * address with a wrong pay password is refused too, leaving the screen open; the right password
 * sends 0.25 LTC to bob and closes it. The wallet then shows 0.75 and two records, newest first.
 */
package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.wallet.WalletActivity;
import io.quanorix.hashare.wallet.WalletManager;
import io.quanorix.hashare.wallet.transfer.WalletTransferActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;
import servers.im.Wallets;

public class TransferTest extends StandInTest {

    @Test
    public void coinsGoToAnAddressAfterThePayPasswordAndShowInTheRecords() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        ImState.User bob = Payer.user("bob", "2025550102");
        Wallets wallets = StandIns.im.state().wallets;
        wallets.deposit(me, "LTC", 1);
        Payer.logIn(me);
        // a coin other than the first: send opens on the wallet's coin
        Intent intent = new Intent(app, WalletActivity.class)
                .putExtra("io.quanorix.hashare.EXTRA__wallet", WalletManager.getInstance().getWallet("LTC"));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        StandIns.waitFor(() -> "1".equals(Payer.text(wallet, R.id.balance_text)));

        Payer.click(wallet.findViewById(R.id.top_right_container));
        WalletTransferActivity send = StandIns.next(app, WalletTransferActivity.class);
        // "1 LTC" confirms the send screen opened on the wallet's coin.
        assertEquals("1 LTC", Payer.text(send, R.id.balance_text));
        EditText address = send.findViewById(R.id.address_et);
        EditText amount = send.findViewById(R.id.amount_of_money_et);

        // an address of no coin's form: the server refuses it, no password is asked
        address.setText("1NotAnAddress");
        amount.setText("0.25");
        Payer.click(send.findViewById(R.id.btn_submit));
        StandIns.tapInDialog("Confirm");
        StandIns.waitFor(() -> "Invalid LTC wallet address".equals(StandIns.toast()));
        // The latest dialog has no pay keyboard, so no password was asked for.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.pay_keyboard_one));
        assertEquals(1, wallets.balance(me, "LTC"), 0);

        address.setText(wallets.addressOf(bob, "LTC"));
        amount.setText("0.25");
        ((EditText) send.findViewById(R.id.remark_edit)).setText("rent");
        Payer.click(send.findViewById(R.id.btn_submit));
        StandIns.tapInDialog("Confirm");
        // A pay keyboard on the latest dialog means the password is now being asked for.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_keyboard_one) != null);
        // a wrong pay password: the server refuses, nothing moves, the screen stays to try again
        Payer.typePayPassword("000000");
        // A second of idling lets the refusal return before the balance and screen are checked.
        Payer.idle(1);
        assertEquals(1, wallets.balance(me, "LTC"), 0);
        assertFalse(send.isFinishing());
        // The address, amount and remark are still in their fields, so only submit and confirm are
        // repeated.
        Payer.click(send.findViewById(R.id.btn_submit));
        StandIns.tapInDialog("Confirm");
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_keyboard_one) != null);
        Payer.typePayPassword(Payer.PAY_PASSWORD);
        StandIns.waitFor(send::isFinishing);
        assertEquals("Success", StandIns.toast());
        assertEquals(0.75, wallets.balance(me, "LTC"), 0);
        assertEquals(0.25, wallets.balance(bob, "LTC"), 0);

        StandIns.waitFor(() -> "0.75".equals(Payer.text(wallet, R.id.balance_text)));
        ListView records = (ListView) Payer.shown(wallet.getWindow().getDecorView(), R.id.wallet_list_view);
        StandIns.waitFor(() -> records.getAdapter().getCount() == 2);
        // The newest record is the send: minus 0.25 with the payee's name, then the first deposit
        // of 1 LTC.
        assertNotNull(StandIns.findText(records.getAdapter().getView(0, null, records), "-0.25 LTC\nbob\n"));
        assertNotNull(StandIns.findText(records.getAdapter().getView(1, null, records), "+1 LTC\n"));
    }
}
