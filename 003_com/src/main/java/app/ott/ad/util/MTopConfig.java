package app.ott.ad.util;

/**
 * Identifiers the MTop gateway and the UT statistics are called with: the app's ttid and the
 * UT app key. Empty until the host sets them.
 */
public class MTopConfig {
    public static String tvAppId = "";
    public static String appKeyBackup = "";
    public static String appKeyAlt = "";
}
