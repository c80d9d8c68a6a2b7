package io.quanorix.hashare.home.bean;

/**
 * One way to pay an order, as the backend lists it under "pay": bank transfer details or a USDT
 * address with its rate. Orders just submitted also carry their number and creation time.
 */
public class SubmitOrderBean {
    private String bankName;
    private String bankAccount;
    private String bankCard;
    private String rate;
    private String usdtAddress;
    private long createTime;
    private String payType;
    private String orderIndex;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }
}
