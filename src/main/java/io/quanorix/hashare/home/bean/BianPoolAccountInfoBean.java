package io.quanorix.hashare.home.bean;

/**
 * Binance pool observer answer (authorize): the user name, hashrate unit and puid.
 */
public class BianPoolAccountInfoBean {
    private String userName;
    private String unit;
    private String userid;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
