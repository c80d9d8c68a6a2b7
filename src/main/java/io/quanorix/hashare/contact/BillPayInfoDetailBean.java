/*
 * Serializable holder of three string values, an update time, a pay fee number and a picture
 * source, each with a plain getter and setter.
 */
package io.quanorix.hashare.contact;

import java.io.Serializable;

public class BillPayInfoDetailBean implements Serializable {

    /**
     * All three fields stay null until their setters are called.
     */
    private String updateTime;
    private String payFeeNum;
    private String picsrc;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPayFeeNum() {
        return payFeeNum;
    }

    public void setPayFeeNum(String payFeeNum) {
        this.payFeeNum = payFeeNum;
    }

    public String getPicsrc() {
        return picsrc;
    }

    public void setPicsrc(String picsrc) {
        this.picsrc = picsrc;
    }
}
