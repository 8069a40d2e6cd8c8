/*
 * Forwards home-screen log messages and throwables to the log service obtained from
 * ServiceManager, prefixing each tag with "Home--".
 */
package app.home.init;

import com.lib.service.ServiceManager;

public class HomeLogger {
    public static final String TAG_PREFIX = "Home--";

    public static void log(String tag, String info) {
        ServiceManager.getLogService().publish(TAG_PREFIX+tag, info);
    }

    public static void logThrowable(String tag, String info, Throwable throwable){
        ServiceManager.getLogService().publish(TAG_PREFIX+tag, info, throwable);
    }
}
