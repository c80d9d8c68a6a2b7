/*
 * Holds a friend-list category as an integer type and a string value, with two tag constants for
 * the new-friend and recommended-friend categories.
 */
package io.quanorix.hashare.contact;

public final class FriendCategory {

    public int type;
    public String value;

    public static final String NEW_FRIEND_TAG = "new_friend";
    public static final String RECOMMEND_FRIEND_TAG = "recommend_friend";

    public FriendCategory(String value) {
        this.value = value;
    }

    public FriendCategory(int type, String value) {
        this.type = type;
        this.value = value;
    }

}
