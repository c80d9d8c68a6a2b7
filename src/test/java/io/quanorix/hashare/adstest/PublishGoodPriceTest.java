/*
 * Checks that the store ad's price screen refuses an input of only a decimal point. It shows the
 * Input_price string as a toast and stays open.
 */
package io.quanorix.hashare.adstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.ads.publish.PublishGoodPriceActivity;

import org.junit.Test;

public class PublishGoodPriceTest extends StandInTest {

    @Test
    public void aPriceOfOnlyADecimalPointIsAskedForAgain() throws Exception {
        Market.logIn(app);
        PublishForm form = new PublishForm(app, "Store");
        PublishGoodPriceActivity price = form.row("Price", PublishGoodPriceActivity.class);
        ((EditText) price.findViewById(R.id.coin_et)).setText(".");
        // The top-right button confirms the price; with this input the screen must not finish.
        Market.click(price, R.id.top_right_container);
        assertEquals(price.getString(R.string.Input_price), StandIns.toast());
        assertFalse(price.isFinishing());
    }
}
