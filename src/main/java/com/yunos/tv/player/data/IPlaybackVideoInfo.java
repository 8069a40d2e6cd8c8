package com.yunos.tv.player.data;

/**
 * Declares read access to a video to be played, covering position, definition, token, file id,
 * URI, name, live flag and show id. It also declares has-checks for the token, file id and URI.
 * The TAG_ constants hold string keys named after these fields.
 */
public interface IPlaybackVideoInfo {
    public static final String TAG = "IPlaybackVideoInfo";
    public static final String TAG_FILED_ID = "filed_id";
    public static final String TAG_VIDEO_URI = "uri";
    public static final String TAG_VIDEO_NAME = "name";
    public static final String TAG_POSITION = "position";
    public static final String TAG_DEFINITION = "definition";
    public static final String TAG_YKTK = "yktk"; // 优酷终端用户信息
    public static final String TAG_LIVE = "live";
    public static final String TAG_SKIP_TAIL = "skip_tail";

    public int getPosition();

    public int getDefinition();

    public String getToken();

    public String getFiledId();

    public String getVideoUri();

    public String getVideoName();

    public boolean hasToken();

    public boolean hasVideoFiled();

    public boolean hasVideoUri();

    public boolean isLive();

    public String getShowID();
}
