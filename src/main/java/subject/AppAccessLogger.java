/*
 * Sends one app access log record. reportAppAccess takes the base parameter map from LogManager,
 * adds the app sid and the event string, and uploads the map under the appaccess log type.
 * AppAccessEvent holds the event names download, download_done, openapp, upgrade and view.
 */
package subject;

import com.lib.log.LogManager;

import java.util.Map;

public class AppAccessLogger {

    /* sid : App sid
       event : App event
     */
    public static final String LOG_TYPE_APP_ACCESS = "appaccess";

    public static void reportAppAccess(String sid, String event) {
        Map data = LogManager.getInstance().getBaseParams();
        data.put("app_sid", sid);
        data.put("event", event);
        LogManager.getInstance().uploadLog(LOG_TYPE_APP_ACCESS, true, data);
    }

    public static class AppAccessEvent {
        public static final String EVENT_DOWNLOAD = "download";
        public static final String EVENT_DOWNLOAD_DONE = "download_done";
        public static final String EVENT_OPENAPP = "openapp";
        public static final String EVENT_UPGRADE = "upgrade";
        public static final String EVENT_VIEW = "view";
    }
}
