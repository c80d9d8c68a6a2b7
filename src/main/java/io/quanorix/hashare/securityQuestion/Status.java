/*
 * Wraps a request status code: 1 for success, 2 for pending and 3 for failure. Only the success
 * constant is public. The StatusDef annotation is checked at source level only, so the constructor
 * does not reject other values.
 */
package io.quanorix.hashare.securityQuestion;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标识请求状态
 */
public class Status {

    @IntDef({STATUS_SUCCESS, STATUS_PENDING, STATUS_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusDef {

    }

    /**
     * 成功
     */
    public static final int STATUS_SUCCESS = 1;
    /**
     * 正在请求，处于loading状态
     */
    static final int STATUS_PENDING = 2;
    /**
     * 失败
     */
    static final int STATUS_FAILED = 3;

    public final int code;

    Status(@StatusDef int code) {
        this.code = code;
    }
}
