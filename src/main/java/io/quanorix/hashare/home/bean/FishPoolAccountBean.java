package io.quanorix.hashare.home.bean;

/**
 * f2pool account answer: the pool's user name and coin name for an observer link.
 */
public class FishPoolAccountBean {
    private String userName;
    private String coin;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
