/*
 * Outcomes of group management actions, posted on the event bus.
 */
package io.quanorix.hashare.contact.group;

public enum GroupManagerEvent {
    ADD_USERS_TO_GROUP,
    ADD_USERS_TO_GROUP_SUCCESS,
    ADD_USERS_TO_GROUP_FAILED,

    DELETE_USER_FROM_GROUP,
    DELETE_USER_FROM_GROUP_SUCCESS,
    DELETE_USER_FROM_GROUP_FAILED,

    CHANGE_GROUP_NAME_SUCCESS,
    CHANGE_GROUP_NAME_FAILED,

    REQUEST_GROUP_MEMBER_SUCCESS,
    REQUEST_GROUP_MEMBER_FAIL,
    REQUEST_GROUP_MEMBER_TIMEOUT,
    ;
    /**
     * Enum constants are single shared instances, so these fields belong to the constant itself: a
     * value set before one post remains for every later post of that constant until it is
     * overwritten.
     */
    public String mSessionKey;
    public String mGroupName;

    public long mGroupId;
    public long mUserId;
}
