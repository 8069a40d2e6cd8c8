/*
 * Reports one app access event: it fills a fresh BiLogHelper parameter map with the app sid and an
 * event name, then sends it under log type "appaccess".
 */
package app.recommend.stats;

import app.analytics.BiLogHelper;

import java.util.Map;

public class AppAccessStats {
    public static final String LOG_TYPE_APP_ACCESS = "appaccess";

    public static void reportAppAccess(String sid, String eventType) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("app_sid", sid);
        params.put("event", eventType);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_APP_ACCESS, true, params);
    }

    /**
     * Event names for reportAppAccess; eventType is not checked against them, so any string is
     * sent as given.
     */
    public static class EventType {
        public final static String EVENT_VIEW = "view";
        public final static String EVENT_DOWNLOAD = "download";
        public final static String EVENT_DOWNLOAD_DONE = "download_done";
        public final static String EVENT_OPENAPP = "openapp";
        public final static String EVENT_UPGRADE = "upgrade";
    }
}
