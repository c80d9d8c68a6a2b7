/*
 * Wraps one immutable int mode; constants 1 to 3 stand for normal input, reset and confirm of the
 * payment password, and the source-only annotation tags the constructor argument.
 */
package io.quanorix.hashare.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class PayMode {
    public final int value;

    PayMode(@PayModeDef int value) {
        this.value = value;
    }

    // 正常输入
    static final int MODE_INPUT = 1;
    // 重设支付密码
    static final int MODE_RESET = 2;
    // 确认支付密码
    static final int MODE_CONFIRM = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayModeDef {
    }
}
