/*
 * Event carrying an int code, posted on EventBus, for example for a missing keystore; only code
 * within this package can construct it.
 */
package lorraro.im.ssl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class StatusEvent {
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetained {
    }

    public static final int TYPE_KEYSTORE_MISSING = 1;

    public static final int TYPE_GENERIC = 2;

    public final int code;


    StatusEvent(@SourceRetained int code) {
        this.code = code;
    }

}
