package io.quanorix.hashare.home.bean;

/**
 * One coin of the OKEx pool (getNetInfoByCrossCoin): its name and algorithm type.
 */
public class OkexPoolCoinInfoBean {
    private String coin;
    private int type;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
