/*
 * Serializable value object that pairs a coin symbol, a descriptive string and an int, with a
 * getter and a setter for each field; CoinTypeRegistry fills the int with drawable resource ids.
 */
package io.quanorix.hashare.control;

import java.io.Serializable;

public class CoinTypeBean implements Serializable {

    private String coin;
    private String coinDetail;
    /**
     * CoinTypeRegistry passes R.drawable ids here.
     */
    private int resDackground;

    public CoinTypeBean(String coin, String coinDetail, int resDackground) {
        this.coin = coin;
        this.coinDetail = coinDetail;
        this.resDackground = resDackground;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCoinDetail() {
        return coinDetail;
    }

    public void setCoinDetail(String coinDetail) {
        this.coinDetail = coinDetail;
    }

    public int getResDackground() {
        return resDackground;
    }

    public void setResDackground(int resDackground) {
        this.resDackground = resDackground;
    }
}
