/*
 * Holds string keys for live-room change messages, such as quality going up or down and DRM
 * falling back, plus the names of two remote API calls.
 */
package app.live.constants;

public class LiveConstants {
    /**
     * Keys match only on exact string content. Most start with live_, but the play-type key starts
     * with scene_.
     */
    public static final String MSG_LIMIT_PLAY      = "live_limit_play";               // 播放权限变化
    public static final String MSG_ROOM_STATE_CHANGE    = "live_state_change";              //直播间状态变化
    public static final String MSG_QUALITY_UP    = "live_clarity_upgrading";                 //流画质提升
    public static final String MSG_QUALITY_DOWN  = "live_clarity_downgrading";               //流画质下降
    public static final String MSG_MIC_CHANGE   = "live_mic_change";              //连麦变化
    public static final String MSG_PLAYTYPE_CHANGE   = "scene_playtype_change";              //场景变化
    public static final String MSG_STREAM_STATE_CHANGE   = "live_mic_stream_state_change";         //媒体流链接发生变化
    public static final String MSG_DRM_DOWN  = "live_down_drm";               //DRM 降级

    //API
    public static final String API_FULL_LIVE_INFO  = "mtop.youku.live.com.ott.livefullinfo";
    public static final String API_LIVE_PLAY_CONTROL  = "mtop.youku.live.com.ott.livePlayControlV2";
}
