/*
 * Holds every list that the sync steps fill during parsing and read during persisting. One
 * instance is made per parse and shared by all seven steps. The fields are package-private, so the
 * steps write to them directly.
 */
package io.quanorix.hashare.sync;

import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.HotWalletRecord;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;

import java.io.Serializable;
import java.util.ArrayList;

import lorraro.commonlibs.utils.CollectionUtils;

public final class SyncObject implements Serializable {
    /**
     * Every list starts empty, so a step whose JSON array is missing leaves an empty list rather
     * than null.
     */
    ArrayList<UserEntity> contactList = new ArrayList<>();
    ArrayList<GroupEntity> groupList = new ArrayList<>();
    ArrayList<UserEntity> groupMemberList = new ArrayList<>();
    /**
     * The unread message lists are kept separately for direct, group and trade messages.
     */
    ArrayList<MessageEntity> unreadMsg = new ArrayList<>();
    ArrayList<MessageEntity> unreadGroupMsg = new ArrayList<>();
    ArrayList<MessageEntity> unreadTradeMsg = new ArrayList<>();
    ArrayList<HotWalletRecord> hotWalletRecords = new ArrayList<>();

    @Override
    public String toString() {
        // Joins the CollectionUtils form of each list in field order.
        return "SyncObject{" +
                "contactList=" + CollectionUtils.format(contactList) +
                ", groupList=" + CollectionUtils.format(groupList) +
                ", groupMemberList=" + CollectionUtils.format(groupMemberList) +
                ", unreadMsg=" + CollectionUtils.format(unreadMsg) +
                ", unreadGroupMsg=" + CollectionUtils.format(unreadGroupMsg) +
                ", unreadTradeMsg=" + CollectionUtils.format(unreadTradeMsg) +
                ", hotWalletRecords=" + CollectionUtils.format(hotWalletRecords) +
                '}';
    }
}
