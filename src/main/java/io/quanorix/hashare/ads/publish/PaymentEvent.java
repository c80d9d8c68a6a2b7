package io.quanorix.hashare.ads.publish;

/**
 * Payment tree of a region: status 1 is success with the tree in data, 2 failure, 3 timeout, 4 a
 * reset of the shown list.
 */
public final class PaymentEvent {

    public final int status;
    public final RootPaymentEntity data;

    public PaymentEvent(int status, RootPaymentEntity data) {
        this.status = status;
        this.data = data;
    }
}
