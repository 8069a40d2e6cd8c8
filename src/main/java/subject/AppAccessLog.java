/*
 * Reports app-access analytics: logAppAccess takes the log manager's base parameter map, adds the
 * app sid and an event name, and submits it under the appaccess log type.
 */
package subject;

import com.lib.log.LogManager;

import java.util.Map;

public class AppAccessLog {

    public static final String LOG_TYPE_APP_ACCESS = "appaccess";

    public static void logAppAccess(String sid, String event) {
        Map<String, String> defaultParams = LogManager.getInstance().getBaseParams();
        defaultParams.put("app_sid", sid);
        defaultParams.put("event", event);
        LogManager.getInstance().logEvent(LOG_TYPE_APP_ACCESS, true, defaultParams);
    }

    /**
     * Event names meant for the event argument of logAppAccess.
     */
    public static class AppEvent {
        public static final String EVENT_VIEW = "view";
        public static final String EVENT_OPENAPP = "openapp";
        public static final String EVENT_DOWNLOAD = "download";
        public static final String EVENT_UPGRADE = "upgrade";
        public static final String EVENT_DOWNLOAD_DONE = "download_done";
    }
}
