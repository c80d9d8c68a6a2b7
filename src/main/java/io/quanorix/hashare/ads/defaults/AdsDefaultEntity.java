/*
 * Holds default ad settings parsed from a JSON string and hands subsets of them to publish and
 * filter entities. The constructor reads each numeric key with opt getters, so an absent key
 * becomes NaN for doubles (except rate, which falls back to 0) and 0 for ints. A malformed string
 * is logged, and the remaining fields keep their Java defaults. The build methods then copy
 * subsets into new AdsFilterEntity, AdsPriceEntity, AdsRangeEntity and AdsAdvanceEntity objects.
 */
package io.quanorix.hashare.ads.defaults;

import android.text.TextUtils;

import io.quanorix.hashare.ads.filter.AdsFilterEntity;
import io.quanorix.hashare.ads.publish.AdsAdvanceEntity;
import io.quanorix.hashare.ads.publish.AdsPriceEntity;
import io.quanorix.hashare.ads.publish.AdsRangeEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorraro.commonlibs.utils.LogUtils;

public final class AdsDefaultEntity implements Serializable {
    /**
     * 最低成交金额
     */
    private double singleMin;

    public double margin;

    public int releaseTime;

    public int hoursLimit;

    public int volume;

    public double rate;

    /**
     * 价格
     */
    public double price;

    /**
     * Not read from the JSON. It stays null unless a caller assigns it, and it is passed to the
     * filter builder as it is.
     */
    public String currency;
    /**
     * 最高成交金额
     */
    public double singleMax;

    public double adjustment;

    public int exchange;

    /**
     * Remains null when the JSON has no goodTypeList key, which keeps "absent" distinct from an
     * empty array.
     */
    private ArrayList<String> goodTypeList;

    /**
     * A null or empty json leaves every field at its Java default. Fields are filled in order, so
     * an exception part-way through keeps the values already assigned.
     */
    AdsDefaultEntity(String json){
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                singleMin = jsonObject.optDouble("singleMin");
                margin = jsonObject.optDouble("margin");
                releaseTime = jsonObject.optInt("releaseTime");
                hoursLimit = jsonObject.optInt("hoursLimit");
                volume = jsonObject.optInt("volume");
                rate = jsonObject.optDouble("rate", 0);
                price = jsonObject.optDouble("price");
                singleMax = jsonObject.optDouble("singleMax");
                adjustment = jsonObject.optDouble("adjustment");
                exchange = jsonObject.optInt("exchange");
                if (jsonObject.has("goodTypeList")){
                    // optString turns an array value into its JSON text, which is then parsed
                    // again. A string value holding array text therefore works as well.
                    String goodTypeListString = jsonObject.optString("goodTypeList");
                    JSONArray jsonArray = new JSONArray(goodTypeListString);
                    goodTypeList = new ArrayList<>();
                    for(int index = 0, count = jsonArray.length(); index < count; index ++){
                        // Elements must be strings. Any other element makes the cast throw
                        // ClassCastException, which is not a JSONException and so is not handled
                        // by the catch below.
                        goodTypeList.add((String) jsonArray.get(index));
                    }
                }
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * volume is widened to double for the builder. Each entity gets its own copy of the goods
     * types, so a caller's change to it reaches no other caller.
     */
    AdsFilterEntity buildAdsFilterEntity(){
        return new AdsFilterEntity.Builder()
                .setCurrency(currency)
                .setPrice(price)
                .setRate(rate)
                .setVolumn((double) volume)
                .setReleaseTime(releaseTime)
                .setSingleMax(singleMax)
                .setGoodTypeList(goodTypeList == null ? null : new ArrayList<>(goodTypeList)).build();
    }

    AdsPriceEntity buildAdsPriceEntity(){
        AdsPriceEntity priceEntity = new AdsPriceEntity();
        // Entities built from defaults always get mType 1.
        priceEntity.mType = 1;
        priceEntity.price = price;
        priceEntity.margin = margin;
        priceEntity.adjustment = adjustment;
        priceEntity.exchange = exchange;
        return priceEntity;
    }

    AdsRangeEntity buildAdsRangeEntity(){
        AdsRangeEntity adsRangeEntity = new AdsRangeEntity();
        // Either bound may be NaN when its key was missing from the JSON.
        adsRangeEntity.singleMin = singleMin;
        adsRangeEntity.singleMax = singleMax;
        return adsRangeEntity;
    }

    AdsAdvanceEntity buildAdsAdvanceEntity(){
        AdsAdvanceEntity adsAdvanceEntity = new AdsAdvanceEntity();
        adsAdvanceEntity.hoursLimit = hoursLimit;
        return adsAdvanceEntity;
    }

    @Override
    public String toString() {
        // goodTypeList is left out of the output.
        return "DefaultValEntity{" +
                "singleMin=" + singleMin +
                ", singleMax=" + singleMax +
                ", margin=" + margin +
                ", releaseTime=" + releaseTime +
                ", hoursLimit=" + hoursLimit +
                ", volume=" + volume +
                ", rate=" + rate +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", adjustment=" + adjustment +
                ", exchange=" + exchange +
                '}';
    }
}
