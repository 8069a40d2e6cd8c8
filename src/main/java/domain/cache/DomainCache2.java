/*
 * Static two-tier lookup from host to address, in which an override entry beats a fallback entry
 * for the same host. Bulk loads merge into the existing maps and ignore null input, and
 * clearFallback empties only the fallback tier.
 */
package domain.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 域名缓存管理
 */
public class DomainCache2 {

    public static Map<String, String> fallbackMap = new HashMap<>();
    public static HashMap<String, String> overrideMap = new HashMap<>();

    public static void putAllOverride(Map<String, String> overrideMap) {
        if (overrideMap != null) {
            DomainCache2.overrideMap.putAll(overrideMap);
        }
    }

    public static void putAllFallback(Map<String, String> fallbackMap) {
        if (fallbackMap != null) {
            DomainCache2.fallbackMap.putAll(fallbackMap);
        }
    }

    public static void putOverride(String host, String ip) {
        overrideMap.put(host, ip);
    }

    public static String get(String host) {
        String ip = null;
        // containsKey, not a null check, picks the tier, so a host mapped to null in overrideMap
        // returns null even if fallbackMap has a value: override {h: null} with fallback {h: x}
        // gives null.
        if (overrideMap != null && overrideMap.containsKey(host)) {
            ip = overrideMap.get(host);
        } else if (fallbackMap != null && fallbackMap.containsKey(host)) {
            ip = fallbackMap.get(host);
        }
        return ip;
    }

    public static boolean isEmpty() {
        return fallbackMap.isEmpty() && overrideMap.isEmpty();
    }

    public static void clearFallback() {
        if (fallbackMap != null) {
            fallbackMap.clear();
        }
    }

}
