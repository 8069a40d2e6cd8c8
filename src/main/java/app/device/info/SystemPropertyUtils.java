/*
 * Reads Android system properties through reflection on android.os.SystemProperties.get(String,
 * String), looked up once when the class loads.
 */
package app.device.info;

import java.lang.reflect.Method;

public class SystemPropertyUtils {
    /**
     * Stays null if the lookup fails.
     */
    public static Method getPropMethod = null;

    static {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Class[] parameterTypes = new Class[2];
            parameterTypes[0] = String.class;
            parameterTypes[1] = String.class;
            getPropMethod = systemPropertiesClass.getMethod("get", parameterTypes);

            // 设置 getPropMethod 是否可以访问。
            // 如果有个 private 的方法，第一次默认getPropMethod就是 false。
            getPropMethod.setAccessible(true);
        } catch (Throwable thr) {
        }
    }

    public static String getProperty(String key, String defaultValue) {

        // Any failure, including a null getPropMethod, is swallowed and leaves defaultValue as the
        // result.
        String value = defaultValue;
        try {
            // 调用 getPropMethod 调用getPropMethod的返回值为String对象
            value = (String) getPropMethod.invoke(null, key, defaultValue);

        } catch (Throwable thr) {
        }
        return value;
    }
}
