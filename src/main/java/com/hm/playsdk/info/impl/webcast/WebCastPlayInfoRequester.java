/*
 * Runs the info-loading steps for a live webcast. prePareInfo stores the manager and creates a
 * live-status observer. requestInfo either stops early for a list item that has not started or has
 * ended, or fetches the info over HTTP. buildPlayList passes the fetched list to the manager, and
 * requestDB sets the start time from a saved record. liveBegin later uses the stored manager, so
 * prePareInfo must run before any live-status callback. Status changes and player errors post
 * events on the shared bus and switch between the loading view and the tip, depending on whether
 * the play data has a rect.
 */
package com.hm.playsdk.info.impl.webcast;

import androidx.annotation.Keep;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import app.player.model.PlayController;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.define.msg.PlayMsg;
import com.hm.playsdk.define.msg.PlayParamEvent;
import com.hm.playsdk.defaults.PlayDefaults;
import com.hm.playsdk.event.PlayEventBus;
import com.hm.playsdk.statistics.PlayStatistics;
import com.hm.playsdk.log.PlayLog;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.manager.InfoManager;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.PlayInfoBase;
import com.hm.playsdk.info.impl.PlayInfoRequester;
import com.hm.playsdk.info.impl.cycle.helper.CycleRecordHelper;
import com.hm.playsdk.viewModule.PlayViewModule;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

@Keep
public class WebCastPlayInfoRequester extends PlayInfoRequester<WebCastPlayInfo> implements HMLiveStatusObserver.LiveStatusListener {

    /**
     * Created once in prePareInfo. release() releases it and sets it to null; onReleasePlayer()
     * releases it but keeps the reference.
     */
    protected HMLiveStatusObserver mLiveObserver;

    @Override
    public void prePareInfo(InfoManager manager) {
        mManager = manager;
        if (mLiveObserver == null) {
            mLiveObserver = new HMLiveStatusObserver();
        }
        manager.setStep(0);
    }

    @Override
    public void requestInfo(final InfoManager manager) {
        // Cleared first, so buildPlayList sees null after a failed request or an early return.
        mPlayInfo = null;
        PlayViewModule.setLoading(true);
        String sid = PlayInfoCenter.getPlayData().getSid();
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        int index = PlayInfoCenter.getPlayData().getPlayIndex();
        // The index check keeps getItemData from reading past the end of the list. With no helper
        // or an empty list, the request always goes to the network.
        if (playListHelper != null && playListHelper.getTotleCount() > 0 && index < playListHelper.getTotleCount()) {
            PlayInfoBase info = playListHelper.getItemData(index);
            // playingStatus 1 is handled as not started and 3 as ended. Each posts its live event
            // plus PlayMsg(1, 3) and returns without making a request.
            if (info != null && info.playingStatus == 1) {
                PlayLog.debug("WebCastPlayInfoRequester playingStatus liveBefore!");
                PlayEventBus.getInstance().post(new MsgPlayEvent(MsgPlayEvent.LIVE_BEFORE));
                PlayEventBus.getInstance().post(new PlayMsg(1, Integer.valueOf(3)));
                return;
            } else if (info != null && info.playingStatus == 3) {
                PlayLog.debug("WebCastPlayInfoRequester playingStatus liveEnd!");
                PlayEventBus.getInstance().post(new MsgPlayEvent(MsgPlayEvent.LIVE_END));
                PlayEventBus.getInstance().post(new PlayMsg(1, Integer.valueOf(3)));
                return;
            }
        }

        EventParams.IFeedback callback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int nResultCode, String strResultMessage, boolean blSuccess, T objResult) {
                // A successful WebCastPlayInfo is kept and reported as state 0. A failure, or a
                // result of any other type, is reported as state 2.
                if (blSuccess && objResult instanceof WebCastPlayInfo) {
                    mPlayInfo = (WebCastPlayInfo) objResult;
                    manager.notifyState(0);
                } else {
                    manager.notifyState(2);
                }
            }
        };
        PlaySDK.getHttpRequest().request(sid, callback);
    }

    @Override
    public void buildPlayList(InfoManager manager) {
        // A null info, a null list or an empty list is logged and answered with the same
        // PlayMsg(1, 3) used for items that are not live; in that case the manager gets no list.
        if (mPlayInfo == null || mPlayInfo.getPlayList() == null || mPlayInfo.getPlayList().size() <= 0) {
            PlayLog.debug("WebCastPlayInfoRequester WebCastInfo invalidate!");
            ServiceManager.getLogService().publish("play--", "WebCast mediaFiles is empty 002-001-0004");
            PlayEventBus.getInstance().post(new PlayMsg(1, Integer.valueOf(3)));
        } else {
            manager.setPlayList(mPlayInfo.getPlayList());
        }
    }

    @Override
    public void processInfo(InfoManager manager) {
        manager.setProcess(0);
    }

    @Override
    public void requestDB(InfoManager manager) {
        // A webcast always starts at the first list entry; only the time comes from the record.
        PlayInfoCenter.getPlayParams().startIndex = 0;
        int startTime = 0;
        String record = CycleRecordHelper.getRecord();
        int defTime = PlayDefaults.getDefaultStartTime();
        if (!TextUtils.isEmpty(record)) {
            try {
                // Only the text before the first colon is used. For example, "120:0" gives 120,
                // "45" gives 45, and "abc:0" throws NumberFormatException and falls back to the
                // default.
                String[] recordArr = record.split(":");
                startTime = Integer.valueOf(recordArr[0]);
            } catch (NumberFormatException e) {
                PlayLog.debug("parse WebCastPlayRecordInfo error:" + record + " use default");
                startTime = defTime;
            }
        } else {
            startTime = defTime;
        }
        PlayInfoCenter.getPlayParams().startTime = startTime;
        // Called last, after both startIndex and startTime have been written.
        manager.finishRequestDB();
    }

    @Override
    public void savePlayRecord(boolean mustSync) {
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null) {
            // The second field is always 0 and requestDB ignores it, so a startTime of 120 is
            // saved as "120:0" and read back as 120.
            String saveRecord = playParams.startTime + ":0";
            CycleRecordHelper.saveRecord(saveRecord);
        }
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public boolean isWebCast() {
        return true;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public void release() {
        // The observer is nulled after release, so a second release() call skips it.
        if (mLiveObserver != null) {
            mLiveObserver.release();
            mLiveObserver = null;
        }
        super.release();
    }

    @Override
    public void liveBefore() {
        PlayEventBus.getInstance().post(new MsgPlayEvent(MsgPlayEvent.LIVE_BEFORE));

        PlayData playData = PlayInfoCenter.getPlayData();
        // With a rect, the loading view stays on; without one, loading is hidden and the tip is
        // shown instead.
        if (playData != null && playData.getRect() != null) {
            PlayViewModule.setLoading(true);
        } else {
            PlayViewModule.setLoading(false);
            PlayViewModule.setTipVisible(true);
        }
    }

    @Override
    public void liveBegin() {
        PlayViewModule.setTipVisible(false);
        PlayEventBus.getInstance().post(new MsgPlayEvent(MsgPlayEvent.LIVE_BEGIN));
        PlayViewModule.setLoading(true);
        // Makes the same setProcess(0) call as processInfo, so processing starts again once the
        // live begins.
        mManager.setProcess(0);
    }

    @Override
    public void liveEnd() {
        PlayLog.debug("webcast live end!");
        PlayStatistics.report("playend");
        PlayEventBus.getInstance().post(new PlayMsg(8));
        PlayEventBus.getInstance().post(new MsgPlayEvent(MsgPlayEvent.LIVE_END));
        PlayEventBus.getInstance().post(new PlayParamEvent(13, "resetWaterMaskInfo"));
        PlayEventBus.getInstance().post(new PlayParamEvent(3, Boolean.valueOf(true)));

        PlayData playData = PlayInfoCenter.getPlayData();
        // Unlike liveBefore, loading is not turned off when there is no rect; only the tip is
        // shown.
        if (playData != null && playData.getRect() != null) {
            PlayViewModule.setLoading(true);
        } else {
            PlayViewModule.setTipVisible(true);
        }
    }

    @Override
    public void onPlayComplete() {
        PlayLog.info("live play Complete!");
        // The observer is released first, then the normal end-of-live handling runs.
        onReleasePlayer();
        liveEnd();
    }

    @Override
    public boolean handPlayerError(int errorType) {
        PlayLog.debug("webcast handPlayerError:" + errorType);
        PlayStatistics.report("playerror");
        PlayEventBus.getInstance().post(new PlayMsg(8));

        PlayEventBus.getInstance().post(new PlayParamEvent(13, "resetWaterMaskInfo"));
        PlayEventBus.getInstance().post(new PlayParamEvent(3, Boolean.valueOf(true)));
        //直播已结束
        PlayEventBus.getInstance().post(new MsgPlayEvent(MsgPlayEvent.LIVE_END));

        PlayData playData = PlayInfoCenter.getPlayData();
        // True only when there is no rect and the tip is shown; with a rect, loading stays on and
        // false is returned.
        boolean showError = false;
        if (playData != null && playData.getRect() != null) {
            PlayViewModule.setLoading(true);
        } else {
            showError = true;
            PlayViewModule.setTipVisible(true);
        }

        return showError;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public void onStartPlay() {
    }

    /**
     * Keeps the observer reference, unlike release(), which also sets it to null.
     */
    public void onReleasePlayer() {
        if (mLiveObserver != null) {
            mLiveObserver.release();
        }
    }
}
