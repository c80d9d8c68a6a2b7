package io.quanorix.hashare.home.bean;

/**
 * OKEx pool account answer (getUserInfo): the account name and its puid.
 */
public class OkexPoolAccountInfoBean {
    private String userName;
    private String puid;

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
}
