package io.quanorix.hashare.ads.search;

import io.quanorix.hashare.ads.AdsEntity;

import java.util.List;

/**
 * Result of a tag search: status 1 is success with the page in ads, 2 failure, 3 timeout.
 */
public final class SearchAdsEvent {

    public final int status;
    public final List<AdsEntity> ads;

    public SearchAdsEvent(int status, List<AdsEntity> ads) {
        this.status = status;
        this.ads = ads;
    }
}
