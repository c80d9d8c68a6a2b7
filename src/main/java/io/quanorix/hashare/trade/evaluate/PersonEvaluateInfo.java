/*
 * A Serializable holder of a code and description, a count, summary text and a list of
 * PersonEvaluateEntity comments.
 */
package io.quanorix.hashare.trade.evaluate;

import java.io.Serializable;
import java.util.ArrayList;

public final class PersonEvaluateInfo implements Serializable{

    public int code;
    public String desc;
    public int sum;
    public String summary;
    public ArrayList<PersonEvaluateEntity> commentList;
}
