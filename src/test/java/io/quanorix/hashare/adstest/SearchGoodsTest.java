/*
 * Searches goods by a tag picked from the hints shown while typing, then switches the goods type
 * in a popup list. Of the three ads, two carry the pokemon tag, but only one of them is in
 * category 2. One result row is therefore expected.
 */
package io.quanorix.hashare.adstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.ads.search.SearchGoodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class SearchGoodsTest extends StandInTest {

    @Test
    public void goodsAreFoundByATagPickedFromTheHints() throws Exception {
        Market.logIn(app);
        ImState.User seller = StandIns.im.state().addUser("1", "2025550188", "seller", "pw12345", null);
        Market.publish(seller, 2, "Rare cards", "", 0, 0).addProperty("tags", "pokemon,cards");
        Market.publish(seller, 2, "Old phone", "", 0, 0).addProperty("tags", "phone");
        Market.publish(seller, 0, "Pokemon coins", "PayPal", 0, 0).addProperty("tags", "pokemon");

        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class,
                new Intent(app, SearchGoodsActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("pok");
        ListView hints = search.findViewById(R.id.tag_tip_list);
        // Typing pok gives one hint, since pokemon is the only tag starting with those letters.
        StandIns.waitFor(() -> Market.rows(hints) == 1);
        Market.tap(hints, "pokemon");
        ListView results = search.findViewById(R.id.search_goods_listview);
        // The category 0 ad with the same tag is left out, so only the category 2 ad remains.
        StandIns.waitFor(() -> Market.rows(results) == 1);
        assertNotNull(StandIns.findText(results, "Rare cards"));

        // the goods types, asked for when the screen opened, on the first tap and the next
        TextView type = search.findViewById(R.id.currency_text);
        Market.click(search, R.id.currency_text);
        // The types list sits in a popup window, taken as the latest one the application opened.
        ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.currency_list);
        Market.tap(types, "Game Item");
        assertEquals("Game Item", type.getText().toString());
        // The list found on the first open is tapped again, so the second open is expected to show
        // the same popup content.
        Market.click(search, R.id.currency_text);
        Market.tap(types, "Electronics");
        assertEquals("Electronics", type.getText().toString());
    }
}
