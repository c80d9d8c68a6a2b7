package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.OrderPayActivity;
import io.quanorix.hashare.home.PowerPackageConfirmOrderActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A device set to German, which writes numbers with a decimal comma. */
@Config(qualifiers = "de-rDE")
public class FeeBagLocaleTest extends OrderSteps {

    @Test
    public void aDeviceWithADecimalCommaSendsTheFeeBagAmountsWithAPoint() throws Exception {
        PowerPackageConfirmOrderActivity confirm = pickPartOfAFeeBag(app, "2025550239");
        confirm.findViewById(R.id.buy_now_btn).performClick();
        StandIns.waitFor(() -> app.getString(R.string.continue_submit).equals(text(confirm, R.id.buy_now_btn)));
        choosePayMethod(R.id.bank_checkbox);

        // As in FeeBagProratedTest: 45.5 days of the 90-day bag at $45 and ¥315.
        JsonObject order = StandIns.backend.shop.order(text(next(OrderPayActivity.class), R.id.order_index_text));
        assertEquals("22.75", order.get("ordermoney").getAsString());
        assertEquals("159.25", order.get("ordermoney_rmb").getAsString());
    }
}
