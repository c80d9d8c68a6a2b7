package io.quanorix.hashare.trade.chat;

import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Reflects the trade card on the chat's top bar: a changed status lights the notify dot until the
 * trade is loaded again, and a closed trade loses the status button.
 */
final class TradeStatusProvider {

    private TopContentView topBar;

    private TradeStatusProvider(TopContentView topBar) {
        this.topBar = topBar;
    }

    static TradeStatusProvider create(TopContentView topBar, long userId) {
        return new TradeStatusProvider(topBar);
    }

    void onTradeLoaded(long tradeId, String tradeCode) {
        if (topBar != null) {
            topBar.hideCenterNotify();
        }
    }

    void onTradeStatusChanged() {
        if (topBar != null) {
            topBar.showCenterNotify();
        }
    }

    void onTradeClosed() {
        if (topBar != null) {
            topBar.hideRightButton();
        }
    }

    void close() {
        topBar = null;
    }
}
