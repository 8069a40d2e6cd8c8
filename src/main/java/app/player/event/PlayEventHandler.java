/*
 * Turns the integer command codes the player raises through onPlayEvent into several kinds of
 * work: updates to the shared PlayController from PlayInfoCenter, tip changes through PlayTips,
 * statistics through BIActionManager and PlayStatReporter, and messages posted on MsgCenter for
 * the application layer. Pre-roll ad chains in preAdList and tvbPreAdList move forward in endPreAd
 * and endTvbPreAd, which either play the next item or clear the ads and start the main video.
 * Several handlers share two fields. preAdTask is created in onPlayStart for ad playback, fed by
 * onProgressUpdate, paused by onPlayingStateChange and cancelled by cancelPreAdTask.
 * countDownMillis holds the last countdown from command 37 and is reported and reset on resume,
 * pause, exit and start.
 */
package app.player.event;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.mid.base.IPlayerCallBack;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.play.TVBPreAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.service.ServiceManager;

import account.MemberManager;
import app.core.AppBootstrap;
import app.control.PageManager;
import app.toast.ToastPopup;
import app.playback.TvbAdHelper;
import app.timer.mid.MidPlayer;
import app.play.info.model.PlayInfo2;
import app.sport.model.SportChannelInfo;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayParamMsg;
import play.message.PlayerStateMsg;
import app.player.msg.MsgCenter;
import playback.stats.PlayBiReporter;
import lorvavia.BIActionManager;
import lorvavia.PlayStatReporter;
import app.play.util.PlayInfoUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***************************
 * 播放事件处理
 * 主要负责处理播放模块产生的消息，并 派发出应用层需要处理的消息
 *
 */
public abstract class PlayEventHandler implements IPlayerCallBack {

    /**
     * 当前优酷贴片广告倒计时
     */
    public long countDownMillis = -1L;

    /**
     * 贴片广告循环提示任务
     */
    public TimeTracker preAdTask;


    /**
     * 取消贴片循环提示toast
     *
     */
    private void cancelPreAdTask() {
        // The tracker is not simply dropped: it is flagged stopped and posted to MsgCenter once
        // more. Clearing the field afterwards makes onProgressUpdate and onPlayingStateChange skip
        // their preAdTask branches until onPlayStart creates a new tracker.
        if (preAdTask != null) {
            // stop
            preAdTask.stopped = true;
            MsgCenter.getInstance().post(preAdTask);

            preAdTask = null;
        }
    }

    /**
     * 上报广告状态
     *
     * @param start
     */
    private void setPlayStatus(boolean start) {
        // Reports ad status with type code 2 and a zero time. Command 38 passes true and command
        // 39 passes false.
        PlayUtil.reportAdStatus(start, 2, 0L);
    }

    /**
     * 设置播放状态
     *
     * @param flag
     */
    private void setPlayingFlag(boolean flag) {
        // A true flag marks the shared controller paused and hides the watermark. A false flag
        // only clears the paused field and leaves the watermark as it is. Command 27 calls this
        // with true.
        PlayController params = PlayInfoCenter.getPlayParams();
        // 更新播放状态
        if (params != null) {
            params.isPaused = flag;
        }
        // 隐藏水印
        if (flag) {
            PlayTips.showWatermark(false, null);
        }
    }

    /**
     * 取消暂停并显示加载提示
     *
     */
    private void resetPlayback() {
        // Handles the resume for command 36: it clears paused, hides the countdown tip and shows
        // loading. It then reports the remaining countdown before resetting it to -1, so a later
        // report never resends a stale countdown.
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params != null) {
            params.isPaused = false;
        }
        PlayTips.showYoukuPreadTip(false);
        PlayTips.showLoadingTip(true);
        PlayUtil.reportAdStatus(false, 1, countDownMillis);
        countDownMillis = -1L;
    }

    /**
     * 优酷贴片广告倒计时
     *
     * @param param
     */
    private void onCountDown(Bundle param) {
        if (param != null) {
            // The countdown arrives in milliseconds, and the tip gets whole seconds by integer
            // division, so 15800 ms shows 15. A zero or negative value, or a missing key (getLong
            // gives 0), leaves both the tip and the stored countdown unchanged.
            long time = param.getLong("countDownMilsec");
            if (time > 0) {
                MsgCenter.getInstance().send(new PlayParamMsg(3, "tips", "youkupreadtip",
                        (int) (time / 1000)));

                countDownMillis = time;
            }
        }
    }
    /**
     * 获取头尾时长信息
     *
     * @param param
     */
    private void onHeadTailTime(Bundle param) {
        if (param != null) {
            PlayUtil.logInfo("onHeadTailTime param:"+param.toString());
            // Both values are milliseconds and are stored as whole seconds, head in sortIndex and
            // tail in itemType. Missing keys read as 0, which stores 0. onProgressUpdate later
            // reads itemType when the player has title/tail skipping enabled.
            int head = param.getInt("headtime");
            int tail = param.getInt("tailtime");

            // 更新头尾信息
            PlayController params = PlayInfoCenter.getPlayParams();
            if (params != null && params.getCurrentItem()!= null) {
                // Division truncates, so a headtime of 95900 stores 95 rather than rounding to 96.
                params.getCurrentItem().sortIndex = head / 1000;
                params.getCurrentItem().itemType = tail / 1000;
            }

        }
    }

    ///< MidPlayer event handler >/////////////////////////////////////////////////////////////
    /**
     * 显示播放引导
     *
     */
    public void showPlayGuide(){
        // 查询参数
        PlayController params = PlayInfoCenter.getPlayParams();

        // The guide is shown when there is no controller, or when playback is neither a trailer
        // nor a preview. Only those two ad states suppress it.
        boolean needShow = false;
        if (params != null) {
            if (!params.isTrailer && !params.isPreview) {
                needShow = true;
            }
        }else{
            needShow = true;
        }
        if(needShow){
            // 显示播放引导
            MsgCenter.getInstance().send(new PlayerStateMsg(15));
        }
    }
    /**
     * 播放器事件
     *
     * @param player  播放影片
     * @param command 内部事件
     * @param param   附加参数
     */
    @Override
    public boolean onPlayEvent(final MidPlayer player, int command, Bundle param) {
        // ui命令
        switch (command) {
            // Each handled command returns true to mark the event consumed. Codes not listed reach
            // default and return false, so the caller can handle them.
            case 1:
                showPlayGuide();
                return true;
            case 2:
                onPlayStart(player, param);
                return true;

            case 3:
                onPlayingStateChange(true);
                return true;

            case 4:
                onPlayingStateChange(false);
                return true;

            case 5:
                onPlayerError(player, param);
                return true;

            case 6:
                onParseError(player, param);
                return true;

            case 7:
                onPlayEnd(player);
                return true;

            // Commands 12 and 13 share one handler: 12 passes a true result and 13 a false one. A
            // missing bundle gives auth code 0, which is still logged and reported.
            case 12:
            case 13: {
                int authCode = param != null ? param.getInt("authCode") : 0;
                PlayUtil.logDebug("authCode:" + authCode);
                onAuthResult(12 == command, authCode);
                return true;
            }

            case 14:
                // 清晰度消息
                onDefinitionList(param);
                return true;

            case 15:
                // 缩略图信息
                onThumbnailInfo(param);
                return true;

            case 16:
                // 播放暂停
                onPlayPaused();
                return true;

            // Commands 17 and 19 are handled the same way by onAdStatus.
            case 17:
            case 19:
                onAdStatus(player, param);
                return true;

            case 20:
                onTrailerStatus(param);
                return true;

            case 23:
                // 触发退出
                onExit();
                return true;

            // The updatePlayState calls differ only in their flags. 24 resumes with the watermark
            // hidden, 25 and 30 pause, and 26 resumes with the watermark shown.
            case 24:
                updatePlayState(false, true);
                return true;

            case 25:
            case 30:
                updatePlayState(true, false);
                return true;

            case 26:
                updatePlayState(false, false);
                return true;

            case 27:
                setPlayingFlag(true);
                return true;

            case 28:
                // 水印位置
                onWaterMaskPosition(param);
                return true;

            case 29:
                // Logs the failure to the log service and forwards the raw bundle as an error-play
                // message. The controller is not touched.
                ServiceManager.getLogService().publish("play--", "invalid playUrl 002-003-0008");
                MsgCenter.getInstance().send(new ControllerExtraMsg(14, "errorplay", param));
                return true;

            case 31:
                // 显示水印
                showWaterMask(true);
                return true;

            case 32:
                // 进度消息
                onProgressUpdate(player, param);
                return true;

            case 36:
                resetPlayback();
                return true;

            case 37:
                // 优酷倒计时广告
                onCountDown(param);
                return true;

            case 38:
                setPlayStatus(true);
                return true;

            case 39:
                setPlayStatus(false);
                return true;

            // Commands 40 to 42 are accepted without any action; break leads to the final return
            // true.
            case 40:
            case 41:
            case 42:
                break;

            // Uses break instead of return, but reaches the same return true after onHeadTailTime
            // runs.
            case 43:
                onHeadTailTime(param);
                break;

            case 44:
                if (param != null) {
                    // The index is applied only when the info is a SportChannelInfo. It sets the
                    // controller mode and the channel's carouselIndex, then tells the list to use
                    // that index. A negative index, a missing controller or info, or any other
                    // info type changes nothing, yet still returns true. A missing key reads as 0,
                    // which counts as a valid index.
                    int index = param.getInt("carousel_index");

                    PlayUtil.logError("EVENT_MEDIA_CAROUSEL_INDEX curIndex:" + index);

                    PlayController params = PlayInfoCenter.getPlayParams();
                    PlayInfo2 info = PlayInfoCenter.getPlayInfo();
                    if (index >= 0) {
                        if (params != null && info != null) {
                            if (info instanceof SportChannelInfo) {
                                // 更新参数
                                params.mode = index;
                                ((SportChannelInfo) info).channel.carouselIndex = index;

                                // 更新默认播放索引
                                MsgCenter.getInstance().send(
                                        new PlayParamMsg(3, "list", "carousellist", index));
                            }
                        }
                    }
                }
                return true;

            case 45:
                // 音轨设置
                onLanguageList(param);
                return true;

            case 46:
                onMediaPlayInfoReady(param);
                return true;

            default:
                return false;
        }

        // Reached only by commands 40 to 43, which leave the switch with break.
        return true;
    }

    /**
     * 播放器错误事件处理
     *
     * @param player
     * @param param
     */
    public void onPlayerError(final MidPlayer player, Bundle param) {
        // String.valueOf turns an absent "BIString" into the text "null". So whenever a bundle
        // arrives, errorCode is non-null and non-empty from here on.
        String errorCode = null;
        if (param != null) {
            PlayUtil.logError("onPlayerError:" + param.toString());

            errorCode = String.valueOf(param.get("BIString"));

            Object errorCodeObj = param.get("what");
            // A "what" of 32 on the matching player type stops playback and asks the dispatcher,
            // through PlayerStateMsg 47, for a Boolean. A true answer shows the error screen with
            // the original bundle. Any other answer, including null or a non-Boolean, requests
            // member auth type 3. Both paths return before the generic handling. Other player
            // types with code 32 fall through to it.
            if ((errorCodeObj instanceof Integer) && ((Integer) errorCodeObj) == 32) {
                // 停止
                if (player != null && "youku".equals(player.getPlayerType())) {
                    player.stopPlay();
                    // 优酷身份错误
                    Object youkuCheck = MsgCenter.getInstance().dispatch(
                            new PlayerStateMsg(47));

                    if (youkuCheck instanceof Boolean && (Boolean) youkuCheck) {
                        // 显示失败
                        MsgCenter.getInstance().send(new ControllerExtraMsg(14, "errorplay", param));
                    } else {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("memberAuthType", 3);
                        ControllerExtraMsg msg = new ControllerExtraMsg(22, "memberAuth", map);
                        MsgCenter.getInstance().send(msg);
                    }
                    return;
                }
            } else if ((errorCodeObj instanceof Integer) && ((Integer) errorCodeObj) == 201003006) {
                if (null != player && "youku".equals(player.getPlayerType())) {
                    player.stopPlay();

                    //去切换播放器
                    MsgCenter.getInstance().send(new ControllerExtraMsg(1,
                                    "autoSourceByPlayError", 12));
                    return;
                }
            }
        }

        // The controller must exist here, since it is read without a null check. A failing trailer
        // or preview ad ends with code -1, which shows the skip toast, reports the skip and moves
        // to the next ad or the main video. Only a main-video failure records error statistics.
        if (PlayInfoCenter.getPlayParams().isTrailer) {
            ServiceManager.getLogService().publish("play--", "play pread error 002-003-0014");

            endPreAd(player, -1, errorCode);
        } else if (PlayInfoCenter.getPlayParams().isPreview) {
            ServiceManager.getLogService().publish("play--", "play tvbpread error 002-003-0014");

            endTvbPreAd(player, -1, errorCode);
        } else {
            // A non-empty code is stored both in memory storage and in PlayBiReporter for later
            // API reporting. The play stat gets the code in every case, even when it is empty.
            if (!TextUtils.isEmpty(errorCode)) {
                AppBootstrap.getStorageManager().saveMemoryData(
                        "key_error_code", errorCode);

                // 缓存错误码，用于api上报
                PlayBiReporter.errorCode = errorCode;
            }
            // 统计信息中赋值
            BIActionManager.getInstance().getCurrentSession().getPlayStat().setErrorCode(errorCode);

            // 更新索引
            PlayUtil.updatePlayIndex(PlayInfoCenter.getPlayData());
            // 上报会话参数
            PlayStatReporter.reportSessionParams();

            // When the stat session has a fallback, the current item is marked playable and the
            // same player restarts. No timeout or other-error log and no failure message follow.
            // This path needs a current item and a non-null player.
            if (BIActionManager.getInstance().getCurrentSession().getPlayStat().hasFallback) {
                PlayInfoCenter.getPlayParams().getCurrentItem().playable = true;
                player.restartPlay();
                return;
            }

            // 超时错误单独上报
            if (!TextUtils.isEmpty(errorCode) && errorCode.contains("304301_0_0")) {
                ServiceManager.getLogService().publish("play--", "play timeout error 002-003-0009");
            } else {
                ServiceManager.getLogService().publish("play--", "play other error 002-003-0010");
            }

            // 触发播放失败消息
            MsgCenter.getInstance().send(new ControllerExtraMsg(14, "errorplay", param));
        }
    }

    private void onMediaPlayInfoReady (Bundle extra) {


        if (extra != null) {
            PlayUtil.logInfo("doMediaPlayInfoReady param:"+extra.toString());
            // A missing "hasAdRights" key reads as false, so the member check below runs. A true
            // value skips everything.
            boolean hasRights = extra.getBoolean("hasAdRights");
            if(!hasRights){
                String code = PlayUtil.getPlayProductCode();
                String pid = PlayUtil.getCurrentPid();
                PlayUtil.logInfo("doMediaPlayInfoReady productCode:" + code + " pid:" + pid);
                // The rights check runs with its notice enabled, using the current product code
                // and pid.
                hasRights = MemberManager.getInstance().checkMemberRightsWithNotice(code,pid,true);
                // When the member check returns true, a toast says that the account has reached
                // its limit of devices playing at once and that this device does not get member
                // benefits.
                if(hasRights){
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), "当前账号同时播放设备达到上限，本设备不享受会员权益。",
                            Toast.LENGTH_SHORT).scheduleShow();
                }
            }
        }
    }
    /**
     * 显示水印
     *
     * @param show
     */
    private void showWaterMask(boolean show) {
        // ControllerExtraMsg 13 carries the show flag. Command 31 and the resume branch of
        // updatePlayState both reach this.
        MsgCenter.getInstance().send(new ControllerExtraMsg(13, "makeWaterMaskView", show));
    }
    /**
     * 播放开始处理
     *
     * @param player
     * @param param
     */
    public void onPlayStart(final MidPlayer player, Bundle param) {
        // The countdown is reset before anything else, so no earlier countdown carries into a new
        // start. This happens even when the method then returns because there is no controller.
        countDownMillis = -1L;
        PlayController params = PlayInfoCenter.getPlayParams();
        IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
        if (params == null) {
            return;
        }
        // 纪录播放器类型
        params.playerTag = player.getPlayerType();
        // player must be non-null, since its type was just read without a check. When an ad is
        // flagged as playing, live content stops the player at once. Otherwise the player's pause
        // status is set and the muted flag is raised; onProgressUpdate later passes that flag to
        // the tracker.
        if (params.adPlaying) {
            // 直播不播放广告
            if (infoRequester != null && infoRequester.isLive()) {
                player.stopPlay();
                return;
            }
            // 设置暂停
            player.setPauseStatus(false, false);
            // 设置静音
            params.isMuted = true;
        }

        // Any tracker from the previous item is cancelled before the ad branch below may create a
        // new one. So each start leaves at most one tracker referenced by this handler.
        cancelPreAdTask();

        PlayTips.showBrandLogo(false);
        // 插件加载日志
        PlayTips.showPluginLoadTip(false, null);

        // 非贴片、非预览广告
        if (!params.isTrailer && !params.isPreview) {
            // Main-video branch. It records the source identity, hides loading, sends the start
            // and language-tip messages, fires the ad hooks with request params built from the
            // current item, updates the play index and reports the start.
            if (param != null) {
                PlayUtil.logError("onPlayStart params:" + param.toString());
                params.sourceName = param.getString("IdentityString");
            }
            // 更新loading
            PlayTips.showLoadingTip(false, 0);

            // 统计
            BIActionManager.getInstance().getCurrentSession().getPlayStat().setSeeking(params.isSeeking);
            // 通知开始播放
            MsgCenter.getInstance().send(new ControllerExtraMsg(0, "onStartPlay", null));
            // 显示音轨提示
            MsgCenter.getInstance().send(new ControllerExtraMsg(33, "showLanguageTip", null));

            // 广告请求参数
            Map<String, Object> dataParams = PlayInfoUtil.buildRequestParams(PlayInfoCenter.getPlayInfo(),
                    params.getCurrentItem(), params.extraParams);

            // 非直播时触发暂停、标签广告
            if (!params.isCurrentLive()) {
                // Only non-live items get the pause and tag ad hooks. The exit ad hook below runs
                // for live items too.
                AdAccess.ins().actionPlayPauseStartPlay(params.getPauseView(), dataParams);
                AdAccess.ins().actionPlayTagStartPlay(params.getTagView(), dataParams);
            }
            // 退出广告
            AdAccess.ins().actionPlayExitStartPlay(params.getExitView(),dataParams);
            // 显示tagadtip
            MsgCenter.getInstance().send(new PlayParamMsg(0, "tips", "tagadtip", null));

            // 更新索引
            PlayUtil.updatePlayIndex(PlayInfoCenter.getPlayData());

            // 上报开始播放参数
            PlayStatReporter.reportStartPlay();
        } else if (PlayInfoCenter.getPlayData() != null
                && PlayInfoCenter.getPlayData().getJumpType() == 4) {
            // 跳转类型为4时不启动贴片提示
            return;
        } else {
            // Ad branch, reached when the jump type is not 4. A fresh tracker is posted after one
            // second and is then fed by onProgressUpdate. Loading and preload tips are hidden
            // before the ad tip is shown.
            preAdTask = new TimeTracker();
            MsgCenter.getInstance().postDelayed(preAdTask, 1000L);

            PlayTips.showLoadingTip(false, 0);
            PlayTips.showPreload(false);

            // 根据类型不同，显示不同提示
            String tag = null;
            // If both flags are set, the trailer tip wins. A preview ad also gets the link notice
            // from showTvbAdTip.
            if (params.isTrailer) {
                tag = "preadtip";
            } else {
                tag = "tvbpreadtip";
            }

            // 显示贴片广告
            MsgCenter.getInstance().send(new PlayParamMsg(0, "tips", tag, null));

            // 显示tips
            if (params.isPreview) {
                showTvbAdTip();
            }


        }
    }

    /**
     * 播放状态变化
     *
     * @param flag
     */
    public void onPlayingStateChange(boolean flag) {
        // A true flag comes from command 3 and a false one from command 4. With no ad playing,
        // true resumes the play stat, while false records the current position and reports a
        // buffer event. During ads, only the tracker's paused field follows the flag. The loading
        // tip follows the flag in both cases.
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            return;
        }
        boolean isBusy = params.isAdPlaying();
        if (!isBusy) {
            if (flag) {
                // 状态更新
                BIActionManager.getInstance().getCurrentSession().getPlayStat().resume();
            } else {
                // 更新状态
                BIActionManager.getInstance().getCurrentSession().getPlayStat()
                        .updateProgress((int) params.position, false);

                // 开始缓冲
                PlayStatReporter.reportBuffer(false);
            }
        } else {
            if (preAdTask != null) {
                preAdTask.paused = flag;
            }
        }

        if (flag) {
            PlayTips.showLoadingTip(true);
        } else {
            PlayTips.showLoadingTip(false, 0);
        }
    }

    /**
     * While an ad is flagged as playing, the player's pause status is set and the bundle is
     * ignored. Otherwise a non-null bundle is forwarded as ad status message 32, and a null one is
     * dropped.
     */
    public void onAdStatus(final MidPlayer player, Bundle param) {
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            return;
        }
        if (params.adPlaying) {
            // 设置播放状态
            player.setPauseStatus(false, true);
        } else if (param != null) {
            // 设置广告状态,腾讯广告 or llslive广告
            MsgCenter.getInstance().send(new ControllerExtraMsg(32, "tencentADStatus", param));
        }
    }

    /**
     * 缩略图参数
     *
     * @param param
     */
    private void onThumbnailInfo(Bundle param) {
        // A null bundle is ignored. Otherwise the bundle goes to the controller unchanged as
        // message 9.
        if (param != null) {
            PlayUtil.logInfo("doThumbnailInfo param:"+param.toString());
            MsgCenter.getInstance().send(new ControllerExtraMsg(9,
                    "setPlayThumbnailParams", param));
        }
    }

    /**
     * 进度更新消息
     */
    private void onProgressUpdate(MidPlayer player, Bundle param) {
        // Runs on every command-32 event. It drives position, duration, ad progress, BI
        // percentages, retry counting, the end of trial playback, the link tip and the coming-soon
        // tip. All bundle times are milliseconds.
        if (param == null) {
            return;
        }
        // The guard below groups as (requester present and not live) or (play mode 2), because &&
        // binds tighter than ||. With a null requester, the update runs only in play mode 2.
        IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
        PlayData playData = PlayInfoCenter.getPlayData();

        // 直播不处理
        if (infoRequester != null && !infoRequester.isLive()
                || (playData != null && playData.getPlayMode() == 2)) {

            // 单位为毫秒
            long curTime = param.getLong("time");
            long totalTime = param.getLong("totaltime");
            // A negative current time drops the whole update, while zero is accepted. A missing
            // key reads as 0.
            if (curTime < 0) {
                // 时间错误
                PlayUtil.logInfo("get current time was wrong,donot update progress");
                return;
            }

            PlayController params = PlayInfoCenter.getPlayParams();

            // 未返回时长时从视频信息读取
            if (totalTime < 0) {
                // A negative total falls back to the item duration in seconds times 1000, so 2700
                // becomes 2700000 ms. A missing key reads as 0, which is kept and not replaced.
                VideoItem videoItem;
                if (params != null && (videoItem = params.getCurrentItem()) != null && videoItem.duration > 0) {
                    totalTime = videoItem.duration * 1000L;
                    PlayUtil.logInfo("vod info total time = " + totalTime);
                }
            }

            // Still negative means neither the bundle nor the item gave a usable length, so
            // nothing is updated.
            if (totalTime < 0) {
                // 时间错误
                PlayUtil.logInfo("get total time was wrong,donot update progress");
                return;
            }

            // For live info, a current time past the total becomes a counter. position goes up by
            // one whenever the whole-second value differs from the last startTime, and curTime
            // becomes position times 1000. For example, startTime 12345 and curTime 13001 give 12
            // versus 13, so position is incremented.
            if (curTime > totalTime) {
                if (PlayUtil.isLiveInfo() && params != null) {
                    long startTime = params.startTime;
                    // 重新保存播放时间
                    if ((curTime / 1000) != (startTime / 1000)) {
                        params.position += 1;
                    }
                    params.startTime = curTime;

                    // 更新当前播放时间，需要进行修正
                    curTime = params.position * 1000;
                }
            }

            // 赋值
            if (params != null) {
                // 当前不忙时更新播放时间
                boolean busy = params.isAdPlaying();
                // Position and duration change only outside ads, so ad progress never overwrites
                // the main video's numbers. In trial mode the duration becomes lastPosition in
                // seconds, and that value seeds the slow-load report.
                if (!busy) {
                    // 更新当前播放时间
                    params.setPosition(curTime / 1000.f);
                    // 更新视频时长
                    params.duration = totalTime / 1000;

                    // 试看模式更新时间为试看时长
                    if (PlayUtil.isInTrialMode()) {
                        params.duration = params.lastPosition / 1000;
                    }

                    //初始化缓冲超时时间
                    PlayBiReporter.reportSlowLoad((int) params.duration);
                }

                // 当前播放位置
                float curMillis = curTime;
                // 12600 ms rounds to 13 seconds. While a tracker exists, it gets that value and
                // the muted flag, and its own current time replaces seconds for the ad progress
                // calls.
                int seconds = Math.round(curMillis / 1000.0f);
                // 广告进度
                if (preAdTask != null) {
                    // 进度
                    preAdTask.onTimeUpdate(seconds, params.isMuted);
                    seconds = preAdTask.getCurrentTime();
                }
                // The ad progress calls pass the current ad's index and the list size. An ad
                // missing from its list gives index -1.
                if (params.isTrailer) {
                    PreAdItemStruct adRequestInfo = params.preAd;
                    List<PreAdItemStruct> preAdList = params.preAdList;
                    // 赋值
                    AdAccess.ins().actionPlayPreProgress(params.getPreView(), seconds,
                            preAdList.indexOf(adRequestInfo), preAdList.size());
                } else if (params.isPreview) {
                    PreAdItemStruct adRequestInfo = params.tvbPreAd;
                    List<PreAdItemStruct> tvbPreAdList = params.tvbPreAdList;
                    // 赋值
                    AdAccess.ins().actionPlayTVBPreProgress(params.getTvbPreView(), seconds,
                            tvbPreAdList.indexOf(adRequestInfo), tvbPreAdList.size());
                } else {
                    // 总时长
                    BIActionManager.getInstance().putExtraParam("video_length", String.valueOf(totalTime / 1000L));
                    // The percent uses two decimals: 450000 of 1800000 ms gives "25.00". A zero or
                    // negative current time keeps "0", and a non-positive total also reports 0.
                    if (totalTime > 0) {
                        String percent = "0";
                        if (curTime > 0) {
                            percent = String.format("%.2f", curMillis * 100 / totalTime);
                        }
                        BIActionManager.getInstance().putExtraParam("play_percent", percent);
                    } else {
                        BIActionManager.getInstance().putExtraParam("play_percent", String.valueOf(0));
                    }
                    // For jump type 4 outside ads, each update with position at or below 0
                    // decrements maxRetry, and any positive position resets it to 5. Starting from
                    // 5, five such updates in a row stop the player and send ControllerMsg(1, 1).
                    if (playData != null && 4 == playData.getJumpType()) {
                        // 播放位置未前进时计数重试
                        if (!params.isAdPlaying()) {
                            if (params.position <= 0) {
                                params.maxRetry--;
                            } else {
                                params.maxRetry = 5;
                            }

                            if (params.maxRetry <= 0) {
                                // 播放结束事件
                                player.stopPlay();
                                MsgCenter.getInstance().send(
                                        new ControllerMsg(1, 1));
                                return;
                            }
                        }
                    }

                    // 结束播放器
                    if (PlayUtil.isInTrialMode() && curTime >= params.lastPosition) {
                        // 触发播放结束消息
                        player.destroyPlayer();
                        // 试看处理
                        MsgCenter.getInstance().send(
                                new ControllerExtraMsg(17, "completePlayer", null));
                        // Trial playback ends once the current time in ms reaches lastPosition.
                        // The player is destroyed rather than stopped, and none of the steps below
                        // run for this update.
                        return;
                    }

                    // While seeking on an item whose source passes isYoukuSource, lastPosition is
                    // set to the total time in milliseconds.
                    if(player != null &&
                            params.getCurrentItem() != null &&
                            PlayUtil.isYoukuSource(params.getCurrentItem().source) &&
                            params.isSeeking) {
                        params.lastPosition = totalTime;
                    }

                    // 显示跳转提示
                    if(params.isAutoNext  && (params.position <= 30)) {
                        // The link tip is only toggled on a change. It is shown during the first
                        // 30 seconds of an auto-next item if its flag is off, and hidden otherwise
                        // if its flag is on.
                        if (!PlayUtil.isEventFlagEnabled("tips", "playlinktip")) {
                            PlayTips.showPlayLinkTip(true);
                        }
                    }else if (PlayUtil.isEventFlagEnabled("tips", "playlinktip")) {
                        PlayTips.showPlayLinkTip(false);
                    }

                    // 更新seek bar信息
                    MsgCenter.getInstance().send(new ControllerExtraMsg(16, "refreshTime"));

                    // 试看、预览，不做友好提示判断
                    if (params.duration > 0 && !params.isSeeking && !params.isAdPlaying()) {
                        // 片尾跳过
                        int totalTailTime = 0;

                        // totalTailTime stays 0 unless the player enables title/tail skipping and
                        // the item carries a positive itemType. In that case it is the duration
                        // minus itemType.
                        if (null != player && player.isSkipTitleTailEnabled()) {
                            if (params.getCurrentItem() != null && !params.isSeeking) {
                                if (params.getCurrentItem().itemType > 0) {
                                    totalTailTime = (int) (params.duration - params.getCurrentItem().itemType);
                                }
                            }
                        }

                        PlayUtil.logInfo("currentTime=" + params.position + " totalTime="
                                + params.duration + " tailTime:" + totalTailTime);

                        // 判断显示即将播放
                        if (params.isVisible && (params.duration - totalTailTime - params.position) <= 5
                                && params.retryCount == 0) {
                            // With totalTailTime 0 and duration 2700, the tip fires once position
                            // reaches 2695, and only while isVisible is set and retryCount is 0.
                            // Clearing isVisible keeps it from repeating on later updates.
                            params.isVisible = false;
                            PlayUtil.showTitbitsSoonTips();
                        }
                    }
                }
            }
        }
    }

    public void onTrailerStatus(Bundle param) {
        PlayController params = PlayInfoCenter.getPlayParams();
        String productCode = PlayUtil.getPlayProductCode();
        String pid = PlayUtil.getCurrentPid();
        PlayUtil.logInfo("onTrailerStatus productCode:" + productCode + " pid:" + pid);

        // Rights are checked with their notice on every trailer-status event, before the branch is
        // chosen.
        boolean hasRights = MemberManager.getInstance().checkMemberRightsWithNotice(productCode, pid, true);
        boolean hasDRMFlag = params != null && params.getCurrentItem() != null;
        // Short-circuit keeps this safe: the source is read only when a controller and current
        // item exist. A missing item, a source passing isYoukuSource, or no rights all take the
        // trial path.
        if (! hasDRMFlag || PlayUtil.isYoukuSource(params.getCurrentItem().source) ||  ! hasRights) {

            if (param != null && params != null) {
                PlayUtil.logInfo("onTrailerStatus params:" + param.toString());

                // 设置续播状态
                if (param.getBoolean("trailerReplay", true)) {
                    // trailerReplay defaults to true, so a missing key also clears isAdShowing.
                    // lastPosition then takes the trial length from "trailerTime", and isSeeking
                    // is raised.
                    params.isAdShowing = false;
                }

                // 设置续播时间
                params.lastPosition = param.getLong("trailerTime");
                params.isSeeking = true;

                // 状态更新
                BIActionManager.getInstance().getCurrentSession().getPlayStat().setAuthResult(false, false, "");

                // 上报验证参数
                PlayStatReporter.reportInnerAuth();
            }

        } else {
            // Reached only with a controller and current item present, a source that fails
            // isYoukuSource, and valid rights.
            params.isSeeking = false;
        }
    }

    public void onParseError(final MidPlayer player, Bundle param) {
        // Routes like onPlayerError but ends ads with code -2. getString leaves errorCode null
        // when the key is absent, so the null check below is meaningful here.
        ServiceManager.getLogService().publish("play--", "play parser error 002-002-0005");

        String errorCode = null;
        if (param != null) {
            PlayUtil.logError("onParseError:" + param.toString());

            errorCode = param.getString("BIString");
        }
        // 试看解析处理
        if (PlayInfoCenter.getPlayParams().isTrailer) {
            // 试看_播放结束
            endPreAd(player, -2, errorCode);
        } else if (PlayInfoCenter.getPlayParams().isPreview) {
            // 预览_播放结束
            endTvbPreAd(player, -2, errorCode);
        } else {
            // 显示失败处理

            if (errorCode != null) {
                // 缓存错误码，用于api上报
                AppBootstrap.getStorageManager().saveMemoryData(
                        "key_error_code", errorCode);

                // 缓存错误码，用于api上报
                PlayBiReporter.errorCode = errorCode;
            }

            // 状态更新
            BIActionManager.getInstance().getCurrentSession().getPlayStat().setParseError(errorCode);

            // 上报验证状态
            PlayStatReporter.reportOuterAuth();
            // As in onPlayerError, a fallback session marks the item playable and restarts the
            // player instead of sending the parse-failure message.
            if (BIActionManager.getInstance().getCurrentSession().getPlayStat().hasFallback) {
                PlayInfoCenter.getPlayParams().getCurrentItem().playable = true;
                player.restartPlay();
                return;
            }

            // 触发播放失败消息
            MsgCenter.getInstance().send(new ControllerExtraMsg(14, "errorparse", null));
        }
    }


    public void onPlayEnd(final MidPlayer player) {
        // 查询参数
        PlayController params = PlayInfoCenter.getPlayParams();
        // An ad that finishes normally ends with code 0, so no skip toast or skip report is made
        // before the next ad or the main video.
        if (params == null) {
            return;
        }

        if (params.isTrailer) {
            // 贴片播放结束
            endPreAd(player, 0, "");
        } else if (params.isPreview) {
            // 预览播放结束
            endTvbPreAd(player, 0, "");
        } else {
            // 状态更新
            BIActionManager.getInstance().getCurrentSession().getPlayStat().markEnd((int) params.position);
            // 上报会话参数
            PlayStatReporter.reportSessionParams();
            // 分组切换时不触发结束
            boolean sport = false;
            // For sport channels whose group has changed, the end statistics are still recorded,
            // but completePlayer is not sent.
            if (PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo) {
                sport = ((SportChannelInfo) PlayInfoCenter.getPlayInfo()).hasGroupChanged;
            }
            // 播放结束
            if (!sport) {
                MsgCenter.getInstance().send(new ControllerExtraMsg(17, "completePlayer", null));
            }
        }
    }

    /**
     * 预览贴片播放结束
     *
     * @param player
     * @param errorCode
     */
    public void endTvbPreAd(final MidPlayer player, int errorCode, String msg) {
        // Codes used here are 0 for a normal end, -1 for a player error and -2 for a parse error.
        // -3 takes the cancel branch. The preview flag is cleared even when the method returns
        // early because the view or current ad is missing.
        cancelPreAdTask();
        // TVB预览贴片播放结束
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            return;
        }

        // 预览标示
        params.isPreview = false;

        if (params.getTvbPreView() == null) {
            return;
        }
        PreAdItemStruct adRequestInfo = params.tvbPreAd;
        if (adRequestInfo == null) {
            return;
        }
        // 点播显示
        if (-1 == errorCode
                || -2 == errorCode) {
            // Only error endings show the toast saying the ad was skipped. Any non-zero code also
            // reports a skip with the message.
            ToastPopup.show(PageManager.getInstance().getTopActivity(), "已为您跳过广告", Toast.LENGTH_SHORT).scheduleShow();

        }

        List<PreAdItemStruct> tvbPreAdList = params.tvbPreAdList;
        int adIndex = tvbPreAdList.indexOf(adRequestInfo);
        // 预览结束
        PlayUtil.logDebug("onTvbPreAdEnd index:" + adIndex + " endType:" + errorCode);

        if (errorCode != 0) {
            // 跳过
            AdAccess.ins().actionPlayTVBPreSkip(params.getTvbPreView(), adIndex,
                    tvbPreAdList.size(), msg);
        }

        // 显示loading
        PlayTips.showLoadingTip(true);

        // 取消提示
        MsgCenter.getInstance().send(new PlayParamMsg(1, "tips", "noticetip"));

        // 下一步
        if (errorCode == -3) {
            // 当前为用户取消
            params.tvbPreAd = null;

            // 清除广告
            AdAccess.ins().actionPlayTVBPreClear(params.getTvbPreView());
        } else {
            // With three ads and the current one at index 1, index 2 plays next. At index 2 the
            // chain finishes. If the current ad is not in the list, indexOf gives -1 and index 0
            // plays.
            if (adIndex < tvbPreAdList.size() - 1) {
                adRequestInfo = tvbPreAdList.get(adIndex + 1);
                player.playTvbPreAd(adRequestInfo);
            } else {
                // 标记
                TvbAdHelper.getInstance().setPlaySuccess(true);

                params.tvbPreAd = null;
                // 清除广告
                AdAccess.ins().actionPlayTVBPreClear(params.getTvbPreView());

                // 取消tvb提示
                MsgCenter.getInstance().send(new PlayParamMsg(7, "tips", "tvbpreadtip"));

                // The main video starts with the play data's rect when play data exists, and with
                // null otherwise.
                Rect rect = null;
                PlayData playData = PlayInfoCenter.getPlayData();
                if (playData != null) {
                    rect = playData.getRect();
                }

                // 主视频开始播放
                player.startPlay(params.context, params.container, rect, params.isAutoNext);
            }
        }
    }

    /**
     * 贴片广告播放结束
     *
     * @param player
     * @param errorCode
     */
    public void endPreAd(final MidPlayer player, int errorCode, String msg) {
        // Mirrors endTvbPreAd for trailer ads. At the end of the chain it starts the main video
        // through doStartPlay(false), does not pass a rect, and does not mark TvbAdHelper.
        cancelPreAdTask();
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            return;
        }

        // 贴片标示
        params.isTrailer = false;

        if (params.getPreView() == null) {
            return;
        }
        PreAdItemStruct adRequestInfo = params.preAd;
        if (adRequestInfo == null) {
            return;
        }
        if (-1 == errorCode
                || -2 == errorCode) {
            ToastPopup.show(PageManager.getInstance().getTopActivity(), "已为您跳过广告", Toast.LENGTH_SHORT).scheduleShow();
        }

        List<PreAdItemStruct> preAdList = params.preAdList;
        // With two ads, index 0 leads to index 1 and index 1 ends the chain. An ad not in the list
        // gives -1, so the first ad plays.
        int adIndex = preAdList.indexOf(adRequestInfo);

        if (errorCode != 0) {
            // 跳过
            AdAccess.ins().actionPlayPreSkip(params.getPreView(), adIndex,
                    preAdList.size(), msg);
        }

        // 显示loading
        PlayTips.showLoadingTip(true);

        // 取消提示
        MsgCenter.getInstance().send(new PlayParamMsg(1, "tips", "noticetip"));

        if (errorCode == -3) {
            // 当前为用户取消
            params.preAd = null;

            // 清除广告
            AdAccess.ins().actionPlayPreClear(params.getPreView());
        } else {
            if (adIndex < preAdList.size() - 1) {
                player.playPreAd(preAdList.get(adIndex + 1));
            } else {
                params.preAd = null;
                // 清除广告
                AdAccess.ins().actionPlayPreClear(params.getPreView());

                // 取消贴片提示
                MsgCenter.getInstance().send(new PlayParamMsg(7, "tips", "preadtip"));

                // 主视频开始播放
                player.doStartPlay(false);
            }
        }
    }


    /**
     * 退出播放
     */
    public void onExit() {
        // Sets the exited flag before anything else, so the statistics session sees the exit even
        // when there is no controller.
        BIActionManager.getInstance().getCurrentSession().getPlayStat().exited = true;
        // 播放结束
        PlayController params = PlayInfoCenter.getPlayParams();

        // Marks the controller both started and paused before the exit message is sent.
        if (params != null) {
            // 控制初始化完成
            params.isStarted = true;

            // 暂停播放
            params.isPaused = true;

            // 播放结束
            MsgCenter.getInstance().send(new PlayerStateMsg(23));
        }

        // 隐藏品牌logo
        PlayTips.showBrandLogo(false);

        // 插件加载日志
        PlayTips.showPluginLoadTip(false, null);

        // Sport channel exits add "exitmovie" to ControllerMsg 8. Every other info type sends the
        // message without it.
        boolean isSportPlay = false;
        if (PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo) {
            isSportPlay = true;
        }
        if (isSportPlay) {
            MsgCenter.getInstance().send(new ControllerMsg(8, "exitmovie"));
        } else {
            MsgCenter.getInstance().send(new ControllerMsg(8));
        }

        // 取消水印
        if (PlayUtil.isEventFlagEnabled("tips", "watermask")) {
            PlayTips.showWatermark(false, null);
        }

        // Shows the countdown tip again and reports ad status with -1, after the stored countdown
        // has been reset.
        PlayTips.showYoukuPreadTip(true);
        countDownMillis = -1L;
        PlayUtil.reportAdStatus(true, 1, -1L);

    }
    /**
     * 播放暂停回调
     */
    public void onPlayPaused() {
        // 隐藏水印
        PlayTips.showWatermark(false, null);
        // The watermark is hidden even when there is no controller to mark as paused.
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params != null) {
            params.isPaused = true;
        }
    }

    /**
     * 水印位置
     *
     * @param param
     */
    public void onWaterMaskPosition(Bundle param) {
        // Null bundles are dropped. Otherwise the watermark position goes to the controller as
        // message 13.
        if (param != null) {
            MsgCenter.getInstance().send(new ControllerExtraMsg(13, "onGetWaterMaskPosition", param));
        }
    }

    private void updatePlayState(boolean paused, boolean fromBack) {
        PlayController params = PlayInfoCenter.getPlayParams();
        // 更新播放状态
        if (params != null) {
            // A pause also marks the controller as started; a resume leaves isStarted as it was.
            params.isPaused = paused;
            // 非续播
            if (paused) {
                params.isStarted = true;
            }
        }
        // 显示水印
        if (paused || fromBack) {
            // The watermark is hidden on a pause or when resuming from the back, and shown on any
            // other resume.
            PlayTips.showWatermark(false, null);
        } else {
            showWaterMask(true);
        }

        // For items passing isYoukuSource, the countdown tip follows the paused state and the
        // status is reported with type 4 and the stored countdown. The countdown is cleared only
        // on resume. For other sources it is cleared on pause.
        if (params !=null && params.getCurrentItem() !=null &&  PlayUtil.isYoukuSource(params.getCurrentItem().source)) {
            PlayTips.showYoukuPreadTip(paused);
            PlayUtil.reportAdStatus(paused, 4, countDownMillis);
            if (!paused) {
                countDownMillis = -1L;
            }

        } else if (paused && params != null) {
            countDownMillis = -1L;
        }
    }

    /**
     * 音轨设置
     *
     * @param params
     */
    public void onLanguageList(Bundle params) {
        // Only a controller is required. The bundle is forwarded even when it is null.
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams == null) {
            return;
        }
        // 第三方的播放器多音轨切换显示
        PlayUtil.logInfo("onGetLanguageList params");
        MsgCenter.getInstance().send(new ControllerExtraMsg(33, "getLanguageList", params));
    }

    /**
     * 显示清晰度切换列表
     *
     * @param param
     */
    public void onDefinitionList(Bundle param) {
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            return;
        }

        // 延迟处理
        boolean isBusy = params.isAdPlaying();
        // Outside ads, the refresh flag is cleared and outer auth is reported. PlayerStateMsg 16
        // is sent in every case.
        if (!isBusy) {
            // 状态更新
            BIActionManager.getInstance().getCurrentSession().getPlayStat().setNeedRefresh(false);

            // 上报验证状态
            PlayStatReporter.reportOuterAuth();
        }

        MsgCenter.getInstance().send(new PlayerStateMsg(16));

        // The list goes to the controller as message 2 only when a bundle arrives.
        if(param != null) {
            PlayUtil.logInfo("onGetDefinitionList params:"+param.toString());
            MsgCenter.getInstance().send(
                            new ControllerExtraMsg(2, "getDefinitionList", param));

        }

    }

    public void onAuthResult(boolean result, int authCode) {
        // The auth result is set and reported for success and failure alike.
        PlayUtil.logInfo("onAuthResult : " + result + " - " + authCode);

        // 状态更新
        BIActionManager.getInstance().getCurrentSession().getPlayStat().setAuthResult(result, false, authCode + "");
        // 上报验证参数
        PlayStatReporter.reportInnerAuth();

        // 验证失败提示
        if (!result) {
            ServiceManager.getLogService().publish("play--", "tencent play auth fail 002-002-0006");
            // A failure requests member auth type 5 with the code. The code is then cached as an
            // int in memory storage and as a string in PlayBiReporter.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("memberAuthType", 5);
            map.put("authCode", authCode);
            ControllerExtraMsg msg = new ControllerExtraMsg(22, "memberAuth", map);
            MsgCenter.getInstance().send(msg);

            // 缓存错误码，用于api上报
            AppBootstrap.getStorageManager().saveMemoryData(
                    "key_error_code", authCode);
            // 缓存错误码，用于api上报
            PlayBiReporter.errorCode = authCode + "";
        }
    }




    ///< MidPlayer event handler >//////////////////////////////////////////////////////////////

    private void showTvbAdTip() {
        // Only a TVBPreAdItemStruct with metadata and a non-zero supportLink gets a tip. Any other
        // current preview ad, or a missing controller, shows nothing.
        PlayController params = PlayInfoCenter.getPlayParams();

        PreAdItemStruct data;
        if (params != null) {
            data = params.tvbPreAd;
        } else {
            data = null;
        }
        if (data instanceof TVBPreAdItemStruct) {
            TVBPreAdItemStruct aiqiyiData = (TVBPreAdItemStruct) data;
            if (aiqiyiData.metaData != null && aiqiyiData.metaData.supportLink != 0) {
                // TVB官方广告link不直接跳转，做为文案显示
                String link = aiqiyiData.metaData.copyLink;

                // copyLink is shown as text and not followed. When it is empty, the default text
                // asking the user to press OK for details is used.
                PlayUtil.logKeyValue("play-", "TVB ad link:" + aiqiyiData.metaData.supportLink
                        + " copyLink:" + link);

                // 空文案时显示默认提示
                link = TextUtils.isEmpty(link) ? "按[OK]键查看详情" : link;
                // 显示提示
                MsgCenter.getInstance().send(
                        new PlayParamMsg(0, "tips", "noticetip", new Object[]{link, true}));
            }
        }

    }

}
