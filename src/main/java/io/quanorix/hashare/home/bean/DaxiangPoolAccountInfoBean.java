package io.quanorix.hashare.home.bean;

/**
 * DxPool observer answer (users/observer/info): the account name and its id.
 */
public class DaxiangPoolAccountInfoBean {
    private String accountName;
    private String puid;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }
}
