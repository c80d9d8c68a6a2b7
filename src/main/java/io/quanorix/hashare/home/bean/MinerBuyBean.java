/*
 * Holds one purchase order record as a plain Serializable bean with no logic: each getter returns
 * what the matching setter stored. Money amounts are Strings, so no rounding or currency
 * conversion happens here. Each RMB figure is set on its own and is not linked to its counterpart
 * or to rate.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class MinerBuyBean implements Serializable {

    /**
     * Primitive fields default to 0 until set, so a missing value cannot be told apart from a real
     * zero.
     */
    private int id;
    private int payType;
    private String orderIndex;
    private String googName;
    private String googNameEn;
    private String powercycle;
    /**
     * A long with no unit fixed in this class; whoever formats it decides how to read it.
     */
    private long createat;
    /**
     * A long count with no lower bound enforced here, so negative values are kept as given.
     */
    private long payNum;
    /**
     * totalprice and ordermoney are separate fields; nothing here derives one from the other or
     * from payNum.
     */
    private String totalprice;
    private String ordermoney;
    /**
     * Set on its own; it is not computed from ordermoney and rate.
     */
    private String ordermoneyRmb;
    private String imageUrl;
    /**
     * powerStatus and powerMealStatus are free text with no allowed values listed in this class.
     */
    private String powerStatus;
    private String powerMealStatus;
    private String totalpriceRmb;
    /**
     * Stored as text and never applied inside this bean.
     */
    private String rate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getGoogName() {
        return googName;
    }

    public void setGoogName(String googName) {
        this.googName = googName;
    }

    public String getGoogNameEn() {
        return googNameEn;
    }

    public void setGoogNameEn(String googNameEn) {
        this.googNameEn = googNameEn;
    }

    public String getPowercycle() {
        return powercycle;
    }

    public void setPowercycle(String powercycle) {
        this.powercycle = powercycle;
    }

    public long getCreateat() {
        return createat;
    }

    public void setCreateat(long createat) {
        this.createat = createat;
    }

    public long getPayNum() {
        return payNum;
    }

    public void setPayNum(long payNum) {
        this.payNum = payNum;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getOrdermoney() {
        return ordermoney;
    }

    public void setOrdermoney(String ordermoney) {
        this.ordermoney = ordermoney;
    }

    public String getOrdermoneyRmb() {
        return ordermoneyRmb;
    }

    public void setOrdermoneyRmb(String ordermoneyRmb) {
        this.ordermoneyRmb = ordermoneyRmb;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    public String getPowerMealStatus() {
        return powerMealStatus;
    }

    public void setPowerMealStatus(String powerMealStatus) {
        this.powerMealStatus = powerMealStatus;
    }

    public String getTotalpriceRmb() {
        return totalpriceRmb;
    }

    public void setTotalpriceRmb(String totalpriceRmb) {
        this.totalpriceRmb = totalpriceRmb;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
