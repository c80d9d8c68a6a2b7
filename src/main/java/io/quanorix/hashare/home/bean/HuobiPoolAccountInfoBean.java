package io.quanorix.hashare.home.bean;

/**
 * One Huobi pool sub-account (currency_sub_user_list): its coin and name.
 */
public class HuobiPoolAccountInfoBean {
    private String coin;
    private String userName;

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
}
