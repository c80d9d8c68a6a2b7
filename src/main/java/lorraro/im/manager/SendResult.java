/*
 * Holds an incoming packet that SocketManager.onReceive could not settle through a listener, with
 * the reason (no listener for its seq, or a nonzero code), posted on the EventBus for other
 * handlers.
 */
package lorraro.im.manager;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lorraro.im.GdpPack;

public final class SendResult {

    @IntDef({REASON_NO_LISTENER, REASON_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason {
    }

    public static final int REASON_NO_LISTENER = 1;

    public static final int REASON_ERROR = 2;

    public final GdpPack pack;

    public final int reason;

    SendResult(GdpPack pack, @Reason int reason) {
        this.pack = pack;
        this.reason = reason;
    }

}
