package lorraro.uxkit.widget;

/**
 * The name some screens use for {@link ToastUtils}; all its methods are inherited from there.
 */
public final class ToastUtil extends ToastUtils {

    private ToastUtil() {
    }
}
