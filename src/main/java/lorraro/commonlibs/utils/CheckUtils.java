package lorraro.commonlibs.utils;

/**
 * Argument checks that throw when they fail.
 */
public final class CheckUtils {

    private CheckUtils() {
    }

    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }
}
