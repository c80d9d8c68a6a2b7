/*
 * Null and emptiness checks over single values or varargs.
 */
package io.quanorix.hashare.wallet;

public final class ValidationUtils {
    /**
     * Returns true at the first null argument; no arguments gives false.
     */
    public static <T> boolean anyNull(T... objs) {
        for (final Object o : objs) {
            if (o == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first true argument; no arguments gives false.
     */
    public static boolean anyTrue(boolean... args) {
        for (final boolean result : args) {
            if (result) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean isNull(T obj) {
        return obj == null;
    }

    /**
     * True for null and for an empty collection.
     */
    public static boolean isEmpty(Object obj) {
        // Only Collection types are checked for emptiness, so empty strings, arrays or maps count
        // as non-empty.
        return obj == null || (obj instanceof java.util.Collection && ((java.util.Collection<?>) obj).isEmpty());
    }
}
