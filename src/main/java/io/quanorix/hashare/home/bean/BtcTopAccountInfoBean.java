package io.quanorix.hashare.home.bean;

/**
 * btc.top account answer (user/get_info): the user name and user id of an observer link.
 */
public class BtcTopAccountInfoBean {
    private String userName;
    private String userid;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
