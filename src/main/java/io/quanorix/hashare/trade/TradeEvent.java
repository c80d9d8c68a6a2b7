package io.quanorix.hashare.trade;

import java.util.Map;

/**
 * Trade results from TradeManager: type 1 trade info loaded (tradeInfo), 2 failure, 3 timeout,
 * 4 the trade of sessionKey changed to tradeStatus (reply fields in extras), 5 nothing to update.
 */
public final class TradeEvent {

    public final int type;
    public TradeInfo tradeInfo;
    public Map<String, Object> extras;
    public String sessionKey;
    public int tradeStatus;

    public TradeEvent(int type) {
        this.type = type;
    }
}
