package io.quanorix.hashare.orders;

import static org.junit.Assert.assertEquals;

import io.quanorix.hashare.R;
import io.quanorix.hashare.home.PowerPackageConfirmOrderActivity;

import org.junit.Test;

public class FeeBagProratedTest extends OrderSteps {

    @Test
    public void aFeeBagForPartOfItsCycleCostsItsShareToTheCent() throws Exception {
        PowerPackageConfirmOrderActivity confirm = pickPartOfAFeeBag(app, "2025550196");

        // The 90-day bag at $45, for 45.5 of its days: 45 × 45.5 ÷ 90.
        assertEquals("$22.75", text(confirm, R.id.buy_num_text));
    }
}
