package io.quanorix.hashare.ads;

import android.text.TextUtils;

import io.quanorix.hashare.ads.account.AccountInfo;
import io.quanorix.hashare.ads.map.BankInfo;
import io.quanorix.hashare.ads.publish.AdsAdvanceEntity;
import io.quanorix.hashare.ads.publish.AdsGoodsPriceEntity;
import io.quanorix.hashare.ads.publish.AdsPriceEntity;
import io.quanorix.hashare.ads.publish.AdsRangeEntity;

import org.json.JSONObject;

/**
 * Ad record built from one server JSON object. It also fills the advance and price fields
 * inherited from AdsAdvanceEntity. Any field the JSON does not set keeps its Java default: 0,
 * false or null.
 */
public final class AdsEntity extends AdsAdvanceEntity {
    public long id;                       // 广告id
    public long userId;                   // 用户id
    public long walletId;                 // 钱包id
    public String nickName;               // 用户昵称
    public int category;                  // 广告类型
    public int status;                    // 广告状态
    public int active;                    // 广告激活标志
    public String topic;                  // 广告标题
    public double total;                  // 总额
    public String equation;               // 价格公式字符串
    public String currency;               // 法币类型
    public String restrictAmountTo;
    public String payment;                // 付款方式
    public String paymentDetail;          // 付款详情, 以'|'分隔
    public long accountId;                // 账户id
    public String region;                 // 广告所属区域
    public String thumbnail;              // 缩略图URL
    public String location;               // 位置信息
    public int referenceType;             // 价格参考类型
    public int trackLiquidity;
    public int mobileRequire;             // 是否要求手机验证
    public int realNameRequire;           // 是否要求实名认证
    public double lg;                     // 经度
    public double lat;                    // 纬度
    public String warnning;               // 警示语
    public String description;            // 广告描述
    public double score;                  // 评分
    public double sucTradeRate;           // 成功交易率
    public int sucTradeCount;             // 成功订单次数
    public int volume;                    // 成交量
    public long releaseTime;              // 发布时间
    public long createTime;               // 创建时间
    public long modifyTime;               // 最后修改时间
    public int disable;                   // 是否禁用广告
    public int idNumVerify;               // 身份认证
    public int photoVerify;               // 图像认证
    public int videoVerify;               // 视频认证
    public String bankName;               // 银行名称, 由paymentDetail解析
    public int rank;                      // 广告排序号
    public int miniMap;                   // 是否需要地图
    public String pic;
    public String pic1;
    public String pic2;
    public String thum;
    public String thum1;
    public String thum2;
    public int anchor;                    // 单位锚定
    public String anchorCurrency;         // 法币锚定的法币类型
    public int color;                     // 颜色
    public String tags;                   // 广告标签
    public boolean isCheckLeft;
    public String adKey;
    public String editNum;
    public String editCoin;
    public String editRmb;
    public String coin;                   // 币种
    public BankInfo bankInfo;
    public AccountInfo accountInfo;

    public AdsEntity() {
    }

    /**
     * A null object leaves every field at its default. String fields are assigned only when the
     * key is present and not JSON null, so a missing or null key leaves them null rather than an
     * empty string. Numeric keys fall back to the given default, or to 0 where no default is
     * passed, when missing or not convertible.
     */
    public AdsEntity(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        id = jsonObject.optLong("id", 0L);
        userId = jsonObject.optLong("userId", 0L);
        walletId = jsonObject.optLong("walletId", 0L);
        if (!jsonObject.isNull("nickName")) {
            nickName = jsonObject.optString("nickName");
        }
        category = jsonObject.optInt("category");
        status = jsonObject.optInt("status", 0);
        active = jsonObject.optInt("active", 0);
        if (!jsonObject.isNull("topic")) {
            topic = jsonObject.optString("topic");
        }
        total = jsonObject.optDouble("total", 0.0);
        underLine = jsonObject.optDouble("underLine", 0.0);
        price = jsonObject.optDouble("price", 0.0);
        priceRange = jsonObject.optDouble("priceRange", 0.0);
        exchange = jsonObject.optInt("exchange", 0);
        margin = jsonObject.optDouble("margin", 0.0);
        adjustment = jsonObject.optDouble("adjustment", 0.0);
        if (!jsonObject.isNull("equation")) {
            equation = jsonObject.optString("equation");
        }
        if (!jsonObject.isNull("currency")) {
            currency = jsonObject.optString("currency");
        }
        randomError = jsonObject.optInt("randomError", 0);
        singleMax = jsonObject.optDouble("singleMax", 0.0);
        singleMin = jsonObject.optDouble("singleMin", 0.0);
        hoursLimit = jsonObject.optInt("hoursLimit", 0);
        if (!jsonObject.isNull("terms")) {
            terms = jsonObject.optString("terms");
        }
        txnLimitMax = jsonObject.optLong("txnLimitMax", 0L);
        txnLimitMin = jsonObject.optLong("txnLimitMin", 0L);
        if (!jsonObject.isNull("restrictAmountTo")) {
            restrictAmountTo = jsonObject.optString("restrictAmountTo");
        }
        if (!jsonObject.isNull("payment")) {
            payment = jsonObject.optString("payment");
        }
        if (!jsonObject.isNull("paymentDetail")) {
            paymentDetail = jsonObject.optString("paymentDetail");
        }
        accountId = jsonObject.optLong("accountId", 0L);
        if (!jsonObject.isNull("region")) {
            region = jsonObject.optString("region");
        }
        if (!jsonObject.isNull("thumbnail")) {
            thumbnail = jsonObject.optString("thumbnail");
        }
        if (!jsonObject.isNull("location")) {
            location = jsonObject.optString("location");
        }
        minVolume = jsonObject.optDouble("minVolume", 0.0);
        minFeedBackScore = jsonObject.optDouble("minFeedBackScore", 0.0);
        newBuyerLimit = jsonObject.optDouble("newBuyerLimit", 0.0);
        coefficient = jsonObject.optDouble("coefficient",0.0);
        displayReference = jsonObject.optInt("displayReference", 0);
        referenceType = jsonObject.optInt("referenceType", 0);
        trackLiquidity = jsonObject.optInt("trackLiquidity", 0);
        identifyOnly = jsonObject.optInt("identifyOnly", 0);
        mobileRequire = jsonObject.optInt("mobileRequire", 0);
        realNameRequire = jsonObject.optInt("realNameRequire", 0);
        photoIdentity = jsonObject.optInt("photoIdentity", 0);
        videoIdentity = jsonObject.optInt("videoIdentity", 0);
        trustOnly = jsonObject.optInt("trustOnly", 0);
        forceBank = jsonObject.optInt("forceBank", 0);
        lg = jsonObject.optDouble("lg", 0.0);
        lat = jsonObject.optDouble("lat", 0.0);
        if (!jsonObject.isNull("warnning")) {
            warnning = jsonObject.optString("warnning");
        }
        if (!jsonObject.isNull("description")) {
            description = jsonObject.optString("description");
        }
        score = jsonObject.optDouble("score", 0.0);
        sucTradeRate = jsonObject.optDouble("sucTradeRate", 0.0);
        sucTradeCount = jsonObject.optInt("sucTradeCount", 0);
        volume = jsonObject.optInt("volume", 0);
        releaseTime = jsonObject.optLong("releaseTime", 0L);
        anonymous = jsonObject.optInt("anonymous", 0);
        allowDelay = jsonObject.optInt("allowDelay", 0);
        createTime = jsonObject.optLong("createTime", 0L);
        modifyTime = jsonObject.optLong("modifyTime", 0L);
        disable = jsonObject.optInt("disable", 0);
        idNumVerify = jsonObject.optInt("idNumVerify");
        photoVerify = jsonObject.optInt("photoVerify");
        videoVerify = jsonObject.optInt("videoVerify");

        // Must run after paymentDetail has been read above. bankName is the text after the first
        // '|', with one leading space dropped and every remaining space turned into '_'. Example:
        // "card| Big Bank Ltd" gives "Big_Bank_Ltd". With no '|', indexOf returns -1, so the whole
        // string is used: "Big Bank" gives "Big_Bank". Only one leading space is removed, so "x|
        // A" gives "_A". An empty or null paymentDetail leaves bankName null.
        if (!TextUtils.isEmpty(paymentDetail)) {
            String tempDetail = (String) paymentDetail.subSequence(paymentDetail.indexOf("|") + 1, paymentDetail.length());
            if (tempDetail.startsWith(" ")) {
                tempDetail = tempDetail.substring(1, tempDetail.length());
                bankName = tempDetail.replace(' ', '_');
            } else {
                bankName = tempDetail.replace(' ', '_');
            }
        }

        autoShowAccount = jsonObject.optInt("autoShowAccount");
        rank = jsonObject.optInt("rank");
        miniMap = jsonObject.optInt("miniMap", 0);

        if (!jsonObject.isNull("pic")) {
            pic = jsonObject.optString("pic");
        }
        if (!jsonObject.isNull("pic1")) {
            pic1 = jsonObject.optString("pic1");
        }
        if (!jsonObject.isNull("pic2")) {
            pic2 = jsonObject.optString("pic2");
        }
        if (!jsonObject.isNull("thum")) {
            thum = jsonObject.optString("thum");
        }
        if (!jsonObject.isNull("thum1")) {
            thum1 = jsonObject.optString("thum1");
        }
        if (!jsonObject.isNull("thum2")) {
            thum2 = jsonObject.optString("thum2");
        }

        anchor = jsonObject.optInt("anchor");
        if (!jsonObject.isNull("anchorCurrency")) {
            anchorCurrency = jsonObject.optString("anchorCurrency");
        }

        color = jsonObject.optInt("color", 0);
        if (!jsonObject.isNull("tags")) {
            tags = jsonObject.optString("tags");
        }

        if (!jsonObject.isNull("adKey")) {
            adKey = jsonObject.optString("adKey");
        }

        if (!jsonObject.isNull("coin")) {
            coin = jsonObject.optString("coin");
        }
    }

    /**
     * Copies only the four price fields onto this instance and returns this; no new object is
     * made. A null argument leaves the ad unchanged.
     */
    public AdsEntity clone(AdsPriceEntity entity) {
        if (entity != null) {
            this.price = entity.price;
            this.exchange = entity.exchange;
            this.margin = entity.margin;
            this.adjustment = entity.adjustment;
        }
        return this;
    }

    /**
     * Builds a new AdsPriceEntity holding the same four price fields that clone(AdsPriceEntity)
     * reads back. Null in gives null out.
     */
    public static AdsPriceEntity buildAdsPriceEntity(AdsEntity entity) {
        if (entity != null) {
            AdsPriceEntity entity1 = new AdsPriceEntity();
            entity1.price = entity.price;
            entity1.exchange = entity.exchange;
            entity1.margin = entity.margin;
            entity1.adjustment = entity.adjustment;
            return entity1;
        }
        return null;
    }

    /**
     * Maps price to coinPrice and total to currencyPrice, along with the anchor settings. Null in
     * gives null out.
     */
    public static AdsGoodsPriceEntity buildAdsGoodsPriceEntity(AdsEntity entity) {
        if (entity != null) {
            AdsGoodsPriceEntity entity1 = new AdsGoodsPriceEntity();
            entity1.coinPrice = entity.price;
            entity1.currencyPrice = entity.total;
            entity1.anchor = entity.anchor;
            entity1.anchorCurrency = entity.anchorCurrency;
            return entity1;
        }
        return null;
    }

    /**
     * Copies only singleMax and singleMin onto this instance. A null argument changes nothing.
     */
    public AdsEntity clone(AdsRangeEntity entity) {
        if (entity != null) {
            this.singleMax = entity.singleMax;
            this.singleMin = entity.singleMin;
        }
        return this;
    }

    /**
     * Counterpart of clone(AdsRangeEntity). Null in gives null out.
     */
    public static AdsRangeEntity buildAdsRangeEntity(AdsEntity entity) {
        if (entity != null) {
            AdsRangeEntity entity1 = new AdsRangeEntity();
            entity1.singleMax = entity.singleMax;
            entity1.singleMin = entity.singleMin;
            return entity1;
        }
        return null;
    }

    /**
     * Overwrites this ad's advance settings with those of the argument and returns this. The terms
     * string reference is shared, not copied. The field list must stay in step with
     * buildFillAdvanceEntity so that a round trip keeps every setting.
     */
    public AdsEntity clone(AdsAdvanceEntity entity) {
        if (entity != null) {
            this.displayReference = entity.displayReference;
            this.minVolume = entity.minVolume;
            this.minFeedBackScore = entity.minFeedBackScore;
            this.txnLimitMax = entity.txnLimitMax;
            this.txnLimitMin = entity.txnLimitMin;
            this.newBuyerLimit = entity.newBuyerLimit;
            this.coefficient = entity.coefficient;

            this.trustOnly = entity.trustOnly;
            this.identifyOnly = entity.identifyOnly;
            this.photoIdentity = entity.photoIdentity;
            this.videoIdentity = entity.videoIdentity;

            this.hoursLimit = entity.hoursLimit;
            this.randomError = entity.randomError;
            this.underLine = entity.underLine;
            this.priceRange = entity.priceRange;
            this.anonymous = entity.anonymous;
            this.forceBank = entity.forceBank;

            this.allowDelay = entity.allowDelay;
            this.terms = entity.terms;

            this.autoShowAccount = entity.autoShowAccount;
        }
        return this;
    }

    /**
     * Inverse of clone(AdsAdvanceEntity): it copies the same field list into a new
     * AdsAdvanceEntity. Null in gives null out.
     */
    public static AdsAdvanceEntity buildFillAdvanceEntity(AdsEntity entity) {
        if (entity != null) {
            AdsAdvanceEntity fillAdvanceEntity = new AdsAdvanceEntity();
            fillAdvanceEntity.displayReference = entity.displayReference;
            fillAdvanceEntity.minVolume = entity.minVolume;
            fillAdvanceEntity.minFeedBackScore = entity.minFeedBackScore;
            fillAdvanceEntity.txnLimitMax = entity.txnLimitMax;
            fillAdvanceEntity.txnLimitMin = entity.txnLimitMin;
            fillAdvanceEntity.newBuyerLimit = entity.newBuyerLimit;
            fillAdvanceEntity.coefficient = entity.coefficient;

            fillAdvanceEntity.trustOnly = entity.trustOnly;
            fillAdvanceEntity.identifyOnly = entity.identifyOnly;
            fillAdvanceEntity.photoIdentity = entity.photoIdentity;
            fillAdvanceEntity.videoIdentity = entity.videoIdentity;

            fillAdvanceEntity.hoursLimit = entity.hoursLimit;
            fillAdvanceEntity.randomError = entity.randomError;
            fillAdvanceEntity.underLine = entity.underLine;
            fillAdvanceEntity.priceRange = entity.priceRange;
            fillAdvanceEntity.anonymous = entity.anonymous;
            fillAdvanceEntity.forceBank = entity.forceBank;

            fillAdvanceEntity.allowDelay = entity.allowDelay;
            fillAdvanceEntity.terms = entity.terms;

            fillAdvanceEntity.autoShowAccount = entity.autoShowAccount;
            return fillAdvanceEntity;
        }
        return null;
    }

    /**
     * Returns null both for a null ad and for accountId 0. Otherwise only the id of the returned
     * AccountInfo is set.
     */
    public static AccountInfo buildAccountInfo(AdsEntity entity) {
        if (entity != null) {
            AccountInfo accountInfo = new AccountInfo();
            if (entity.accountId != 0) {
                accountInfo.id = entity.accountId;
                return accountInfo;
            }
        }
        return null;
    }
}
