package lorraro.im.callback;

import lorraro.im.GdpPack;

/**
 * An EmptyListener whose reply goes to onSuccess; failure and timeout do nothing unless
 * overridden.
 */
public class SendCallback extends EmptyListener {

    @Override
    public void onResponse(GdpPack response) {
        onSuccess(response);
    }

    public void onSuccess(GdpPack response) {
    }
}
