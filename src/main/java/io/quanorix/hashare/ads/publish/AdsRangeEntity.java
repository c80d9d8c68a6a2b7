/*
 * Adds singleMax and singleMin to AdsPriceEntity and copies them in clone.
 */
package io.quanorix.hashare.ads.publish;

public class AdsRangeEntity extends AdsPriceEntity {

    public double singleMax;
    public double singleMin;

    @Override
    public AdsRangeEntity clone() {
        // The inherited fields are copied by AdsPriceEntity.clone; only the two new values are
        // copied here.
        final AdsRangeEntity o = (AdsRangeEntity) super.clone();
        o.singleMax = singleMax;
        o.singleMin = singleMin;
        return o;
    }

    @Override
    public String toString() {
        // Prints only the two fields declared here, not the inherited price fields.
        return "AdsRangeEntity{" +
                "singleMax=" + singleMax +
                ", singleMin=" + singleMin +
                '}';
    }
}
