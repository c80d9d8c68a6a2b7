/*
 * Serialisable account identity for a pool: user name, coin type and a puid string, each null
 * until set and each with a plain getter and setter.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * 比特币矿池账户信息
 */
public class BtcPoolAccountInfoBean implements Serializable {
      //用户名
    private String userName;
    private String puid;
    //币种类型
    private String coinType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }
}
