/*
 * Keeps the model actions' screening results between task-flow steps, keyed by text. The host's
 * distributed cache offers no API the project calls, so the values live in a thread-safe map of
 * this JVM; a miss, or a null key, gives null.
 */
package kd.fi.psa.faketran.business.service.gptaction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributedCache {

    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    public static String get(String key) {
        return key == null ? null : CACHE.get(key);
    }

    public static void set(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value clears the key, since the map holds no nulls.
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
    }
}
