/*
 * Orders users by their pinyin strings, ignoring case, for sorted contact lists. Null users and
 * null pinyin come first, then names starting with '#', which tie with each other, then all others
 * alphabetically. For example: null, "#1", "abc", "Bob".
 */
package io.quanorix.hashare.contact.buddy;

import android.support.annotation.NonNull;

import io.quanorix.hashare.cache.db.entity.UserEntity;

import java.util.Comparator;

public final class UserPinyinComparator implements Comparator<UserEntity> {

    @Override
    public int compare(UserEntity lhs, UserEntity rhs) {
        return compareUsers(lhs, rhs);
    }

    /**
     * Example: "#x" against "li" returns -1, "li" against "#x" returns 1, and "Li" against "li"
     * returns 0.
     */
    public int compareUsers(UserEntity one, UserEntity two) {
        if (one == null && two == null) {
            return 0;
        }
        if (one == null) {
            return -1;
        }
        if (two == null) {
            return 1;
        }
        String onePinyin = getPinyin(one);
        String twoPinyin = getPinyin(two);
        if (onePinyin == null && twoPinyin == null) {
            return 0;
        }
        if (onePinyin == null) {
            return -1;
        }
        if (twoPinyin == null) {
            return 1;
        }
        if (onePinyin.startsWith("#")) {
            if (twoPinyin.startsWith("#")) {
                return 0;
            }
            else {
                return -1;
            }
        } else if (twoPinyin.startsWith("#")) {
            if (onePinyin.startsWith("#")) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return compareNames(onePinyin, twoPinyin);
        }
    }

    private static String getPinyin(@NonNull UserEntity userEntity) {
        return userEntity.getPinYinElement().pinyin;
    }

    private static int compareNames(@NonNull String one, @NonNull String two) {
        return one.compareToIgnoreCase(two);
    }
}
