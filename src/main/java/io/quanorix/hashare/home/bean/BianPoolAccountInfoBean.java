package io.quanorix.hashare.home.bean;

/**
 * Binance pool observer answer (authorize): the hashrate unit, beside the user name and id (puid) of
 * BtcTopAccountInfoBean.
 */
public class BianPoolAccountInfoBean extends BtcTopAccountInfoBean {
    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
