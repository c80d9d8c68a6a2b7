package lorraro.commonlibs.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collection helpers. The string forms list the elements as [a, b, c] and give "null" for a null
 * collection.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return ArrayUtils.isEmpty(array);
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        return map != null ? new HashMap<K, V>(map) : new HashMap<K, V>();
    }

    public static <T> Set<T> toSet(Collection<T> collection) {
        return collection != null ? new HashSet<T>(collection) : new HashSet<T>();
    }

    /**
     * A copy of the list, or an empty list for null.
     */
    public static <T> List<T> toSafeList(List<T> list) {
        return list != null ? new ArrayList<T>(list) : new ArrayList<T>();
    }

    public static String format(Collection<?> collection) {
        return String.valueOf(collection);
    }
}
