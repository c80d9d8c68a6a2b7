/*
 * Holds one wallet payment whose type is one of the three constants; type is fixed at construction
 * while amount and address can change.
 */
package io.quanorix.hashare.wallet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Payment {
    public static final int TYPE_TRANSFER = 1;
    public static final int TYPE_RECEIVE = 2;
    public static final int TYPE_REFUND = 3;

    public final
    @PaymentType
    int type;
    public double amount;
    public String address;

    public Payment(@PaymentType final int type, final double amount, final String address) {
        this.type = type;
        this.amount = amount;
        this.address = address;
    }

    /**
     * Leaves amount at 0.0 and address at null.
     */
    public Payment(@PaymentType final int type) {
        this.type = type;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentType {}
}
