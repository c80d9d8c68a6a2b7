/*
 * Carries a set of ad search filters as public fields. The fields can be set directly, through the
 * nested Builder, or by parsing JSON with Gson in parseLocConfig. The class is Serializable. clone
 * gives a copy whose goodTypeList is a separate list, so changes to one copy's list leave the
 * other's alone, and toString prints every field for logging.
 */
package io.quanorix.hashare.ads.filter;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;

public final class AdsFilterEntity implements Serializable, Cloneable{
    /**
     * Three package-private sort key strings; setSort and the sort field accept any string, and
     * nothing here checks sort against these.
     */
    static final String[] SORT_TYPYS =  new String[] {
        "price", "sucTradeCount", "releaseTime",
    };

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4L;

    public String paymentDetail;
    public long current;
    public String currency;
    public double price;
    public double rate;
    public double volumn;
    public int releaseTime;
    public double singleMax;
    public String sort;
    public String region;
    public String bankName;
    public int category;
    public int page;
    public int needFace;
    public ArrayList<String> goodTypeList;

    public static class Builder {
        private String paymentDetail;
        private long current;
        private String currency;
        private double price;
        private double rate;
        private double volumn;
        private int releaseTime;
        private double singleMax;
        private String sort;
        private String region;
        private String bankName;
        private int category;
        private int page;
        int needFace;
        ArrayList<String> goodTypeList;

        public Builder() {
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show up in
         * any entity built from this Builder.
         */
        public Builder setGoodTypeList(ArrayList<String> goodTypeList) {
            this.goodTypeList = goodTypeList;
            return this;
        }

        public Builder setPaymentDetail(String paymentDetail) {
            this.paymentDetail = paymentDetail;
            return this;
        }

        public Builder setCurrent(long current) {
            this.current = current;
            return this;
        }

        public Builder setPrice(double price) {
            this.price = price;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setRate(double rate) {
            this.rate = rate;
            return this;
        }

        public Builder setVolumn(double volumn) {
            this.volumn = volumn;
            return this;
        }

        public Builder setReleaseTime(int releaseTime) {
            this.releaseTime = releaseTime;
            return this;
        }

        public Builder setSingleMax(double singleMax) {
            this.singleMax = singleMax;
            return this;
        }

        public Builder setSort(String sort) {
            this.sort = sort;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setBankName(String bankName) {
            this.bankName = bankName;
            return this;
        }

        public Builder setCategory(int category) {
            this.category = category;
            return this;
        }

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public Builder setNeedFace(int needFace) {
            this.needFace = needFace;
            return this;
        }

        /**
         * Each call makes a new entity from the current settings; numbers left unset stay 0, and
         * strings and the list left unset stay null.
         */
        public AdsFilterEntity build() {
            return new AdsFilterEntity(this);
        }
    }

    /**
     * Copies every Builder field, but the list reference is shared, so building twice from one
     * Builder gives two entities holding the same list.
     */
    public AdsFilterEntity(Builder builder) {
        paymentDetail = builder.paymentDetail;
        current = builder.current;
        currency = builder.currency;
        price = builder.price;
        rate = builder.rate;
        volumn = builder.volumn;
        releaseTime = builder.releaseTime;
        singleMax = builder.singleMax;
        sort = builder.sort;
        region = builder.region;
        bankName = builder.bankName;
        category = builder.category;
        page = builder.page;
        needFace = builder.needFace;
        goodTypeList = builder.goodTypeList;
    }

    /**
     * Leaves every field at its default, with numbers 0 and references null; Gson can use this
     * constructor when it parses.
     */
    public AdsFilterEntity() {

    }

    /**
     * Returns null for null or empty input and for any parse failure, which is logged. JSON keys
     * must match the field names, so {"page":2} gives an entity with page 2 and every other field
     * at its default.
     */
    public static AdsFilterEntity parseLocConfig(String resultJson) {
        if (!TextUtils.isEmpty(resultJson)) {
            try {
                return new Gson().fromJson(resultJson, AdsFilterEntity.class);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        return null;
    }

    @Override
    public AdsFilterEntity clone() {
        AdsFilterEntity entity;
        try {
            // super.clone() already copies every field shallowly, so the assignments below repeat
            // that work; they are also what fills the fallback instance when cloning throws.
            entity = (AdsFilterEntity)super.clone();
        } catch (CloneNotSupportedException e) {
            entity = new AdsFilterEntity();
        }
        entity.paymentDetail = paymentDetail;
        entity.current = current;
        entity.currency = currency;
        entity.price = price;
        entity.rate = rate;
        entity.volumn = volumn;
        entity.releaseTime = releaseTime;
        entity.singleMax = singleMax;
        entity.sort = sort;
        entity.region = region;
        entity.bankName = bankName;
        entity.category = category;
        entity.page = page;
        entity.needFace = needFace;

        // Only the list gets its own copy, an ArrayList holding the same strings. A null list
        // becomes an empty one, so a clone never has a null goodTypeList even when the source
        // does.
        entity.goodTypeList = goodTypeList != null ? (ArrayList<String>)goodTypeList.clone() : new ArrayList<>();

        return entity;
    }

    @Override
    public String toString() {
        return "AdsFilterEntity{" +
            "paymentDetail='" + paymentDetail + '\'' +
            ", current=" + current +
            ", currency='" + currency + '\'' +
            ", price=" + price +
            ", rate=" + rate +
            ", volumn=" + volumn +
            ", releaseTime=" + releaseTime +
            ", singleMax=" + singleMax +
            ", sort='" + sort + '\'' +
            ", region='" + region + '\'' +
            ", bankName='" + bankName + '\'' +
            ", category=" + category +
            ", page=" + page +
            ", needFace=" + needFace +
            ", goodTypeList='" + CollectionUtils.format(goodTypeList) + '\'' +
            '}';
    }
}
