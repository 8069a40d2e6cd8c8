/*
 * Key names for statistics fields that describe the video, the episode, the channel group and the
 * play session in a report.
 */
package lorvavia;

/**
 * 统计数据的key值
 */
public class StatKeys {
    /**
     * Same string as ParamKeys.PLAYSESSIONID.
     */
    public static final String PLAY_SESSION_ID = "play_session_id";
    public static final String PROJECT_METHOD = "method";
    public static final String VIDEO_SID = "video_sid";
    public static final String VIDEO_NAME = "video_name";
    /**
     * Content type and member type are the two keys AdEventReporter copies from BIActionManager's
     * extra params.
     */
    public static final String VIDEO_CONTENTTYPE = "content_type";
    public static final String VIDEO_MEMBERTYPE = "member_type";
    public static final String VIDEO_LENGTH = "video_length";
    public static final String EPISODE_NAME = "episode_name";
    public static final String EPISODE_SID = "episode_sid";
    public static final String CHANNEL_GROUP = "channel_group";
    public static final String CHANNEL_GROUP_NAME = "channel_group_name";
    public static final String VID = "vid";
    public static final String SID = "sid";
    public static final String PLAY_PERCENT = "play_percent";
    /**
     * Shares its value with ParamKeys.PLAYTYPE.
     */
    public static final String PLAY_TYPE = "play_type"; //用来标记点播类型,是live还是vod

    public static final String SID_TITLE = "sid_title";
    public static final String SID_CONTENT_TYPE = "sid_content_type";
    public static final String EID_TITLE = "eid_title";
    public static final String EID_CONTENT_TYPE = "eid_content_type";
    public static final String EID = "eid"; //episode id（短视频的视频sid）
    public static final String SOURCE_VIDEO_TYPE = "source_video_type";//源视频播放控制类型
    public static final String SOURCE_TYPE = "source_type";//源视频的来源

    public static final String PLAY_DEFINITION = "play_definition";
}
