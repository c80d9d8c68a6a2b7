/*
 * Holds the advanced settings of an ad on top of the fields inherited from AdsRangeEntity. These
 * cover per-trade amount limits, requirements on the trading partner, price range options and
 * free-text terms. clone() copies every one of these fields onto the superclass copy, so a caller
 * can edit the copy without touching the original.
 */
package io.quanorix.hashare.ads.publish;

public class AdsAdvanceEntity extends AdsRangeEntity {

    public int anonymous;                 // 匿名给评
    public int allowDelay;                // 允许付款延迟
    public int forceBank;                 // 强制收款银行
    public long txnLimitMin;              // 每笔最小交易额
    public long txnLimitMax;              // 每笔最大交易额
    public int displayReference;
    public double minVolume;              // 交易伙伴最小交易量
    public double newBuyerLimit;          // 新用户信用最低限额
    public double minFeedBackScore;       // 交易伙伴最小信用
    public int hoursLimit;                // 首次交易时间
    public double coefficient;            // 卖币商家交易系数
    public double priceRange;             // 浮动价格范围
    public double underLine;
    public int photoIdentity;
    public int trustOnly;                 // 只有认证基友可交易
    public int videoIdentity;
    public int identifyOnly;              // 只有发布者验证可交易
    public int randomError;               // 尾数区间
    public int autoShowAccount;           // 到账户显示
    public String terms;                  // 其它条件

    @Override
    public AdsAdvanceEntity clone() {
        // The cast works only if the superclass clone returns an instance of this runtime class;
        // each assignment below then copies one field of this class onto that instance.
        AdsAdvanceEntity cloneEntity = (AdsAdvanceEntity) super.clone();
        // Every field declared in this class is assigned here, so a field added to the class must
        // also be added to this list or the copy will not carry it.
        cloneEntity.displayReference = displayReference;
        cloneEntity.minVolume = minVolume;
        cloneEntity.minFeedBackScore = minFeedBackScore;
        cloneEntity.txnLimitMax = txnLimitMax;
        cloneEntity.txnLimitMin = txnLimitMin;
        cloneEntity.newBuyerLimit = newBuyerLimit;
        cloneEntity.coefficient = coefficient;
        cloneEntity.trustOnly = trustOnly;
        cloneEntity.identifyOnly = identifyOnly;
        cloneEntity.photoIdentity = photoIdentity;
        cloneEntity.videoIdentity = videoIdentity;
        cloneEntity.hoursLimit = hoursLimit;
        cloneEntity.randomError = randomError;
        cloneEntity.underLine = underLine;
        cloneEntity.priceRange = priceRange;
        cloneEntity.forceBank = forceBank;
        cloneEntity.anonymous = anonymous;
        cloneEntity.allowDelay = allowDelay;
        // terms is copied by reference, so both entities point at the same String, which cannot
        // change because String is immutable.
        cloneEntity.terms = terms;
        cloneEntity.autoShowAccount = autoShowAccount;
        return cloneEntity;
    }
}
