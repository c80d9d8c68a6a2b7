package io.quanorix.hashare.trade.chat;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the device's images while the trade chat is in front; a new image (such as a
 * screenshot of the trade) is reported to the listener.
 */
final class ImageObserver extends ContentObserver {

    interface TradeActionListener {
        void onTradeClick();
    }

    private TradeActionListener listener;

    ImageObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    void setListener(TradeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (listener != null) {
            listener.onTradeClick();
        }
    }
}
