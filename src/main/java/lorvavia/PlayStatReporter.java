/*
 * Sends player statistics events through BiLogHelper: video info, inner and outer auth or parse,
 * start_play, buffer and end_play. Each report builds on createBaseParams, then merges stats from
 * the current PlaySession or BIAction taken from the BIActionManager singleton, plus its extra and
 * lua params. Flags on the current PlayCase (innerAuthDone, startPlayDone, finished) stop most
 * events from repeating for one case. reportSession closes a case by flushing its open phases in a
 * fixed order. The static lastIndex, currentIndex and lastParams carry state from one start_play
 * to the next to decide is_successional_play.
 */
package lorvavia;

import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;

import app.analytics.BiLogHelper;
import device.info.DeviceInfo;
import device.info.NetUtils;
import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelProgramInfo;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;

import java.util.Map;

/**
 * 判断该上报什么样的数据到服务器
 */
public class PlayStatReporter {

    /**
     * -100 is the start value, so the first start_play is not successional unless the index math
     * happens to match.
     */
    public static int lastIndex = -100;
    /**
     * Copied into lastIndex after each start_play report; isCurrentPlayIndex compares it, or a
     * channel programIndex, against a target derived from lastIndex.
     */
    public static int currentIndex = -100;
    //保存上一次上报start_play的参数
    public static Map<String, String> lastParams;

    /**
     * Falls back to VOD when no info requester exists, so live is reported only when a requester
     * is present and says so.
     */
    public static void putPlayType(Map<String, String> params) {
        IPlayInfoRequest helper = PlayInfoCenter.getInstance().infoRequester;
        String play_type;
        if (helper != null && helper.isLive()) {
            play_type = StatusValues.LIVE;
        } else {
            play_type = StatusValues.VOD;
        }
        params.put(StatKeys.PLAY_TYPE, play_type);
    }

    public static void reportSessionParams() {
        BIActionManager manager = BIActionManager.getInstance();
        // getCurrentSession may return a new session when the current item's hashCode differs from
        // the last session's mode, and that session's case is the one flushed.
        PlaySession session = manager.getCurrentSession();
        reportSession(session);
    }

    public static void reportVideoInfo() {
        BIActionManager manager = BIActionManager.getInstance();
        BIAction action = manager.getCurrentAction();
        // Reports once per action, and only after startRequest has run. requestEndTime may still
        // be -1.
        if (!action.reported && action.requestStartTime != -1) {
            Map<String, String> params = createBaseParams();
            params.put(ParamKeys.SOURCELIST, PlayInfoCenter.getPlayParams().getSourceNames());
            params.put(ParamKeys.STARTTIME, "" + action.requestStartTime);
            params.put(ParamKeys.ENDTIME, "" + action.requestEndTime);
            params.put(ParamKeys.PLAYSESSIONID, action.playSessionId);
            // Replaces the version that createBaseParams wrote, so this event goes out with an
            // empty sdk_version.
            params.put(ParamKeys.SDKVERSION, "");
            putPlayType(params);
            // If extraParams holds a play session id, it overwrites the action's own playSessionId
            // put above.
            manager.fillExtraParams(params, new String[]{StatKeys.VID, ParamKeys.PLAYSESSIONID, StatKeys.VIDEO_CONTENTTYPE});
            BiLogHelper.getInstance().reportLog("player_sdk_getvideoinfo", false, params);

            // A later call for the same action is skipped; createAction makes a new, unreported
            // action for that sid.
            action.reported = true;
        }
    }

    public static void reportInnerAuth() {
        BIActionManager manager = BIActionManager.getInstance();
        PlaySession session = manager.getCurrentSession();
        PlayCase operationCase = session.currentCase();
        // The innerAuthDone flag keeps this event to one report per operation case.
        if (operationCase.innerAuthDone) {
            return;
        }

        Map<String, String> params = createBaseParams();
        Map<String, String> parseParams = session.parseStats();
        // putAll runs after the base params are built, so any session stat with the same key
        // replaces the base value.
        params.putAll(parseParams);
        putPlayType(params);
        manager.fillExtraParams(params, new String[]{StatKeys.VID, ParamKeys.PLAYSESSIONID, StatKeys.VIDEO_MEMBERTYPE, StatKeys.VIDEO_CONTENTTYPE});
        manager.fillLuaParams(params, new String[]{ParamKeys.LUASCRIPT, ParamKeys.AUTOVERSION, ParamKeys.ADDINFO});
        BiLogHelper.getInstance().reportLog("player_sdk_inner_outer_auth_parse", false, params);

        // Set only after reporting, so a case is marked done only once its event has been sent.
        operationCase.innerAuthDone = true;
    }

    /**
     * Has no done-guard, so each call reports the same event again.
     */
    public static void reportOuterAuth() {
        BIActionManager manager = BIActionManager.getInstance();
        PlaySession session = manager.getCurrentSession();

        Map<String, String> params = createBaseParams();
        // Reads phraseStats, while reportInnerAuth reads parseStats, yet both are sent under the
        // same event name.
        Map<String, String> phraseStats = session.phraseStats();
        params.putAll(phraseStats);
        putPlayType(params);
        manager.fillExtraParams(params, new String[]{StatKeys.VID, ParamKeys.PLAYSESSIONID, StatKeys.VIDEO_MEMBERTYPE, StatKeys.VIDEO_CONTENTTYPE});
        manager.fillLuaParams(params, new String[]{ParamKeys.LUASCRIPT, ParamKeys.AUTOVERSION, ParamKeys.ADDINFO});
        BiLogHelper.getInstance().reportLog("player_sdk_inner_outer_auth_parse", false, params);
    }

    public static void reportStartPlay() {
        BIActionManager manager = BIActionManager.getInstance();
        PlaySession session = manager.getCurrentSession();
        PlayCase operationCase = session.currentCase();
        if (operationCase.startPlayDone) {
            return;
        }

        //未结束的授权阶段先补报
        if (operationCase.phrasing) {
            // The auth event is flushed before start_play is built, so it is logged first and its
            // innerAuthDone guard applies.
            operationCase.endPhrase(true, false, "");
            reportInnerAuth();
        }

        Map<String, String> params = createBaseParams();
        Map<String, String> stats = session.infoStats();
        params.putAll(stats);
        putPlayType(params);
        manager.fillExtraParams(params, new String[]{StatKeys.VID, ParamKeys.PLAYSESSIONID, StatKeys.VIDEO_MEMBERTYPE, StatKeys.VIDEO_CONTENTTYPE});
        manager.fillLuaParams(params, new String[]{ParamKeys.LUASCRIPT, ParamKeys.AUTOVERSION, ParamKeys.ADDINFO});
        // Must be read before lastIndex is updated at the end of this method.
        boolean isSuccessionalPlay = isCurrentPlayIndex(lastIndex);
        // Only channel program playback can send 1 here; any other play info sends 0, though the
        // vid rule below may still copy an earlier flag.
        if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
            if (isSuccessionalPlay) {
                params.put("is_successional_play", "1");
            } else {
                params.put("is_successional_play", "0");
            }
        } else {
            params.put("is_successional_play", "0");
        }
        params.put("has_pre_video_ad", operationCase.hasPreVideoAd ? "1" : "0");
        // The controller is asked through MsgCenter; a reply that is null or not a Boolean counts
        // as false.
        Object isPre = MsgCenter.getInstance().dispatch(new ControllerExtraMsg(29, "playOptimizeIsPred"));
        params.put("is_pre_processed", (isPre instanceof Boolean ? (Boolean) isPre : false) ? "1" : "0");
        // A repeat report for the same vid keeps the previous successional flag, overriding the
        // one just computed.
        if (lastParams != null && lastParams.containsKey(StatKeys.VID) && params.containsKey(StatKeys.VID) && TextUtils.equals(lastParams.get(StatKeys.VID), params.get(StatKeys.VID))) {
            //同一个vid再次上报时,沿用上一次的连播标记
            params.put("is_successional_play", lastParams.get("is_successional_play"));
        }

        BiLogHelper.getInstance().reportLog("player_sdk_startplay", false, params);

        // The whole map is kept, so the next start_play for the same vid can copy its successional
        // flag.
        lastParams = params;
        operationCase.startPlayDone = true;
        // Updated only after reporting, so the next start_play is compared with this play's index.
        lastIndex = currentIndex;
    }

    public static void reportBuffer(boolean isReset) {
        BIActionManager manager = BIActionManager.getInstance();
        PlaySession session = manager.getCurrentSession();
        if (isReset) {
            // With isReset, reports only when buffering is enabled, and marks it ended at the
            // current position first.
            if (!session.currentCase().bufferActive) {
                return;
            }
            // The current play position closes the active buffer phase before its stats are read.
            session.currentCase().endBuffer((int) PlayInfoCenter.getPlayParams().position, true);
        }
        // Without isReset, a buffer event is sent on every call, whether or not buffering is
        // active.
        Map<String, String> params = createBaseParams();
        Map<String, String> stats = session.bufferStats();
        params.putAll(stats);
        putPlayType(params);
        manager.fillExtraParams(params, new String[]{StatKeys.VID, ParamKeys.PLAYSESSIONID, StatKeys.VIDEO_CONTENTTYPE});
        BiLogHelper.getInstance().reportLog("player_sdk_buffer", false, params);
    }

    //结束一个播放session,补报未完成的各阶段数据
    public static void reportSession(PlaySession session) {
        PlayCase operationCase = session.currentCase();
        // A finished case returns at once, so calling reportSession again sends nothing.
        if (operationCase.finished) {
            return;
        }
        // Order matters: buffer first, then the pending seek, auth, and finally end or the missing
        // start_play.
        reportBuffer(true);

        // A parse phase still open is ended and sent as an outer auth event.
        if (operationCase.parsing) {
            operationCase.endParse(true);
            reportOuterAuth();
        }

        if (operationCase.phrasing) {
            // Here an open auth phase is closed as a failure, the opposite of reportStartPlay.
            operationCase.endPhrase(false, true, "");
            reportInnerAuth();
        }
        // Only cases with an end time finish. Both flags are then set, so later calls return early
        // and no late start_play is sent.
        if (operationCase.endTime != -1) {
            // A playEnd of -1 means play has not been stopped, so it is stopped at the current
            // position before exit stats are built.
            if (operationCase.playEnd == -1) {
                operationCase.stopPlay((int) PlayInfoCenter.getPlayParams().position);
            }
            // A succeeded case sends end_play with exit stats; otherwise, if start_play was never
            // sent, it is sent now, so a failed play still yields one start_play.
            if (operationCase.playSucceeded) {
                Map<String, String> params = createBaseParams();
                Map<String, String> stats = session.exitStats();
                params.putAll(stats);
                putPlayType(params);
                BIActionManager.getInstance().fillExtraParams(params, new String[]{StatKeys.VID, ParamKeys.PLAYSESSIONID, StatKeys.VIDEO_CONTENTTYPE});
                BIActionManager.getInstance().fillLuaParams(params, new String[]{ParamKeys.LUASCRIPT, ParamKeys.AUTOVERSION, ParamKeys.ADDINFO});
                BiLogHelper.getInstance().reportLog("player_sdk_endplay", false, params);
            } else if (!operationCase.startPlayDone) {
                //还没有上报过start_play,补发一次
                reportStartPlay();
            }
            // Set even when no end or start event was sent in this pass, which closes the case for
            // good.
            operationCase.finished = true;
            operationCase.startPlayDone = true;
        }
    }

    /**
     * 上报服务器用户行为的一些基本信息
     */
    public static Map<String, String> createBaseParams() {
        // Each call returns a new map from BiLogHelper, so callers may add keys without affecting
        // other reports.
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        //应用包名
        String packageName = PlaySDK.getContext().getPackageName();
        //应用版本号
        String packageVerCode = "" + DeviceInfo.getAppVersionCode(PlaySDK.getContext());
        params.put(ParamKeys.APPPACKAGE, packageName);
        params.put(ParamKeys.APPVERSION, packageVerCode);
        // Overwrites the empty sdk_version that reportVideoInfo sets before calling fill.
        params.put(ParamKeys.SDKVERSION, "2.3.0");
        // The network type from NetUtils is stored as its string form.
        params.put(ParamKeys.NETTYPE, NetUtils.getNetworkType(PlaySDK.getContext()) + "");
        return params;
    }

    /**
     * Successional means the current index equals lastIndex+1. For a skippable non-short channel
     * list it is lastIndex-1, e.g. last 5 and current 4. Jump type 1 uses programIndex instead.
     */
    public static boolean isCurrentPlayIndex(int lastIndex) {
        PlayData playData = PlayInfoCenter.getPlayData();
        // Without PlayData the play is never counted as successional.
        if (playData != null) {
            int checkIndex = currentIndex;
            // With lastIndex 3, lastTotal is 4 in the default case, so only a current index of 4
            // counts as successional.
            int lastTotal = lastIndex + 1;
            // With jump type 1 but play info that is not a channel program, checkIndex stays
            // currentIndex and lastTotal stays lastIndex plus one.
            if (playData.getJumpType() == 1) {
                PlayInfo2 info = PlayInfoCenter.getPlayInfo();
                if (info instanceof ChannelProgramInfo) {
                    checkIndex = ((ChannelProgramInfo) info).programIndex;
                }
            } else {
                PlayInfo2 info = PlayInfoCenter.getPlayInfo();
                PlayController playParams = PlayInfoCenter.getPlayParams();
                //需要排除掉短视频的行为统计
                if (info instanceof ChannelProgramInfo && !playData.isShortListType() && playParams != null && playParams.isAllowSkip) {
                    lastTotal = lastIndex - 1;
                }
            }
            return checkIndex == lastTotal;
        }
        return false;
    }
}
