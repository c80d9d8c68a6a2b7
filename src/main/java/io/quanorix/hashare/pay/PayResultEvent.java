package io.quanorix.hashare.pay;

/**
 * Result of a payment made with the pay password: status 1 success (remainAmount is the balance
 * left), 2 failure, 3 timeout.
 */
public final class PayResultEvent {

    public final int status;
    public final double remainAmount;

    public PayResultEvent(int status, double remainAmount) {
        this.status = status;
        this.remainAmount = remainAmount;
    }
}
