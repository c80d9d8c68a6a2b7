/*
 * Null-safe array checks: a null array counts as empty, like a zero-length one.
 */
package lorraro.commonlibs.utils;

/**
 * Array helpers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
