/*
 * Orders PhoneBook items by pinyin, ignoring case, and places pinyin that starts with "#" after
 * all other pinyin. If either item has no pinyin yet, the missing one is computed from the name
 * into the item's own element, and that pair is then compared without the "#" rule. Passing
 * anything but PhoneBook throws ClassCastException in compare.
 */
package io.quanorix.hashare.contact.phonebook;

import android.support.annotation.NonNull;

import java.util.Comparator;

import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.pinyin.PinYin;

/**
 * 电话簿拼音比较
 */
public class PhoneBookComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        final PhoneBook lhsItem = (PhoneBook) lhs;
        final PhoneBook rhsItem = (PhoneBook) rhs;

        return compareBooks(lhsItem, rhsItem);
    }

    public int compareBooks(PhoneBook lhsItem, PhoneBook rhsItem) {
        // Fills a missing pinyin in place, so later comparisons of that item use the stored value.
        if (pinyinOf(lhsItem) == null || pinyinOf(rhsItem) == null) {
            if (pinyinOf(lhsItem) == null) PinYin.getPinYin(lhsItem.getPhoneBookName(), lhsItem.getPinYinElement());
            if (pinyinOf(rhsItem) == null) PinYin.getPinYin(rhsItem.getPhoneBookName(), rhsItem.getPinYinElement());
            return comparePinyin(lhsItem, rhsItem);
        } else {

            // Example: lhs "abc" and rhs "#1" give -1, so "abc" sorts first. When both or neither
            // start with "#", plain comparison decides.
            if (pinyinOf(rhsItem).startsWith("#") && !pinyinOf(lhsItem).startsWith("#"))
                return -1;
            else if (pinyinOf(lhsItem).startsWith("#") && !pinyinOf(rhsItem).startsWith("#"))
                return 1;
            else {
                return comparePinyin(lhsItem, rhsItem);
            }
        }
    }

    private String pinyinOf(@NonNull PhoneBook item){
        Preconditions.checkNotNull(item);
        return item.getPinYinElement().pinyin;
    }

    private int comparePinyin(@NonNull PhoneBook lhs, @NonNull PhoneBook rhs) {
        Preconditions.checkNotNull(lhs);
        Preconditions.checkNotNull(rhs);
        // If getPinYin still left a pinyin null, this call throws NullPointerException.
        return pinyinOf(lhs).compareToIgnoreCase(pinyinOf(rhs));
    }
}
