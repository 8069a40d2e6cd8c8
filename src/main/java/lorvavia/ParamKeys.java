/*
 * String constants used as parameter names in playback report maps. Each value is the literal key
 * written into a report, so changing one changes the reported field name.
 */
package lorvavia;

/**
 * 统计类型的key
 */
public class ParamKeys {
    public static final String VIDEOTIME = "video_time";
    public static final String PLAYTYPE = "play_type";
    public static final String PRASE = "prase"; //sdk认证的阶段key
    public static final String BUFFERTYPE = "buffer_type";
    public static final String EXITTYPE = "exit_type";
    public static final String RESULT = "result";
    /**
     * AdEventReporter puts the ad's error code under this key.
     */
    public static final String ERRORCODE = "error_code";
    public static final String STARTTIME = "start_time";
    public static final String ENDTIME = "end_time";
    public static final String PLAYURL = "play_url";
    public static final String DEFINITION = "definition"; //清晰度
    public static final String DEFINITION_SOURCE = "definitionSource"; //清晰度来源
    public static final String RETRYTIMES = "retry_times";
    public static final String NETTYPE = "net_type";

    public static final String APPPACKAGE = "app_package";
    public static final String APPVERSION = "app_version";
    public static final String SDKVERSION = "sdk_version";
    /**
     * Same string as StatKeys.PLAY_SESSION_ID, so both constants name the same report field.
     */
    public static final String PLAYSESSIONID = "play_session_id"; //播放会话id

    /**
     * setLuaParams stores the script under this key and the version under AUTOVERSION.
     */
    public static final String LUASCRIPT = "luascript";
    public static final String AUTOVERSION = "auto_version";
    /**
     * Once luaParams exists, fillLuaParams writes this key even when it has no value.
     */
    public static final String ADDINFO = "add_info";
    public static final String MAXRETRYTIMES = "max_retry_times";
    public static final String PLAYERTYPE = "player_type";

    public static final String SOURCE = "source";
    public static final String SOURCELIST = "source_list";
    public static final String SOURCEAREA = "source_area";

    public static final String USERSWITCH = "user_switch";
    public static final String AUTOSWITCH = "auto_switch";

    public static final String STARTPLAYSESSIONID = "start_play_session_id";
}
