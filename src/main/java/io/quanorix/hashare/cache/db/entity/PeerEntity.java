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

    public abstract long getPeerId();

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public abstract String getMainName();
    public abstract void setMainName(String mainName);

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public abstract Integer getCreated();
    public abstract void setCreated(Integer created);
    public abstract Integer getUpdated();
    public abstract void setUpdated(Integer updated);

    /**
     * 1 for a user, 2 for a group.
     */
    public abstract int getType();
}
