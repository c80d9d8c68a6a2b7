package io.quanorix.hashare.home.bean;

/**
 * matpool account answer (v1/account): the account name and its observer key.
 */
public class MatPoolAccountBean {
    private String accountName;
    private String accountKey;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }
}
