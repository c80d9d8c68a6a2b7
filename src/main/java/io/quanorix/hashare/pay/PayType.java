/*
 * Same shape as PayMode: an immutable int type from 1 to 3 for input, reset and confirm, with a
 * source-only annotation on the constructor argument.
 */
package io.quanorix.hashare.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class PayType {
    public final int value;

    PayType(@PayTypeDef int value) {
        this.value = value;
    }

    static final int TYPE_INPUT = 1;
    static final int TYPE_RESET = 2;
    static final int TYPE_CONFIRM = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayTypeDef {
    }
}
