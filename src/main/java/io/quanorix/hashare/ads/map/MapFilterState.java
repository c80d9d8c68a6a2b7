package io.quanorix.hashare.ads.map;

import io.quanorix.hashare.ads.filter.AdsFilterEntity;

import lorraro.commonlibs.utils.NumberUtils;

/**
 * The map's filter form as typed: the rating is a percentage, the amounts and the release time
 * are text. toFilterEntity turns it into the request's filter.
 */
final class MapFilterState {
    String currency;
    String rating;
    String volume;
    String releaseTime;
    String maxBuy;
    boolean cashDeposit;
    boolean counterTransfer;
    int faceToFace;

    MapFilterState copy() {
        MapFilterState state = new MapFilterState();
        state.currency = currency;
        state.rating = rating;
        state.volume = volume;
        state.releaseTime = releaseTime;
        state.maxBuy = maxBuy;
        state.cashDeposit = cashDeposit;
        state.counterTransfer = counterTransfer;
        state.faceToFace = faceToFace;
        return state;
    }

    /**
     * The rating goes as a fraction ("95" is 0.95); the ticked bank payments go in paymentDetail,
     * separated by "|".
     */
    AdsFilterEntity toFilterEntity() {
        StringBuilder payments = new StringBuilder();
        if (cashDeposit) payments.append("Cash Deposit");
        if (counterTransfer) payments.append(payments.length() > 0 ? "|" : "").append("Counter Transfer");
        return new AdsFilterEntity.Builder()
                .setCurrency(currency)
                .setRate(NumberUtils.parseDouble(rating) / 100)
                .setVolumn(NumberUtils.parseDouble(volume))
                .setReleaseTime(NumberUtils.parseInt(releaseTime))
                .setSingleMax(NumberUtils.parseDouble(maxBuy))
                .setPaymentDetail(payments.toString())
                .setNeedFace(faceToFace)
                .build();
    }
}
