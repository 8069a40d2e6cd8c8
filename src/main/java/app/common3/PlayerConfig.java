/*
 * Holds static constants: a version string, a debug flag and a system property key.
 */
package app.common3;

public class PlayerConfig {
    public static final String SDK_VERSION = "1.8.9.7.2";
    public static final boolean DEBUG = false;
    //for debug
    public static final String SYSTEM_PROP_KEY_LOG_LEVEL = "debug.aliplayer.loglevel";
}
