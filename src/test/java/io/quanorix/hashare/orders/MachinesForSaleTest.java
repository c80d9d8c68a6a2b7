package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.home.MySellMinerActivity;
import io.quanorix.hashare.home.SellMinerProductDetailActivity;

import org.junit.Test;

import servers.im.ImState;

public class MachinesForSaleTest extends OrderSteps {

    @Test
    public void myMachinesForSaleAndTheirDetail() throws Exception {
        ImState.User me = customer("2025550182");
        machine(customer("2025550183"));
        // Renaming my machine makes it tell apart from the other seller's.
        machine(me).addProperty("name_en", "Antminer S19 Pro");
        tab(logIn(app, me), R.string.tab_me, R.id.tv_user_name).findViewById(R.id.sell_miner_party).performClick();

        MySellMinerActivity mine = next(MySellMinerActivity.class);
        ListView list = mine.findViewById(R.id.list_view);
        StandIns.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Antminer S19 Pro", item(list, 0, R.id.my_sell_miner_name));
        // The quantity is machine()'s stock of 5, between the Quantity and per texts.
        assertEquals(app.getString(R.string.Quantity) + 5 + app.getString(R.string.per), item(list, 0, R.id.my_sell_miner_num));

        // getView builds a new row, and the tap goes to its detail button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.my_sell_miner_detail_btn).performClick();
        SellMinerProductDetailActivity detail = next(SellMinerProductDetailActivity.class);
        assertEquals("Antminer S19 Pro", text(detail, R.id.miner_name));
        // The detail shows minerprice 1200 with a dollar sign.
        assertEquals("$1200.00", text(detail, R.id.miner_grice));
    }
}
