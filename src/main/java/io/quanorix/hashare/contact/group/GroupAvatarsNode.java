/*
 * Records a group's avatar URLs together with the hash of its member-id string. isUpdate then
 * reports whether the group's members differ from the ones the avatars were recorded for.
 */
package io.quanorix.hashare.contact.group;

import android.support.annotation.NonNull;

import io.quanorix.hashare.cache.db.entity.GroupEntity;

import java.io.Serializable;
import java.util.List;

import lorraro.commonlibs.utils.Preconditions;

public final class GroupAvatarsNode implements Serializable {

    public int userIdsHashcode;

    public List<String> avatarURLs;

    public boolean isUpdate(@NonNull GroupEntity group) {
        Preconditions.checkNotNull(group);
        // A null member-id string yields false, so such a group is never reported as changed.
        return group.getUserIdListStr() != null
                && group.getUserIdListStr().hashCode() != this.userIdsHashcode;
    }
}
