package app.device;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Debug overrides read from the device's system properties ("debug.*" keys set with setprop), so
 * a tester can change player and cache settings without a new build.
 */
public class DebugConfig {

    /**
     * Whether debug output and checks are on; off in a release build.
     */
    public static boolean debugEnabled = false;

    /**
     * The system property under key, or def when it is unset or empty.
     */
    public static String getPropertyOrDefault(String key, String def) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return TextUtils.isEmpty(value) ? def : value;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * "true" or "false" in the system property under key; def when it is unset or anything else.
     */
    public static boolean getDebugBoolean(String key, boolean def) {
        String value = getPropertyOrDefault(key, "");
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return def;
    }
}
