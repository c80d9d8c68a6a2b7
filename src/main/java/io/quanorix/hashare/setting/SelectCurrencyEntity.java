/*
 * Serializable row for the currency picker, holding a currency code, its region and its enabled
 * and selected flags.
 */
package io.quanorix.hashare.setting;

import java.io.Serializable;

/**
 * 设置货币单位实体类
 */

public final class SelectCurrencyEntity implements Serializable {
    public String currency;
    public String region;
    /**
     * Rows count as enabled unless set otherwise.
     */
    public boolean isEnable = true;
    boolean isSelected;

    /**
     * Includes the currency, region and selection state; isEnable is left out.
     */
    @Override public String toString() {
        return "SelectCurrencyEntity{" +
            "currency='" + currency + '\'' +
            "region='" + region + '\'' +
            ", isSelected=" + isSelected +
            '}';
    }
}
