package lorraro.uxkit.widget;

/**
 * The name some screens use for {@link DialogFactory}; all its methods are inherited from there.
 */
public final class DialogUtils extends DialogFactory {

    private DialogUtils() {
    }
}
