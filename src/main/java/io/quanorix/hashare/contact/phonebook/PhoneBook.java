/*
 * Holds one device contact's name and number, plus a server user id and user name that other code
 * fills in later. A pinyin element is derived from the name when the object is built. Its first
 * character becomes the section name that the adapter uses for headers and the side bar uses for
 * jumps. The comparator also reads this pinyin and may fill it in place.
 */
package io.quanorix.hashare.contact.phonebook;

import android.text.TextUtils;

import java.io.Serializable;

import lorraro.commonlibs.utils.pinyin.PinYin;
import lorraro.commonlibs.utils.pinyin.PinYinUtils;

public class PhoneBook implements Serializable {
    private long userId;
    private String userName;
    /**
     * Created together with the object, so callers can read its pinyin, or fill it in place,
     * without a null check on the element itself.
     */
    private PinYin.PinYinElement pinYinElement = new PinYin.PinYinElement();
    private String phoneBookName;      //本机电话簿姓名
    private String phoneNumber;        //本机电话簿电话

    public PhoneBook(String name, String number) {
        this.phoneBookName = name;
        this.phoneNumber = number;
        // The pinyin is derived only here, from the name given to the constructor. A later
        // setPhoneBookName leaves the pinyin and the section name as they were.
        setPinYinElement();
    }

    public String getPhoneBookName() {
        return phoneBookName;
    }

    public void setPhoneBookName(String phoneBookName) {
        this.phoneBookName = phoneBookName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private void setPinYinElement() {
        pinYinElement.pinyin = PinYinUtils.getFirstLetter(this.phoneBookName);
    }

    PinYin.PinYinElement getPinYinElement() {
        return pinYinElement;
    }

    /**
     * Returns "" when the pinyin is null or empty, otherwise its first character. For example,
     * pinyin "zs" gives section "z".
     */
    String getSectionName() {
        return TextUtils.isEmpty(pinYinElement.pinyin) ? "" : pinYinElement.pinyin.substring(0, 1);
    }

    @Override
    public String toString() {
        return "PhoneBookItem{" +
                "phoneBookName='" + phoneBookName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", pinYinElement=" + pinYinElement +
                '}';
    }
}
