/*
 * Gathers constants shared across the player core: integer keys for querying player info, system
 * property names, string keys and parameter names, and numeric parameter ids. Nothing here is
 * computed.
 */
package com.youku.aliplayercore.utils;

public class ApcConstants {

    public static class PlayerInfoKeys {
        /**
         * Keys run from 0 to 7 with no gaps, and each is a distinct id.
         */
        public final static int PLAYER_INFO_KEY_TOTAL_DOWNLOAD_SIZE = 0;
        public final static int PLAYER_INFO_KEY_TOTAL_CONSUMED_SIZE = 1;
        public final static int UPLAYER_INFO_KEY_HLS_PLAY_INFO = 2;
        public final static int UPLAYER_INFO_KEY_HLS_PLAY_INFO_VVBEGIN = 3;
        public final static int UPLAYER_INFO_KEY_HLS_ABR_SWITHC_INFO = 4;
        public final static int PLAYER_INFO_KEY_EXTERNAL_BUFFER_USED_SIZE = 5;
        public final static int UPLAYER_INFO_KEY_BUFFER_ADAPT_INFO = 6;
        public final static int UPLAYER_INFO_KEY_CLASSIFIED_DOWNLOAD_SIZE = 7;
    }

    //模块加载类型
    public static final String SYSTEM_PROP_KEY_LOAD_SO_FROM_SDCARD = "debug.aliplayer.sdcard_so";
    /**
     * Both system property keys share the debug.aliplayer prefix.
     */
    public static final String SYSTEM_PROP_KEY_ALI_PLAYER_TYPE = "debug.aliplayer.type";

    public static final String KEY_FROM = "from";
    public static final String KEY_URI = "uri";
    public static final String KEY_ID = "id";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_TIME_OUT = "x-cfg-timeout";
    public static final String KEY_DURATION = "durationMs";
    public static final String PLAYER_SW_DECODER = "video_sw_decoder";
    public static final String SW_PLAYING_TIME_MS = "video_sw_playing_time_ms";
    public static final String SUBTITLE_FORMAT_FIELD[] = {"MarginLR", "MarginTB", "PosX", "PosY"};

    /**
     * This field name and the sysfs file path below go together for DTS info, while
     * MEDIA_PARSE_DTS_FILE is a separate integer code.
     */
    public static final String DTS_INFO_PRESENTION_FILED = "dtsm6_apre_sel_set";
    public static final String DTS_INFO_FILE_PATH = "/sys/class/amaudio/debug";
    public static final int MEDIA_PARSE_DTS_FILE = 404;


    /**
     * String names paired with the integer keys below: the Pattaya name with 3505 and the monitor
     * control name with 2109, while 3506 for live ABR has no string name here.
     */
    public final static String PARAMETER_PATTAYA_PARAM_OTT = "parameter_pattaya_param_ott";
    public final static String PARAMETER_PLAYER_MONITOR_CTL = "parameter_player_monitor_ctl";

    public final static int KEY_PARAMETER_PATTAYA_PARAM_OTT = 3505;
    public final static int KEY_PARAMETER_LIVE_ABR_PARAM_OTT = 3506;
    public final static int KEY_PARAMETER_PLAYER_MONITOR_CTL = 2109;
}
