package com.obtaren;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's analytics SDK (ObtarenAgent), which no registry serves. Only the members
 * that the program calls; it keeps the super properties and a distinct id in memory and sends nothing.
 */
public class ObtarenAgent {
    private static final Map<String, Object> superProperties = new HashMap<>();
    private static String distinctId;

    public static void init(Context context, ObtarenConfig config) {
    }

    public static void setDebugMode(Context context, int debugMode) {
    }

    public static void setUploadURL(Context context, String url) {
    }

    public static void registerSuperProperty(Context context, String key, Object value) {
        superProperties.put(key, value);
    }

    public static synchronized String getDistinctId(Context context) {
        if (distinctId == null) {
            distinctId = java.util.UUID.randomUUID().toString();
        }
        return distinctId;
    }

    public static synchronized void alias(Context context, String id) {
        distinctId = id;
    }

    public static void track(Context context, String event, Map<String, Object> properties) {
    }
}
