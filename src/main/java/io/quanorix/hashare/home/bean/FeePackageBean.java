/*
 * Describes one fee record for a purchased hashrate package: start time, quantity, cycle, total
 * hashrate, fees in two currencies, amount already paid, an application status and related
 * identifiers. Every method is a plain accessor with no computation. Outstanding balance, currency
 * conversion and status transitions are left to the code that uses the object.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class FeePackageBean implements Serializable {
    private long createat;//套餐开始时间
    private long payNum;//购买数量
    private String cycle;//收益周期
    private String totalhashrate;//总算力
    private String totalprice;//过堂费
    private String ordermoney;//费率
    private String CloudPowerName;//所购算力套餐的名称
    private String powerprice;//押金,算力过堂费
    /**
     * A String, so tests compare against text such as "-1" or "2", and a null status matches none
     * of the four states.
     */
    private String status;
    //当前申请状态  -1-已取消, 0-待确认, 1-已确认, 2-通过
    //'当前申请状态 0-待确认 1-已确认 2-通过 -1-已取消,'
    private long contractTime;//收益记录中算力合同的收益周期(开始时间 时间戳)
    /**
     * contractTime and powerfeeTime are primitive long timestamps that read 0 when unset, which a
     * date formatter would show as the epoch start.
     */
    private long powerfeeTime;//累计某天内过堂费单位为 (时间戳)
    private String powerpriceRmb;
    private String ordermoneyRmb;
    private String totalpriceRmb;//数据列表中的金额单位为
    /**
     * paidMoney, totalprice and ordermoney are text that is never parsed or compared here, so any
     * balance is worked out by the caller after parsing.
     */
    private String paidMoney;//已还金额
    private String hashrateid;
    private String orderIndex;
    /**
     * An int here, as in CloudPowerBean, while CloudPowerMealPayBean holds the same codes as a
     * String.
     */
    private int payType;//1-usdt，2-xnt，3-bchusdt
    private String googNameEn;
    private String googName;//,矿机名称
    private String CloudPowerNameEn;//所购算力套餐的名称（英文）

    /**
     * The id field is declared further down the class; Java lets accessors use a field declared
     * after them, so its position has no effect.
     */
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

    public String getCloudPowerNameEn() {
        return CloudPowerNameEn;
    }

    /**
     * CloudPowerName and CloudPowerNameEn start with a capital letter, so their setters assign
     * them without this; the parameter names differ only in case.
     */
    public void setCloudPowerNameEn(String cloudPowerNameEn) {
        CloudPowerNameEn = cloudPowerNameEn;
    }

    public String getHashrateid() {
        return hashrateid;
    }

    public void setHashrateid(String hashrateid) {
        this.hashrateid = hashrateid;
    }

    /**
     * A primitive int, so a record whose id was never set reads 0.
     */
    private int id;//记录id

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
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

    public String getPowerprice() {
        return powerprice;
    }

    public void setPowerprice(String powerprice) {
        this.powerprice = powerprice;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getTotalhashrate() {
        return totalhashrate;
    }

    public void setTotalhashrate(String totalhashrate) {
        this.totalhashrate = totalhashrate;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getTotalpriceRmb() {
        return totalpriceRmb;
    }

    public void setTotalpriceRmb(String totalpriceRmb) {
        this.totalpriceRmb = totalpriceRmb;
    }

    public String getOrdermoney() {
        return ordermoney;
    }

    public void setOrdermoney(String ordermoney) {
        this.ordermoney = ordermoney;
    }

    public String getCloudPowerName() {
        return CloudPowerName;
    }

    public void setCloudPowerName(String cloudPowerName) {
        CloudPowerName = cloudPowerName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getContractTime() {
        return contractTime;
    }

    public void setContractTime(long contractTime) {
        this.contractTime = contractTime;
    }

    public long getPowerfeeTime() {
        return powerfeeTime;
    }

    public void setPowerfeeTime(long powerfeeTime) {
        this.powerfeeTime = powerfeeTime;
    }

    public String getPowerpriceRmb() {
        return powerpriceRmb;
    }

    public void setPowerpriceRmb(String powerpriceRmb) {
        this.powerpriceRmb = powerpriceRmb;
    }

    public String getOrdermoneyRmb() {
        return ordermoneyRmb;
    }

    public void setOrdermoneyRmb(String ordermoneyRmb) {
        this.ordermoneyRmb = ordermoneyRmb;
    }

    public String getPaidMoney() {
        return paidMoney;
    }

    public void setPaidMoney(String paidMoney) {
        this.paidMoney = paidMoney;
    }
}
