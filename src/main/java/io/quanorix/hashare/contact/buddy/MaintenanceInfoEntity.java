/*
 * Plain data holder for one maintenance staff entry; its public fields are also reachable through
 * getters and setters, and a full constructor sets every field in declaration order.
 */
package io.quanorix.hashare.contact.buddy;

/**
 * A maintenance staff member of the current user (userId), stored in table "Maintenance" through
 * MaintenanceDao. peerId is the staff member's IM user id.
 */
public class MaintenanceInfoEntity {

    /**
     * Boxed so it can be null, unlike peerId and userId, which default to 0.
     */
    public Long id;
    public String mainName;
    public String avatar;
    public String mobile;
    public String remark;
    public long peerId;
    public long userId;

    public MaintenanceInfoEntity() {
    }

    /**
     * The arguments follow field order, with peerId before userId; swapping the two longs still
     * compiles but stores them reversed.
     */
    public MaintenanceInfoEntity(Long id, String mainName, String avatar, String mobile, String remark,
                                 long peerId, long userId) {
        this.id = id;
        this.mainName = mainName;
        this.avatar = avatar;
        this.mobile = mobile;
        this.remark = remark;
        this.peerId = peerId;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getPeerId() {
        return peerId;
    }

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
