/*
 * Builds and sends playback analytics events. Most report methods read the current play state from
 * PlayInfoCenter, fill a scratch map with context keys through BIActionManager.fillExtraParams,
 * and copy those keys into a fresh BiLogHelper parameter map with empty-string defaults. The map
 * then goes to BiLogHelper.reportLog under one event name. Static fields hold state shared across
 * calls: playStarted pairs one "startplay" report with one later exit report, the watch-timing
 * fields add up played seconds across pauses, and exitReported limits slow-load uploads.
 * reportPlayExit turns an exit reason into an event name, and reportPlayDispatch sends it to the
 * VOD or the live reporter depending on the play info type.
 */
package playback.stats;

import android.os.SystemClock;
import android.text.TextUtils;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;
import app.analytics.StatisticSdkHelper;
import app.channel.row.ChannelProgramInfo;
import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;
import app.player.model.PlayController;
import app.player.settings.PlaySettings;
import app.sport.model.SportChannelInfo;
import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;
import lorvavia.BIActionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so the start flag, timers and default values are shared by all callers,
 * and each play session overwrites the state left by the previous one.
 */
public class PlayBiReporter {

    public static final String TAG = "PlayBIHelper";

    public static final String EVENT_PLAY_BACK = "play_back";
    public static final String EVENT_PLAY = "play";
    public static final String EVENT_LIVE = "live";
    public static final String EVENT_LIST_POP = "list_pop";
    public static final String EVENT_LIST_CHANGE = "list_change";
    public static final String EVENT_LIST_CLICK = "list_click";
    public static final String EVENT_TELECONTROLLER_BUTTON_CLICK = "telecontroller_button_click";
    public static final String EVENT_PLAY_SEEK = "play_seek";
    public static final String EVENT_ERROR_DIALOG = "error_dialog";
    public static final String EVENT_CHANNEL_PANEL_TUNED_UP = "channel_panel_tuned_up";
    public static final String EVENT_CAROUSEL_CHANNEL_PANEL_CLICK = "carousel_channel_panel_click";
    public static final String EVENT_SUBJECT_VIDEO_CONTINUE = "subject_video_continue";
    public static final String EVENT_PLAY_TRIGGER_LOGIN = "play_trigger_login";
    public static final String EVENT_PLAY_SETTINGS = "play_settings";
    public static final String EVENT_PLAY_FAILED = "play_failed";
    /**
     * Values for the failed-event stage passed to reportPlayFailed; only PLAY_FAILED_EVENT_PLAY
     * makes it report the current playback position instead of 0.
     */
    public static final String PLAY_FAILED_EVENT_DATA_ACQUISITION = "data_acquisition";
    public static final String PLAY_FAILED_EVENT_BEFORE_PLAY = "before_play";
    public static final String PLAY_FAILED_EVENT_PLAY = "play";
    /**
     * Uptime in milliseconds of the last live "startplay"; reportLiveEvent subtracts it from the
     * current uptime to get the live duration.
     */
    public static long playStartTime;
    /**
     * Sent as error_code only with the live "playerror" action; every other live action sends an
     * empty error_code.
     */
    public static String errorCode = "";
    /**
     * channelType and pageIdentify are read only by reportMenuClick and stay empty until something
     * assigns them.
     */
    public static String channelType = "";
    public static String pageIdentify = "";
    /**
     * Fallbacks for the alg and biz fields of VOD play events, used when the current page route
     * URI has no such query parameter or an empty one.
     */
    public static String defaultAlg = "";
    public static String defaultBiz ="";
    public static final String ALG = "alg";
    public static final String BIZ = "biz";
    /**
     * watchStartTime is the uptime at which the current playing segment began,
     * watchDurationSeconds is the whole seconds already counted, and watching tells whether a
     * segment is open.
     */
    public static long watchStartTime;
    public static int watchDurationSeconds;
    public static boolean watching;
    /**
     * True between a reported "startplay" and the next reported exit; used to drop a repeated
     * start and an exit that had no start.
     */
    public static boolean playStarted;
    /**
     * Set by reportSlowLoad after one upload and cleared by any non-start action in
     * reportVodPlayEvent, so at most one slow-load upload happens per cycle.
     */
    public static boolean exitReported;

    /**
     * Acts only on a change of state, so repeated calls with the same flag do nothing. Passing
     * true opens a segment. Passing false adds that segment's whole seconds, truncated on each
     * segment. For example, a segment from 10000 ms to 13750 ms adds 3. Two segments of 1.5 s each
     * add 2, not 3.
     */
    public static void updateWatchTiming(boolean playing) {
        if (playing == watching) {
            return;
        }
        watching = playing;
        if (playing) {
            watchStartTime = SystemClock.uptimeMillis();
            return;
        }
        long endTime = SystemClock.uptimeMillis();
        long startTime = watchStartTime;
        // Skips the addition when no start was recorded (a start time of 0 after a reset) or when
        // the clock did not move forward.
        if (startTime > 0 && endTime > startTime) {
            watchDurationSeconds += (int)((endTime - startTime) / 1000L);
        }
    }

    /**
     * Uploads a start-play timing through StatisticSdkHelper, with secondValue given in seconds.
     * It proceeds only for ChannelProgramInfo playback whose params are in error with no ad
     * playing, and only once until exitReported is cleared again. A value of zero or less is
     * ignored.
     */
    public static void reportSlowLoad(int secondValue) {
        if (secondValue <= 0) {
            return;
        }

        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (!(playInfo instanceof ChannelProgramInfo)) {
            return;
        }

        PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            return;
        }
        if (params.isError && !params.isAdPlaying()) {
            // reported at most once until the next exit event
            if (exitReported) {
                return;
            }
            exitReported = true;
        } else {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        // fillExtraParams writes any available values for the requested keys into the map; a
        // missing key leaves the matching local variable as an empty string.
        BIActionManager.getInstance().fillExtraParams(map, new String[]{
                "vid", "sid_title",
        });

        String sidTitle = "", vid = "";
        if (map.containsKey("sid_title")) {
            sidTitle = map.get("sid_title");
        }
        if (map.containsKey("vid")) {
            vid = map.get("vid");
        }
        // Converts the seconds to milliseconds for the upload, e.g. 3 becomes 3000.
        secondValue *= 1000;

        String videoUrl = "";
        // The video URL stays empty when there is no current item or the item has no extras.
        if (params.getCurrentItem() != null && params.getCurrentItem().extras != null) {
            videoUrl = params.getCurrentItem().extras.videoUrl;
        }

        boolean vipVideo = false;
        // The cast holds because of the instanceof check above.
        PlayInfo2 parentProgram = ((ChannelProgramInfo) playInfo).parentProgram;
        if (parentProgram != null) {
            // vipVideo is true only when the parent program's duration field equals 1, and false
            // when there is no parent program.
            vipVideo = parentProgram.duration == 1;
        }

        StatisticSdkHelper.uploadStartPlay("normal",
                PlayUtil.getCurrentPid(),
                sidTitle, vid, videoUrl,
                vipVideo, PlayUtil.isNormalPlayMode(), secondValue);
    }

    /**
     * Reports live-channel "live" events. A start records the uptime and sets playStarted. Any
     * other action sends the elapsed whole seconds since that start and clears playStarted. A
     * second start before an exit is dropped, and so is an exit without a start. Nothing is sent
     * without play params, a current item, or an info requester.
     */
    public static void reportLiveEvent(String action)
    {
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            return;
        }
        // For "startplay" this returns unless the params are in error with no ad playing; other
        // actions are not stopped by this check.
        if (!(params.isError && !params.isAdPlaying()) && "startplay".equals(action)) {
            return;
        }

        if (params.getCurrentItem() == null) {
            return;
        }

        if (PlayInfoCenter.getInstance().infoRequester == null) {
            return;
        }

        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        Map<String, String> paramMap = new HashMap<String, String>();
        BIActionManager.getInstance().fillExtraParams(paramMap, new String[] {
                "sid",
                "source_type",
                "channel_group",
                "channel_group_name",
                "play_definition",
                "play_type",
                "method",
        });

        // Each copied field defaults to an empty string when fillExtraParams did not supply it, so
        // the event always carries every key.
        map.put("sid", paramMap.containsKey("sid") ? paramMap.get("sid") : "");
        map.put("source_type", paramMap.containsKey("source_type") ? paramMap.get("source_type") : "");
        map.put("channel_group", paramMap.containsKey("channel_group") ? paramMap.get("channel_group") : "");
        map.put("channel_group_name", paramMap.containsKey("channel_group_name") ? paramMap.get("channel_group_name") : "");
        map.put("play_definition", paramMap.containsKey("play_definition") ? paramMap.get("play_definition") : "");
        map.put("play_type", paramMap.containsKey("play_type") ? paramMap.get("play_type") : "");
        map.put("method", paramMap.containsKey("method") ? paramMap.get("method") : "");

        map.put("event", action);

        // A start event carries an empty duration, and only the first start after an exit is
        // reported.
        if ("startplay".equals(action)) {
            map.put("duration", "");
            if (playStarted) {
                return;
            }
            playStartTime = SystemClock.uptimeMillis();
            playStarted = true;
        } else {
            // An exit with no recorded start is dropped, so no duration is measured from an old or
            // zero start time.
            if (!playStarted) {
                return;
            }
            // Whole seconds by integer division. For example, a start at 5000 ms and an exit at
            // 65400 ms give 60400 / 1000 = 60.
            long playDuration = SystemClock.uptimeMillis() - playStartTime;
            map.put("duration", String.valueOf(playDuration / 1000));
            playStarted = false;
        }

        if ("playerror".equals(action)) {
            map.put("error_code", errorCode);
        } else {
            map.put("error_code", "");
        }

        BiLogHelper.getInstance().reportLog(EVENT_LIVE, true, map);
    }

    /**
     * Routes an action by play info type: ChannelProgramInfo goes to the VOD reporter, and any
     * other type, null included, goes to the live reporter.
     */
    public static void reportPlayDispatch(String action)
    {
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof ChannelProgramInfo) {
            reportVodPlayEvent(action);
        } else {
            reportLiveEvent(action);
        }
    }
    /**
     * Sends the error dialog event with the given error code and the current page name, plus the
     * vid, content_type, sid and eid context with empty defaults.
     */
    public static void reportErrorDialog(String params) {
        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        Map<String, String> paramMap = new HashMap<String, String>();
        BIActionManager.getInstance().fillExtraParams(paramMap, new String[] {
                "vid",
                "content_type",
                "eid",
                "sid"
        });
        map.put("vid", paramMap.containsKey("vid") ? paramMap.get("vid") : "");
        map.put("content_type", paramMap.containsKey("content_type") ? paramMap.get("content_type") : "");
        map.put("sid", paramMap.containsKey("sid") ? paramMap.get("sid") : "");
        map.put("eid", paramMap.containsKey("eid") ? paramMap.get("eid") : "");
        map.put("error_code", params);
        map.put("page", BiLogHelper.getInstance().getCurrentPageName());

        BiLogHelper.getInstance().reportLog(EVENT_ERROR_DIALOG, false, map);
    }

    /**
     * Sends the login-trigger event, with the caller's value placed under is_login_success next to
     * the current content context.
     */
    public static void reportLoginTrigger(String param) {
        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        Map<String, String> paramMap = new HashMap<String, String>();
        BIActionManager.getInstance().fillExtraParams(paramMap, new String[] {
                "eid",
                "sid",
                "vid",
                "sid_title",
                "eid_title",
                "content_type"
        });
        map.put("sid", paramMap.containsKey("sid") ? paramMap.get("sid") : "");
        map.put("sid_title", paramMap.containsKey("sid_title") ? paramMap.get("sid_title") : "");
        map.put("eid", paramMap.containsKey("eid") ? paramMap.get("eid") : "");
        map.put("eid_title", paramMap.containsKey("eid_title") ? paramMap.get("eid_title") : "");
        map.put("content_type", paramMap.containsKey("content_type") ? paramMap.get("content_type") : "");
        map.put("vid", paramMap.containsKey("vid") ? paramMap.get("vid") : "");

        map.put("is_login_success", param);

        BiLogHelper.getInstance().reportLog(EVENT_PLAY_TRIGGER_LOGIN, true, map);
    }

    /**
     * Reports VOD "play" events with the same guards as reportLiveEvent, but it measures time with
     * the pausable watch clock instead of a single start time. It also adds the display id, member
     * type, alg, biz and the play log uuid.
     */
    public static void reportVodPlayEvent(String action)
    {
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            return;
        }
        if (!(params.isError && !params.isAdPlaying()) && "startplay".equals(action)) {
            return;
        }

        if (params.getCurrentItem() == null) {
            return;
        }

        if (PlayInfoCenter.getInstance().infoRequester == null) {
            return;
        }

        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        Map<String, String> paramMap = new HashMap<String, String>();
        BIActionManager.getInstance().fillExtraParams(paramMap, new String[]{
                "eid",
                "sid",
                "vid",
                "sid_title",
                "eid_title",
                "play_type",
                "member_type",
                "sid_content_type",
                "content_type",
                "source_video_type",
                "play_definition",
                "play_percent",
                "video_length",
                "method",
        });

        map.put("event", action);
        map.put("sid", paramMap.containsKey("sid") ? paramMap.get("sid") : "");
        map.put("sid_title", paramMap.containsKey("sid_title") ? paramMap.get("sid_title") : "");
        map.put("sid_content_type", paramMap.containsKey("sid_content_type") ? paramMap.get("sid_content_type") : "");
        map.put("eid", paramMap.containsKey("eid") ? paramMap.get("eid") : "");
        map.put("eid_title", paramMap.containsKey("eid_title") ? paramMap.get("eid_title") : "");

        // The source key content_type is renamed to vid_content_type in the event.
        map.put("vid_content_type", paramMap.containsKey("content_type") ? paramMap.get("content_type") : "");
        map.put("vid", paramMap.containsKey("vid") ? paramMap.get("vid") : "");
        map.put("play_type", paramMap.containsKey("play_type") ? paramMap.get("play_type") : "");
        map.put("source_video_type", paramMap.containsKey("source_video_type") ? paramMap.get("source_video_type") : "");
        map.put("play_definition", paramMap.containsKey("play_definition") ? paramMap.get("play_definition") : "");
        map.put("play_percent", paramMap.containsKey("play_percent") ? paramMap.get("play_percent") : "");
        map.put("video_length", paramMap.containsKey("video_length") ? paramMap.get("video_length") : "");
        map.put("method", paramMap.containsKey("method") ? paramMap.get("method") : "");

        // A start reports an empty duration and is dropped if a start is already pending.
        if ("startplay".equals(action)) {
            map.put("duration", "");
            if (playStarted) {
                return;
            }
            // The reset must come first: it sets watching to false, so the following
            // updateWatchTiming(true) is not skipped by its no-change check and really opens a
            // segment.
            resetWatchTiming();
            updateWatchTiming(true);
            playStarted = true;
        } else {
            // Cleared on every non-start action, even one dropped below for lack of a start, so
            // reportSlowLoad can upload again.
            exitReported = false;
            if (!playStarted) {
                return;
            }
            // Closing the open segment first adds its seconds before the total is read. For
            // example, 40.9 s played, a pause, then 20.5 s report 40 + 20 = 60.
            updateWatchTiming(false);
            map.put("duration", String.valueOf(watchDurationSeconds));
            playStarted = false;
            // The reset after reporting starts the next session from zero.
            resetWatchTiming();
        }
        map.put("display_id", PlayInfoCenter.getInstance().displayID);
        map.put("member_type", paramMap.containsKey("member_type") ? paramMap.get("member_type") : "");
        // alg and biz come from the query of the current page route URI; a missing or empty value
        // falls back to defaultAlg or defaultBiz.
        String alg = AppRouterUtil.getCurrPageRouteUri().getQueryParameter(ALG);
        alg = TextUtils.isEmpty(alg) ? defaultAlg : alg;
        String biz = AppRouterUtil.getCurrPageRouteUri().getQueryParameter(BIZ);
        biz = TextUtils.isEmpty(biz) ? defaultBiz : biz;

        map.put(ALG,alg);
        map.put(BIZ,biz);
        map.put("log_uuid",PlaySettings.getBiPlayUuid());

        BiLogHelper.getInstance().reportLog(EVENT_PLAY, true, map);
    }

    /**
     * Sends a play-settings change with changeContent and desc passed through unchanged; the
     * context key video_name is renamed to vid_title.
     */
    public static void reportPlaySettings(String changeContent, String desc) {
        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        Map<String, String> paramMap = new HashMap<String, String>();
        BIActionManager.getInstance().fillExtraParams(paramMap, new String[] {
                "eid",
                "sid",
                "vid",
                "sid_title",
                "eid_title",
                "sid_content_type",
                "content_type",
                "video_name"
        });

        map.put("sid", paramMap.containsKey("sid") ? paramMap.get("sid") : "");
        map.put("sid_title", paramMap.containsKey("sid_title") ? paramMap.get("sid_title") : "");
        map.put("sid_content_type", paramMap.containsKey("sid_content_type") ? paramMap.get("sid_content_type") : "");
        map.put("eid", paramMap.containsKey("eid") ? paramMap.get("eid") : "");
        map.put("eid_title", paramMap.containsKey("eid_title") ? paramMap.get("eid_title") : "");
        map.put("vid_content_type", paramMap.containsKey("content_type") ? paramMap.get("content_type") : "");
        map.put("vid", paramMap.containsKey("vid") ? paramMap.get("vid") : "");
        map.put("vid_title", paramMap.containsKey("video_name") ? paramMap.get("video_name") : "");

        map.put("change_content", changeContent);
        map.put("desc", desc);

        BiLogHelper.getInstance().reportLog(EVENT_PLAY_SETTINGS, true, map);
    }

    /**
     * Drops the counted seconds and any open segment without adding them; playStarted is left
     * unchanged.
     */
    public static void resetWatchTiming() {
        watchStartTime = 0L;
        watchDurationSeconds = 0;
        watching = false;
    }

    /**
     * Reports a click on a play-back entry with the caller's link fields and the sid of the
     * current video, then copies the link details onto the current page entry. Nothing is reported
     * or stored when there is no play info.
     */
    public static void reportPlayBackClick(String eid, String linkValue, String locationIndex, String alg, String biz, String sidList, String accessArea, String linkType) {

        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo == null) {
            return;
        }

        String sid = playInfo.getSid();
        // For a sport channel the sid of its group program item replaces the play info's own sid,
        // when that item exists.
        if (playInfo instanceof SportChannelInfo) {
            ChannelInfo.ChannelDayItem.ProgramItem program = ((SportChannelInfo) playInfo).group;
            if (program != null) {
                sid = program.getSid();
            }
        }
        map.put("video_sid", sid);
        map.put("event", eid);
        map.put("location_index", locationIndex);
        map.put("sid_list", sidList);
        map.put("alg", alg);
        map.put("biz", biz);
        map.put("link_type", linkType);
        map.put("link_value",linkValue);

        BiLogHelper.getInstance().reportLog(EVENT_PLAY_BACK, false, map);
        // Runs after the log is sent, so the page entry holds the values of the latest click.
        setLinkInfo(accessArea,linkType,linkValue,locationIndex);
    }

    /**
     * Sends a list-pop event with the event id and focused tab. ChannelProgramInfo playback adds
     * vid. SportChannelInfo adds the sid of its nested play info. Other play info types add
     * neither key.
     */
    public static void reportListPop(String eid, String param) {
        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        Map<String, String> paramMap = new HashMap<String, String>();

        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof ChannelProgramInfo) {
            BIActionManager.getInstance().fillExtraParams(paramMap, new String[]
                    {
                            "vid"
                    });
            map.put("vid", paramMap.containsKey("vid") ? paramMap.get("vid") : "");
        } else {
            BIActionManager.getInstance().fillExtraParams(paramMap, new String[]
                    {
                            "video_sid"
                    });

            if (playInfo instanceof SportChannelInfo) {
                // The local variable is replaced by the nested play info, so the sid comes from
                // that inner object.
                playInfo = ((SportChannelInfo) playInfo).playInfo;
                if (playInfo != null) {
                    map.put("sid", playInfo.getSid());
                }
            }
        }

        map.put("event", eid);
        map.put("focus_tab", param);
        BiLogHelper.getInstance().reportLog(EVENT_LIST_POP, false, map);
    }

    /**
     * Maps an exit reason to two names: biType for the VOD reporter and prolongationExitEventType
     * for the live reporter. Listed error reasons give "errorexit" to both. "playendexit" gives
     * "selfend" to VOD and "playend" to live. An unlisted reason keeps the defaults "userExit" and
     * "userexit", which differ in case.
     */
    public static void reportPlayExit(String param)
    {
        String biType = "userExit";
        String prolongationExitEventType = "userexit";
        if ("errorexit".equals(param) ||
                "checkvipbackexit".equals(param) ||
                "neterrorexit".equals(param) ||
                "expiredexit".equals(param) ||
                "playauthfaildexitwithtoseecomplete".equals(param) ||
                "playauthfaildexitwithnotosee".equals(param) ||
                "nocopyrightexit".equals(param) ||
                "accountmultiloginexit".equals(param)) {
            biType = "errorexit";
            prolongationExitEventType = "errorexit";
        } else if ("userexit".equals(param) ||
                "adexit".equals(param) ||
                "backexit".equals(param) ||
                "backtokidsexit".equals(param)) {
            biType = "userexit";
        } else if ("playendexit".equals(param)) {
            biType = "selfend";
            prolongationExitEventType = "playend";
        }

        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof ChannelProgramInfo) {
            // reportPlayDispatch repeats this type check, so the VOD name goes to
            // reportVodPlayEvent and the live name goes to reportLiveEvent.
            reportPlayDispatch(biType);
        } else {
            reportPlayDispatch(prolongationExitEventType);
        }
    }

    /**
     * Sends a play-failure event with the stage name, the error message and the content context.
     * Nothing is sent without play params or an info requester.
     */
    public static void reportPlayFailed(String failedEvent, String errorMsg){
        PlayController params = PlayInfoCenter.getPlayParams();
        if(params == null){
            return;
        }
        if(PlayInfoCenter.getInstance().infoRequester == null){
            return;
        }
        // Only the "play" stage reports a position: a position of 95 gives video_time "95", while
        // "before_play" gives "0". The value is cast to int.
        int currentPosition = TextUtils.equals(PLAY_FAILED_EVENT_PLAY, failedEvent) ? (int) params.position : 0;
        Map<String,String> biMap = BiLogHelper.getInstance().newParamMap();
        Map<String,String> paramMap = new HashMap<String, String>();
        BIActionManager.getInstance().fillExtraParams(paramMap,new String[]{
                "eid",
                "sid",
                "vid",
                "eid_title",
                "sid_title",
                "video_name"
        });

        biMap.put("sid",paramMap.containsKey("sid") ? paramMap.get("sid") : "");
        biMap.put("sid_title",paramMap.containsKey("sid_title") ? paramMap.get("sid_title") : "");
        biMap.put("eid",paramMap.containsKey("eid") ? paramMap.get("eid") : "");
        biMap.put("eid_title",paramMap.containsKey("eid_title") ? paramMap.get("eid_title") : "");
        biMap.put("vid",paramMap.containsKey("vid") ? paramMap.get("vid") : "");
        biMap.put("vid_title", paramMap.containsKey("video_name") ?  paramMap.get("video_name") : "");
        biMap.put("video_time",String.valueOf(currentPosition));
        biMap.put("event",failedEvent);
        biMap.put("desc",errorMsg);

        BiLogHelper.getInstance().reportLog(EVENT_PLAY_FAILED,true,biMap);
    }

    /**
     * Sends a list-change event with the vid or sid chosen as in reportListPop. A known menu label
     * is turned into a tab name, e.g. the episode or playlist label becomes "selected". An empty
     * or unknown label sends no tab key.
     */
    public static void reportListChange(String param) {
        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        Map<String, String> paramMap = new HashMap<String, String>();
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof ChannelProgramInfo) {
            BIActionManager.getInstance().fillExtraParams(paramMap, new String[]
                    {
                            "vid"
                    });
            map.put("vid", paramMap.containsKey("vid") ? paramMap.get("vid") : "");
        } else {
            BIActionManager.getInstance().fillExtraParams(paramMap, new String[]
                    {
                            "video_sid"
                    });
            if (playInfo instanceof SportChannelInfo) {
                playInfo = ((SportChannelInfo) playInfo).playInfo;
                if (playInfo != null) {
                    map.put("sid", playInfo.getSid());
                }
            }
        }

        if (!TextUtils.isEmpty(param)) {
            if (MenuDefine.menuLabelEpisodeList.equals(param) || (MenuDefine.menuLabelPlayList.equals(param))) {
                map.put("tab", "selected");
            } else if (MenuDefine.menuLabelHighlights.equals(param)) {
                map.put("tab", "titbits");
            } else if (MenuDefine.menuLabelSource.equals(param)) {
                map.put("tab", "video_source");
            } else if (MenuDefine.menuLabelDefinition.equals(param)) {
                map.put("tab", "clarity");
            } else if (MenuDefine.menuLabelScale.equals(param)) {
                map.put("tab", "picture_ratio");
            } else if (MenuDefine.menuLabelMore.equals(param)) {
                map.put("tab", "more");
            }
        }

        BiLogHelper.getInstance().reportLog(EVENT_LIST_CHANGE, false, map);
    }

    /**
     * Sends a list-click event with the vid or sid chosen as in reportListPop, and with option,
     * listTab and sourceVideoType passed through unchanged.
     */
    public static void reportListClick(String option, String listTab, String sourceVideoType) {
        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        Map<String, String> paramMap = new HashMap<String, String>();
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof ChannelProgramInfo) {
            BIActionManager.getInstance().fillExtraParams(paramMap, new String[] {
                    "vid"
            });
            map.put("vid", paramMap.containsKey("vid") ? paramMap.get("vid") : "");
        } else {
            BIActionManager.getInstance().fillExtraParams(paramMap, new String[] {
                    "video_sid"
            });

            if (playInfo instanceof SportChannelInfo) {
                playInfo = ((SportChannelInfo) playInfo).playInfo;
                if (playInfo != null) {
                    map.put("sid", playInfo.getSid());
                }
            }
        }

        map.put("option", option);
        map.put("list_tab", listTab);
        map.put("source_video_type", sourceVideoType);

        BiLogHelper.getInstance().reportLog(EVENT_LIST_CLICK, false, map);
    }

    /**
     * Reports a seek start (type 3, event "enter") or finish (type 4, event "exit"); any other
     * type, or missing play params, sends nothing. The start time is the current position, and all
     * times are multiplied by 1000. For example, a position of 120 and an end_time of 150 give
     * "120000" and "150000".
     */
    public static void reportPlaySeek(int type, long end_time)
    {
        PlayController params = PlayInfoCenter.getPlayParams();
        // 3 = seek started, 4 = seek finished
        if (params == null ||
                (type != 3
                        && type != 4)) {
            return;
        }
        Map map = BiLogHelper.getInstance().newParamMap();
        Map<String, String> paramMap = new HashMap<String, String>();
        BIActionManager.getInstance().fillExtraParams(paramMap, new String[] {
                "vid"
        });

        String vid = paramMap.containsKey("vid") ? paramMap.get("vid") : "";
        map.put("vid", vid);

        String eventName = "enter";
        // The params are fetched again here, and the position is read when the report is made.
        long start_time = PlayInfoCenter.getPlayParams().position;

        if (type == 4) {
            eventName = "exit";
        }

        map.put("event", eventName);
        map.put("video_duration", "" + PlayInfoCenter.getPlayParams().duration * 1000L);
        map.put("start_time", "" + start_time * 1000L);
        map.put("end_time", "" + end_time * 1000L);

        BiLogHelper.getInstance().reportLog(EVENT_PLAY_SEEK, false, map);
    }

    /**
     * Sends a menu-button press with the current page name and the static channelType and
     * pageIdentify, which are empty unless set beforehand.
     */
    public static void reportMenuClick(){
        Map<String,String> map = BiLogHelper.getInstance().newParamMap();
        map.put("page",BiLogHelper.getInstance().getCurrentPageName());
        map.put("button","menu");
        map.put("channel_type",channelType);
        map.put("page_identify",pageIdentify);

        BiLogHelper.getInstance().reportLog(EVENT_TELECONTROLLER_BUTTON_CLICK,true,map);
    }

    /**
     * subject_type is "single_video" when id is null or empty and "short_video" otherwise, while
     * id itself is still sent as subject_code.
     */
    public static void reportSubjectVideoContinue(String id, String id_list, String status){
        Map<String,String> map = BiLogHelper.getInstance().newParamMap();
        map.put("subject_code",id);
        map.put("link_value",id_list);
        map.put("status",status);
        map.put("subject_type",TextUtils.isEmpty(id) ? "single_video" : "short_video");
        BiLogHelper.getInstance().reportLog(EVENT_SUBJECT_VIDEO_CONTINUE,false,map);
    }

    /**
     * Overwrites the link fields of the current page entry in place; it does nothing when there is
     * no current entry.
     */
    public static void setLinkInfo(String accessArea,String linkType,String linkValue,String locationIndex){
        ExposureParams params = BiLogHelper.getInstance().getCurrentPageEntry();
        if(params != null){
            params.accessArea = accessArea;
            params.locationIndex = locationIndex;
            params.linkType = linkType;
            params.linkValue = linkValue;
        }
    }

    /**
     * Sends a channel panel event with the current page name and the caller's source and click
     * types.
     */
    public static void reportChannelPanelTunedUp(String source_type, String click_type) {
        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        map.put("page", BiLogHelper.getInstance().getCurrentPageName());
        map.put("source_type", source_type);
        map.put("click_type", click_type);

        BiLogHelper.getInstance().reportLog(EVENT_CHANNEL_PANEL_TUNED_UP, false, map);
    }

    /**
     * Sends a carousel channel click with every caller value placed under its own key unchanged.
     */
    public static void reportCarouselChannelClick(String group_id, String group_name, String channel_id, String channel_name,
            String sid, String title, String click_type) {
        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        map.put("channel_group", group_id);
        map.put("channel_group_name", group_name);
        map.put("channel", channel_id);
        map.put("channel_name", channel_name);
        map.put("sid", sid);
        map.put("title", title);
        map.put("click_type", click_type);

        BiLogHelper.getInstance().reportLog(EVENT_CAROUSEL_CHANNEL_PANEL_CLICK, false, map);
    }

    /**
     * Maps a status code to a label: 4 gives "watching", 2 gives "end", and every other value,
     * including 0 and negatives, gives "fail".
     */
    public static String playStatusOf(int playStatus) {
        return (playStatus == 4) ? "watching" :
                ((playStatus == 2) ? "end" : "fail");
    }

}
