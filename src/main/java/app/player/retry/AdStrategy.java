/*
 * Serves one OTTVideoView with two jobs. The first is deciding whether a pre-roll ad should play.
 * isNeedPreAd starts from the info's need-ad flag and turns it off for an empty file id. It also
 * turns it off when the same file is replayed in the same context after an error stored through
 * setLastError or setPlayError. The second job is watching a playing ad for stalls. When an ad
 * starts, or its remaining time stops falling, message 10004 is posted on the view's handler with
 * a 15 s delay. A falling remaining time cancels it, and a stall of at least 5 s is reported. Stop
 * and pause also cancel it. handleMessage turns 10004 into an ad skip.
 */
package app.player.retry;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;

import app.device.CloudPlayerConfig;
import app.tv.diagnostics.PlayerUtManager;

public class AdStrategy {
    public static final String TAG = "AdStrategy";

    public static final int AD_BLOCK_DELAY_MS = 15 * 1000;
    public static final int MIN_BLOCK_REPORT_MS = 5 * 1000;

    public OTTVideoView videoView;
    /**
     * Integer.MAX_VALUE means no countdown has been seen yet, so the first real remaining time
     * always counts as progress.
     */
    public int remainTime = Integer.MAX_VALUE;
    /*广告播放异常监测，记录播放任务信息,目前处理完全相同的视频文件和播放上下文不在进行广告播放*/
    public int lastContextHash;
    /**
     * Together with lastContextHash and lastError, identifies the previous ad request so a failed
     * replay can skip its ad.
     */
    public String lastFileId;
    public IMediaError lastError;
    /**
     * Zero means no stall timing is running; otherwise it holds the time the current wait for
     * progress began.
     */
    public long blockStartTime = 0;

    public AdStrategy(final OTTVideoView view) {
        super();
        videoView = view;
    }

    /**
     * Every stall message is posted to and removed from the view's own handler.
     */
    private Handler getHandler() {
        return videoView.getHandler();
    }

    public void onPlayStateChanged(final IBaseVideo video, final int state) {
        // State 3 clears the stored error, so the next request for the same file and context may
        // show ads again.
        if (state == 3) {
            lastError = null;
        }
    }

    /**
     * 当前任务是否需要播放广告前帖
     * 
     * @param ctx 上下文
     * @param info 播放信息
     * @return true 需要播放广告， false 不需要播放广告
     */
    public boolean isNeedPreAd(final Context ctx, final PlaybackInfo info) {
        // The info's flag is the starting answer. The checks below can only turn it off, never on.
        boolean need = info.isNeedAd();
        int contextHash = ctx.hashCode();
        // vid
        String vid = info.getFiledId();

        if (TextUtils.isEmpty(vid)) {
            SLog.d(TAG, "isNeedPreAd fileId empty");
            need = false;
        }

        if (!info.isNeedAd()) {
            if (!OTTPlayer.thirdPartyApp) {
                SLog.d(TAG, "isNeedPreAd app set needAd false");
                need = false;
            } else if (videoView.isCarouselPlay() && !CloudPlayerConfig.getInstance().isCarouselVideoWithAd(false)) {
                if (OTTPlayer.thirdPartyApp) {
                    SLog.i(TAG, " carouse play do not need ad");
                    need = false;
                }
            }
        }

        // Example: file "abc" failed in the same context and an error was stored. Requesting "abc"
        // again from that context returns false.
        if (!TextUtils.isEmpty(vid) && vid.equals(lastFileId) && contextHash == lastContextHash && lastError != null) {
            // 同一文件、同一上下文上次播放出错，则不播放广告
            SLog.d(TAG, "isNeedPreAd has play error");
            need = false;
        }
        // Records this request and clears the error on every call. The skip therefore applies
        // once: an identical request afterwards gets ads again unless a new error is stored.
        lastContextHash = contextHash;
        lastFileId = vid;
        lastError = null;
        SLog.i(TAG, " need Ad: " + need + " need ad from config: "
                + CloudPlayerConfig.getInstance().isCarouselVideoWithAd(false));
        return need;
    }

    public void onVideoStart(final boolean isAd, final int currentPosition) {
        // Resets the countdown so the first remaining-time report of this video counts as
        // progress.
        remainTime = Integer.MAX_VALUE;
        
        if (isAd) {
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "onVideoStart send MESSAGE_AD_BLOCK");
            }
            // Removing before sending keeps at most one stall message pending.
            getHandler().removeMessages(10004);
            getHandler().sendEmptyMessageDelayed(10004, AD_BLOCK_DELAY_MS);
            blockStartTime = System.currentTimeMillis();
        } else {
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "onVideoStart remove MESSAGE_AD_BLOCK");
            }
            getHandler().removeMessages(10004);
            blockStartTime = 0;
        }
    }

    public void onVideoStop(final boolean isAd, final int currentPosition) {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "onVideoStop remove MESSAGE_AD_BLOCK");
        }
        getHandler().removeMessages(10004);
        blockStartTime = 0;
        remainTime = Integer.MAX_VALUE;
    }

    public void onPause() {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "pause remove MESSAGE_AD_BLOCK");
        }
        getHandler().removeMessages(10004);
        blockStartTime = 0;
    }

    public void onAdRemainTime(int remain) {
        // Remaining time fell, so the ad is moving. Example: the wait started 7 s ago, so 7000 ms
        // is reported. Had it started 3 s ago, the timer would be cleared without a report.
        if (remain < remainTime) {
            getHandler().removeMessages(10004);
            if(blockStartTime > 0){
                long blockTime = System.currentTimeMillis() - blockStartTime;
                
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "blockTime=" + blockTime);
                }
                if(blockTime >= MIN_BLOCK_REPORT_MS){
                    PlayerUtManager.getInstance().sendAdBlock(blockTime);
                }
                
            }
            blockStartTime = 0;
        } else {
            // No progress (same or larger remaining time). The timer is armed only if none is
            // pending. An existing timer keeps its original start, so a countdown stuck at 9 for
            // 15 s fires the skip.
            if (! getHandler().hasMessages(10004)) {
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "onAdRemainTime send MESSAGE_AD_BLOCK");
                }
                getHandler().removeMessages(10004);
                getHandler().sendEmptyMessageDelayed(10004, AD_BLOCK_DELAY_MS);
                blockStartTime = System.currentTimeMillis();
            } else {
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "already has MESSAGE_AD_BLOCK");
                }
            }
        }

        // Saved for the comparison on the next report.
        remainTime = remain;
    }

    /**
     * Skips the ad when a view exists and reports the skip even when it does not.
     */
    private void onAdBlocked() {
        SLog.d(TAG, "MESSAGE_AD_BLOCK onAdBlocked");
        if (videoView != null) {
            videoView.skipAd();
        }
        PlayerUtManager.getInstance().sendAdBlockSkip();
    }

    /**
     * Both setters store the error that isNeedPreAd compares against; state 3 or the next
     * isNeedPreAd call clears it.
     */
    public void setLastError(IMediaError error) {
        lastError = error;
    }

    public void setPlayError(IMediaError error) {
        lastError = error;
    }

    /**
     * Only code 10004 is acted on; any other message is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10004:
            onAdBlocked();
            break;
        }
    }
}
