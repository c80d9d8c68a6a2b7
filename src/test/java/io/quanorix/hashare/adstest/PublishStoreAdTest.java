/*
 * Publishes a store ad with two tags, a goods category and a price, then reads back the stored
 * record. Tags and price are confirmed through PublishForm.confirm, while the category list hands
 * its pick back with Market.returnTo. submit waits until my ads shows the ad.
 */
package io.quanorix.hashare.adstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.ads.publish.AdsGoodClassificationActivity;
import io.quanorix.hashare.ads.publish.GoodsTagActivity;
import io.quanorix.hashare.ads.publish.PublishGoodPriceActivity;

import org.junit.Test;

public class PublishStoreAdTest extends StandInTest {

    @Test
    public void aStoreAdIsPublishedWithTagsCategoryAndPrice() throws Exception {
        Market.logIn(app);
        PublishForm form = new PublishForm(app, "Store");
        form.topic("Rare cards");

        GoodsTagActivity tags = form.row("Tags", GoodsTagActivity.class);
        // Each tag is typed and added on its own; the record holds them joined by a comma in the
        // order added.
        for (String tag : new String[]{"pokemon", "cards"}) {
            ((EditText) tags.findViewById(R.id.tag_et)).setText(tag);
            Market.click(tags, R.id.add_btn);
        }
        form.confirm(tags);

        AdsGoodClassificationActivity category = form.row("Category", AdsGoodClassificationActivity.class);
        Market.tap(category.findViewById(R.id.goods_classification_lv), "Gift Card");
        Market.returnTo(form.publish, category);

        PublishGoodPriceActivity price = form.row("Price", PublishGoodPriceActivity.class);
        ((EditText) price.findViewById(R.id.coin_et)).setText("0.05");
        form.confirm(price);

        form.submit();
        assertNotNull(StandIns.findText(form.myAds, "Rare cards"));
        JsonObject ad = StandIns.im.state().ads.ad(1);
        // The store kind is expected to be stored as category 2.
        assertEquals(2, ad.get("category").getAsInt());
        assertEquals("pokemon,cards", ad.get("tags").getAsString());
        // The chosen goods category is stored in the coin field.
        assertEquals("Gift Card", ad.get("coin").getAsString());
        // A price with a fractional part must survive exactly, with zero tolerance.
        assertEquals(0.05, ad.get("price").getAsDouble(), 0);
    }
}
