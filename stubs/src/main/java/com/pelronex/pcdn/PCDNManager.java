package com.pelronex.pcdn;

/** Stand-in for the PCDN SDK's statistics query (see PcdnManager): there is no engine, so each query gives its default. */
public class PCDNManager {
    public static String get(String type, String key, String defaultValue) {
        return defaultValue;
    }
}
