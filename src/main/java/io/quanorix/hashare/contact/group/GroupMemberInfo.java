/*
 * Group member record built from JSON and converted to a UserEntity. The constructor fills userId,
 * groupId and the optional strings mobile, nickName, email, photoId and thumbnail. The remaining
 * fields, role included, keep their defaults unless they are set elsewhere.
 */
package io.quanorix.hashare.contact.group;

import io.quanorix.hashare.cache.db.entity.UserEntity;

import java.io.Serializable;

import org.json.JSONObject;

import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.pinyin.PinYin;

public class GroupMemberInfo implements Serializable{
    public long userId;
    public String mobile;
    public String nickName;
    public String email;
    public String nation;
    public String mark;
    public String description;
    public long groupMemberId;
    public long groupId;
    public String role;
    public long zoneId;
    public String address;
    public String photoId;
    public String thumbnail;
    public String videoId;

    public GroupMemberInfo(JSONObject o) {
        if (o != null) {
            userId = o.optLong("userId");
            // Each optional string is read only when its key is present, so a missing key leaves
            // the field null rather than empty.
            if (o.has("mobile")) {
                mobile = o.optString("mobile");
            }
            if (o.has("nickName")) {
                nickName = o.optString("nickName");
            }
            if (o.has("email")) {
                email = o.optString("email");
            }
            if (o.has("photoId")) {
                photoId = o.optString("photoId");
            }
            if (o.has("thumbnail")) {
                thumbnail = o.optString("thumbnail");
            }
            // A missing id reads as 0 through optLong.
            groupId = o.optLong("groupId");
        }
    }

    @Override
    public String toString() {
        return "GroupMemberInfo{" +
                "userId=" + userId +
                ", mobile='" + mobile + '\'' +
                ", nickName='" + nickName + '\'' +
                ", email='" + email + '\'' +
                ", nation='" + nation + '\'' +
                ", mark='" + mark + '\'' +
                ", description='" + description + '\'' +
                ", groupMemberId=" + groupMemberId +
                ", groupId=" + groupId +
                ", role='" + role + '\'' +
                ", zoneId=" + zoneId +
                ", address='" + address + '\'' +
                ", photoId='" + photoId + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
    public UserEntity toUserEntity() {
        UserEntity entity = new UserEntity();
        entity.peerId = userId;
        // Phone, name and email become empty strings when null, while avatar, avatarOrigin and
        // role pass through as they are, possibly null.
        entity.phone = StringUtils.nullToEmpty(mobile);
        entity.mainName = StringUtils.nullToEmpty(nickName);
        entity.email = StringUtils.nullToEmpty(email);
        entity.avatar = thumbnail;
        entity.avatarOrigin = photoId;
        entity.groupId = groupId;
        entity.role = role;

        // Fills the entity's pinyin element from mainName, so it must run after mainName is set; a
        // missing nickname gives an empty name here.
        PinYin.getPinYin(entity.mainName, entity.getPinYinElement());
        return entity;
    }
}
