/*
 * Drives webcast playback through the player's info steps. requestInfo gets a WebCastPlayInfo,
 * either by reusing the held detail info (link type 118) or through a live-program HTTP request,
 * and reports the outcome to the PlayInfoManager. prePareInfo creates the status observer and
 * processInfo starts its polling on the info's sid, so prePareInfo must run first and mPlayInfo
 * must already be set. The observer calls liveBefore, liveBegin and liveEnd, which send MsgCenter
 * messages and switch the loading and exception tips. handPlayerError and onPlayComplete use the
 * lookBack, currentIndex and pendingSid fields of mPlayInfo to leave replay, step through a replay
 * list, or end the live.
 */
package app.playback.webcast;

import android.app.Activity;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.webcast.HMLiveStatusObserver;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.toast.ToastPopup;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayerStateMsg;
import app.player.msg.MsgCenter;
import app.live.play.PlayInfoManager;
import app.play.info.model.PlayInfo2;
import app.play.info.request2.BasePlayInfoRequester;
import app.live.webcast.WebCastInfoHelper;
import app.live.webcast.model.WebCastInfo;
import playback.stats.PlayBiReporter;
import app.player.settings.PlaySettings;
import app.play.view.PlayTips;
import app.play.util.PlayUtil;
import app.context2.ResManager;

import java.util.List;

/**
 * 直播播放信息请求
 */

public class WebCastPlayInfoRequester extends BasePlayInfoRequester<WebCastPlayInfo> implements HMLiveStatusObserver.LiveStatusListener {
    /**
     * Polls live status and reports back to this listener; created in prePareInfo, released and
     * set to null in release, and released but kept by stopObserving.
     */
    public HMLiveStatusObserver liveStatusObserver;

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public void release() {
        // The observer is released before the base release, and the null check makes a second call
        // harmless.
        if (liveStatusObserver != null) {
            liveStatusObserver.release();
            liveStatusObserver = null;
        }
        super.release();
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public void savePlayRecord(boolean complete) {

    }

    //计算回看直播标记和跳出直播条件
    @Override
    public boolean handPlayerError(int code) {
        // Returns false for a flagged replay, or when the play data has a rect and only the
        // loading tip is shown; returns true when replay is dropped or the exception tip is shown.
        PlayUtil.logError("webcast handPlayerError:" + code);
        PlayBiReporter.reportPlayDispatch("playerror");

        // During replay, PlayUtil.isLiveFlagged picks the branch: if set, the same three
        // controller messages as the normal path are sent, without PlayerStateMsg(2); if not,
        // replay is abandoned and the live is started again.
        if (mPlayInfo != null && ((WebCastPlayInfo) mPlayInfo).lookBack) {
            if (PlayUtil.isLiveFlagged()) {
                MsgCenter.getInstance().send(new ControllerMsg(8));
                MsgCenter.getInstance().send(new ControllerExtraMsg(13, "resetWaterMaskInfo"));
                MsgCenter.getInstance().send(new ControllerExtraMsg(3, true));
                return false;
            } else {
                ((WebCastPlayInfo) mPlayInfo).lookBack = false;
                ((WebCastPlayInfo) mPlayInfo).pendingSid = "";

                // Position and start time go back to 0 so the restarted live does not keep the
                // failed replay's offset.
                PlayController playParams = PlayInfoCenter.getPlayParams();
                if (playParams != null) {
                    playParams.position = 0;
                    playParams.startTime = 0;
                }
                // The error toast is attached to the top activity that PageManager reports.
                Activity activity = PageManager.getInstance().getTopActivity();
                String tip = ResManager.getInstance().getString(R.string.living_look_back_error_tip);
                ToastPopup.show(activity, tip, 0).scheduleShow();

                //播放中退出回看
                WebCastInfoHelper.getInstance().startPlay(null, false);
                return true;
            }

        }

        // This is the non-replay error path, which also reports player state 2.
        MsgCenter.getInstance().send(new ControllerMsg(8));
        MsgCenter.getInstance().send(new ControllerExtraMsg(13, "resetWaterMaskInfo"));
        MsgCenter.getInstance().send(new ControllerExtraMsg(3, true));
        MsgCenter.getInstance().send(new PlayerStateMsg(2));
        PlayData playData = PlayInfoCenter.getPlayData();
        // A present rect gets only the loading tip and false; without play data or a rect, the
        // exception tip is shown and true is returned.
        if (playData != null && playData.getRect() != null) {
            app.play.view.PlayTips.showLoadingTip(true);
            return false;
        } else {
            PlayTips.showExceptionTip(true);
            return true;
        }
    }

    @Override
    public void onPlayComplete() {
        PlayUtil.logPlayMessage("live play Complete!");
        if (mPlayInfo != null && ((WebCastPlayInfo) mPlayInfo).lookBack) {
            //回看快进到直播点结束
            if (PlayUtil.isLiveFlagged()) {
                // Polling stops first so that no status callback arrives after replay has reached
                // the live point.
                stopObserving();
                MsgCenter.getInstance().send(new ControllerMsg(8));
                MsgCenter.getInstance().send(new ControllerExtraMsg(13, "resetWaterMaskInfo"));
                MsgCenter.getInstance().send(new ControllerExtraMsg(3, true));
                PlayTips.showExceptionTip(true);

                // This exit request is sent after the tips have been set.
                MsgCenter.getInstance().send(new ControllerMsg(5, "livelookbackendexit"));
            } else {//批量回看结束后续播放
                //回看批量模式
                if (((WebCastPlayInfo) mPlayInfo).playList != null && !CollectionUtil.isEmpty(((WebCastPlayInfo) mPlayInfo).playList.programs)) {
                    // Each program in the batch starts from 0, not from the previous program's
                    // position.
                    PlayController playParams = PlayInfoCenter.getPlayParams();
                    if (playParams != null) {
                        playParams.position = 0;
                        playParams.startTime = 0;
                    }

                    int size = ((WebCastPlayInfo) mPlayInfo).playList.programs.size();
                    int index = ((WebCastPlayInfo) mPlayInfo).currentIndex;
                    // For example, with 3 programs and currentIndex 2, 2 >= 2, so replay ends and
                    // the live restarts; with currentIndex 0 it moves on to program 1.
                    if (index >= size - 1) {//到最后一个
                        ((WebCastPlayInfo) mPlayInfo).lookBack = false;
                        ((WebCastPlayInfo) mPlayInfo).pendingSid = "";
                        //回看播到队列最后一个
                        WebCastInfoHelper.getInstance().startPlay(null, false);
                    } else {
                        List<WebCastInfo> list_item = ((WebCastPlayInfo) mPlayInfo).playList.programs;
                        // The list is not checked for null items here, so each program in it must
                        // be non-null.
                        WebCastInfo webCastInfo = list_item.get(index + 1);
                        ((WebCastPlayInfo) mPlayInfo).currentIndex = index + 1;
                        ((WebCastPlayInfo) mPlayInfo).currentSid = webCastInfo.sid;
                        ((WebCastPlayInfo) mPlayInfo).currentItem = webCastInfo;
                        // STATE_1 turns replay on and STATE_2 turns it off; any other state,
                        // STATE_3 included, also leaves lookBack false.
                        int state = WebCastInfoHelper.getInstance().getLiveState(webCastInfo.startTimeMillis, webCastInfo.endTimeMillis);
                        boolean lookBack = false;
                        if (WebCastPlayInfo.STATE_2 == state) {
                            lookBack = false;
                        } else if (WebCastPlayInfo.STATE_1 == state) {
                            lookBack = true;
                        }
                        // The live info tip appears only when the next program plays as replay.
                        if (lookBack) {
                            //播放中直播点回看批量播放下一个
                            PlayTips.showLiveInfo(true);
                        }
                        ((WebCastPlayInfo) mPlayInfo).lookBack = lookBack;
                        // lookBack is stored on the info before this call, so later errors and
                        // completions see the new mode.
                        WebCastInfoHelper.getInstance().startPlay(webCastInfo, lookBack);
                    }
                }
            }

        } else {
            // Outside replay, completion counts as the live ending; passing a null status means
            // liveEnd sets no playStatus.
            stopObserving();
            //直播结束
            liveEnd(null);
        }

    }

    @Override
    public void prePareInfo(PlayInfoManager manager) {
        // The manager is kept because liveBegin and liveEnd call handleMidResult on it later.
        mManager = manager;
        // An existing observer is reused across repeated prepares.
        if (liveStatusObserver == null) {
            liveStatusObserver = new HMLiveStatusObserver();
        }
        manager.handleInfoResult(0);
    }

    @Override
    public void processInfo(PlayInfoManager manager) {
        // This needs the observer from prePareInfo and a non-null mPlayInfo from requestInfo.
        startObserving();
    }

    @Override
    public void buildPlayList(PlayInfoManager manager) {
        // With no info or no play items, the error is logged and published, ControllerMsg(1, 3) is
        // sent, and no list is built.
        if (mPlayInfo == null || CollectionUtil.isEmpty(((WebCastPlayInfo) mPlayInfo).getPlayItems())) {
            PlayUtil.logError("WebCastPlayInfoRequester WebCastInfo invalidate!");
            ServiceManager.getLogService().publish("play--", "WebCast mediaFiles is empty 002-001-0004");
            MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(3)));
            return;
        }
        manager.onPlayListBuilt(((WebCastPlayInfo) mPlayInfo).getPlayItems());
        // Webcast info is requested only after the manager has the play items.
        WebCastInfoHelper.getInstance().requestWebCastInfo();
    }

    @Override
    public boolean isWebCast() {
        return true;
    }

    @Override
    public boolean isLive() {
        // Returns true exactly when PlayUtil.isLiveInfo is false.
        return !PlayUtil.isLiveInfo();
    }

    @Override
    public void requestDB(PlayInfoManager manager) {
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null) {
            playParams.itemIndex = 0;
            // The play mode comes from the current item's position through convertSourceType; the
            // global scale setting is used when there is no item or the conversion gives -1.
            if (playParams.getCurrentItem() == null || -1 == PlayUtil.convertSourceType(playParams.getCurrentItem().position)) {
                playParams.playMode = PlaySettings.getPlayScale();
            } else {
                playParams.playMode = PlayUtil.convertSourceType(playParams.getCurrentItem().position);

            }
        }
        manager.getSubtitle();
    }

    @Override
    public void requestInfo(final PlayInfoManager manager) {
        // mPlayInfo is cleared first, so a failed or stopped request leaves no stale info.
        mPlayInfo = null;

        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData != null && !TextUtils.isEmpty(playData.getSid())) {
            PlayInfo2 detailInfo = PlayInfoCenter.getInstance().detailInfo;
            // For link type 118, detail info that is already a WebCastPlayInfo is reused at once
            // and no network request is made.
            if (118 == playData.getLinkType() && detailInfo instanceof WebCastPlayInfo) {
                mPlayInfo = (WebCastPlayInfo) detailInfo;
                manager.handleRequestResult(0);
            } else {
                PlayTips.showLoadingTip(true);
                String livePid = playData.getSid();
                IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                int curPlayIndex = playData.getPlayIndex();
                // The index is checked against the list count; item offsets 1 and 3 (logged as
                // liveBefore and liveEnd) stop the request, with player state 0 or 2.
                if (playListHelper != null && playListHelper.getTotleCount() > 0 && curPlayIndex < playListHelper.getTotleCount()) {
                    PlayInfo2 playInfo = playListHelper.getItemData(curPlayIndex);
                    if (playInfo != null && playInfo.offset == 1) {
                        PlayUtil.logError("WebCastPlayInfoRequester playingStatus liveBefore!");
                        MsgCenter.getInstance().send(new PlayerStateMsg(0));
                        MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(3)));
                        return;
                    } else if (playInfo != null && playInfo.offset == 3) {
                        PlayUtil.logError("WebCastPlayInfoRequester playingStatus liveEnd!");
                        MsgCenter.getInstance().send(new PlayerStateMsg(2));
                        MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(3)));
                        return;
                    }
                }
                // A success carrying a WebCastPlayInfo stores it; Integer data is passed on as the
                // error code; anything else reports -99999.
                EventParams.IFeedback callback = new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int errorCode, String error, boolean success, T data) {
                        if (success && data instanceof WebCastPlayInfo) {
                            mPlayInfo = (WebCastPlayInfo) data;
                            manager.handleRequestResult(0);
                        } else if (data instanceof Integer) {
                            manager.handleAcquisitionResult(2, (Integer) data);
                        } else {
                            manager.handleAcquisitionResult(2, -99999);
                        }
                    }
                };
                PlaySDK.getHttpRequest().requestLiveProgram(livePid, callback);
            }
        } else {
            // Without play data or a sid, nothing is requested and only ControllerMsg(1, 3) is
            // sent.
            MsgCenter.getInstance().send(new ControllerMsg(1, Integer.valueOf(3)));
        }

    }

    //直播未开始
    @Override
    public void liveBefore(WebCastPlayStatus status) {
        // For link type 118 both tips are hidden; with a rect only loading shows; otherwise the
        // exception tip shows.
        MsgCenter.getInstance().send(new PlayerStateMsg(0, status));
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData != null && 118 == playData.getLinkType()) {
            PlayTips.showLoadingTip(false);
            PlayTips.showExceptionTip(false);
        } else if (playData != null && playData.getRect() != null) {
            PlayTips.showLoadingTip(true);
        } else {
            PlayTips.showLoadingTip(false);
            PlayTips.showExceptionTip(true);
        }
    }

    //直播开始
    @Override
    public void liveBegin(WebCastPlayStatus status) {
        // If dispatching PlayerStateMsg(36) returns Boolean false, only ControllerMsg(8) is sent;
        // any other result, null included, shows loading and moves the manager on, which needs
        // mManager from prePareInfo.
        PlayTips.showExceptionTip(false);
        MsgCenter.getInstance().send(new PlayerStateMsg(1, status));
        Object result = MsgCenter.getInstance().dispatch(new PlayerStateMsg(36));
        if (result instanceof Boolean && !(Boolean) result) {
            MsgCenter.getInstance().send(new ControllerMsg(8));
        } else {
            PlayTips.showLoadingTip(true);
            mManager.handleMidResult(0);
        }
    }

    //直播结束
    @Override
    public void liveEnd(WebCastPlayStatus status) {

        PlayUtil.logError("webcast live end!");
        // When flagged, a live that ends switches to replay instead of stopping; the state message
        // may carry a null status when the call comes from onPlayComplete.
        if (PlayUtil.isLiveFlagged() && mPlayInfo != null) {
            ((WebCastPlayInfo) mPlayInfo).lookBack = true;

            PlayTips.showExceptionTip(false);
            if (status != null) {
                status.playStatus = 10;//直播结束时由直播播放切换到点播回看播放
            }

            MsgCenter.getInstance().send(new PlayerStateMsg(50, status));
            Object result = MsgCenter.getInstance().dispatch(new PlayerStateMsg(36));
            if (result instanceof Boolean && !(Boolean) result) {
                MsgCenter.getInstance().send(new ControllerMsg(8));
            } else {
                PlayTips.showLoadingTip(true);
                mManager.handleMidResult(0);
            }
        } else {
            // When not flagged, the end is reported, state 2 is sent, and the tips are chosen the
            // same way as in liveBefore, except that the last case leaves the loading tip as it
            // is.
            PlayBiReporter.reportPlayDispatch("playend");

            MsgCenter.getInstance().send(new ControllerMsg(8));
            MsgCenter.getInstance().send(new PlayerStateMsg(2, status));
            MsgCenter.getInstance().send(new ControllerExtraMsg(13, "resetWaterMaskInfo"));
            MsgCenter.getInstance().send(new ControllerExtraMsg(3, true));

            PlayData playData = PlayInfoCenter.getPlayData();
            if (playData != null && 118 == playData.getLinkType()) {
                PlayTips.showLoadingTip(false);
                PlayTips.showExceptionTip(false);
            } else if (playData != null && playData.getRect() != null) {
                PlayTips.showLoadingTip(true);
            } else {
                PlayTips.showExceptionTip(true);
            }
        }
    }

    /**
     * Unlike release, this keeps the field, so the same observer object is still there for
     * startObserving.
     */
    public void stopObserving() {
        if (liveStatusObserver != null) {
            liveStatusObserver.release();
        }
    }

    public void startObserving() {
        if (liveStatusObserver != null) {
            // Any earlier polling is stopped before this listener is registered and polling
            // restarts on the info's sid.
            liveStatusObserver.stopPolling();
            liveStatusObserver.setListener(this);
            liveStatusObserver.startPolling(PlaySDK.getContext(), "", ((WebCastPlayInfo) mPlayInfo).sid, "");
        }
    }
}
