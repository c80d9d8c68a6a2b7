/*
 * Serializable price record for a goods order that pairs a coin price with a currency price and
 * anchor values.
 */
package io.quanorix.hashare.ads.publish;

import java.io.Serializable;

/**
 * 商品订单--价格
 */

public final class AdsGoodsPriceEntity implements Serializable{

    public String coin;
    public double coinPrice;
    public double currencyPrice;
    public String anchorCurrency;
    public int anchor;


}
