/*
 * Holds the argument key TabFragment reads for its tab flag; instantiation throws AssertionError.
 */
package lorraro.uxkit.baseui;

public final class BaseUIExtras {

    public static final String EXTRA_KEY_TAB_FLAG_TO_SELECT = "lorraro.uxkit.baseui.EXTRA_key_tab_flag_to_select";

    public BaseUIExtras() {
        throw new AssertionError("BaseUIExtras not be Accessed!");
    }
}
