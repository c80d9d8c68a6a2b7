/*
 * Runs the ad account screens end to end against the IM server's state. It logs in, opens
 * AccountManageActivity in public mode, and adds a bank account and then a payment account through
 * the region and payment pickers. It then edits the payment account's number and deletes the other
 * account, checking both the list rows and the accounts the server holds for the user.
 */
package io.quanorix.hashare.adstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.ads.account.AccountManageActivity;
import io.quanorix.hashare.ads.account.AdsPublishAccountActivity;
import io.quanorix.hashare.ads.publish.ChoosePaymentActivity;
import io.quanorix.hashare.ads.publish.SelectRegionPaymentActivity;
import io.quanorix.hashare.area.ChooseRegionActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class AccountsTest extends StandInTest {

    /**
     * Shared by the test and add(), which uses its add button to start each new account.
     */
    private AccountManageActivity accounts;

    @Test
    public void bankAndPaymentAccountsAreAddedChangedAndDeleted() throws Exception {
        // The returned user's id is used later to read the accounts the server saved.
        ImState.User me = Market.logIn(app);
        accounts = Robolectric.buildActivity(AccountManageActivity.class, new Intent(app, AccountManageActivity.class)
                .putExtra(AccountManageActivity.EXTRA_IS_PUBLIC, true)
                .putExtra(AccountManageActivity.EXTRA_HIDE_SELECT_ACCOUNT, true)).setup().get();
        ListView list = accounts.findViewById(R.id.account_listview);

        // A bank account: the region's banks come under its bank payments; the number is required.
        AdsPublishAccountActivity form = add("Cash Deposit", "Chase");
        ((EditText) form.findViewById(R.id.account_edit)).setText("Trader Ltd");
        // The first save, without a number, must be refused with this toast.
        Market.click(form, R.id.top_right_container);
        assertEquals("* are required", StandIns.toast());
        ((EditText) form.findViewById(R.id.number_edit)).setText("111222333");
        Market.click(form, R.id.top_right_container);
        // Saves go through the server, so the list is polled until the new row shows up.
        StandIns.waitFor(() -> Market.rows(list) == 1);

        // A payment account needs the number only.
        form = add("PayPal", null);
        ((EditText) form.findViewById(R.id.number_edit)).setText("trader@pay.example");
        Market.click(form, R.id.top_right_container);
        StandIns.waitFor(() -> Market.rows(list) == 2);
        // The server keeps accounts in the order they were added. The bank account's bankName
        // joins the payment and the bank with a bar.
        List<JsonObject> saved = StandIns.im.state().ads.accountsOf(me.userId);
        assertEquals("Cash Deposit|Chase", saved.get(0).get("bankName").getAsString());
        assertEquals("Trader Ltd", saved.get(0).get("account").getAsString());
        assertEquals("PayPal", saved.get(1).get("bankName").getAsString());

        // Tapping a row opens the same form again, filled in for editing.
        Market.tap(list, "PayPal");
        form = StandIns.next(app, AdsPublishAccountActivity.class);
        ((EditText) form.findViewById(R.id.number_edit)).setText("");
        Market.click(form, R.id.top_right_container);
        assertEquals("* are required", StandIns.toast());
        ((EditText) form.findViewById(R.id.number_edit)).setText("sales@pay.example");
        Market.click(form, R.id.top_right_container);
        // The row shows the name and the number on two lines, so a match on both confirms the edit
        // reached the list.
        StandIns.waitFor(() -> StandIns.findText(list, "PayPal\nsales@pay.example") != null);

        // Row 0 is the bank account, added first, so deleting it must leave only PayPal.
        Market.pickFromMenu(list, 0, "Delete");
        StandIns.waitFor(() -> Market.rows(list) == 1);
        assertEquals(1, StandIns.im.state().ads.accountsOf(me.userId).size());
        assertTrue(StandIns.findText(list, "PayPal") != null);
    }

    /** From the add button through region and payment (and bank) to the account form. */
    private AdsPublishAccountActivity add(String payment, String bank) throws Exception {
        // Each picker is built from the intent just started, chosen in, and then left with
        // Market.returnTo back to select.
        Market.click(accounts, R.id.top_right_container);
        SelectRegionPaymentActivity select = StandIns.next(app, SelectRegionPaymentActivity.class);
        Market.click(select, R.id.region_view);
        ChooseRegionActivity regions = StandIns.next(app, ChooseRegionActivity.class);
        ListView regionList = regions.findViewById(R.id.region_listView);
        // The regions load after the screen opens, so the list is polled before the tap.
        StandIns.waitFor(() -> Market.rows(regionList) > 1);
        Market.tap(regionList, "United States");
        Market.returnTo(select, regions);
        Market.click(select, R.id.payment_view);
        ChoosePaymentActivity payments = StandIns.next(app, ChoosePaymentActivity.class);
        ListView paymentList = payments.findViewById(R.id.payment_listview);
        StandIns.waitFor(() -> Market.rows(paymentList) > 0);
        Market.tap(paymentList, payment);
        // For a bank payment, the bank is then picked in the same list as the payment.
        if (bank != null) {
            Market.tap(paymentList, bank);
        }
        Market.returnTo(select, payments);
        // Next opens the account form for the chosen region and payment.
        Market.click(select, R.id.next_btn);
        return StandIns.next(app, AdsPublishAccountActivity.class);
    }
}
