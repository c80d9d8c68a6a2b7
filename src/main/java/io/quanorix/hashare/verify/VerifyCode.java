/*
 * Holds one integer verification code in an immutable field, with three named constant values and
 * a source-only marker annotation for the constructor parameter.
 */
package io.quanorix.hashare.verify;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class VerifyCode {

    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyCodeDef {

    }

    public static final int CODE_PRIMARY = 1;
    static final int CODE_SECONDARY = 2;
    static final int CODE_TERTIARY = 3;

    public final int code;

    VerifyCode(@VerifyCodeDef int code) {
        this.code = code;
    }
}
