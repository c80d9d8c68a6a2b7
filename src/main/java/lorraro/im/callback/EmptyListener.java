/*
 * A TimeoutListener whose timeout, failure and response callbacks do nothing, for requests whose
 * outcome needs no handling.
 */
package lorraro.im.callback;

import lorraro.im.GdpPack;

public class EmptyListener extends TimeoutListener {
    public EmptyListener() {
    }

    public EmptyListener(long timeout) {
        super(timeout);
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onFailure(int errorCode) {
    }

    @Override
    public void onResponse(GdpPack response) {
    }
}
