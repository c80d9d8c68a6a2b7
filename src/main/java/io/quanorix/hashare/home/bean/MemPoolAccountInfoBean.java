package io.quanorix.hashare.home.bean;

import java.io.Serializable;

/**
 * Identity of one pool account: coin type, puid and account name. All are strings, stored as set
 * with no checks.
 */
public class MemPoolAccountInfoBean implements Serializable {
    private String coinType;
    private String puid;
    private String accountName;

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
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
