package io.quanorix.hashare.ads;

import java.util.List;

/**
 * Posted by AdsManager.loadAds: code 1 is success with the page in data, 2 failure, 3 timeout.
 */
public final class AdsListEvent {

    public final int code;
    public final List<AdsEntity> data;

    public AdsListEvent(int code, List<AdsEntity> data) {
        this.code = code;
        this.data = data;
    }
}
