/*
 * Walks through three checks the publish screens make before sending anything: a coin ad with no
 * price, a range whose maximum is below its minimum, and tags that are empty or more than five.
 * Each refusal shows as a toast while the screen stays open. The last assertion confirms that no
 * ad record 1 was ever stored.
 */
package io.quanorix.hashare.adstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.ads.publish.AdsPublishFillRangeActivity;
import io.quanorix.hashare.ads.publish.GoodsTagActivity;

import org.junit.Test;

/** What the publish screens refuse before anything is sent. */
public class PublishRulesTest extends StandInTest {

    @Test
    public void anAdWithoutPriceABackwardRangeAndEmptyOrTooManyTagsAreRefused() throws Exception {
        Market.logIn(app);
        PublishForm coin = new PublishForm(app, "Sell Coin");
        // Submits a coin form on which only the kind has been chosen and no price set.
        Market.click(coin.publish, R.id.top_right_container);
        assertEquals("Input price", StandIns.toast());
        assertFalse(coin.publish.isFinishing());

        AdsPublishFillRangeActivity range = coin.row("Range", AdsPublishFillRangeActivity.class);
        ((EditText) range.findViewById(R.id.adjument_min_value)).setText("500");
        ((EditText) range.findViewById(R.id.adjument_max_value)).setText("200");
        // A minimum of 500 with a maximum of 200 is a backward range, so confirming is refused.
        Market.click(range, R.id.top_right_container);
        assertEquals("Maximum value must be greater than the minimum", StandIns.toast());
        assertFalse(range.isFinishing());

        // Tags are reached from a new form of the store kind.
        GoodsTagActivity tags = new PublishForm(app, "Store").row("Tags", GoodsTagActivity.class);
        Market.click(tags, R.id.add_btn);
        assertEquals("Tag content can not be empty", StandIns.toast());
        // Six tags are added in turn; the toast after the last add names the limit of five.
        for (int i = 1; i <= 6; i++) {
            ((EditText) tags.findViewById(R.id.tag_et)).setText("tag" + i);
            Market.click(tags, R.id.add_btn);
        }
        assertEquals("The max number of tags is: 5", StandIns.toast());
        assertNull(StandIns.im.state().ads.ad(1));
    }
}
