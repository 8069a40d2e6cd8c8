/*
 * Polls a live program's play status on a repeating timer and turns changes in that status into
 * listener callbacks. startPolling resets the tracked status and starts BaseTimer. On each tick
 * the timer callback sends requestLiveProgramStatus for the current sid, with feedback as the
 * reply handler. feedback stores each valid reply in liveInfo and compares its playStatus with the
 * last status seen; it posts an empty message to handler only when the status changes, and handler
 * then calls the listener. The end message also runs stopPolling, which drops the listener and
 * stops the timer, so setListener must be called again before new polling reports anything.
 */
package com.hm.playsdk.info.impl.webcast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.helper.BaseTimer;
import com.lib.trans.event.EventParams;

import app.playback.webcast.WebCastPlayStatus;
import app.play.util.PlayUtil;

/**
 * 直播频道状态查询
 */
public class HMLiveStatusObserver {
    /**
     * Message codes posted by feedback. They carry no payload, so handler reads liveInfo when it
     * handles them.
     */
    public static final int MSG_LIVE_BEFORE = 0;
    public static final int MSG_LIVE_BEGIN = 1;
    public static final int MSG_LIVE_END = 2;

    /**
     * These are compared with liveInfo.playStatus. The status field itself only holds -1,
     * STATUS_NOT_START, STATUS_LIVING or STATUS_OVER, because STATUS_OVER_ALT is stored as
     * STATUS_OVER.
     */
    public static final int STATUS_NOT_START = 1;
    public static final int STATUS_LIVING = 2;
    public static final int STATUS_OVER = 3;
    public static final int STATUS_LOOK_BACK = 10;
    public static final int STATUS_OVER_ALT = 4;
    /**
     * Repeat interval passed to BaseTimer.startRepeating for every poll.
     */
    public static final int POLL_INTERVAL = 5000;

    public LiveStatusListener listener;

    public String source = "";
    public String pid = "";
    public String sid = "";
    /**
     * -1 means no valid reply has arrived since the last startPolling, which makes the first reply
     * always send its message.
     */
    public int status = -1;
    public WebCastPlayStatus liveInfo;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the observer, and listener callbacks arrive there. A callback gets whatever liveInfo
     * holds when the message is handled, which may be a newer reply than the one that posted it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LIVE_BEFORE:
                    if (null != listener) {
                        listener.liveBefore(liveInfo);
                    }
                    break;
                case MSG_LIVE_BEGIN:
                    if (null != listener) {
                        listener.liveBegin(liveInfo);
                    }
                    break;
                case MSG_LIVE_END:
                    if (null != listener) {
                        listener.liveEnd(liveInfo);
                    }
                    // Polling ends after the final notification, since later replies would only
                    // repeat STATUS_OVER.
                    stopPolling();
                    break;
            }
        }
    };
    /**
     * 状态轮询的回调结果
     */
    public EventParams.IFeedback feedback;
    public BaseTimer timer;
    /**
     * Reads sid at each tick, so calling startPolling again switches the program being polled.
     */
    public BaseTimer.TimerCallBack timerCallBack = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            //轮询接口
            PlaySDK.getHttpRequest().requestLiveProgramStatus(sid, feedback);
        }
    };

    public HMLiveStatusObserver() {
        // feedback has to exist before the timer fires, because timerCallBack passes it to the
        // request.
        initFeedback();
    }

    public void initFeedback() {
        feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int taskType, String requestId, boolean isLocalData, T data) {
                // A reply that is not local data or not a WebCastPlayStatus is only logged as an
                // error; status is kept and polling continues.
                if (isLocalData && data instanceof WebCastPlayStatus) {
                    liveInfo = (WebCastPlayStatus) data;
                    PlayUtil.logDebug("HMLiveStatusObserver  HttpPollingCallback success! status:" + liveInfo.playStatus);
                    if (liveInfo.playStatus == STATUS_NOT_START) {
                        // Not-started is reported only for the first reply. For example, replies
                        // 1, 1, 1 send a single MSG_LIVE_BEFORE.
                        if (status == -1) {
                            handler.sendEmptyMessage(MSG_LIVE_BEFORE);
                        }
                        status = STATUS_NOT_START;
                    } else if (liveInfo.playStatus == STATUS_LIVING) {
                        // Fires when the previous state was not started or no reply yet. For
                        // example, replies 1 then 2 send BEFORE then BEGIN, while 2, 2 sends BEGIN
                        // once. Replies 2, 1, 2 send BEGIN twice, because the 1 reset status.
                        if (status == STATUS_NOT_START || status == -1) {
                            handler.sendEmptyMessage(MSG_LIVE_BEGIN);
                        }
                        status = STATUS_LIVING;
                    } else if (liveInfo.playStatus == STATUS_OVER || liveInfo.playStatus == STATUS_OVER_ALT) {
                        // Either over value sends MSG_LIVE_END once from -1, 1 or 2, and storing
                        // STATUS_OVER stops repeats. Any other playStatus changes nothing and
                        // sends nothing.
                        if (status == STATUS_NOT_START || status == STATUS_LIVING || status == -1) {
                            handler.sendEmptyMessage(MSG_LIVE_END);
                        }
                        status = STATUS_OVER;
                    }
                } else {
                    PlayUtil.logError("HMLiveStatusObserver  HttpPollingCallback Failed!");
                }
            }

        };
    }

    public void release() {
        stopPolling();
    }

    public void stopPolling() {
        PlayUtil.logInfo("HMLiveStatusObserver stopPolling pid:" + pid);
        if (null != listener) {
            // Once the listener is cleared, messages still queued in handler reach no callback.
            this.listener = null;
        }
        if (null != timer) {
            timer.stop();
        }
    }

    public void setListener(LiveStatusListener listener) {
        this.listener = listener;
    }

    public void startPolling(Context context, String source, String sid, String pid) {
        PlayUtil.logInfo("HMLiveStatusObserver startPolling source:" + source + "  sid:" + sid + "  pid:" + pid);
        this.source = source;
        this.sid = sid;
        this.pid = pid;
        // The reset lets a restart report the current state again. For example, a show that is
        // already live sends MSG_LIVE_BEGIN on the first reply.
        this.status = -1;
        if (timer == null) {
            timer = new BaseTimer();
        }
        timer.startRepeating(POLL_INTERVAL, timerCallBack);
    }

    /**
     * Returns -1 until a valid reply has been handled.
     */
    public int getStatus() {
        return status;
    }

    public interface LiveStatusListener {
        void liveBefore(WebCastPlayStatus info);

        void liveBegin(WebCastPlayStatus info);

        void liveEnd(WebCastPlayStatus info);
    }
}
