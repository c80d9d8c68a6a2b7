/*
 * Carries the outcome of a report submission on the event bus as one of three result codes, read
 * by the report screen.
 */
package io.quanorix.hashare.help;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ReportResultEvent {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    static final int RESULT_TIMEOUT = 3;

    /**
     * Source-retention marker for code values, so it adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {}

    @ResultCode
    public final int code;

    ReportResultEvent(@ResultCode int code) {
        this.code = code;
    }
}
