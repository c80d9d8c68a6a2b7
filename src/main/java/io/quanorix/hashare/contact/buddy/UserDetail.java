/*
 * A serializable user profile with public fields, filled either by Gson through field names, as
 * UserDetailInfoList does, or by the JSONObject constructor. toUserEntity converts it into the
 * locally stored UserEntity. The JSON constructor reads only a subset of the fields, and
 * toUserEntity copies a subset too: it turns null phone, name and email into empty strings and
 * computes pinyin from the name.
 */
package io.quanorix.hashare.contact.buddy;

import io.quanorix.hashare.cache.db.entity.UserEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.pinyin.PinYin;

public class UserDetail implements Serializable {

    public long userId;
    public String countryCode;    // 国家地区编码
    public String mobile;       // 手机号
    public String nickName;     // 用户昵称
    public String email;        // 邮箱
    public String nation;       // 国家
    public String mark;         // 备注信息
    public long idNumVerify;   // 身份证认证
    public long photoVerify;   // 照片认证
    public long videoVerify;   // 视频认证
    public ArrayList<Long> adList;   //广告列表
    public String description;  //个性签名
    public String role;         //默认为空
    public int zoneId;
    public String address;
    public String thumbnail;    // 头像
    public String photoId;      // 头像原图id
    public String videoId;      // 视频id
    public String bgUrl;
    public double score;      //评分
    public int volume;
    public int relate;
    public int trust;
    public int win;
    public int fail;
    public int isBlack;
    public long rank;


    /**
     * Leaves every field at its default; Gson uses this no-argument constructor when it builds
     * instances.
     */
    public UserDetail() {
    }

    /**
     * 转换为本地存储的UserEntity对象
     */
    public UserEntity toUserEntity() {
        final UserEntity user = new UserEntity();
        user.peerId = userId;
        // Null phone, name and email become empty strings.
        user.phone = StringUtils.nullToEmpty(mobile);
        user.mainName = StringUtils.nullToEmpty(nickName);
        user.email = StringUtils.nullToEmpty(email);
        // The avatar fields are copied as they are and may stay null.
        user.avatar = thumbnail;
        user.avatarOrigin = photoId;
        // This must run after mainName is set, so the pinyin element is filled from an already
        // non-null name.
        PinYin.getPinYin(user.mainName, user.getPinYinElement());
        user.idNumVerify = idNumVerify;
        user.photoVerify = photoVerify;
        user.videoVerify = videoVerify;
        user.score=score;
        user.volume=volume;
        user.relate=relate;
        user.trust=trust;
        user.win=win;
        user.fail=fail;
        user.isBlack=isBlack;
        user.description=description;
        user.rank = rank;
        user.bgUrl=bgUrl;
        return user;
    }




    /**
     * A null JSONObject leaves every field at its default.
     */
    public UserDetail(final JSONObject userJson) {
        if (userJson != null) {
            // optLong gives 0 when userId is absent.
            userId = userJson.optLong("userId");
            // The has() checks keep absent string fields null instead of taking optString's
            // empty-string default.
            if(userJson.has("mobile")){
                mobile = userJson.optString("mobile");
            }
            if(userJson.has("nickName")){
                nickName = userJson.optString("nickName");
            }
            if(userJson.has("email")){
                email = userJson.optString("email");
            }
            if(userJson.has("thumbnail")){
                thumbnail =userJson.optString("thumbnail");
            }
            if(userJson.has("photoId")){
                photoId =userJson.optString("photoId");
            }
            if(userJson.has("rank")){
                rank =userJson.optLong("rank");
            }
            // Absent verification keys give 0, and the int values widen into the long fields.
            idNumVerify = userJson.optInt("idNumVerify");
            photoVerify = userJson.optInt("photoVerify");
            videoVerify = userJson.optInt("videoVerify");
            // optDouble returns NaN when score is absent, so a missing score is NaN rather than 0.
            score=userJson.optDouble("score");
            volume=userJson.optInt("volume");
            relate=userJson.optInt("relate");
            trust=userJson.optInt("trust");
            win=userJson.optInt("win");
            fail=userJson.optInt("fail");
            isBlack=userJson.optInt("isBlack");
            if(userJson.has("description")){
                description=userJson.optString("description");
            }
            if(userJson.has("bgUrl")){
                bgUrl=userJson.optString("bgUrl");
            }
        }
    }

    @Override
    public String toString() {
        // Lists fields through relate; trust, win, fail, isBlack, rank and bgUrl are not included,
        // and adList is rendered through CollectionUtils.format.
        return "UserDetail{" +
                "userId=" + userId +
                ", countryCode='" + countryCode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nickName='" + nickName + '\'' +
                ", email='" + email + '\'' +
                ", nation='" + nation + '\'' +
                ", mark='" + mark + '\'' +
                ", idNumVerify=" + idNumVerify +
                ", photoVerify=" + photoVerify +
                ", videoVerify=" + videoVerify +
                ", adList=" + CollectionUtils.format(adList) +
                ", description='" + description + '\'' +
                ", role='" + role + '\'' +
                ", zoneId=" + zoneId +
                ", address='" + address + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", photoId='" + photoId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", score=" + score +
                ", volume=" + volume +
                ", relate=" + relate +
                '}';
    }
}
