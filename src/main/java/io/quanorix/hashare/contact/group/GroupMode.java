/*
 * Holds one int group mode, meant to be MODE_PRIMARY (1) or MODE_SECONDARY (2); the constructor
 * accepts any int, and GroupMarker has source retention, so nothing checks the value at run time.
 */
package io.quanorix.hashare.contact.group;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class GroupMode {
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupMarker {
    }

    /**
     * 普通群
     */
    public static final int MODE_PRIMARY = 1;
    /**
     * 专区群
     */
    public static final int MODE_SECONDARY = 2;
    /**
     * 存储具体的群组的类型
     *
     * @see GroupMarker
     */
    @GroupMarker
    public final int mode;

    public GroupMode(int mode) {
        this.mode = mode;
    }
}
