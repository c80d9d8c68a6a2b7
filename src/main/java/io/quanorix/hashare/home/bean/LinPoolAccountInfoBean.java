/*
 * Holds a pool account's identifying text: coin, puid and account name. All three are Strings
 * stored as given, so puid is never parsed as a number here, and an unset field reads as null.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class LinPoolAccountInfoBean implements Serializable{
    private String coin;
    private String puid;
    private String accountName;
    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
