/*
 * Serializable holder for a result code, its description and a list of UserDetail contacts.
 */
package io.quanorix.hashare.contact.buddy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户通讯录列表
 */

public class UserContactList implements Serializable {
    public int code;
    public String desc;
    public ArrayList<UserDetail> contactList;
}
