/*
 * Price setting of an ad, either fixed or exchange-based according to mType. clone() returns an
 * independent copy.
 */
package io.quanorix.hashare.ads.publish;

import java.io.Serializable;

public class AdsPriceEntity implements Serializable, Cloneable {
    /**
     * Equals the default int value, so a new entity's mType starts as fixed.
     */
    static final int TYPE_FIXED = 0x00;
    public static final int TYPE_EXCHANGE = 0x01;

    public int mType;
    public double price;
    public int exchange;
    public double margin;
    public double adjustment;

    @Override
    public AdsPriceEntity clone() {
        AdsPriceEntity cloneEntity;
        try {
            cloneEntity = (AdsPriceEntity) super.clone();
            cloneEntity.price = price;
            cloneEntity.exchange = exchange;
            cloneEntity.margin = margin;
            cloneEntity.adjustment = adjustment;
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the caller gets a new entity with every field at zero instead of
            // an exception.
            cloneEntity = new AdsPriceEntity();
        }
        return cloneEntity;
    }
}
