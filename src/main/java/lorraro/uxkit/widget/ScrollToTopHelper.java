package lorraro.uxkit.widget;

/**
 * The name some screens use for {@link ScrollHelper}.
 */
public final class ScrollToTopHelper extends ScrollHelper {

    private ScrollToTopHelper() {
    }

    public static ScrollToTopHelper create() {
        return new ScrollToTopHelper();
    }
}
