/*
 * Copies every entry of the second map into the first, overwriting equal keys, and returns that
 * same mutated first map.
 */
package app.common3;

import java.util.Map;

public class MapUtils {

    public static Map<String, String> mergeMaps(Map<String, String> map, Map<String, String> map2) {
        map.putAll(map2);
        return map;
    }

}
