/*
 * Callback that reports a video authorization outcome with its play type, source and reason,
 * together with five string constants that name the outcomes.
 */
package com.youku.player;

import com.youku.player.manager.VideoPlayType;

public interface VideoAuthInfo {

    public static final String NO_LOGIN = "NO_LOGIN";
    public static final String TOKEN_INVALID = "TOKEN_INVALID";
    public static final String NO_VIP = "NO_VIP";
    public static final String SINGLE_VIDEO = "SINGLE_VIDEO";
    public static final String AUTH_ERROR = "AUTH_ERROR";

    void videoAuthInfo(VideoPlayType videoPlayType, String authFrom, String reason);

}
