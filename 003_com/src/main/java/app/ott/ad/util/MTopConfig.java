package app.ott.ad.util;

import app.device.DomainResolver;

/**
 * Identifiers the MTop gateway and the UT statistics are called with: the app's ttid and the
 * UT app key. Empty until the host sets them.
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
    public static String onlineRouterUrl = "https://" + DomainResolver.resolve("gw.api.taobao.com") + "/router/rest";
    public static String sandboxRouterUrl = "https://" + DomainResolver.resolve("gw.api.tbsandbox.com") + "/router/rest";

    /** Base URL of the MTop gateway; its host follows the device's domain settings. */
    public static String getMtopUrl() {
        return "https://" + DomainResolver.resolve("acs.m.taobao.com") + "/gw/";
    }

    /** Base URL of the player's own server (server time etc.). */
    public static String getServerUrl() {
        return "https://" + DomainResolver.resolve("ott.yunos.com") + "/";
    }
}
