/*
 * Serializable holder for a result code, a description and one UserDetail.
 */
package io.quanorix.hashare.contact.buddy;

import java.io.Serializable;

/**
 * 用户其他详情
 */

public class UserDetailInfo implements Serializable {
    public int code;
    public String desc;
    public UserDetail userDetail;
}
