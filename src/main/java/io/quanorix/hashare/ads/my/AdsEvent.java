package io.quanorix.hashare.ads.my;

import io.quanorix.hashare.ads.AdsEntity;

/**
 * An action picked on one of the user's ads: 1 delete, 2 switch it on or off.
 */
public final class AdsEvent {

    private final int action;
    private final AdsEntity ad;
    private final int position;

    public AdsEvent(int action, AdsEntity ad, int position) {
        this.action = action;
        this.ad = ad;
        this.position = position;
    }

    public int getAction() {
        return action;
    }

    public AdsEntity getAd() {
        return ad;
    }

    public int getPosition() {
        return position;
    }
}
