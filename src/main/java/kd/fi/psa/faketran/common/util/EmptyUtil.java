/*
 * Says whether a value counts as empty: null, text that is empty or only blanks, a collection,
 * map, array or other iterable with no elements, and a Long id of 0 (what an unset base-data id
 * reads as). Any other value, a loaded record included, is not empty.
 */
package kd.fi.psa.faketran.common.util;

import java.lang.reflect.Array;
import java.util.Map;

public class EmptyUtil {

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Iterable) {
            return !((Iterable<?>) value).iterator().hasNext();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        // id为0视为空
        return value instanceof Long && (Long) value == 0L;
    }

    public static boolean isNoEmpty(Object value) {
        return !isEmpty(value);
    }
}
