package io.quanorix.hashare.home.bean;

/**
 * ViaBTC observer answer (info): the coin, the account name and its user id.
 */
public class ViabtcPoolAccountInfoBean {
    private String coin;
    private String userName;
    private String userid;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
