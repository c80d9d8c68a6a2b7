package io.quanorix.hashare.ads.publish;

import java.util.ArrayList;

/**
 * One entry of a payment tree level; children holds the raw subtree, null for a leaf.
 */
final class PaymentItem {
    long id;
    String localName;
    String fullName;
    ArrayList<RootPaymentEntity> children;
}
