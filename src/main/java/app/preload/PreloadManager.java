/*
 * Decides when the video view receives preload info for the next item, driven by playback
 * callbacks. State 3 without an ad, seeks, trailer-skip changes and successful definition changes
 * all call sendPreloadMessage. That method picks a delay by the info's preload mode, cancels any
 * pending message and posts MSG_PRELOAD_AHEAD; stops and other states cancel it. When the message
 * fires, the info's token is refreshed, the info is tagged with the ad-preload time and passed to
 * setPreLoadVideoInfo. Delays can aim at the trailer start instead of the full duration, using
 * trailTime and skipTrailer.
 */
package app.preload;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IVideoNotifyListerner;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;

import java.lang.ref.WeakReference;

public class PreloadManager implements IVideoNotifyListerner{
    public static final String TAG = "PreloadManager";

    public static final int MSG_PRELOAD_AHEAD = 0x90002;

    public static final int SECOND_MS = 1000;
    public static final int MINUTE_MS = 60 * SECOND_MS;
    public static final int TEN_MINUTES_MS = 10 * MINUTE_MS;

    public OTTVideoView videoView;
    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so the manager
     * must be built on a looper thread.
     */
    public PreloadHandler handler = new PreloadHandler(this);
    public PlaybackInfo preloadInfo;
    /**
     * -1 until onInfoReady. Only positive values are used as a trailer boundary.
     */
    public int trailTime = -1;
    public boolean skipTrailer = false;

    /**
     * 预加载时机
     */
    public long preloadAtMillis = -1;


    /**
     * Holds the manager weakly, so a pending delayed message does not keep it alive. Messages
     * arriving after it is collected are ignored.
     */
    public static class PreloadHandler extends Handler {
        public WeakReference<PreloadManager> ownerRef;
        public PreloadHandler(PreloadManager owner){
            ownerRef = new WeakReference<PreloadManager>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PreloadManager owner = ownerRef.get();
            if(owner != null){
                owner.handlePreloadMessage(msg);
            }
        }
    }


    public PreloadManager(OTTVideoView videoView){
        this.videoView = videoView;
    }

    private void removePreloadMessage(){
        SLog.d(TAG, "removePreloadMsg");
        if(handler != null){
            handler.removeMessages(MSG_PRELOAD_AHEAD);
        }
    }

    /**
     * For mode 3. With no info the ahead time is 0, which computeTimeUntilPreload turns into -1,
     * meaning no preload.
     */
    private int computeAheadDelay(int currentPosition, int duration){
        int aheadSec = 0;
        if(preloadInfo != null){
            aheadSec = preloadInfo.getPreloadAheadTime();
        }

        SLog.d(TAG, "video position = " + currentPosition + " duration = " + duration + " trail = " + trailTime
                + " skip = " + skipTrailer + " ahead : " + aheadSec);

        return computeTimeUntilPreload(aheadSec, currentPosition, duration);
    }

    @Override
    public void onDefinitionChange (boolean changeSuccess, int targetDefinition) {
        SLog.d(TAG, "onDefinitionChange() called with: changed = ["
                + changeSuccess + "], definition = [" + targetDefinition + "]");
        // Acts only when the switch succeeded, the info already had a definition and that
        // definition differs. Replaying state 3 then reschedules, unless an ad is playing.
        if(changeSuccess && preloadInfo != null && preloadInfo.hasValue("definition")
                && preloadInfo.getDefinition() != targetDefinition){
            SLog.d(TAG, "definition change from " + preloadInfo.getDefinition() + " to " + targetDefinition);
            preloadInfo.putValue("definition", targetDefinition);
            onVideoStateChange(3);
        }
    }

    @Override
    public void onInfoReady(int trailTime) {
        this.trailTime = trailTime;
        SLog.d(TAG, "mTrailTime = " + trailTime);
    }

    @Override
    public void onSeekComplete() {
        sendPreloadMessage();
    }

    @Override
    public void onTrailerChange(boolean skipTrailer) {
        if(this.skipTrailer != skipTrailer){
            this.skipTrailer = skipTrailer;
            sendPreloadMessage();
        }
    }

    @Override
    public void onVideoStateChange(int param) {
        // State 3 is the only one that schedules; every other state cancels.
        if(param == 3 && !videoView.isAdPlaying()){
            sendPreloadMessage();
        }else{
            removePreloadMessage();
        }
    }

    @Override
    public void onVideoStop() {
        removePreloadMessage();
    }

    public void setPreloadInfo(PlaybackInfo info){
        this.preloadInfo = info;
    }

    private void handlePreloadMessage(Message msg){
        if(msg == null){
            SLog.w(TAG, "msg=null.");
            return;
        }

        switch (msg.what){
            case MSG_PRELOAD_AHEAD:
                SLog.d(TAG, "MSG_PRELOAD_AHEAD mVideo=" + videoView
                        + ",mPreloadVideoInfo=" + preloadInfo);
                if(videoView != null && preloadInfo != null) {
                    preloadInfo.updateTokenInfo();
                    // false here, while preloadNextVideo2 in PlaylistPlayer sends true, so the
                    // view can tell scheduled preloads from default ones.
                    preloadInfo.putValue("default_preload", false);
                    preloadInfo.putValue("preload_ahead_ad_when", preloadAtMillis);
                    SLog.d(TAG, "MSG_PRELOAD_AHEAD mVideo=" + videoView
                            + ",mPreloadVideoInfo=" + preloadInfo);
                    videoView.setPreLoadVideoInfo(preloadInfo);
                }
                break;
        }
    }

    /**
     * For mode 2. The delay is the configured delay minus the current position, floored at 0, so
     * it is never negative for a non-negative position. Example: delay 30000 at position 10000
     * gives 20000; at position 40000 it gives 0.
     */
    private int computePreloadDelay(int currentPosition, int duration){
        int delayMillis = -1;
        int timeDelaySec = -1;
        if(preloadInfo != null){
            timeDelaySec = preloadInfo.getPreloadTimeDelay();
        }

        SLog.d(TAG, "preloadTimeDelay:" + timeDelaySec);
        int correctDuration = duration;
        if(correctDuration > trailTime
                && trailTime > 0
                && skipTrailer
                && currentPosition <= trailTime){
            correctDuration = trailTime;
        }

        delayMillis = timeDelaySec < currentPosition ? 0 : timeDelaySec - currentPosition;
        SLog.d(TAG, "video position = " + currentPosition + " duration = " + correctDuration + " trail = " + trailTime
                + " skip = " + skipTrailer + " delay : " + delayMillis);

        return delayMillis;
    }

    /**
     * Mode 1 posts at once. Modes 2 and 3 compute a delay, and a negative delay cancels
     * everything. Any other mode leaves the delay at -1 and so never preloads.
     */
    public void sendPreloadMessage(){
        SLog.d(TAG, "sendPreloadMsg");

        if(preloadInfo == null){
            SLog.d(TAG, "preloadInfo is null.");
            return;
        }

        if(handler != null){
            int preloadMode = preloadInfo.getPreloadMode();
            SLog.d(TAG, "sendPreloadMsg preloadMode : " + preloadMode);
            if(preloadMode == 1){
                removePreloadMessage();
                handler.sendEmptyMessage(MSG_PRELOAD_AHEAD);
                return;
            }

            int duration = videoView.getDuration();
            int currentPosition = videoView.getCurrentPosition();
            int delayMillis = -1;
            if(preloadMode == 2){
                delayMillis = computePreloadDelay(currentPosition, duration);
            }else if(preloadMode == 3){
                delayMillis = computeAheadDelay(currentPosition, duration);
            }

            if(delayMillis < 0){
                preloadAtMillis = -1;
                removePreloadMessage();
                SLog.d(TAG, "sendPreloadMsg donot preload, return.");
                return;
            }

            // The ad time is computed independently of delayMillis. It is stored as an
            // elapsedRealtime instant, or as -1 when the ad ahead time is not positive.
            int adDelaySec = computeAdAheadDelay(currentPosition, duration);
            if(adDelaySec >= 0){
                preloadAtMillis = SystemClock.elapsedRealtime() + adDelaySec;
            }else{
                preloadAtMillis = -1;
            }

            // Cancelling before sending keeps at most one MSG_PRELOAD_AHEAD pending.
            removePreloadMessage();

            SLog.d(TAG, "sendPreloadMsg delay : " + delayMillis + " adPreloadDelay : " + adDelaySec);

            handler.sendEmptyMessageDelayed(MSG_PRELOAD_AHEAD, delayMillis);
        }
    }

    private int computeAdAheadDelay(int currentPosition, int duration){
        int aheadSec = 0;
        if(preloadInfo != null){
            aheadSec = preloadInfo.getPreloadAheadAdTime();
        }

        SLog.d(TAG, "ad video position = " + currentPosition + " duration = " + duration + " trail = " + trailTime
                + " skip = " + skipTrailer + " ahead ：" + aheadSec);

        return computeTimeUntilPreload(aheadSec, currentPosition, duration);
    }

    /**
     * Returns -1 for a non-positive ahead time, otherwise the wait until aheadSec before the end,
     * floored at 0. Example: duration 100000, ahead 10000, position 30000 gives 90000 - 30000 =
     * 60000. With a skipped trailer at 80000, the end becomes 80000, giving 40000. An ahead time
     * of at least the end gives 0.
     */
    private int computeTimeUntilPreload(int aheadSec, int currentPosition, int duration){
        if(aheadSec <= 0){
            return -1;
        }

        // suggest ahead through trailer
        int endDuration = duration;
        // The trailer becomes the end only while playback has not passed it.
        if(duration > trailTime
                && trailTime > 0
                && skipTrailer
                && currentPosition <= trailTime){
            endDuration = trailTime;
        }

        if(aheadSec >= endDuration){
            return 0;
        }

        int aheadEndDuration = endDuration - aheadSec;

        return aheadEndDuration <= currentPosition ? 0 : aheadEndDuration - currentPosition;

    }

}
