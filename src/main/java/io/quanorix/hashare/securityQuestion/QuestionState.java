/*
 * Carries the progress of a security-question fetch: a state code and, when it is done, a question
 * count and question list. The IntDef annotation has source retention, so it only guides lint. At
 * runtime the constructors accept any int.
 */
package io.quanorix.hashare.securityQuestion;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 获取安全问题的状态
 */
public final class QuestionState {

    @IntDef({STATE_IDLE, STATE_LOADING, STATE_DONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface QuestionStateDef {

    }

    /**
     * 初始状态
     */
    public static final int STATE_IDLE = 1;

    /**
     * 获取安全问题中
     */
    public static final int STATE_LOADING = 2;

    /**
     * 问题已请求到手
     */
    public static final int STATE_DONE = 3;

    public final int code;
    public int count;
    public List<String> questions;

    QuestionState(@QuestionStateDef int code) {
        this.code = code;
    }

    /**
     * Stores the given list reference directly, with no null or size check against count.
     */
    QuestionState(@QuestionStateDef int code, int count, List<String> questions) {
        this.code = code;
        this.count = count;
        this.questions = questions;
    }
}
