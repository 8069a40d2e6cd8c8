package app.ott.ad.util;

/**
 * Identifiers and addresses the MTop and TOP gateways and the UT statistics are called with: the
 * app's ttid, the app keys and the gateways' URLs. Empty until the host sets them.
 */
public class MTopConfig {
    public static String tvAppId = "";
    public static String appKeyBackup = "";
    public static String appKeyAlt = "";
    public static String appKeyPrimary = "";
    public static String appSecretPrimary = "";
    public static String appSecretAlt = "";
    public static String appSecretDefault = "";
    public static String apiVersion = "1.0";
    public static String playUrlApi = "";
    public static String onlineRouterUrl = "";
    public static String sandboxRouterUrl = "";
    public static String mtopUrl = "";
    public static String serverUrl = "";

    /** Base URL of the MTop gateway. */
    public static String getMtopUrl() {
        return mtopUrl;
    }

    /** Base URL of the player's own server (server time etc.). */
    public static String getServerUrl() {
        return serverUrl;
    }
}
