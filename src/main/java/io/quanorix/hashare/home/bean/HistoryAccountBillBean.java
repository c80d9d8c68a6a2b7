/*
 * Holds one account bill as a Serializable bean. It keeps an id, an int status, create and update
 * times, and fee and payment amounts as text: power, room and trust fees with matching Sub
 * entries, property and water fees, and payment totals. Setters store values unchecked and getters
 * return them as stored, leaving parsing to callers such as HistoryAccountBillCell.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class HistoryAccountBillBean implements Serializable {
    private long jsdtotalkgid;
    /**
     * HistoryAccountBillCell shows a distinct label and colour for status 0, 1 and 2; any other
     * value leaves whatever label the reused cell already showed.
     */
    private int status;
    private String updateTime;
    /**
     * When non-empty, createTime must be a plain integer, because HistoryAccountBillCell passes it
     * to Long.parseLong; other text throws NumberFormatException during binding.
     */
    private String createTime;
    /**
     * The cell sums powerFee, propertyfee, roomFee, trustFee, waterFee and the three Sub fields
     * with BigDecimal. Each non-empty value must be a valid decimal literal. A sign is accepted,
     * so a negative entry lowers the total.
     */
    private String powerFee;
    private String powerFeeSub;
    private String propertyfee;
    private String roomFee;
    private String roomFeeSub;
    private String trustFee;
    private String trustFeeSub;
    private String waterFee;
    private String currentBillFee;
    private String neePay;
    /**
     * payed is both shown by the cell and subtracted from the summed fees to get the amount still
     * owed, so it too must parse as a BigDecimal when non-empty.
     */
    private String payed;
    private String totalFee;
    private String receiver;

    public String getTrustFeeSub() {
        return trustFeeSub;
    }

    public void setTrustFeeSub(String trustFeeSub) {
        this.trustFeeSub = trustFeeSub;
    }

    public String getRoomFeeSub() {
        return roomFeeSub;
    }

    public void setRoomFeeSub(String roomFeeSub) {
        this.roomFeeSub = roomFeeSub;
    }

    public String getPowerFeeSub() {
        return powerFeeSub;
    }

    public void setPowerFeeSub(String powerFeeSub) {
        this.powerFeeSub = powerFeeSub;
    }

    public long getJsdtotalkgid() {
        return jsdtotalkgid;
    }

    public void setJsdtotalkgid(long jsdtotalkgid) {
        this.jsdtotalkgid = jsdtotalkgid;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getCurrentBillFee() {
        return currentBillFee;
    }

    public void setCurrentBillFee(String currentBillFee) {
        this.currentBillFee = currentBillFee;
    }

    public String getPayed() {
        return payed;
    }

    public void setPayed(String payed) {
        this.payed = payed;
    }

    public String getNeePay() {
        return neePay;
    }

    public void setNeePay(String neePay) {
        this.neePay = neePay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTrustFee() {
        return trustFee;
    }

    public void setTrustFee(String trustFee) {
        this.trustFee = trustFee;
    }

    public String getRoomFee() {
        return roomFee;
    }

    public void setRoomFee(String roomFee) {
        this.roomFee = roomFee;
    }

    public String getWaterFee() {
        return waterFee;
    }

    public void setWaterFee(String waterFee) {
        this.waterFee = waterFee;
    }

    public String getPowerFee() {
        return powerFee;
    }

    public void setPowerFee(String powerFee) {
        this.powerFee = powerFee;
    }

    public String getPropertyfee() {
        return propertyfee;
    }

    public void setPropertyfee(String propertyfee) {
        this.propertyfee = propertyfee;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
