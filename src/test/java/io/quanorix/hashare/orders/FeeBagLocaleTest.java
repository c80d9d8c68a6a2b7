package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.OrderPayActivity;
import io.quanorix.hashare.home.PowerPackageConfirmOrderActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.util.Locale;

import org.junit.Test;

import servers.im.ImState;

public class FeeBagLocaleTest extends OrderSteps {

    @Test
    public void aDeviceWithADecimalCommaSendsTheFeeBagAmountsWithAPoint() throws Exception {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            JsonObject plan = plan();
            feeBags();
            ImState.User user = customer("2025550239");
            TabActivity tabs = logIn(app, user);
            // As in FeeBagProratedTest: 45.5 days of the 90-day bag at $45 and ¥315.
            runningPlanEnding(user, plan, 455);

            PowerPackageConfirmOrderActivity confirm = orderFeeBag(tabs, user);
            ListView plans = confirm.findViewById(R.id.power_listview);
            plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
            confirm.findViewById(R.id.buy_now_btn).performClick();
            StandIns.waitFor(() -> app.getString(R.string.continue_submit).equals(text(confirm, R.id.buy_now_btn)));
            choosePayMethod(R.id.bank_checkbox);

            JsonObject order = StandIns.backend.shop.order(text(next(OrderPayActivity.class), R.id.order_index_text));
            assertEquals("22.75", order.get("ordermoney").getAsString());
            assertEquals("159.25", order.get("ordermoney_rmb").getAsString());
        } finally {
            Locale.setDefault(old);
        }
    }
}
