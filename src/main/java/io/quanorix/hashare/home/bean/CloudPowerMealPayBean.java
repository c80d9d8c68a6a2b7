/*
 * Gathers one hashrate package order for payment: order number, bank and USDT payment details,
 * package identity and names, quantity, per-unit hashrate and unit, prices in two currencies,
 * deposit and timing values. It only stores and returns values. No method derives the total fee
 * from the meal price and quantity, so those figures must already agree when set. googId, payNum
 * and createTime are primitives and read 0 when unset. The rest are Strings whose parsing is left
 * to the caller.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class CloudPowerMealPayBean implements Serializable {
    private String orderIndex;//套餐订单号
    private String bankName;//Bank 银行
    private String bankCard;//银行卡
    private String bankAccount;//开户行账号
    /**
     * A String here, so comparisons use "1", "2" or "3" as text, whereas CloudPowerBean keeps the
     * same codes as an int.
     */
    private String payType;//1-usdt，2-xnt，3-bchusdt
    /**
     * No initializer is present, so a rate that is never set reads as null; treating a missing
     * rate as 1 is up to the reader.
     */
    private String rate;//汇率，默认为1
    /**
     * Per its note it is filled only when USDT is chosen, so for other pay types it can be null
     * and callers should check before using it.
     */
    private String usdtAddress;//usdt地址，选择使用usdt才有值
    private int googId;//套餐id
    private String googName;//套餐中文名称
    private String googNameEn;//套餐英文名称
    private String coin;//币种
    private long payNum;//支付数量
    /**
     * Per-unit hashrate and its unit are stored apart and nothing here multiplies by payNum. A
     * total must be worked out by the caller: a hashrate of 14 with payNum 3 gives 42 in
     * hashrateUnit.
     */
    private String hashrate;//每台算力
    private String hashrateUnit;//算力单位
    private String mealPrice;//算力套餐价格
    private String mealPriceRmb;//算力套餐人民币价格
    /**
     * The dollar total and the coin total sit side by side; no method converts one into the other
     * or applies rate.
     */
    private String totalFeeDollar;//单位美元
    private String totalFee;//单位币种
    private String imageUrl;//套餐图片
    /**
     * Like payType, mealType is a text code, so a check compares strings, and a value outside the
     * noted codes is stored without complaint.
     */
    private String mealType;//1-单台算力，2-全部算力,'支付方式1-单台算力 2-全部算力',
    private long createTime;//创建时间
    private String cycle;//算力收益周期
    /**
     * ratePower is free text, so percentages like those in its note must be parsed before they can
     * enter a calculation.
     */
    private String ratePower;//半年44.400%；一年45.600%；季度42.800%；月度39.80
    private String deposit;//押金
    private String depositRmb;//押金人民币
    private String retainDay;

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getUsdtAddress() {
        return usdtAddress;
    }

    public void setUsdtAddress(String usdtAddress) {
        this.usdtAddress = usdtAddress;
    }

    public int getGoogId() {
        return googId;
    }

    public void setGoogId(int googId) {
        this.googId = googId;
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

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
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

    public String getHashrateUnit() {
        return hashrateUnit;
    }

    public void setHashrateUnit(String hashrateUnit) {
        this.hashrateUnit = hashrateUnit;
    }

    public String getMealPrice() {
        return mealPrice;
    }

    public void setMealPrice(String mealPrice) {
        this.mealPrice = mealPrice;
    }

    public String getMealPriceRmb() {
        return mealPriceRmb;
    }

    public void setMealPriceRmb(String mealPriceRmb) {
        this.mealPriceRmb = mealPriceRmb;
    }

    public String getTotalFeeDollar() {
        return totalFeeDollar;
    }

    public void setTotalFeeDollar(String totalFeeDollar) {
        this.totalFeeDollar = totalFeeDollar;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getRatePower() {
        return ratePower;
    }

    public void setRatePower(String ratePower) {
        this.ratePower = ratePower;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDepositRmb() {
        return depositRmb;
    }

    public void setDepositRmb(String depositRmb) {
        this.depositRmb = depositRmb;
    }

    public String getRetainDay() {
        return retainDay;
    }

    public void setRetainDay(String retainDay) {
        this.retainDay = retainDay;
    }
}
