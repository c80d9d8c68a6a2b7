/*
 * Serializable carrier for a logged-in user's profile, contact, identity, media and group data,
 * kept as public fields with no behaviour besides a debug string. Unset strings stay null and the
 * numeric fields stay 0 until a caller assigns them.
 */
package io.quanorix.hashare.login;

import java.io.Serializable;
import java.util.ArrayList;

import lorraro.commonlibs.utils.CollectionUtils;

/**
 * 登录信息
 */
public class LoginInfo implements Serializable {

    /** 大头像地址 */
    public String photoUrl;

    /** 视频地址 */
    public String videoUrl;

    /** 缩略头像地址 */
    public String thumbnail;

    /** 手机号 */
    public String mobile;

    /**
     * Kept as a plain string and not read anywhere in this class.
     */
    public String code;

    /**
     * Stored separately from sessionId below, and both appear in toString.
     */
    public String sessionKey;

    /** 手机国际区号 */
    public String mobileCode;

    /**
     * Free-form string, printed as is by toString.
     */
    public String nation;

    /** 用户昵称 */
    public String nickName;

    /** 图片ID */
    public String photoId;

    /** 描述 */
    public String description;

    /** 登录标识 */
    public String sessionId;

    /** 描述 */
    public String desc;

    /** 地区 */
    public String region;

    /** 货币 */
    public String currency;

    /** 身份证图像地址 */
    public String idPhotoUrl;

    /** 身份证号码 */
    public String idNum;

    /**
     * Opaque string, only echoed by toString.
     */
    public String netEase;

    /**
     * Int flag, not interpreted in this class.
     */
    public int ztestnet;

    /** 用户ID */
    public long userId;

    /**
     * Int status kept beside photoVerify and videoVerify. This class gives none of these three a
     * value range.
     */
    public int idNumVerify;

    public int photoVerify;

    public int videoVerify;

    /**
     * Int field, left at 0 unless a caller sets it.
     */
    public int needSecQuestion;

    /** 背景大图 */
    public String bgUrl;

    /** 用户的群ID列表 */
    public ArrayList<Long> groupIdList;

    /**
     * Prints every field, including the identity and session values, so the output should be
     * treated with the same care as the object. Null strings print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        // groupIdList goes through CollectionUtils.format instead of ArrayList's own
        // toString.
        return "LoginInfo{" +
                "thumbnail='" + thumbnail + '\'' +
                ", code='" + code + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                ", nation='" + nation + '\'' +
                ", nickName='" + nickName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", photoId='" + photoId + '\'' +
                ", description='" + description + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", desc='" + desc + '\'' +
                ", region='" + region + '\'' +
                ", currency='" + currency + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", idPhotoUrl='" + idPhotoUrl + '\'' +
                ", idNum='" + idNum + '\'' +
                ", mobileCode='" + mobileCode + '\'' +
                ", netEase='" + netEase + '\'' +
                ", userId=" + userId +
                ", idNumVerify=" + idNumVerify +
                ", photoVerify=" + photoVerify +
                ", videoVerify=" + videoVerify +
                ", needSecQuestion=" + needSecQuestion +
                ", bgUrl='" + bgUrl + '\'' +
                ", ztestnet=" + ztestnet +
                ", groupIdList=" + CollectionUtils.format(groupIdList) +
                '}';
    }
}
