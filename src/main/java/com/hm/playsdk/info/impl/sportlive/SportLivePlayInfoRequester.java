/*
 * Supplies play info for a sports live stream and follows the stream's live status through a
 * polling observer. requestDB restores the saved play scale, and requestInfo fetches the sports
 * item as ChannelExtraInfo. prePareInfo keeps the manager and creates the observer, buildPlayList
 * hands over the play items, and processInfo starts polling on the current item's source. When the
 * fetched info names a linked channel, the first liveBegin replaces the play info with that
 * channel's ChannelLiveInfo. savePlayRecord writes the scale back in the form requestDB reads.
 */
package com.hm.playsdk.info.impl.sportlive;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.webcast.HMLiveStatusObserver;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import app.player.model.PlayController;
import app.player.model.VideoItem;
import app.player.settings.PlaySettings;
import app.player.msg.MsgCenter;
import app.play.info.model.PlayInfo2;
import app.play.info.request2.BasePlayInfoRequester;
import app.channellive.ChannelLiveInfo;
import app.channel.extra.ChannelExtraInfo;
import app.playback.webcast.WebCastPlayStatus;
import app.live.play.PlayInfoManager;
import app.cycle.request2.PlayRecordUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import playback.stats.PlayBiReporter;
import play.message.ControllerMsg;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;

@Keep
public class SportLivePlayInfoRequester extends BasePlayInfoRequester<PlayInfo2> implements HMLiveStatusObserver.LiveStatusListener{

    /**
     * Holds the linked channel id when extraName is "moretvChannel". While it is non-empty, the
     * next liveBegin fetches that channel instead of forwarding the status.
     */
    public String mChannelSid;
    /**
     * Created in prePareInfo, given its listener and started in processInfo, released in
     * onPlayComplete and release.
     */
    public HMLiveStatusObserver mLiveObserver;

    @Override
    public void requestDB(PlayInfoManager manager) {
        // Playback always restarts at the first play item.
        PlayInfoCenter.getPlayParams().itemIndex = 0;
        String beginInfo = PlayRecordUtil.getLivePlayRecord();
        int scale = PlaySettings.getPlayScale();
        // The record has the form "scale:0" written by savePlayRecord, and only the part before
        // the first colon is read, so "3:0" gives 3. A non-numeric part keeps the PlaySettings
        // value.
        if(!TextUtils.isEmpty(beginInfo)){
            try {
                int sc = Integer.valueOf(beginInfo.split(":")[0]);
                scale = sc;
            } catch (NumberFormatException e) {
                PlayUtil.logError("parse SportLivePlayRecordInfo error:" + beginInfo + " use default");
            }
        }
        PlayInfoCenter.getPlayParams().playMode = scale;
        manager.getSubtitle();
    }

    @Override
    public void requestInfo(PlayInfoManager manager) {
        // Cleared so buildPlayList sees no info until this request succeeds.
        mPlayInfo = null;
        PlayTips.showLoadingTip(true);
        String sid = PlayInfoCenter.getPlayData().getSid();
        EventParams.IFeedback feedback = new EventParams.IFeedback() {

            @Override
            public <T> void processFeedback(int cmdType, String secondId, boolean success, T t) {
                if (success && (t instanceof ChannelExtraInfo)) {
                    mPlayInfo = (ChannelExtraInfo) t;
                    // Play data can be gone when the answer arrives. The request is then reported
                    // as result 2 and the info is not used.
                    if(PlayInfoCenter.getPlayData() == null){
                        manager.handleRequestResult(2);
                        return;
                    }
                    mPlayInfo.sid = PlayInfoCenter.getPlayData().getSid();
                    // An empty extraName leaves mChannelSid as it was, and any name other than
                    // "moretvChannel" clears it.
                    if(!TextUtils.isEmpty(((ChannelExtraInfo) mPlayInfo).extraName)){
                        if("moretvChannel".equals(((ChannelExtraInfo) mPlayInfo).extraName)){
                            mChannelSid = ((ChannelExtraInfo) mPlayInfo).extraId;
                        }else{
                            mChannelSid = "";
                        }
                    }
                    manager.handleRequestResult(0);
                } else {
                    // A failure passes an Integer payload on as the error code, or -99999 for any
                    // other payload.
                    if (t instanceof Integer) {
                        manager.handleAcquisitionResult(2, (Integer) t);
                    } else {
                        manager.handleAcquisitionResult(2, -99999);
                    }
                }
            }
        };
        PlaySDK.getHttpRequest().requestLiveSports(sid, feedback);
    }

    @Override
    public void buildPlayList(PlayInfoManager manager) {
        if(TextUtils.isEmpty(mChannelSid)){
        }
        // Missing or empty play items send ControllerMsg(1, 3) instead, so onPlayListBuilt is only
        // reached with at least one item.
        if(mPlayInfo == null || mPlayInfo.getPlayItems() == null || mPlayInfo.getPlayItems().size() <= 0){
            PlayUtil.logError("SportLivePlayInfoRequester SportLivePlayInfo invalidate!");
            ServiceManager.getLogService().publish("play--", "SportLive mediaFiles is empty 002-001-0004");
            MsgCenter.getInstance().send(new ControllerMsg(1, 3));
            return;
        }
        manager.onPlayListBuilt(mPlayInfo.getPlayItems());
    }

    @Override
    public void prePareInfo(PlayInfoManager manager) {
        // liveBegin answers through mManager. Status callbacks can only start after processInfo
        // attaches this object to the observer created here.
        mManager = manager;
        mLiveObserver = new HMLiveStatusObserver();
        manager.handleInfoResult(0);
    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public void processInfo(PlayInfoManager manager) {
        VideoItem playItem = PlayInfoCenter.getPlayParams().getCurrentItem();
        // No current item, or an empty source, asks for an automatic source pick instead of
        // polling.
        if(playItem == null || TextUtils.isEmpty(playItem.source)){
            MsgCenter.getInstance().send(new ControllerExtraMsg(1, "autoSource", null));
        }else{
            if(mLiveObserver != null){
                mLiveObserver.setListener(this);
                // The observer polls for this source and sid with this object as its listener.
                mLiveObserver.startPolling(PlaySDK.getContext(), playItem.source, PlayInfoCenter.getPlayData().getSid(), mPlayInfo.getChannelName());
            }
        }
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public boolean isWebCast() {
        return false;
    }

    @Override
    public void liveBefore(WebCastPlayStatus status) {
        // Before the live starts, the player gets state 0 and the loading tip is hidden.
        MsgCenter.getInstance().send(new PlayerStateMsg(0, status));
        PlayTips.showLoadingTip(false);
    }

    @Override
    public void liveBegin(WebCastPlayStatus status) {
        // With a linked channel pending, the channel is fetched and handleRequestResult(0) is
        // reported once its ChannelLiveInfo replaces the play info.
        if(!TextUtils.isEmpty(mChannelSid)){
            mPlayInfo = null;
            EventParams.IFeedback feedback = new EventParams.IFeedback() {
                
                @Override
                public <T> void processFeedback(int cmdType, String secondId, boolean success, T t) {
                    // Cleared on any answer, success or not, so a later liveBegin takes the plain
                    // path.
                    mChannelSid = "";
                    if(success && (t instanceof ChannelLiveInfo)){
                        mPlayInfo = (ChannelLiveInfo)t;
                        mPlayInfo.sid = PlayInfoCenter.getPlayData().getSid();
                        mManager.handleRequestResult(0);
                    }else{
                        if(t instanceof Integer){
                            mManager.handleAcquisitionResult(2, (Integer)t);
                        }else{
                            mManager.handleAcquisitionResult(2, -99999);
                        }
                    }
                }
            };
            PlaySDK.getHttpRequest().requestChannel(mChannelSid, feedback);
            return;
        }
        // On the plain path the player gets state 1, the loading tip is shown and the manager is
        // told through handleMidResult(0).
        MsgCenter.getInstance().send(new PlayerStateMsg(1, status));
        PlayTips.showLoadingTip(true);
        mManager.handleMidResult(0);
    }

    @Override
    public void liveEnd(WebCastPlayStatus status) {
        // Reports the play end, then sends the controller, player state 2, watermark reset and
        // extra messages in this order.
        PlayBiReporter.reportPlayDispatch("playend");
        MsgCenter.getInstance().send(new ControllerMsg(8));
        MsgCenter.getInstance().send(new PlayerStateMsg(2, status));
        MsgCenter.getInstance().send(new ControllerExtraMsg(13, "resetWaterMaskInfo"));
        MsgCenter.getInstance().send(new ControllerExtraMsg(3, Boolean.valueOf(true)));
    }

    @Override
    public void onPlayComplete() {
        // The observer is released but the field is kept, so getLiveStatus still asks it. liveEnd
        // then runs with a null status.
        super.onPlayComplete();
        PlayUtil.logPlayMessage("live play Complete!");
        if(mLiveObserver != null){
            mLiveObserver.release();
        }
        liveEnd(null);
    }

    @Override
    public void savePlayRecord(boolean isPlayComplete) {
        PlayController controller = PlayInfoCenter.getPlayParams();
        if(controller != null){
            // Writes "playMode:0", for example "3:0", which requestDB parses back into the scale.
            PlayRecordUtil.saveLivePlayRecord(controller.playMode+":"+0);
        }
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    public int getLiveStatus() {
        // With no observer, before prePareInfo or after release, this returns 2.
        if(mLiveObserver != null){
            return mLiveObserver.getStatus();
        }
        return 2;
    }

    @Override
    public void release() {
        if(mLiveObserver != null){
            // Nulled after release, so getLiveStatus returns 2 and processInfo no longer starts
            // polling.
            mLiveObserver.release();
            mLiveObserver = null;
        }
        super.release();
    }

}
