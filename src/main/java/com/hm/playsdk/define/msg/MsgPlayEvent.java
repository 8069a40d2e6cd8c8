/*
 * A player-state message subtype whose integer ids name playback and live events. Each constructor
 * passes the id, and an optional object or one or two strings, straight to PlayerStateMsg. The ids
 * run without gaps from 0 to 32, so a new event should take the next free value; reusing a number
 * would make two events look the same to whatever reads the id.
 */
package com.hm.playsdk.define.msg;

import androidx.annotation.Keep;
import play.message.PlayerStateMsg;

@Keep
public class MsgPlayEvent extends PlayerStateMsg {
    /**
     * The webcast requester posts LIVE_BEFORE when an item has not started yet, LIVE_BEGIN when it
     * starts and LIVE_END when it ends or the player fails.
     */
    public static final int LIVE_BEFORE = 0;
    public static final int LIVE_BEGIN = 1;
    public static final int LIVE_END = 2;
    public static final int FULLSCREEN_MODE = 3;
    public static final int SCALE_MODE = 4;

    public static final int CYCLE_PROGRAM = 5;//轮播

    public static final int PLAY_PAUSE = 6;//点播暂停

    public static final int PLAY_PROGRAM = 7;//点播播放

    public static final int PLAYVIEW_ISVISIBLE = 8;//播放view是否显示

    public static final int PEOPLE_ALSOLIKE = 9;//展示猜你喜欢页面

    public static final int STARTPLAY_SUCCESS = 10;//startPlay 成功

    public static final int CHANGE_SOURCE = 11;//切换码流

    public static final int DO_NOCOPYRIGHT = 12;//该视频是版权视频，展示不支持在线观看

    public static final int CHECK_PLAY_STATUS = 13;

    public static final int NEED_SHOW_SWITCH_TOAST = 14;//是否显示切源toast

    public static final int PLAY_PREPARED = 15;//可以播放

    public static final int DEFINITIONLIST_PREPARED = 16;

    public static final int PLAYER_PARSER_RSP = 17;//播放信息更新

    public static final int PLAY_TITBITS = 18;//花絮播放

    public static final int PLAY_SINGLE_CYCLE = 19;//单节目轮播

    public static final int ITEM_START_PLAY = 20;//轮播单项在间隔中开始播放

    public static final int ITEM_END_PLAY = 21;//轮播单项播放结束进入间隔中

    public static final int TRAILER_STATUS = 22;//预览播放结束与否

    public static final int PRE_AD_START = 23;//前贴片状态

    public static final int CYCLE_ITEM_LOOK = 24;

    public static final int SCALE_NEED_ENTERVIEW = 25;//过渡界面

    public static final int IS_QUERY_RECORD = 26;//需要查询记录

    public static final int GET_PRE_DATA = 27;

    public static final int SCALE_NEED_BRAND_LOGO = 28;

    public static final int CLICK_NOT_TITBITS_JUMP = 29;// 点击非花絮跳转

    public static final int START_PLAY_DEFAULT_SCALE = 30;

    public static final int PRELOAD_VIEW_SHOW_CHANGETIP = 31;

    public static final int PLAY_ERROR_NEED_RETRY = 32;

    /**
     * The id should be one of the constants above; the constructors do not check it.
     */
    public MsgPlayEvent(int msgId) {
        super(msgId);
    }

    public MsgPlayEvent(int msgId, Object obj) {
        super(msgId, obj);
    }

    public MsgPlayEvent(int msgId, String arg1) {
        super(msgId, arg1);
    }

    public MsgPlayEvent(int msgId, String arg1, String arg2) {
        super(msgId, arg1, arg2);
    }
}
