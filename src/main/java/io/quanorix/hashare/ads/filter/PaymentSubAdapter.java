package io.quanorix.hashare.ads.filter;

import android.content.Context;

/**
 * The second level of the payment filter popup: the methods under the chosen top entry.
 */
final class PaymentSubAdapter extends PaymentTopAdapter {

    PaymentSubAdapter(Context context) {
        super(context);
    }
}
