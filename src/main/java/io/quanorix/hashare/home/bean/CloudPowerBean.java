/*
 * Carries one hashrate package record: identifiers, machine names in two languages, price and
 * payment amounts, status codes and several timestamps. Each getter/setter pair reads or writes a
 * single field with no conversion or checks. The meaning of each value, such as the status codes
 * and pay type noted beside the fields, is fixed by whoever fills the object. Amounts and
 * hashrates are Strings, so arithmetic needs parsing first, for example into BigDecimal. A null
 * String means the value was never set.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class CloudPowerBean implements Serializable {
    /**
     * A primitive int, so an id that was never set reads as 0.
     */
    private int id;
    /**
     * createat, endat, startat and powerendat are primitive longs that default to 0. No unit is
     * enforced here, so a reader must know whether a value is in seconds or milliseconds before
     * formatting it.
     */
    private long createat;//再用户的所有算力收益中的收益周期
    private long endat;
    private String hashrate;
    private String imageUrl;
    private String cycle;
    private String googName;
    private String googNameEn;//矿机型号(英文)
    private String ordermoney;//总算力单价
    private String paidMoney;//解锁算力（周期内已解锁的算力）
    private String powercycle;//算力套餐周期
    private String powerprice;//算力求购价格

    /**
     * Both status fields hold their codes as Strings, so a check compares against the text "1"
     * rather than the number 1, and a null status matches none of the codes.
     */
    private String powerMealStatus;//算力状态	0-失效，1-正常，2-到期
    /**
     * No method here relates payNum to totalhashrate or totalprice, so those totals are not
     * recomputed when the count changes.
     */
    private long payNum;//支付数量（总算力数量）
    private String powerStatus;//< p>< p / > current user hashrate package id.</ p>< p />< p>status = 1:active</ p><p>
    // status = 0:invalid</p><p>
    // status = 2:maturity</ p>< p /> 质押算力状态（预留字段）
    private String totalhashrate;//总算力
    private String totalprice;//质押算力总价
    private String totalpriceRmb;//支付总价
    private String ordermoneyRmb;//总算力单价
    private String orderIndex;//质押算力业务订单号
    private long startat;//再用户的所有算力收益中的收益周期
    private long powerendat;
    /**
     * Here payType is an int, while CloudPowerMealPayBean holds the same codes as a String, so
     * values copied between them need conversion.
     */
    private int payType;//1-usdt，2-xnt，3-bchusdt
    /**
     * The rate keyword is stored unchanged; this class does no mapping from day, month, quarter or
     * year to display text, and an unrecognized keyword is kept as is.
     */
    private String rate;//<p>按天:day </p><p>按月:month </p><p>按季度:quarter </p><p>按年:year</p>< p /> 收益频率 (arr 自系统收益率信息--使用时转换对应中文)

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

    public long getStartat() {
        return startat;
    }

    public void setStartat(long startat) {
        this.startat = startat;
    }

    public long getPowerendat() {
        return powerendat;
    }

    public void setPowerendat(long powerendat) {
        this.powerendat = powerendat;
    }

    public long getEndat() {
        return endat;
    }

    public void setEndat(long endat) {
        this.endat = endat;
    }

    public long getPayNum() {
        return payNum;
    }

    public void setPayNum(long payNum) {
        this.payNum = payNum;
    }

    public String getHashrate() {
        return hashrate;
    }

    public void setHashrate(String hashrate) {
        this.hashrate = hashrate;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getPowerprice() {
        return powerprice;
    }

    public void setPowerprice(String powerprice) {
        this.powerprice = powerprice;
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

    public String getTotalhashrate() {
        return totalhashrate;
    }

    public void setTotalhashrate(String totalhashrate) {
        this.totalhashrate = totalhashrate;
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

    public String getPaidMoney() {
        return paidMoney;
    }

    public void setPaidMoney(String paidMoney) {
        this.paidMoney = paidMoney;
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
