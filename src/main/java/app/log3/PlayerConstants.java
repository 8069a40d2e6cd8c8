/*
 * String constants shared by the player code. They are UT event names and parameter keys for
 * merged-URL errors, merged-URL cost, cache errors and player exceptions. There are also option
 * keys and values for forcing a player type and for describing video and audio formats. The class
 * holds no state and no logic.
 */
package app.log3;

public class PlayerConstants {

    public static final String UT_EVENT_KEY_EXCEPTION_INFO = "aliPlayerException";
    public static final String UT_EVENT_NAME_MERGE_URL_ERROR = "AliPlayer_MergeUrl_Error";
    public static final String UT_EVENT_NAME_MERGE_URL_ERROR_MSG = "errorMsg";
    public static final String UT_EVENT_NAME_MERGE_URL_EXTRA = "extra";
    public static final String UT_EVENT_NAME_MERGE_URL_COST = "AliPlayer_MergeUrl_Cost";
    public static final String UT_EVENT_NAME_ALI_PLAYER_EXCEPTION = "AliPlayer_Exception";
    public static final String UT_EVENT_NAME_MERGE_URL_CACHE_ERROR = "AliPlayer_MergeUrl_Cache_Error";

    public static final String FORCE_ALI_SELF_PLAYER_TYPE = "force_ali_self_player_type";

    public static final String PLAYER_VIDEO_TYPE = "video_type";
    public static final String PLAYER_VIDEO_TYPE_H265_4K = "h265_4k";
    public static final String PLAYER_AUDIO_TYPE = "audio_type";
    public static final String PLAYER_AUDIO_TYPE_DTS = "dts";
    public static final String PLAYER_AUDIO_TYPE_DOLBY = "dolby";

}
