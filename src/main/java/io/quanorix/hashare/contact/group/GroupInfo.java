/*
 * Group record built from a JSON object and turned into a GroupEntity for storage. The constructor
 * reads only id, name, creatorId and masterId; every other field keeps its default unless it is
 * set later.
 */
package io.quanorix.hashare.contact.group;

import io.quanorix.hashare.cache.db.entity.GroupEntity;

import java.io.Serializable;

import org.json.JSONObject;

import lorraro.commonlibs.utils.StringUtils;

public class GroupInfo implements Serializable {
    public long id;
    public String name;
    public int type;
    public long creatorId;
    public int capacity;
    public int status;
    public String qrCode;
    public String groupKey;
    public int mode;
    public long createTime;
    public long modifyTime;
    public long maxSeq;
    public long masterId;
    public long version;


    public GroupEntity toGroupEntity() {
        GroupEntity groupEntity = new GroupEntity();
        groupEntity.peerId = this.id;
        groupEntity.mainName = StringUtils.nullToEmpty(this.name);
        groupEntity.createBy = this.creatorId;
        // The fields cross over: the entity's createBy gets creatorId and its creatorId gets
        // masterId, while a null name becomes an empty string.
        groupEntity.creatorId = masterId;
        return groupEntity;
    }

    public GroupInfo(JSONObject o) {
        if (o != null) {
            id = o.optLong("id");
            // Without a name key, name stays null.
            if (o.has("name")) {
                name = o.optString("name");
            }

            creatorId = o.optLong("creatorId");
            masterId = o.optLong("masterId");
        }
    }

    @Override
    public String toString() {
        // maxSeq, masterId and version are not printed.
        return "GroupInfo{" + "id=" + id + ", name='" + name + '\'' + ", type=" + type + ", creatorId=" + creatorId + ", capacity=" + capacity + ", status="
                + status + ", qrCode='" + qrCode + '\'' + ", groupKey='" + groupKey + '\''
                + ", mode=" + mode + ", createTime=" + createTime + ", modifyTime=" + modifyTime + '}';
    }
}
