/*
 * Holds one wallet transfer: its two parties and their balances, fee, payment data and a set of
 * per-currency values. It is filled either from a JSON object through the parsing constructor, or
 * column by column through the full constructor and the setters. The parsing constructor reads
 * each boxed field through the helpers str, lng, dbl and integer, so a missing key stays null
 * rather than becoming a default. category and amount are read with optInt and optLong instead.
 * isIn compares toUserId with the logged-in user to tell incoming transfers from the rest.
 */
package io.quanorix.hashare.cache.db.entity;

import io.quanorix.hashare.login.LoginManager;

import org.json.JSONObject;

/**
 * One wallet transfer as synced from the server (transferList1) and stored in the HotWalletRecord
 * table, keyed by recordKey. category and amount live in WalletRecord.
 */
public class HotWalletRecord extends WalletRecord {
    /**
     * Every field except userId is a boxed type, so an absent key or NULL column stays
     * distinguishable from 0 or an empty string.
     */
    public String recordKey;
    public Long id;
    public String txnId;
    public String bonusKey;
    public String fromNickName;
    public String fromAddress;
    public Long fromBalance;
    public Long fromUserId;
    public String toNickName;
    public String toAddress;
    public Long toBalance;
    public Long toUserId;
    public Long fee;
    public String remark;
    public String code;
    public String paymentDetail;
    public Double price;
    public String currency;
    public Double totalCost;
    public String bankName;
    public String method;
    public Integer anonymous;
    public Integer status;
    public Long createTime;
    public Long modifyTime;
    public Integer judgement;
    /**
     * One value per currency, each read from the key of the same name; each stays null when its
     * key is absent.
     */
    public Double eur;
    public Double usd;
    public Double cny;
    public Double jpy;
    public Double gbp;
    public Double brl;
    public Double inr;
    public Double rub;
    public Double cad;
    public Double aud;
    public Double krw;
    public Double mxn;
    public Double hkd;
    public Double sgd;
    public Double twd;
    public String test;
    public String coin;
    /**
     * Set only by the full constructor and setUserId; the JSON constructor never reads this key.
     */
    public long userId;

    /**
     * Leaves every boxed field null.
     */
    public HotWalletRecord() {
    }

    /**
     * Reads each field from the key of the same name; absent keys leave it null (0 for category,
     * amount and userId).
     */
    public HotWalletRecord(JSONObject json) {
        // A null object gives an empty record, the same as the no-argument constructor.
        if (json == null) {
            return;
        }
        recordKey = str(json, "recordKey");
        id = lng(json, "id");
        txnId = str(json, "txnId");
        bonusKey = str(json, "bonusKey");
        // optInt gives 0 for a missing or non-numeric value, so category is never left unset the
        // way the helper-read fields can be.
        category = json.optInt("category");
        fromNickName = str(json, "fromNickName");
        fromAddress = str(json, "fromAddress");
        fromBalance = lng(json, "fromBalance");
        fromUserId = lng(json, "fromUserId");
        toNickName = str(json, "toNickName");
        toAddress = str(json, "toAddress");
        toBalance = lng(json, "toBalance");
        toUserId = lng(json, "toUserId");
        // optLong also converts numeric strings, so {"amount":"150"} gives 150, while a missing
        // key gives 0.
        amount = json.optLong("amount");
        fee = lng(json, "fee");
        remark = str(json, "remark");
        code = str(json, "code");
        paymentDetail = str(json, "paymentDetail");
        price = dbl(json, "price");
        currency = str(json, "currency");
        totalCost = dbl(json, "totalCost");
        bankName = str(json, "bankName");
        method = str(json, "method");
        anonymous = integer(json, "anonymous");
        status = integer(json, "status");
        createTime = lng(json, "createTime");
        modifyTime = lng(json, "modifyTime");
        judgement = integer(json, "judgement");
        eur = dbl(json, "eur");
        usd = dbl(json, "usd");
        cny = dbl(json, "cny");
        jpy = dbl(json, "jpy");
        gbp = dbl(json, "gbp");
        brl = dbl(json, "brl");
        inr = dbl(json, "inr");
        rub = dbl(json, "rub");
        cad = dbl(json, "cad");
        aud = dbl(json, "aud");
        krw = dbl(json, "krw");
        mxn = dbl(json, "mxn");
        hkd = dbl(json, "hkd");
        sgd = dbl(json, "sgd");
        twd = dbl(json, "twd");
        test = str(json, "test");
        coin = str(json, "coin");
    }

    /**
     * Sets every field from its parameter, for building a record from stored columns.
     */
    public HotWalletRecord(String recordKey, Long id, String txnId, String bonusKey, int category, String fromNickName, String fromAddress, Long fromBalance, Long fromUserId, String toNickName, String toAddress, Long toBalance, Long toUserId, Long amount, Long fee, String remark, String code, String paymentDetail, Double price, String currency, Double totalCost, String bankName, String method, Integer anonymous, Integer status, Long createTime, Long modifyTime, Integer judgement, Double eur, Double usd, Double cny, Double jpy, Double gbp, Double brl, Double inr, Double rub, Double cad, Double aud, Double krw, Double mxn, Double hkd, Double sgd, Double twd, String test, String coin, long userId) {
        this.recordKey = recordKey;
        this.id = id;
        this.txnId = txnId;
        this.bonusKey = bonusKey;
        this.category = category;
        this.fromNickName = fromNickName;
        this.fromAddress = fromAddress;
        this.fromBalance = fromBalance;
        this.fromUserId = fromUserId;
        this.toNickName = toNickName;
        this.toAddress = toAddress;
        this.toBalance = toBalance;
        this.toUserId = toUserId;
        // Going through setAmount turns a null Long into 0 instead of assigning null directly.
        setAmount(amount);
        this.fee = fee;
        this.remark = remark;
        this.code = code;
        this.paymentDetail = paymentDetail;
        this.price = price;
        this.currency = currency;
        this.totalCost = totalCost;
        this.bankName = bankName;
        this.method = method;
        this.anonymous = anonymous;
        this.status = status;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.judgement = judgement;
        this.eur = eur;
        this.usd = usd;
        this.cny = cny;
        this.jpy = jpy;
        this.gbp = gbp;
        this.brl = brl;
        this.inr = inr;
        this.rub = rub;
        this.cad = cad;
        this.aud = aud;
        this.krw = krw;
        this.mxn = mxn;
        this.hkd = hkd;
        this.sgd = sgd;
        this.twd = twd;
        this.test = test;
        this.coin = coin;
        this.userId = userId;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(String recordKey) {
        this.recordKey = recordKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getBonusKey() {
        return bonusKey;
    }

    public void setBonusKey(String bonusKey) {
        this.bonusKey = bonusKey;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public Long getFromBalance() {
        return fromBalance;
    }

    public void setFromBalance(Long fromBalance) {
        this.fromBalance = fromBalance;
    }

    public Long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public Long getToBalance() {
        return toBalance;
    }

    public void setToBalance(Long toBalance) {
        this.toBalance = toBalance;
    }

    public Long getToUserId() {
        return toUserId;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * Never null: the value stored by setAmount is boxed on return, so a record built with a null
     * amount reads back 0.
     */
    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        // The column may be NULL; WalletRecord keeps a primitive.
        this.amount = amount == null ? 0 : amount;
    }

    public Long getFee() {
        return fee;
    }

    public void setFee(Long fee) {
        this.fee = fee;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(String paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(Double totalCost) {
        this.totalCost = totalCost;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Integer getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(Integer anonymous) {
        this.anonymous = anonymous;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Integer getJudgement() {
        return judgement;
    }

    public void setJudgement(Integer judgement) {
        this.judgement = judgement;
    }

    public Double getEur() {
        return eur;
    }

    public void setEur(Double eur) {
        this.eur = eur;
    }

    public Double getUsd() {
        return usd;
    }

    public void setUsd(Double usd) {
        this.usd = usd;
    }

    public Double getCny() {
        return cny;
    }

    public void setCny(Double cny) {
        this.cny = cny;
    }

    public Double getJpy() {
        return jpy;
    }

    public void setJpy(Double jpy) {
        this.jpy = jpy;
    }

    public Double getGbp() {
        return gbp;
    }

    public void setGbp(Double gbp) {
        this.gbp = gbp;
    }

    public Double getBrl() {
        return brl;
    }

    public void setBrl(Double brl) {
        this.brl = brl;
    }

    public Double getInr() {
        return inr;
    }

    public void setInr(Double inr) {
        this.inr = inr;
    }

    public Double getRub() {
        return rub;
    }

    public void setRub(Double rub) {
        this.rub = rub;
    }

    public Double getCad() {
        return cad;
    }

    public void setCad(Double cad) {
        this.cad = cad;
    }

    public Double getAud() {
        return aud;
    }

    public void setAud(Double aud) {
        this.aud = aud;
    }

    public Double getKrw() {
        return krw;
    }

    public void setKrw(Double krw) {
        this.krw = krw;
    }

    public Double getMxn() {
        return mxn;
    }

    public void setMxn(Double mxn) {
        this.mxn = mxn;
    }

    public Double getHkd() {
        return hkd;
    }

    public void setHkd(Double hkd) {
        this.hkd = hkd;
    }

    public Double getSgd() {
        return sgd;
    }

    public void setSgd(Double sgd) {
        this.sgd = sgd;
    }

    public Double getTwd() {
        return twd;
    }

    public void setTwd(Double twd) {
        this.twd = twd;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Incoming when the logged-in user is the receiver.
     */
    @Override
    public boolean isIn() {
        // A transfer with no toUserId counts as not incoming, and LoginManager is not consulted.
        return toUserId != null && LoginManager.isCurrentUser(toUserId);
    }

    /**
     * has is checked first so that a missing key gives null instead of optString's fallback
     * string. A key holding JSON null still counts as present.
     */
    private static String str(JSONObject json, String key) {
        return json.has(key) ? json.optString(key) : null;
    }

    /**
     * A present but non-numeric value, including JSON null, gives 0 rather than null.
     */
    private static Long lng(JSONObject json, String key) {
        return json.has(key) ? json.optLong(key) : null;
    }

    /**
     * A present but non-numeric value gives NaN, optDouble's default, rather than null.
     */
    private static Double dbl(JSONObject json, String key) {
        return json.has(key) ? json.optDouble(key) : null;
    }

    /**
     * Follows the same rule as lng. A fractional value is truncated, so 2.7 gives 2.
     */
    private static Integer integer(JSONObject json, String key) {
        return json.has(key) ? json.optInt(key) : null;
    }
}
