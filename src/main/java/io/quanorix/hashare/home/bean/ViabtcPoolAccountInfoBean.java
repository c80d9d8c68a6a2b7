package io.quanorix.hashare.home.bean;

/**
 * ViaBTC observer answer (info): the coin, beside the account name and user id of BtcTopAccountInfoBean.
 */
public class ViabtcPoolAccountInfoBean extends BtcTopAccountInfoBean {
    private String coin;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
