package app.player.common.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (the player's debug switches, set with "adb shell setprop").
 */
public class PropertyReader {

    /** The property's value, or "" when it is not set or cannot be read. */
    public static String read(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }
}
