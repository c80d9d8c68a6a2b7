/*
 * Holds a group's record and keeps its member ids in two forms: a comma-separated string, which
 * the constructor and setters fill, and an insertion-ordered set parsed from that string.
 * contains() fills the cached set from the string only when needed. The add and remove methods
 * parse the string again, change the set, then write it back through toUserIdListString, so the
 * string always ends up matching the set.
 */
package io.quanorix.hashare.cache.db.entity;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupEntity extends PeerEntity {
    /**
     * Cached parse of userIdListStr; it starts empty so the first contains() call fills it from
     * the string.
     */
    private Set<Long> mUserIdSet = new LinkedHashSet<Long>();

    public long createBy; //创建者内部ID
    public Integer userNum; //成员总数
    public String userIdListStr; //成员ID列表
    public Long creatorId;
    public long userId;

    public GroupEntity() {

    }

    public GroupEntity(Long peerId) {
        this.peerId = peerId;
    }

    public GroupEntity(Long peerId, String mainName, String avatar, Integer created,
                       Integer updated, long createBy, Integer userNum, String userIdListStr, Long creatorId, long userId) {
        this.peerId = peerId;
        this.mainName = mainName;
        this.avatar = avatar;
        this.created = created;
        this.updated = updated;
        this.createBy = createBy;
        this.userNum = userNum;
        this.userIdListStr = userIdListStr;
        this.creatorId = creatorId;
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPeerId() {
        return peerId;
    }

    public void setPeerId(Long peerId) {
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

    public long getCreateBy() {
        return createBy;
    }

    public void setCreateBy(long createBy) {
        this.createBy = createBy;
    }

    public Integer getUserNum() {
        return userNum;
    }

    public void setUserNum(Integer userNum) {
        this.userNum = userNum;
    }

    public String getUserIdListStr() {
        return userIdListStr;
    }

    public void setUserIdListStr(String userIdListStr) {
        this.userIdListStr = userIdListStr;
        // The cached set copied the old string; dropping it makes contains() parse the new one.
        mUserIdSet = null;
    }
    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * An empty cache counts as missing, so once every member is gone each call parses the string
     * again; a null or empty string gives false.
     */
    public boolean contains(Long user_id) {
        if(mUserIdSet == null || mUserIdSet.size() == 0)
            mUserIdSet = getUserIdListFromString();

        if(mUserIdSet == null){
            return false;
        }

        return mUserIdSet.contains(user_id);
    }

    /**
     * Splits on commas only, so "1,2,3" gives {1,2,3} in that order and a repeated id is kept
     * once; an entry such as " 2" makes Long.valueOf throw NumberFormatException. A null or empty
     * string gives null, not an empty set.
     */
    public Set<Long> getUserIdListFromString(){
        if(TextUtils.isEmpty(userIdListStr)){
            return null;
        }

        String[] userIdStr = userIdListStr.trim().split(",");
        if(userIdStr.length <= 0)
            return null;

        Set<Long> ids = new LinkedHashSet<>();
        for (String id : userIdStr) {
            ids.add(Long.valueOf(id));
        }

        return ids;
    }

    /**
     * Reads mUserIdSet directly, so the set must be non-null; each caller here sets it first. For
     * {3,7} the builder holds "3,7," and the last comma is cut to give "3,7"; an empty set gives
     * "".
     */
    public String toUserIdListString(){
        StringBuilder idList = new StringBuilder();
        for(Long id : mUserIdSet){
            idList.append(id + ",");
        }

        if(idList.length() > 0)
            return idList.substring(0, idList.length() - 1);
        else
            return idList.toString();
    }

    /**
     * Removes from the set that contains() just left cached, instead of parsing the string again
     * as removeUserFromGroup does.
     */
    public void quitGroup(long user_id){
        if(!contains(user_id))
            return;


        mUserIdSet.remove(user_id);
        userIdListStr = toUserIdListString();
    }
    public void removeUserFromGroup(long user_id){
        if(!contains(user_id))
            return;
        mUserIdSet = getUserIdListFromString();
        ensureUserIdSet();
        mUserIdSet.remove(user_id);

        userIdListStr = toUserIdListString();
    }

    /**
     * No membership check is made first: ids that are not in the group are ignored, and a null or
     * empty stored string ends as "".
     */
    public void removeUsersFromGroup(List<Long> removeUserList){
        LinkedHashSet<Long> removeUserIds = new LinkedHashSet<Long>(removeUserList);
        mUserIdSet = getUserIdListFromString();
        ensureUserIdSet();
        mUserIdSet.removeAll(removeUserIds);

        userIdListStr = toUserIdListString();
    }

    /**
     * contains() is also false when the string is empty, so adding 5 to a group with no list
     * parses null, starts an empty set and stores "5".
     */
    public void addUserToGroup(long user_id){
        if(contains(user_id))
            return;
        mUserIdSet = getUserIdListFromString();
        ensureUserIdSet();
        mUserIdSet.add(user_id);
        userIdListStr = toUserIdListString();
    }

    /**
     * Ids already present are not added twice, and new ones go after the existing members, in list
     * order.
     */
    public void addUsersToGroup(List<Long> ids){
        LinkedHashSet<Long> newUserIds = new LinkedHashSet<Long>(ids);
        mUserIdSet = getUserIdListFromString();
        ensureUserIdSet();
        mUserIdSet.addAll(newUserIds);
        userIdListStr = toUserIdListString();

    }

    /**
     * Replaces the members outright; [4,2,4] is stored as "4,2", keeping the order of first
     * occurrence.
     */
    public void setUserIds(List<Long> ids){
        mUserIdSet = new LinkedHashSet<Long>(ids);
        ensureUserIdSet();
        userIdListStr = toUserIdListString();
    }

    private void ensureUserIdSet(){
        if(mUserIdSet == null){
            mUserIdSet = new LinkedHashSet<Long>();
        }
    }
    @Override
    public int getType() {
        return 2;
    }
}
