/*
 * Carries one country's name, codes, currency, capital and status; Serializable so it can travel
 * as an intent extra, and Comparable so lists of it sort by country name.
 */
package io.quanorix.hashare.area;

import android.text.TextUtils;

import java.io.Serializable;

import lorraro.commonlibs.utils.pinyin.PinYinUtils;

public class AreaCodeEntity implements Serializable,
        Comparable<AreaCodeEntity> {

    private static final long serialVersionUID = -5809782578272943999L;

    public long id;
    public String countryName;
    public String countryCode;
    public String currencyName;
    public String currencyCode;
    public String mobileCode;
    public String capital;
    public String status;

    /**
     * Changes no state: it takes the first pinyin letter of countryName from PinYinUtils and
     * returns that letter's character code.
     */
    public int setPinYinElement() {
        return PinYinUtils
                .getFirstCharCode(PinYinUtils
                        .getFirstLetter(countryName));
    }

    @Override
    public int compareTo(AreaCodeEntity another) {
        // Null or empty names are checked before identity, so an entity with an empty name
        // compares as -1 even to itself.
        if (another == null
                || TextUtils.isEmpty(countryName)
                || TextUtils.isEmpty(another.countryName)) {
            return -1;
        }

        if (this == another) {
            return 0;
        }
        // Plain String ordering by UTF-16 code units, so it is case-sensitive: "Zambia" sorts
        // before "albania".
        return countryName.compareTo(another.countryName);
    }

    @Override
    public String toString() {
        return "AreaCodeEntity{" +
                "id=" + id +
                ", countryName='" + countryName + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", currencyName='" + currencyName + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", mobileCode='" + mobileCode + '\'' +
                ", capital='" + capital + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
