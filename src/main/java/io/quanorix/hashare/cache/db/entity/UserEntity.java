/*
 * Describes a user as a peer: it adds profile data, verification flags, trust and win or fail
 * counts, review states and group membership to the peer fields it inherits. A PinYinElement is
 * kept alongside mainName for alphabetical grouping. setPinYinElement() fills it with the first
 * letter that PinYinUtils gives for mainName, and getSectionName then reads back its first
 * character. getType always reports 1.
 */
package io.quanorix.hashare.cache.db.entity;

import android.text.TextUtils;

import java.io.Serializable;

import lorraro.commonlibs.utils.pinyin.PinYin;
import lorraro.commonlibs.utils.pinyin.PinYinUtils;

public class UserEntity extends PeerEntity implements Serializable {

    /**
     * This class never assigns this -1 value itself; for example, the peerId constructor leaves
     * userId at 0.
     */
    public static final long INVALID_USER_ID = -1;

    public long userId;
    /**
     * These boxed fields, like the Boolean flags below, may be null, and callers must check before
     * unboxing.
     */
    public Integer gender;  // 性别，1-男，0-女
    public String realName; // 真实姓名
    public String pinyinName; // 名字拼音
    public String phone; // 电话号码
    public String email; // 邮箱
    public String avatarOrigin; // 原图头像
    public Boolean isRealNameVerified;
    public Boolean isEmailVerified;
    public Boolean isPhoneVerified;
    public String currency;
    public String region;
    // for PinYin
    private PinYin.PinYinElement pinYinElement = new PinYin.PinYinElement();
    public Long rank;
    public String bgUrl;
    public String description;
    public String role;
    public double score;
    public int trust;
    public int relate;
    public int win;
    public int fail;
    public long photoVerify; // 照片审核状态
    public long videoVerify; // 视频审核状态
    public long idNumVerify; // 号码审核状态
    public int isBlack;//是否拉入黑名单，0否 1是
    //群Id
    public long groupId;
    public long volume;


    public UserEntity() {
    }

    public UserEntity(long peerId) {
        this.peerId = peerId;
    }

    /**
     * userId and peerId are set separately, so they can differ. The pinyin element is not filled
     * here; call setPinYinElement() once mainName is known. region, currency, bgUrl and the other
     * later fields keep their defaults.
     */
    public UserEntity(long peerId, String mainName, String avatar, Integer created, Integer updated, Integer gender,
                      String realName, String pinyinName, String phone, String email, Boolean isRealNameVerified, Boolean isEmailVerified,
                      Boolean isPhoneVerified, String avatarOrigin, Long rank, long userId) {
        this.peerId = peerId;
        this.mainName = mainName;
        this.avatar = avatar;
        this.created = created;
        this.updated = updated;
        this.gender = gender;
        this.realName = realName;
        this.pinyinName = pinyinName;
        this.phone = phone;
        this.email = email;
        this.isRealNameVerified = isRealNameVerified;
        this.isEmailVerified = isEmailVerified;
        this.isPhoneVerified = isPhoneVerified;
        this.avatarOrigin = avatarOrigin;
        this.rank = rank;
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public String getAvatarOrigin() {
        return avatarOrigin;
    }

    public void setAvatarOrigin(String avatarOrigin) {
        this.avatarOrigin = avatarOrigin;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * These overrides read and write the fields inherited from PeerEntity directly, with no extra
     * logic.
     */
    @Override
    public long getPeerId() {
        return peerId;
    }

    @Override
    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    @Override
    public String getMainName() {
        return mainName;
    }

    @Override
    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    @Override
    public Integer getCreated() {
        return created;
    }

    @Override
    public void setCreated(Integer created) {
        this.created = created;
    }

    @Override
    public Integer getUpdated() {
        return updated;
    }

    @Override
    public void setUpdated(Integer updated) {
        this.updated = updated;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getIsRealNameVerified() {
        return isRealNameVerified;
    }

    public void setIsRealNameVerified(Boolean isRealNameVerified) {
        this.isRealNameVerified = isRealNameVerified;
    }

    public Boolean getIsEmailVerified() {
        return isEmailVerified;
    }

    public void setIsEmailVerified(Boolean isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    public Boolean getIsPhoneVerified() {
        return isPhoneVerified;
    }

    public void setIsPhoneVerified(Boolean isPhoneVerified) {
        this.isPhoneVerified = isPhoneVerified;
    }

    public Long getRank() {
        return rank;
    }

    public void setRank(Long rank) {
        this.rank = rank;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public PinYin.PinYinElement getPinYinElement() {
        return pinYinElement;
    }

    public void setPinYinElement(PinYin.PinYinElement pinYinElement) {
        this.pinYinElement = pinYinElement;
    }

    /**
     * Reads mainName at call time, so call it again whenever mainName changes, or getSectionName
     * will return a stale section.
     */
    public void setPinYinElement() {
        this.pinYinElement.pinyin = PinYinUtils.getFirstLetter(mainName);
    }

    /**
     * A null or empty pinyin gives "". Otherwise the first character is returned; for example, a
     * pinyin of "ab" yields "a".
     */
    public String getSectionName() {
        if (TextUtils.isEmpty(pinYinElement.pinyin)) {
            return "";
        }
        return pinYinElement.pinyin.substring(0, 1);
    }

    /**
     * Returns the fixed code 1 for every UserEntity, whatever its field values.
     */
    @Override
    public int getType() {
        return 1;
    }
}
