/*
 * Holds one locally cached observer link as a serializable record: its name, online and offline
 * times, contract and power times, whether it is selected, a reminder string, the account and coin
 * type, and ids tying it to a login and to an observer link. All fields except id are public and
 * are also reached through plain getters and setters. With the no-arg constructor, the four time
 * fields start at -1 and the rest take Java defaults; the full constructor overwrites every field
 * from its arguments.
 */
package io.quanorix.hashare.cache.db.entity;

import java.io.Serializable;

public class ObserverLinkEntity implements Serializable {

    /**
     * Unlike the other fields, id is private, so it can be read or written only through getId and
     * setId.
     */
    private long id;   //本地缓存的id
    public String  linkName;  //链路名称
    public String  realTime;
    /**
     * The -1 default lasts only until a setter or the full constructor assigns a value.
     */
    public long  onLine=-1;  //在线时间
    public long  offLine=-1;  //离线时间
    public long  contractTime=-1;  //合约时间
    public long  powerTime=-1;  //算力时间
    /**
     * The accessors for this flag are named getCurrent and setCurrent, not isCurrent.
     */
    public boolean isCurrent;  //是否选中
    public String  reminder;  //提醒数字
    public String  account;  //账号
    public String  coinType;  //货币类型
    public long timeStamp;
    public long loginId;
    public long observerlinkid;
    public String nickName;

    public ObserverLinkEntity() {
    }

    /**
     * The parameter order differs from the field order: contractTime and powerTime come last,
     * after nickName. isCurrent is a boxed Boolean that is unboxed into the primitive field, so
     * passing null throws a NullPointerException.
     */
    public ObserverLinkEntity(long id, String linkName, String realTime, long onLine, long offLine, Boolean isCurrent, String reminder, String account, String coinType, long timeStamp, long loginId, long observerlinkid, String nickName, long contractTime, long powerTime) {
        this.id = id;
        this.linkName = linkName;
        this.realTime = realTime;
        this.onLine = onLine;
        this.offLine = offLine;
        this.isCurrent = isCurrent;
        this.reminder = reminder;
        this.account = account;
        this.coinType = coinType;
        this.timeStamp = timeStamp;
        this.loginId = loginId;
        this.observerlinkid = observerlinkid;
        this.nickName = nickName;
        this.contractTime = contractTime;
        this.powerTime = powerTime;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getObserverlinkid() {
        return observerlinkid;
    }

    public void setObserverlinkid(long observerlinkid) {
        this.observerlinkid = observerlinkid;
    }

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

    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public long getOnLine() {
        return onLine;
    }

    public void setOnLine(long onLine) {
        this.onLine = onLine;
    }

    public long getOffLine() {
        return offLine;
    }

    public void setOffLine(long offLine) {
        this.offLine = offLine;
    }

    public boolean getCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getLoginId() {
        return loginId;
    }

    public void setLoginId(long loginId) {
        this.loginId = loginId;
    }

    public long getContractTime() {
        return contractTime;
    }

    public void setContractTime(long contractTime) {
        this.contractTime = contractTime;
    }

    public long getPowerTime() {
        return powerTime;
    }

    public void setPowerTime(long powerTime) {
        this.powerTime = powerTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
