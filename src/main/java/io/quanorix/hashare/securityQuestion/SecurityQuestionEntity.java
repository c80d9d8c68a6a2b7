/*
 * Holds a user's security questions, their answers and contact fields, and is Serializable so it
 * can travel as an intent extra. commit maps each question's text to the answer given.
 * questionListIsEmpty treats a null entity the same as an empty list.
 */
package io.quanorix.hashare.securityQuestion;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorraro.commonlibs.utils.CollectionUtils;

/**
 * 记录已设定的密保问题
 */
public class SecurityQuestionEntity implements Serializable {

    public List<String> questionList;
    public final Map<String, String> commit = new HashMap<>();

    public String nickName;
    public String mobile;
    public String mobileCode;

    public static boolean questionListIsEmpty(SecurityQuestionEntity entity) {
        return entity == null || CollectionUtils.isEmpty(entity.questionList);
    }
}
