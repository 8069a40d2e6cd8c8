package app.device;

import java.lang.reflect.Method;

/**
 * Debug overrides of the player's settings, read from system properties (set with
 * "adb shell setprop"). getDebugPropertyOrDefault honours them only while debugEnabled is on;
 * getPropertyOrDefault, getDebugProperty and getDebugBoolean always read them.
 */
public class DebugConfig {
    public static boolean debugEnabled = "true".equals(readProperty("debug.ottsdk.enable"));

    /** The system property key, or "" when it is not set. */
    public static String getDebugProperty(String key) {
        String value = readProperty(key);
        return value == null ? "" : value;
    }

    public static String getPropertyOrDefault(String key, String def) {
        String value = readProperty(key);
        return value == null || value.isEmpty() ? def : value;
    }

    public static String getDebugPropertyOrDefault(String key, String def) {
        return debugEnabled ? getPropertyOrDefault(key, def) : def;
    }

    /** "true"/"1" and "false"/"0" in the property key override def. */
    public static boolean getDebugBoolean(String key, boolean def) {
        String value = readProperty(key);
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return def;
    }

    private static String readProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
