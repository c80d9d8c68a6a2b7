/*
 * A Serializable record of one comment, holding only fields: user id, nickname, thumbnail, text,
 * creation time and an anonymous flag.
 */
package io.quanorix.hashare.trade.evaluate;

import java.io.Serializable;

public class PersonEvaluateEntity implements Serializable{

    public long userId;
    public String nickName;
    public String thumbnail;
    public String comment;
    public long createTime;
    public int anonymous;
}
