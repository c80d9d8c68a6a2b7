package io.quanorix.hashare.cache.db.entity;

import java.io.Serializable;

/**
 * The other side of a chat: a user (type 1) or a group (type 2). Holds the columns both tables
 * share.
 */
public abstract class PeerEntity implements Serializable {

    public long peerId;
    public String mainName;
    public String avatar;
    public Integer created;
    public Integer updated;

    public long getPeerId() {
        return peerId;
    }

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getCreated() {
        return created;
    }

    public void setCreated(Integer created) {
        this.created = created;
    }

    public Integer getUpdated() {
        return updated;
    }

    public void setUpdated(Integer updated) {
        this.updated = updated;
    }

    /**
     * 1 for a user, 2 for a group.
     */
    public abstract int getType();
}
