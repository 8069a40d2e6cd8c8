/*
 * Pre-roll ad plugin of type 7 that reacts to player callbacks rather than to playback position.
 * When the player reports an ad of its type beginning, it marks itself playing, tells the listener
 * the ad rendered and reports a VIP exposure. The ad ending or the main video starting finishes
 * the ad. New video info clears the stored ad and replaces the video info, and release detaches
 * the views and the listener.
 */
package ad.video.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;

import app.ad.flag.NamedFlag;
import app.ad.model.AdRequestBuilder;
import app.ad.stats.VipTipsTracker;

import java.util.HashMap;
import java.util.List;

/**
 * 贴片。
 */
public class PreAdPlugin extends BasePluginVideo {
    public static final String TAG = "PluginPre";

    public IAdPlayerListener playerListener = new IAdPlayerListener() {

        @Override
        public void onAdBegin(int adType, int pos) {
            LogUtils.d(TAG, "onAdBegin:" + "type =" + adType + ";index =" + pos);
            // Called for every ad type, before the check that the begun ad is this plugin's.
            selectFirstAdItem();
            if (getAdType() == adType) {
                // playState gates both onAdCountUpdate and isAdPlaying.
                playState = getAdType();
                if (adListener != null) {
                    // Render success is reported with type 0.
                    adListener.onAdRenderSucessed(getAdType(), 0);
                }

                VipTipsTracker.reportExposureBecomeVip(
                        "",
                        videoInfo,
                        vipTips);
            }
        }

        @Override
        public void onCurrentPositionChanged(int pos) {
            // do nothing
        }

        @Override
        public void onComplete() {
            // do nothing
        }

        @Override
        public void onAdEnd(int adType, int index) {
            LogUtils.d(TAG, "onAdEnd: " + "adType =" + adType + "；index =" + index);
            // End events for other ad types are only logged.
            if (getAdType() == adType) {
                onAdEnded();
            }
        }

        @Override
        public void onError(int what, String extra) {
            // 上报错误信息
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error_code", String.valueOf(what));
            map.put("extra", extra);
            // Player errors go out as ad event "4" with the error code and extra text.
            reportAdEvent("4", map);
        }

        @Override
        public void onLoaded() {
            // do nothing
        }

        @Override
        public void onLoading() {
            // do nothing
        }

        @Override
        public void onAdCountUpdate(int count) {
            // Countdown updates are applied only while this plugin's ad is playing.
            if (playState == getAdType()) {
                updateProgress(count);
            }
        }

        @Override
        public void onPrepared() {
            // do nothing
        }

        @Override
        public void onRequestVideo(String vid) {
            // do nothing
        }

        @Override
        public void onOrientationChanged(boolean onOrientationChanged) {
            // do nothing
        }

        @Override
        public void onPlayerSizeChange(boolean isFullScreen, int width, int height) {
            // Entering full screen hides the small-screen views; any other size hides the ad
            // views.
            if (isFullScreen) {
                hideSmallScreen();
            } else {
                hideAdViews();
            }
        }

        @Override
        public void onVideoPause() {
            // do nothing
        }

        @Override
        public void onSeekComplete() {
            // do nothing
        }

        @Override
        public void onControllerBarVisibleChanged(boolean isPlaying) {
            // do nothing
        }

        @Override
        public void onVideoQualityChanged() {
            // do nothing
        }

        @Override
        public void onVideoStart() {
            // Enables the flag on the first video start; later starts leave it enabled.
            if (!tracker.isEnabled()) {
                tracker.setEnabled(true);
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent keyEvent) {
            return handleKeyEvent(keyEvent);
        }

        @Override
        public void onVideoInfoGetted(VideoInfo videoInfo, List<AdRequestBuilder> list, String s, int i) {
            // A VIP video is reported as event "3" before the reset.
            if (videoInfo != null && TextUtils.equals(videoInfo.vip, "1")) {
                reportAdEvent("3", null);
            }
            // Reset runs before the new info is stored, dropping the ad info from the previous
            // video.
            resetState();
            PreAdPlugin.this.videoInfo = videoInfo;
            LogUtils.d(TAG, "PluginPre:  onVideoInfoGetted : " + JSON.toJSONString(videoInfo));
            if (PreAdPlugin.this.videoInfo != null) {
                LogUtils.d(TAG, "onVideoInfoGetted:" + "vid =" + PreAdPlugin.this.videoInfo.vid);
            } else {
                LogUtils.d(TAG, "onVideoInfoGetted: mVideoInfo = null");
            }
        }

        @Override
        public void onRealVideoStart() {
            // The main video starting is reported as event "0", and finishAd then closes the
            // pre-roll.
            reportAdEvent("0", null);
            finishAd();
        }

        public NamedFlag tracker = new NamedFlag("107", true);
    };

    public PreAdPlugin(Context context, IAdMediaPlayer iAdMediaPlayer, ViewGroup containerView, IAdListener listener, int index) {
        super(context, iAdMediaPlayer, containerView, listener, index);
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public void resetState() {
        // Only the ad info is cleared; playState and the views are left as they are.
        advInfo = null;
    }

    @Override
    public void onAdEnded() {
        finishAd();
    }

    @Override
    public IAdPlayerListener getPlayerListener() {
        return playerListener;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public int getAdType() {
        return 7;
    }

    @Override
    public boolean isAdPlaying() {
        // Same test as the mid-roll plugin, but with type 7.
        return playState == getAdType();
    }

    @Override
    public void release() {
        super.release();
        // Runs after super.release. The field clearing is wrapped so an exception from removing
        // the view is printed rather than thrown, which leaves any later fields uncleared.
        this.resetState();
        try {
            adListener = null;
            mediaPlayer = null;
            parentView.removeView(container);
            container = null;
            playerListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
