/*
 * Groups play model constants into nested interfaces: numeric action ids, string event names,
 * pause reasons and completion types. Every field is an implicit public static final compile-time
 * constant. Callers therefore inline the values, and a change takes effect only after they are
 * recompiled. Within each nested interface all values are distinct, so any one value identifies
 * its constant.
 */
package com.hm.playsdk.model.base;

/**
 * Serves only as a container for the nested interfaces below and declares no fields or methods of
 * its own.
 */
public class PlayModelDefine {

    /**
     * Ids run from 0 to 18 without gaps, then use 21, 22, 27 to 29 and 32 to 36. The values 19,
     * 20, 23 to 26, 30 and 31 are not assigned.
     */
    public interface ID {
        public static final int ACTION_STARTPLAY = 0;
        public static final int ACTION_SOURCE = 1;
        public static final int ACTION_DEFINITION = 2;
        public static final int ACTION_STOPPLAY = 3;
        public static final int ACTION_FINISHPLAY = 4;
        public static final int ACTION_PLAYPAUSE = 5;
        public static final int ACTION_SCALE = 6;
        public static final int ACTION_SEEK = 7;
        public static final int ACTION_PLAYSPEED = 8;
        public static final int ACTION_PLAYTHUMBNAIL = 9;
        public static final int ACTION_KEYEVENT = 10;
        public static final int ACTION_RECOMMEND = 11;
        public static final int ACTION_CHANGEPLAY = 12;
        public static final int ACTION_WATERMASK = 13;
        public static final int ACTION_PLAYEVENT = 14;
        public static final int ACTION_FULLSCREEN = 15;
        public static final int ACTION_REFRESH = 16;
        public static final int ACTION_COMPLETE = 17;
        public static final int ACTION_CYCLELIST = 18;//全列表循环
        /**
         * After 18 the numbering jumps to 21, so code keyed by id must not assume a dense range
         * such as an array index.
         */
        public static final int ACTION_PLAYAD = 21;
        public static final int ACTION_PLAYAUTH = 22;
        public static final int ACTION_PLAYSTATUS = 27;
        public static final int ACTION_PLAYWAKELOCK = 28;
        public static final int ACTION_PLAYOPTIMIZE = 29;
        public static final int ACTION_LANGUAGE = 33;
        public static final int ACTION_CONTINUOUS = 34;
        /**
         * Holds 32 even though it is declared after ACTION_CONTINUOUS (34), so declaration order
         * says nothing about value order.
         */
        public static final int ACTION_TENCENTAD = 32;
        public static final int ACTION_PUSH=35;
        /**
         * 36 is the highest id.
         */
        public static final int ACTION_PLAYER = 36;
    }

    /**
     * Events are matched by string value. The value is usually the camelCase form of the constant
     * name, but not always, as the entries noted below show.
     */
    public interface Event {
        public static final String MODEL_EVENT_MAKEWATERMASKVIEW = "makeWaterMaskView";
        public static final String MODEL_EVENT_RESETWATERMASKINFO = "resetWaterMaskInfo";
        public static final String MODEL_EVENT_STARTPLAYRELEASE = "startPlayRelease";
        public static final String MODEL_EVENT_INITSOURCE = "initSource";
        public static final String MODEL_EVENT_DOSTARTPLAY = "doStartPlay";
        public static final String MODEL_EVENT_GETDEFINITIONLIST = "getDefinitionList";
        public static final String MODEL_EVENT_FINISHPLAY = "finishPlay";
        public static final String MODEL_EVENT_RESETPLAYEVENTDATA = "resetPlayEventData";
        public static final String MODEL_EVENT_AUTOSOURCE = "autoSource";
        public static final String MODEL_EVENT_AUTOSOURCE_BY_PLAY_ERROR = "autoSourceByPlayError";
        public static final String MODEL_EVENT_CHANGESOURCE = "changeSource";
        /**
         * Both the name and the value use the spelling "changeDifition", and a sender must use
         * exactly this string.
         */
        public static final String MODEL_EVENT_CHANGEDIFITION = "changeDifition";
        public static final String MODEL_EVENT_REFRESHTIME = "refreshTime";
        public static final String MODEL_EVENT_STOPREFRESHTIME = "stopRefreshTime";
        public static final String MODEL_EVENT_UPDATETIME = "updateTime";
        public static final String MODEL_EVENT_CHANGESCALE_NOSAVE = "changeScaleNoSave";
        public static final String MODEL_EVENT_CHANGESCALE_SAVE = "changeScaleSave";
        public static final String MODEL_EVENT_DOPLAYSPEED_LIST = "doPlaySpeedList";
        /**
         * The value is "setPlaySpeed", with the words in a different order from the constant name.
         */
        public static final String MODEL_EVENT_PLAYSPEED_SET = "setPlaySpeed";
        public static final String MODEL_EVENT_PLAYSPEED_ISSUPPORT = "playSpeedIsSupport";
        /**
         * These four thumbnail entries set parameters, read the time, read the drawable and
         * release the parameters. All of their values differ from the constant names.
         */
        public static final String MODEL_EVENT_PLAYTHUMBNAIL_PARAMS = "setPlayThumbnailParams";
        public static final String MODEL_EVENT_PLAYTHUMBNAIL_TIME = "getPlayThumbnailTime";
        public static final String MODEL_EVENT_PLAYTHUMBNAIL_DRAWABLE = "getPlayThumbnailDrawable";
        public static final String MODEL_EVENT_PLAYTHUMBNAIL_RELEASE = "releasePlayThumbnailParams";
        public static final String MODEL_EVENT_ONKEYUP = "onKeyUp";
        public static final String MODEL_EVENT_ONKEYDOWN = "onKeyDown";
        public static final String MODEL_EVENT_ACQUIREWAKELOCK = "acquireWakeLock";
        public static final String MODEL_EVENT_RELEASEWAKELOCK = "releaseWakeLock";
        public static final String MODEL_EVENT_NOTIFY_UIDATA = "notifyUIData";
        public static final String MODEL_EVENT_GETRECOMMENDDATA = "getRecommendData";
        public static final String MODEL_EVENT_RECOMMEND_ITEM_LIST = "recommendItemList";
        public static final String MODEL_EVENT_MEMBERAUTH = "memberAuth";
        public static final String MODEL_EVENT_RECOMMENDINIT = "recommendInit";
        public static final String MODEL_EVENT_CHANGE_PLAYER_TYPE = "changePlayerType";
        /**
         * The set and get play status events are a pair with distinct values, "setPlayStatus" and
         * "getPlayStatus".
         */
        public static final String MODEL_EVENT_SETPLAYSTATUS = "setPlayStatus";
        public static final String MODEL_EVENT_GETPLAYSTATUS = "getPlayStatus";
        public static final String MODEL_EVENT_CLEARAD_DATA = "clearADData";
        public static final String MODEL_EVENT_TENCENTAD_STATUS = "tencentADStatus";
        public static final String MODEL_EVENT_PLAYAD = "playAd";
        public static final String MODEL_EVENT_REGIST_TIMELISTENER = "registTimeListener";
        public static final String MODEL_EVENT_UNREGIST_TIMELISTENER = "unRegistTimeListener";
        public static final String MODEL_EVENT_CHANGELANGUAGE = "changeLanguage";
        public static final String MODEL_EVENT_GETLANGUAGELIST = "getLanguageList";
        public static final String MODEL_EVENT_SHOWLAUNGUAGETIP = "showLanguageTip";
        public static final String MODEL_EVENT_REQUEST_CHANNELINFO = "requestChannelInfo";
        /**
         * Every PLAYOPTIMIZE event value begins with "playOptimize", and the constant names keep
         * the same grouping.
         */
        public static final String MODEL_EVENT_PLAYOPTIMIZE_ISPRED="playOptimizeIsPred";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_INIT="playOptimizeInit";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_RESET="playOptimizeReset";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_RELEASE="playOptimizeRelease";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_SWITCH_SCALE = "playOptimizeSwitchScale";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_GETHISTORYINFO = "playOptimizeGetHistoryInfo";//获取历史记录
        public static final String MODEL_EVENT_PLAYOPTIMIZE_GETDETAILINFO = "playOptimizeGetDetailInfo";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_GETAUTHINFO = "playOptimizeGetAuthInfo";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_GETAUTHPARSERINFO = "playOptimizeGetAuthParserInfo";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_GETPLAYINFO = "playOptimizeGetPlayInfo";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_SWITCH_PLAY_SORT = "playOptimizeSwitchPlaySort";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_UPDATE_HISTORY = "playOptimizeUpdateHistory";
        /**
         * "errorparse" and its neighbour "errorplay" are lowercase and shorter than their names;
         * for example, MODEL_EVENT_ERRORPLAYER holds "errorplay".
         */
        public static final String MODEL_EVENT_ERRORPARSE = "errorparse";
        public static final String MODEL_EVENT_ERRORPLAYER = "errorplay";
        public static final String MODEL_EVENT_PLAYOPTIMIZE_UPDATE_PRELOAD_PROGRAM = "playOptimizeUpdatePreloadProgram";
        public static final String MODEL_EVENT_ONGETWATERMASKPOSITION = "onGetWaterMaskPosition";
        public static final String MODEL_EVENT_SHORT_CONTINUOUS_INIT="shortContinuousInit";
        public static final String MODEL_EVENT_ONSTARTPLAY="onStartPlay";
        public static final String MODEL_EVENT_PUSH_PLAY_LIST_INIT="pushPlayListInit";
        /**
         * Last event name in the list; its value is "setChangeSourceType".
         */
        public static final String MODEL_EVENT_SETCHANGESOURCETYPE = "setChangeSourceType";
    }

    /**
     * Pause reasons are the digit strings "0", "1" and "2". They are compared as text with equals,
     * not as numbers.
     */
    public interface PauseType {
        public static final String scalePause = "0";
        public static final String infoPause = "1";
        public static final String exitPause = "2";//"退出时播放暂停"
    }

    /**
     * Completion types are the strings "completePlayer" and "completePlayError", and should be
     * matched with equals.
     */
    public interface COMPLETETYPE {
        public static final String COMPLETE_PLAYER = "completePlayer";
        public static final String COMPLETE_PLAYERROR = "completePlayError";
    }
}
