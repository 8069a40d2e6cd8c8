/*
 * One callback carries every playback notification: what is an EVENT_ or ERROR_ code declared
 * here, and the bundle holds the extras for that code. Related events are grouped into numeric
 * ranges: buffering and playback around 100, ads in the 600s and 900s, watermark in the 800s, live
 * and carousel status in the 2000s. Error codes use separate six-digit values.
 */
package com.belravex.player.core;

import android.os.Bundle;

public interface MediaEventCallback {

    /**
     * These skip events go with the player's enableSkipTitleTail switch.
     */
    static final int EVENT_SKIP_TITLE = 300;
    static final int EVENT_SKIP_TAIL = 301;
    static final int EVENT_ADURL_EMPTY = 202;
    static final int EVENT_PRE_LOADING = 400;

    /**
     * The values are not in lifecycle order (buffering 104 lies between start 103 and end 105), so
     * compare against the constants, not by numeric order.
     */
    static final int EVENT_MEDIA_BUFFERING = 104;
    static final int EVENT_MEDIA_BUFFERING_START = 103;
    static final int EVENT_MEDIA_BUFFERING_END = 105;
    static final int EVENT_MEDIA_PLAY_PAUSED = 107;
    static final int EVENT_MEDIA_STARTPLAY = 106;
    static final int EVENT_MEDIA_PLAY_STOP = 108;
    static final int EVENT_MEDIA_PLAY_ERROR = 109;
    static final int EVENT_MEDIA_PLAY_COMPLETE = 110;
    static final int EVENT_MEDIA_NOT_SEEKABLE = 111;
    static final int EVENT_MEDIA_PREPARED = 112;
    static final int EVENT_MEDIA_SEEK_COMPLETE = 113;
    static final int EVENT_MEDIA_PLAY_TIMEOUT = 114;
    static final int EVENT_MEDIA_VIDEO_INFO_READY = 115;

    static final int EVENT_MEDIA_POSITION_CHANGED = 600;
    static final int EVENT_MEDIA_TRAILER_STATUS = 705;
    static final int EVENT_MEDIA_SOHU_AD_STATUS = 603;
    static final int EVENT_MEDIA_TENCENT_AD_STATUS = 602;
    static final int EVENT_MEDIA_SIZE_CHANGED = 500;
    static final int EVENT_MEDIA_PLAYER_START = 506;
    static final int EVENT_MEDIA_DEFINATION = 700;
    static final int EVENT_MEDIA_PAUSEAD_SHOW = 706;
    static final int EVENT_MEDIA_PAUSEAD_DISMISS = 707;

    /**
     * The pre-roll codes also break lifecycle order, with preparing at 901 and prepared at 900.
     */
    static final int EVENT_MEDIA_PREAD_PREPARING = 901;
    static final int EVENT_MEDIA_PREAD_PREPARED = 900;
    static final int EVENT_MEDIA_PREAD_ERROR = 903;
    static final int EVENT_MEDIA_PREAD_COMPLETED = 902;
    static final int EVENT_MEDIA_PREAD_STARTPLAY = 604;
    static final int EVENT_MEDIA_POSTROLLAD_PREPARING = 620;
    static final int EVENT_MEDIA_POSTROLLAD_STARTPLAY = 621;
    static final int EVENT_MEDIA_MIDAD_START_COUNTDOWN = 608;
    static final int EVENT_MEDIA_MIDAD_END_COUNTDOWN = 609;
    static final int EVENT_MEDIA_MIDAD_COUNTDOWN = 610;
    static final int EVENT_MEDIA_MIDAD_PLAY_COMPLETED = 611;
    static final int EVENT_MEDIA_MIDAD_STARTPLAY = 605;
    static final int EVENT_MEDIA_MIDAD_COMPLETED = 904;

    static final int EVENT_MEDIA_WATER_POSTION = 800;
    static final int EVENT_MEDIA_WATER_SHOW = 801;

    /**
     * Live status values are consecutive, running from not started to living to over.
     */
    static final int EVENT_MEDIA_LIVE_STATUE_NOTSTART = 2001;
    static final int EVENT_MEDIA_LIVE_STATUE_LIVING = 2002;
    static final int EVENT_MEDIA_LIVE_STATUE_OVER = 2003;
    static final int EVENT_MEDIA_LANGUAGES = 2004;
    static final int EVENT_MEDIA_HEADTAIL = 2005;

    static final int EVENT_MEDIA_CAROUSEL_INDEX = 2006;
    static final int EVENT_MEDIA_CAROUSEL_INFO = 2007;

    static final int EVENT_MEDIA_VIDEO_SIZE_CHANGED = 2010;

    static final int EVENT_MEDIA_PRE_AD_REQUEST = 1000;
    static final int EVENT_MEDIA_PRE_AD_CAST = 1001;
    static final int EVENT_MEDIA_PRE_AD_PLAYACTION = 1002;
    static final int EVENT_MEDIA_PRE_AD_MONITOR = 1003;

    static final int EVENT_MEDIA_THUMBNAIL_INFO = 1100;

    /**
     * Error codes are six-digit values, outside the range of every EVENT_ code, so the two sets
     * cannot collide in the same int.
     */
    static final int ERROR_PLAYER_UNKOWN = 300201;
    static final int ERROR_PLAYER_IO = 300202;
    static final int ERROR_PLAYER_INTERNAL = 300203;
    static final int ERROR_PLAYER_EGL_INIT_FAIL = 300204;

    /**
     * The general timeout sits in the 3043xx block, while the prepare and buffering timeouts are
     * 300302 and 300303; these match the two thresholds set by setPlayTimeout.
     */
    static final int ERROR_CUSTOM_TIMEOUT_GENERAL = 304301;
    static final int ERROR_CUSTOM_TIMEOUT_PREPARE = 300302;
    static final int ERROR_CUSTOM_TIMEOUT_BUFFERING = 300303;
    static final int ERROR_CUSTOM_INVALID_PLAY_URL = 304305;

    static final int ERROR_CUSTOM_BUFFER_LIMIT_OVER = 304307;

    /**
     * One error code per backend player, so a failure can be traced to the engine that raised it.
     */
    static final int ERROR_PLAYER_SYS = 304302;
    static final int ERROR_PLAYER_TENCENT = 304303;
    static final int ERROR_PLAYER_FFPLAY = 304304;

    static final int ERROR_PLAYER_SOHU = 304308;
    static final int ERROR_PLAYER_PPTV = 304309;
    static final int ERROR_PLAYER_FUN = 304310;
    static final int ERROR_PLAYER_BESTV = 304311;
    static final int ERROR_PLAYER_TVB = 304311;

    static final int ERROR_PLAYER_YOUKU = 304401;

    /**
     * Receives every event and error code declared here; which extras the bundle carries depends
     * on the code.
     */
    void onPlayEvent(int what, Bundle bundle);

}
