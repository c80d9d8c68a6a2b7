package io.quanorix.hashare.home.bean;

/**
 * Observer link and coin carried by a push message, saved as JSON until the dashboard opens them.
 */
public class ObserverLinkInfoBean {
    private String linkName;
    private String coinType;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }
}
