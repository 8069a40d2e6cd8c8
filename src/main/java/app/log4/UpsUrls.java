/*
 * URL prefixes, request paths and a default host for the service requests. Each path starts with
 * '/' so it appends directly to UPS_BASE_URL.
 */
package app.log4;

/**
 * some constant domains and urls
 */
public class UpsUrls {

    // url key word
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    public static final String METHOD_GET = "GET";

    public static final String UPS_GET_PATH = "/ups/get.json";
    public static final String UPS_GET_DEVICE_MARK_PATH = "/ups/device_mark_get.json";
    public static final String UPS_GET_LIVE_PATH = "/ups/live_get.json";
    public static final String UPS_DOMAIN_ORIN = "ups.videosite.example";
    /**
     * Not final, so other code can reassign it at runtime. It starts as the plain HTTP form of the
     * default domain.
     */
    public static String UPS_BASE_URL = HTTP_PREFIX + UPS_DOMAIN_ORIN;

}
