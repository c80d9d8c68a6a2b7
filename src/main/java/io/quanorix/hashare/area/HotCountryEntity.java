/*
 * Serializable entry pairing a country name with its currency code, read from hot_region.json by
 * AreaCodeRepository.getHotRegions.
 */
package io.quanorix.hashare.area;

import java.io.Serializable;

/**
 * 热门国家
 */

public final class HotCountryEntity implements Serializable {
    /**
     * 国家名称
     */
    public String countryName;

    /**
     * 国际货币代码
     */
    public String currencyCode;

    /**
     * No-argument constructor, which Gson uses when building entries from JSON.
     */
    public HotCountryEntity() {
    }

    public HotCountryEntity(String countryName, String currencyCode) {
        this.countryName = countryName;
        this.currencyCode = currencyCode;
    }

    @Override
    public String toString() {
        return "HotCountryEntity{" +
                "countryName='" + countryName + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                '}';
    }
}
