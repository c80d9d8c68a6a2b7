/*
 * Wraps a response code and description around a single TradeEntity, and adds a null-checked store
 * test and a toString that prints an empty value for a missing trade.
 */
package io.quanorix.hashare.trade;

import android.text.TextUtils;

import java.io.Serializable;

public final class TradeInfo implements Serializable {

    public int code;
    public String desc;
    public TradeEntity trade;

    /**
     * True only when trade and its currency are both present and the currency is longer than three
     * characters. For example, a four-letter currency passes and a three-letter code fails.
     */
    public static boolean isStore(TradeInfo tradeInfo){
        return tradeInfo!=null && tradeInfo.trade!=null
                && !TextUtils.isEmpty(tradeInfo.trade.currency) && tradeInfo.trade.currency.length() > 3;
    }

    @Override
    public String toString() {
        return "TradeInfo{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", trade=" + (trade != null ? trade.toString() : "") +
                '}';
    }
}
