/*
 * Holds shared constants for playback: error and exit codes, request and event codes, bundle keys,
 * and a few mutable data holders passed between player components. Most members are plain values
 * with no behaviour. The one with logic is AdInfo2, which turns ad event JSON into a per-ad record
 * and tracks its timing. Its parseFromJson either reuses a record from a caller-owned map keyed by
 * ad id or builds a new one, then applies the event's action. Timing works only if events arrive
 * in the order start, then any pause and resume pairs, then end, or finish for an interrupted ad.
 */
package com.hm.playsdk.define;

import android.os.Bundle;
import android.os.SystemClock;

import com.belravex.prepare.AuthParsedResultInfo;
import com.zalneren.define.DBDefine;

import app.channel.row.ChannelProgramInfo;
import app.player.model.VideoItem;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayDefine {
    public static final int PLAY_INFO_REQUEST_ERROR_UNKNOWN = -99999;
    public static final int PLAY_DURATION_ZERO_SERIES_TIME = 5;
    public static final String PLAY_ERROR_UNKNOWN_CODE = "30000001";
    public static final String KEY_PLAY_PLAYRECORD = "key_play_record";
    public static final String KEY_PLAY_NO_VOICE_MODEL = "key_remote_vol_model";
    public static final String KEY_PLAY_SKIPTITLETRAILER = "key_play_skipTitleTrailer";
    public static final String KEY_1080P_DEFINITION_CODE = "XD";
    public static final String KEY_BI_PLAY_UUID = "key_bi_play_uuid";

    /**
     * 定义剧集信息播放界面或者详情页所属
     */
    public static final String PLAY_PAGE_FROM_DETAIL = "detail";
    /**
     * 4k码流标志
     */
    public static final String KEY_4K_DEFINITION_TAG_CODE = "definition_4k";

    public static final String KEY_PLAY_ERROR_WHAT = "60101";
    public static final String KEY_PLAY_ERROR_EXTRA = "2100001";
    public static final String KEY_PLAY_ERROR_TYPE = "400100";
    //错误码
    public static final String KEY_PLAY_ERRORCODE_NOSUPPORT_CONTENTTYPE = "002-001-0013";
    /**
     * These codes are plain strings, so callers compare them with equals, and every character,
     * including zero padding and segment width, must match exactly.
     */
    public static final String KEY_PLAY_ERRORCODE_INFO_REQUEST = "002-001-0002";
    public static final String KEY_PLAY_ERRORCODE_INFO_PARSER = "002-001-0003";
    public static final String KEY_PLAY_ERRORCODE_INFO_EXPIRED = "002-001-0001";
    public static final String KEY_PLAY_ERRORCODE_MEDIAFILES_EMPTY = "002-001-0004";
    public static final String KEY_PLAY_ERRORCODE_PLAY_PARSER = "002-002-0005";
    public static final String KEY_PLAY_ERRORCODE_PLAY_AUTH = "002-002-0006";
    public static final String KEY_PLAY_ERRORCODE_PLAY_NOCOPYRIGHT = "002-002-0007";
    public static final String KEY_PLAY_ERRORCODE_PLAY_AUTHPARSER = "002-002-00015";
    public static final String KEY_PLAY_ERRORCODE_PLAY_NOMATCHING = "002-002-00016";
    public static final String KEY_PLAY_ERRORCODE_PLAY_INVALIDURL = "002-003-0008";
    public static final String KEY_PLAY_ERRORCODE_PLAY_TIMEOUT = "002-003-0009";
    public static final String KEY_PLAY_ERRORCODE_PLAY_OTHERERROR = "002-003-0010";
    public static final String KEY_PLAY_ERRORCODE_PLAY_ACCOUNT_MULTI_LOGIN = "002-003-0015";
    //player error
    public static final String KEY_PLAY_ERRORCODE_PLAY_ADPLAYERROR = "002-003-0014";
    public static final String KEY_PLAY_ERRORCODE_PLAY_MEMBER_AUTH_FAIL = "002-004-0011";
    public static final String KEY_PLAY_ERRORCODE_PLAY_MEMBER_AUTH_FAIL_UPGRADE = "002-004-0012";
    public static final String KEY_PLAY_ERRORCODE_PLAY_FREEAD = "002-002-00017";
    public static final String KEY_PLAY_ERRORCODE_NOSUPPORT_SOURCE = "002-001-0020";
    public static final String KEY_LIVE_GUIDE = "live_guaid_308";
    /**
     * 播放列表特殊序号
     */
    public static final int PLAY_LIST_SPECIAL_INDEX = -1000;
    public static final int VIDEO_TO_TITBITS_TIME = 5;
    public static final int SHORT_VIDEO_CONTINUOUS_NUM = 500;
    /**
     * 请求播放地址时，需要的视频类型（25为PGC）
     */
    public static final String SOURCE_VIDEO_TYPE_PGC = "25";
    /**
     * Integer form of SOURCE_VIDEO_TYPE_PGC; the two carry the same value and have to be changed
     * together.
     */
    public static final int SOURCE_VIDEO_TYPE_PGC_NUM = 25;
    /**
     * 视频链接展示时间(s)
     */
    public static final long PLAY_VIDEOLINK_SHOW_TIME = 30;
    /**
     * 播放历史类型
     */
    public static final int PLAY_HISTORY_PLAY_TYPE_NORMAL = 1000;
    /**
     * 播放列表的默认码
     */
    public static final int PLAY_DATA_NORMAL_DEFINITION = -10000;
    /**
     * 播放列表的无码
     */
    public static final int PLAY_DATA_MENU_NO_DEFINITION = -20000;
    /**
     * 试看时间(ms)
     */
    public static final long PLAY_TOSEEING_TIME = 300000L;
    /**
     * 连续播放失败的最大次数
     */
    public static final int PLAY_EXCEPTION_SERIES_MAX_COUNT = 10;
    /**
     * 优酷播放能否观看的code
     */
    public static final int YOUKU_PLAYER_VIPVIDEO_NONETOSEE_CODE = 32;
    /**
     * 优酷播放错误码--账号多地登录错误
     */
    public static final int YOUKU_PLAYER_ACCOUNT_MULTI_LOGIN = 201003006;
    /**
     * 设备数超上限
     */
    public static final String YOUKU_PLAYER_MORE_DEVICES_CODE = "201003009";
    /**
     * 优酷播放器超时重试次数
     */
    public static final int YOUKU_PLAYER_RETRY_TIME = 3;
    /**
     * 优酷播放错误码--网络错误
     */
    public static final String YOUKU_PLAYER_NET_ERROR_CODE = "101001004";
    /**
     * 优酷播放错误码--网络错误
     */
    public static final String YOUKU_PLAYER_NET_ERROR2_CODE = "111001004";
    /**
     * 优酷播放错误码--播放时出错了
     */
    public static final String YOUKU_PLAYER_NET_DOTCONNECT_CODE = "100000300";
    /**
     * 优酷播放错误码--视频已过期
     */
    public static final String YOUKU_PLAYER_VIDEO_EXPIRED_CODE = "201001004";
    /**
     * 优酷播放错误码--vip视频已过期
     */
    public static final String YOUKU_PLAYER_VIPVIDEO_EXPIRED_CODE = "201003003";
    public static final String YOUKU_PLAYER_UNSUPPORTED_AREA_CODE = "201004001";
    /**
     * 播放场景种类
     */
    public interface PlayMode {
        /**
         * Mode values run consecutively from 0, so a new mode should take the next free number to
         * keep each value distinct.
         */
        int MODE_VOD = 0;
        int MODE_LIVE = 1;
        int MODE_CYCLE = 2;
        int MODE_COMBINATION = 3;
        int MODE_RECOMMEND = 4;
        int MODE_WEBCAST = 5;
        int MODE_SPORTLIVE = 6;
        int MODE_CONTINUOUS = 7;
    }

    /**
     * 直播子类型
     */
    public interface WebCastLiveSubType {
        int LIVE_SUBTYPE_NORMAL = 0; // 普通
        int LIVE_SUBTYPE_LIST = 1;   // 有列表
        int LIVE_SUBTYPE_NO_LIST = 2;// 无列表
    }

    /**
     * 直播还是点播
     */
    public interface PlayType {
        int TYPE_VOD = 0;
        int TYPE_WEBCAST = 1;
    }

    /**
     * 第三方播放器类型
     */
    public interface ThirdSysPlayerType {
        int PRIVATE_PLAYER = 0; // 第三方私有播放器
        int SYSTEM_PLAYER = 1;  // 系统播放器
    }

    /**
     * 搜狐插件相关参数
     */
    public static final String SOHU_PLUGIN_NAME = "sohu";
    public static final String DEX_SOHU_JAR_NAME = "sohu_classes.jar";
    public static final String DEX_SOHU_PLUGIN_VERSION = "2.0.1";

    public interface SohuPlayerType {
        int DEFAULT_PLAYER = 0;       //默认不区分播放器
        int PREFER_LOCAL_PLAYER = 1;    //优先使用本地播放器
        int NOT_PREFER_LOCAL_PLAYER = 2;//不优先使用本地播放器
    }

    /**
     * 播放顺序
     */
    public interface PlaySort {
        int ORDER_PLAY = 0;  // 顺序
        int REVERSE_PLAY = 1;  // 逆序
        int SINGLE_CYCLE = 2;  // 单曲循环
        int LIST_CYCLE = 3;  // 列表循环
    }

    /**
     * SEEK_DATA_KEY names the slot this object travels under; a fresh instance starts at position
     * 0 with seeking and seekEnabled both false.
     */
    public static class SeekInfo {
        public static final String SEEK_DATA_KEY = "seek_data_key";
        public int seekPosition;
        public boolean seeking;
        public boolean seekEnabled;
    }

    /**
     * 三方使用对应参数
     */
    public interface ParamKey {
        /**
         * The string values, not the field names, are what both sides must agree on when passing
         * parameters under these keys.
         */
        String PLAY_CYCLE_INFO_FEEDBACK = "playCycleInfoFeedback";
        String PLAY_CYCLE_LIST_CHANNELID = "playCycleListChannelID";
        String PLAY_CYCLE_LIST_ISPLAY = "playCycleListIsPlay";
        String PLAY_MEMBERAUTH_AUTHTYPE = "memberAuthType";
        String PLAY_MEMBERAUTH_AUTHCODE = "authCode";
        /**
         * 播放参数
         */
        String PLAYSTATUS_KEY = "playStatusKey";
        String PLAYSTATUS_PARAM = "playStatusParam";
        String PLAY_OPTIMIZE_PLAYINFO = "playOptimizePlayInfo";
        String PLAY_OPTIMIZE_PARSERESULTINFO = "playOptimizeParseResultInfo";
    }

    public interface PlayThumbnailParamKey {
        String THUMBNAIL_TOTAL_ITEMS = "thumbnailTotalItems";
        String THUMBNAIL_CURRENT_INDEX = "thumbnailCurrentIndex";
    }

    /**
     * One callback serves every delegate event. The type argument is one of the EVENT_DELEGATE
     * codes below, and param1 and param2 are untyped, so their meaning has to be agreed per event
     * type between sender and listener.
     */
    public interface PlayerDelegateListener {

        int EVENT_DELEGATE_PLAY_SUCCESS = 0;

        int EVENT_DELEGATE_AD_PLAY_SUCCESS = 1;

        int EVENT_DELEGATE_PLAY_WINDOW_MODE = 2;

        int EVENT_DELEGATE_RELEASE_POSTER_BACKGROUND = 3;

        int EVENT_DELEGATE_RELEASE_FEEDS_POSTER_BACKGROUND = 4;

        int EVENT_DELEGATE_SHOW_POSTER_BACKGROUND = 5;

        /**
         * Feed events start at 20 and the next group at 40, leaving gaps between groups; new codes
         * should stay inside their group's range so every value remains unique.
         */
        int EVENT_DELEGATE_FEEDS_LIST_INDEX = 20;

        int EVENT_DELEGATE_FEEDS_PLAY_PROGRAM = 21;

        int EVENT_DELEGATE_FEEDS_SWITCH_PROGRAM = 22;

        int EVENT_DELEGATE_FEEDS_REQUEST_DATA = 23;

        int EVENT_DELEGATE_FEEDS_LIST_VIEW_KEY_BACK = 24;

        int EVENT_DELEGATE_FEEDS_FOCUS = 25;
        
        int EVENT_DELEGATE_BLOCKBUSTER_PLAY_PROGRAM = 40;

        void onDelegateEvent(int type, Object param1, Object param2);
    }

    /**
     * 播放优化相关的数据key
     */
    public interface PlayOptimizeKey {
        String PLAY_HISTORY_KEY = "playHistoryKey";
        String PLAY_HISTORY_DATA = "playHistoryData";
        String PLAY_PRELOAD_PROGRAM_KEY = "playPreloadProgramKey";
        String PLAY_PRELOAD_PROGRAM_LEVEL = "playPreloadProgramLevel";
        String PLAY_PRELOAD_PROGRAM_DATA = "playPreloadProgramData";
        String PLAY_PRELOAD_PROGRAM_VID = "playPreloadProgramVid";
    }

    /**
     * 节目预加载信息缓存
     */
    public static class PreloadProgramInfo {
        /**
         * Levels rise as more data for a program becomes ready, from 0 with nothing loaded to 4
         * after auth parsing; because they are ordered integers, a level can be compared with >=
         * to ask whether a stage has been reached.
         */
        public static final int PROGRAM_PRELOAD_LEVEL_NORMAL = 0x00;
        public static final int PROGRAM_PRELOAD_LEVEL_PLAY_INFO_READY = 0x01; //播放信息已读取
        public static final int PROGRAM_PRELOAD_LEVEL_DETAIL_INFO_READY = 0x02; //详情页信息已读取
        public static final int PROGRAM_PRELOAD_LEVEL_PLAY_RECORD_READY = 0x03; //播放记录已读取
        public static final int PROGRAM_PRELOAD_LEVEL_PLAY_AUTH_PARSER_READY = 0x04; //鉴权解析已完成
        public int programIndex;
        public String key;
        public String vid;
        public String sid;
        public String pid;
        public String contentType;
        public String source;
        public long timeStamp;
        public int retryCount;
        /**
         * Starts at the lowest level, so a new instance reports nothing preloaded.
         */
        public int preloadLevel = PROGRAM_PRELOAD_LEVEL_NORMAL;
        public ChannelProgramInfo playInfo;
        public ChannelProgramInfo detailInfo;
        public DBDefine.INFO_HISTORY infoHistory;
        /**
         * Both result maps start null and are not included in toString.
         */
        public Map<String, AuthParsedResultInfo> playAuthResults;
        public Map<String, AuthParsedResultInfo> parsedAuthResults;
        public VideoItem playUrl;

        /**
         * Builds a one-line dump for logs in a fixed field order. retryCount and the two auth
         * result maps are left out, null fields print as null, and a trailing comma and space
         * remain before the closing brace, e.g. INFO_PRELOAD_PROGRAM={key=k, vid=null, ...,
         * playUrl=null, }.
         */
        @NonNull
        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("key").append("=").append(key).append(", ");
            buffer.append("vid").append("=").append(vid).append(", ");
            buffer.append("sid").append("=").append(sid).append(", ");
            buffer.append("pid").append("=").append(pid).append(", ");
            buffer.append("contentType").append("=").append(contentType).append(", ");
            buffer.append("source").append("=").append(source).append(", ");
            buffer.append("programIndex").append("=").append(programIndex).append(", ");
            buffer.append("preloadLevel").append("=").append(preloadLevel).append(", ");
            buffer.append("timeStamp").append("=").append(timeStamp).append(", ");
            buffer.append("playInfo").append("=").append(playInfo).append(", ");
            buffer.append("detailInfo").append("=").append(detailInfo).append(", ");
            buffer.append("infoHistory").append("=").append(infoHistory).append(", ");
            buffer.append("playUrl").append("=").append(playUrl).append(", ");
            return "INFO_PRELOAD_PROGRAM={" + buffer + "}";
        }
    }

    /**
     * 广告信息
     * {"isSkip":true,"oid":"3c68b0f0-8ce5-47ec-b719-4f0d17ed8c6c","type":"2","subType":"2", "action":"end", "adSurplusTime":8520}
     */
    public static class AdInfo2 {
        /**
         * These are the values of the JSON action field that parseFromJson dispatches on; any
         * other value is stored but changes no timing.
         */
        public static final String ACTION_START = "start";
        public static final String ACTION_END = "end";
        public static final String ACTION_PAUSE = "pause";
        public static final String ACTION_RESUME = "resume";

        /**
         * Name constants returned by getAdTypeName.
         */
        public static final String PAUSE_AD = "pause_ad";
        public static final String COMMON_PRE_AD = "pre_ad";
        public static final String BROCAST_PRE_AD = "brocast_pre_ad";
        public static final String INTERACT_PRE_AD = "interact_pre_ad";
        public static final String LONG_PRE_AD = "long_pre_ad";
        public static final String POST_AD = "post_ad";
        public static final String CORNER_AD = "corner_ad";
        public static final String MEDIUM_AD = "medium_ad";
        public static final String IVB_AD = "ivb_ad";
        public static final String ACTION_KEY = "action";
        public String type; // 1=片头 2=暂停 3=片尾 4=中插 5=ivb 6=角标
        public String subType; // 片头广告子类型:1=普通;2=broadcast;3=互动;4=长片头
        public String adId;
        public String action; // 广告动作
        public int skipState = -1; // 是否跳过的标记, 1表示没有跳过, 0表示跳过了, -1表示有异常
        /**
         * Stays -1 until an end, skip or finish sets it: finish writes 1, a skip reported in JSON
         * copies that JSON's errCode, and an end with at least 3 whole seconds left writes 2.
         */
        public String errCode = "-1";

        /**
         * Uptime of the last start in milliseconds; -1 until markStart runs, and updateOnEnd
         * computes nothing while it is not positive.
         */
        public long startTime = -1L;
        /**
         * Uptime when the current pause began, or -1 when no pause is open; markResume checks it
         * so a pause is never counted twice.
         */
        public long pauseStartTime = -1L;
        /**
         * Remaining ad time in milliseconds as last reported by adSurplusTime; 0 when the field is
         * absent from the event.
         */
        public long surplusTime;
        public long adElapsedTime = -1; // 广告已经播放的时长
        /**
         * Lengths of each finished pause in milliseconds; created lazily on the first resume and
         * cleared, not replaced, on start.
         */
        public List<Long> pauseTimes;
        /**
         * Sum of the entries added to pauseTimes since the last start.
         */
        public long totalPlayedTime = 0; //累加的暂停时长
        /**
         * Empty until an end event; then 1 for played out, or 0 for skipped or interrupted.
         */
        public String completeFlag = ""; // 广告是否播放完成的标记

        public int current; // 当前广告块序号
        public int total; // 广告总数

        public boolean paused = false;

        /**
         * Resets every per-play measurement so that a start event arriving for a mapped, reused
         * instance does not mix the new run with the old one. SystemClock.uptimeMillis is
         * monotonic and unaffected by wall clock changes, so the differences taken later are true
         * durations.
         */
        private void markStart() {
            startTime = SystemClock.uptimeMillis();
            adElapsedTime = -1;
            skipState = -1;
            errCode = "-1";
            totalPlayedTime = 0;
            if (null != pauseTimes) {
                pauseTimes.clear();
            }
            paused = false;
        }

        /**
         * Only records when the pause began; the duration is worked out in markResume. A second
         * pause before a resume overwrites this start, so only the latest pause is counted.
         */
        private void markPause() {
            pauseStartTime = SystemClock.uptimeMillis();
        }

        /**
         * Closes an open pause: with pauseStartTime 10000 and uptime 12500 it appends 2500 to
         * pauseTimes and adds 2500 to totalPlayedTime. Resetting pauseStartTime to -1 afterwards
         * means a repeated resume, or a finish after a resume, adds nothing.
         */
        private void markResume() {
            if (pauseStartTime > 0) {
                long duration = SystemClock.uptimeMillis() - pauseStartTime;
                if (null == pauseTimes) {
                    pauseTimes = new ArrayList<>();
                }
                pauseTimes.add(duration);
                totalPlayedTime += duration;
            }
            pauseStartTime = -1;
        }

        /**
         * 广告播放结束
         */
        private void updateOnEnd() {
            // Elapsed time is measured only when a start was seen, and it includes any pause time,
            // which is kept separately in totalPlayedTime. Remaining time is cut to whole seconds
            // before the check: surplusTime 8520 gives 8, so the ad counts as skipped with errCode
            // 2, while 2999 gives 2 and keeps completeFlag 1.
            if (startTime > 0) {
                adElapsedTime = SystemClock.uptimeMillis() - startTime;
                completeFlag = "1";
                if (surplusTime / 1000 >= 3) {
                    completeFlag = "0";
                    errCode = "2";
                    skipState = 0;
                }
            }
            paused = false;
        }

        /**
         * 广告中途被中断
         */
        public void finish() {
            // Runs markResume first so an open pause is counted before updateOnEnd reads the
            // clock.
            markResume();
            updateOnEnd();
            action = ACTION_END;
            // Overrides whatever updateOnEnd decided: an interruption is always recorded as
            // skipped with errCode 1, even when the ad had under 3 seconds left.
            skipState = 0;
            completeFlag = "0";
            errCode = "1";
            paused = false;
        }

        /**
         * Joins type and subType with an underscore, e.g. type 1 and subType 2 give 1_2; a null
         * field appears as the text null.
         */
        public String getTypeKey() {
            return type + "_" + subType;
        }

        /**
         * Maps the type and subType strings to a name constant. Type 1 picks a pre-roll kind by
         * subType and falls back to the common one for any other subType, so type 1 with subType 9
         * still gives pre_ad; an unknown or null type gives an empty string.
         */
        public String getAdTypeName() {
            if ("1".equals(type)) {
                if ("1".equals(subType)) {
                    return COMMON_PRE_AD;
                } else if ("2".equals(subType)) {
                    return BROCAST_PRE_AD;
                } else if ("3".equals(subType)) {
                    return INTERACT_PRE_AD;
                } else if ("4".equals(subType)) {
                    return LONG_PRE_AD;
                } else {
                    return COMMON_PRE_AD;
                }
            } else if ("2".equals(type)) {
                return PAUSE_AD;
            } else if ("3".equals(type)) {
                return POST_AD;
            } else if ("4".equals(type)) {
                return MEDIUM_AD;
            } else if ("5".equals(type)) {
                return IVB_AD;
            } else if ("6".equals(type)) {
                return CORNER_AD;
            }

            return "";
        }

        /**
         * Parses one ad event and returns null when the text is not valid JSON or has no oid.
         * Records are looked up by oid in map, which this method reads but never writes, so the
         * caller has to store a new record if later events for the same ad are to find it.
         */
        public static AdInfo2 parseFromJson(Map<String, AdInfo2> map, String string) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                if (!jsonObject.has("oid")) {
                    return null;
                }
                AdInfo2 info = null;
                String oid = jsonObject.optString("oid");
                // A known ad keeps the type, subType, current and total from its first event. Only
                // isSkip is read here: true sets skipState 0 and copies errCode, which is empty
                // when absent; false sets skipState 1.
                if (null != map && map.containsKey(oid)) {
                    info = map.get(oid);
                    if (jsonObject.has("isSkip")) {
                        if (jsonObject.optBoolean("isSkip")) {
                            info.skipState = 0;
                            info.errCode = jsonObject.optString("errCode");
                        } else {
                            info.skipState = 1;
                        }
                    }
                } else {
                    // For a new record, missing type fields become empty strings and missing
                    // counters become 0.
                    info = new AdInfo2();
                    info.type = jsonObject.optString("type");
                    info.subType = jsonObject.optString("subType");
                    info.current = jsonObject.optInt("current");
                    info.total = jsonObject.optInt("total");
                }

                // Both paths overwrite action, id and remaining time from this event, so an event
                // without adSurplusTime resets surplusTime to 0, which then counts as not skipped
                // on end.
                info.action = jsonObject.optString(ACTION_KEY);
                info.adId = oid;
                info.surplusTime = jsonObject.optLong("adSurplusTime");

                // updateOnEnd reads surplusTime, so it has to be assigned above before this
                // dispatch runs.
                if (ACTION_START.equals(info.action)) {
                    info.markStart();
                } else if (ACTION_END.equals(info.action)) {
                    info.updateOnEnd();
                } else if (ACTION_PAUSE.equals(info.action)) {
                    info.markPause();
                } else if (ACTION_RESUME.equals(info.action)) {
                    info.markResume();
                }
                return info;
            } catch (JSONException e) {
                // Do nothing
            }
            // Reached only when the JSON could not be parsed.
            return null;
        }
    }

    /**
     * 错误类型
     */
    public interface ErrorType {
        /**
         * Values run consecutively from 0, with 0 meaning no error.
         */
        int noneError = 0;
        int playerError = 1;// 播放器错误
        int netWorkError = 2;// 无网络访问
        int infoError = 3;// 信息获取错误
        int infoExpiredError = 4;// 信息过期
        int checkVipError = 5;// 账号验证错误
        int notSupportContentType = 6;// 播放不支持的内容类型
        int midInitError = 7;//Mid初始化错误
        int statusError = 8;//状态错误
        int noCopyrightError = 9;//无版权错误
        int taskError = 10;//task错误
        int notSupportSourceError = 11;//不支持的来源
        int accountMultiLoginError = 12;//账号多地登录错误
        int liveLookBackError = 13;//直播回看失败
    }

    /**
     * 播放退出方式
     */
    public interface ExitType {
        /**
         * Exit reasons are compared as strings, and each value here is distinct.
         */
        String noneExit = "none";
        String homeExit = "homeexit";//home键退出
        String userExit = "userexit";//用户退出
        String expiredExit = "expiredexit";//过期退出
        String netErrorExit = "neterrorexit";//网络错误退出
        String parseExit = "parseexit";//解析播放地址错误
        String playEndExit = "playendexit";//播放列表结束
        String playEnd_singleCycle = "playendsinglecycle";//单曲循环结束
        String playCurrentEndExit = "playcurrentendexit";//当前一期播放结束
        String timeOutExit = "timeoutexit"; //超时退出
        String checkVipBackExit = "checkvipbackexit"; //Vip鉴权退出
        String noCopyrightExit = "nocopyrightexit";//无版权退出
        String adExit = "adexit"; //广告退出
        String backExit = "backexit"; //普通返回键退出
        String notSupportContentTypeExit = "notsupportexit"; //不支持的内容类型
        String notSupportSourceExit = "notsupportsourceexit";//不支持的来源
        String accountMultiLoginExit = "accountmultiloginexit";//账号多地登录退出
        String liveLookBackEndExit = "livelookbackendexit";//直播回看结束退出
        String backToKidsExit = "backtokidsexit";//返回键退出到儿童屏
        String errorExit = "errorexit";//播放失败退出
        String playAuthFaildExitWithToSeeComplete = "playauthfaildexitwithtoseecomplete";//鉴权失败退出 -- 试看结束
        String playAuthFaildExitWithNoToSee = "playauthfaildexitwithnotosee"; //鉴权失败退出 -- 不可试看
    }

    /**
     * 播放请求状态
     */
    public interface PLAY_STATUS {
        /**
         * Request codes run consecutively from 0x00 to 0x18, so a new request should take 0x19 to
         * stay distinct.
         */
        int SET_PLAYPAUSE = 0x00;// 播放暂停切换
        int SET_RELEASEPLAYER = 0x01;// 停止并释放播放器
        int SET_RESTARTPLAYER = 0x02;// 重新初始化播放器并播放
        int GET_PLAYINFO = 0x03;// 获取播放信息
        int GET_SKIPTAILTIME = 0x04;// 获取跳片头片尾时间
        int GET_SKIPTITLETAIL = 0x05;// 取得是否跳片头片尾
        int SET_COLLECT = 0x06;// 设置收藏
        int GET_COLLECT = 0x07;// 获取收藏

        int GET_PLAYERISINIT = 0x08;//播放器是否初始化
        int GET_PLAYERISINPREPARE = 0x09;//判断播放器是否在准备中

        int SET_PLAYTIME = 0x0A;//切换播放时间点
        int SET_SCALEMODE = 0x0B;//切换画面比例
        int GET_SCALEMODE = 0x0C;//获取画面比例
        int SET_PLAYPAUSEANDAD = 0x0D; //设置播放和广告暂停播控
        int GET_LIVESTATE = 0x0E; //获取当前直播状态
        int SET_SINGLECYCLE = 0x0F; //设置当前播放列表是否是单曲播放
        int SET_STOPPLAY = 0x10;//媒资停止播放
        int SET_LIVE_POLLING_STATUS = 0x11;     // 设置是否需要轮询直播状态
        int SET_DESTROY_PLAYER = 0x12;          //释放播放器
        int SET_SWITCH_DEFINITION = 0x13;       //切换到指定码流
        int SET_PLAYPAUSE_WITH_UI = 0x14;       //带UI的播放暂停切换
        /**
         * 设置视频播放器快进指令
         */
        int SET_PLAY_FORWARD = 0x15;
        /**
         * 设置视频播放器快退指令
         */
        int SET_PLAY_REWIND = 0x16;
        /**
         * 设置非播放状态背景
         */
        int SET_PLAY_SPECIAL_BACKGROUND = 0x17;
        int SET_HIDE_MENU = 0x18;
    }

    public interface VideoScale {
        /**
         * SCALE_NORMAL is -1 and 4 is unused, so these values are not a contiguous range and
         * cannot index a zero-based array directly.
         */
        int SCALE_NORMAL = -1;
        int SCALE_ORIGINAL = 0;
        int SCALE_235_100 = 1;
        int SCALE_16_9 = 2;
        int SCALE_4_3 = 3;
        int SCALE_FILL = 5;
    }

    public interface MemberAuthType {
        //会员授权错误类型
        //会员支持检查失败
        int TYPE_MEMBER_SUPPORT_CHECK_FAILED = 6;
        //Mid SDK鉴权失败
        int TYPE_MID_SDK_AUTH_FAILED = 5;

        /**
         * Decimal and hex literals are mixed here; together the values cover 2 through 6, and all
         * are distinct.
         */
        int TYPE_PLAY_TOSEE_COMPLETE = 0x2;
        int TYPE_PLAY_TOSEE_NONE = 0x3;
        int TYPE_PLAY_TOSEE_ING = 0x04;
    }

    public interface JUMPTYPE {
        int TYPE_VIDEO = 0x00;
        int TYPE_TITBITS = 0x01;//花絮
        int TYPE_GO_ON_WHATCHING = 0x02;//继续观看
        int TYPE_AD = 0x03;//广告
        int TYPE_SMALL_VIDEO = 0x04;//短视频
        int TYPE_PLAY_TEST = 0x05;//测试
        int TYPE_PLAY_PUSH = 0x06;//播放push消息
    }

    public static class WaterMaskInfo {
        public static final int TYPE_LOGO_DEFAULT = 0;// 默认logo
        public static final int TYPE_LOGO_SOHU = 1;// 搜狐logo

        public int logoType;
        public int width, height;
        public int x, y;
        public int videoWidth;
        public int videoHeight;
        public String logoPath;
        public boolean isShow = false;
        public boolean enabled = true;
        public Bundle extras;

        /**
         * Returns every field to its unset state so one instance can be reused. logoPath becomes
         * an empty string here, while a new instance starts with null, so a check on logoPath has
         * to handle both.
         */
        public void reset() {
            logoType = TYPE_LOGO_DEFAULT;
            width = 0;
            height = 0;
            x = 0;
            y = 0;
            videoWidth = 0;
            videoHeight = 0;
            logoPath = "";
            isShow = false;
            enabled = true;
            extras = null;
        }

        /**
         * Prints only size, position, video size and isShow; logoType, logoPath, enabled and
         * extras are left out.
         */
        @Override
        public String toString() {
            String string = "WaterMaskInfo{";
            string += "width:" + width + " ";
            string += "height:" + height + " ";
            string += "x:" + x + " ";
            string += "y:" + y + " ";
            string += "videoWidth:" + videoWidth + " ";
            string += "videoHeight:" + videoHeight + " ";
            string += "isShow:" + isShow;
            string += "}";
            return string;
        }
    }

    public static class SortableItem implements Comparable<SortableItem> {
        public String id;
        public String name;
        public int order;
        public String url;

        @Override
        public int compareTo(SortableItem another) {
            if (order < another.order) {
                return -1;
            } else if (order > another.order) {
                return 1;
            }
            return 0;
        }
    }
}
