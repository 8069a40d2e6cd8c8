/*
 * Drives the scene ad from player callbacks. Each position tick asks the dao whether a new point
 * was entered and, if the request conditions hold, sends a request. It then checks whether the
 * position lies in the stored ad's window and shows, skips or closes the view. It owns at most one
 * view, created in show and released in close, and uses the showing, isPlaying, arriveShow and
 * lastRequestId state of its base class. Loss events are reported when a video change, completion
 * or activity destroy comes before the show window was reached.
 */
package app.ad.scene;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.scene.SceneAdContract;

import androidx.annotation.NonNull;

import ad.track.constants.AdUtUtils;
import ad.track.constants.AdErrorUtils;
import ad.track.constants.AdRequestUtils;
import ad.expose.ExposeWrapper;
import app.ad.util.AdUtils;
import player.ad.base.AdPlayerContext;
import player.ad.base.BasePresenter;

import java.util.HashMap;

public class ScenePresenter extends BasePresenter implements SceneAdContract.Presenter {
    public static final String TAG = "SceneAdPresenter";

    /**
     * Set true by the view's onShow and cleared by close; the back key closes the ad only while it
     * is true.
     */
    public boolean canClickBack = false;

    public SceneAdContract.Dao dao;
    public SceneAdContract.View view;
    /**
     * Result of the latest dao.canShow check, returned by canShowScene.
     */
    public boolean sceneShowing;

    public ScenePresenter(@NonNull AdPlayerContext context, @NonNull ViewGroup container) {
        super(context, container);
        dao = new SceneAdDao(context);
    }

    /**
     * Checks in order: video info present, the politics flag not set for the video types (reported
     * as error 6400 with the current position), a non-empty vid (the empty request is still
     * reported), and neither ad type 7 nor 8 showing.
     */
    private boolean canRequestAd() {
        VideoInfo videoInfo = dao.getVideoInfo();
        if (videoInfo == null) {
            return false;
        }
        if (AdUtils.isPoliticsEnabledFor(videoInfo.mVideoTypes)) {
            AdErrorUtils.reportErrorWithTime(23, videoInfo, "6400",
                    context.getMediaPlayer().getCurrentPosition());
            return false;
        }
        if (TextUtils.isEmpty(videoInfo.vid)) {
            HashMap<String, String> extraInfo = new HashMap<>(16);
            extraInfo.put("vid", videoInfo.vid);
            extraInfo.put("session_id", videoInfo.sid);
            AdRequestUtils.reportRequestWithDeviceInfo(23, extraInfo);
            return false;
        }
        return !context.getAdManager().isAdShowing(7)
                && !context.getAdManager().isAdShowing(8);
    }

    /**
     * Besides the type 7 and 8 checks, showing needs the player to be playing, no view already
     * showing and no ad of type 27 in the context.
     */
    private boolean shouldShowScene() {
        return !showing && isPlaying && !context.getAdManager().isAdShowing(7)
                && !context.getAdManager().isAdShowing(8)
                && !context.hasAdType(27);
    }

    @Override
    public void init(VideoInfo videoInfo, Object extra) {
        // When disabled, loaded stays false, so onVideoPositionChange ignores every tick.
        if (!enabled) {
            return;
        }

        dao.setup(videoInfo, this);
        loaded = true;
    }

    @Override
    public void onVideoStart() {
        if (view != null) {
            view.onVideoStart();
        }
    }

    @Override
    public void onVideoChanged() {
        // A loss is reported with its own code only if the show window was never reached.
        if (!arriveShow) {
            AdUtUtils.reportLossWithError(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(),
                    23, String.valueOf(401), "");
        }
        super.onVideoChanged();
    }

    @Override
    public void onVideoComplete() {
        if (!arriveShow) {
            AdUtUtils.reportLossWithError(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(),
                    23, String.valueOf(403), "");
        }
        super.onVideoComplete();
    }

    @Override
    public void onActivityDestory() {
        if (!arriveShow) {
            AdUtUtils.reportLossWithError(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(),
                    23, String.valueOf(402), "");
        }
        super.onActivityDestory();
    }

    @Override
    public void onVideoPositionChange(int position, int playTime) {
        if (!enabled || !loaded) {
            return;
        }
        // 1、检测是否需要发送请求
        if (dao.canSendRequest(position, playTime) && canRequestAd()) {
            dao.sendRequest(position, playTime);
        }

        // 2、检测是否可以展示
        sceneShowing = dao.canShow(position);
        if (sceneShowing) {
            // arriveShow is set whenever the position is inside the window, even if another ad
            // blocks showing; reportAdStatus then records the reason.
            arriveShow = true;
            //这个地方才做记录
            if (shouldShowScene()) {
                show();
            } else {
                reportAdStatus();
            }
        } else {
            // Leaving the window while showing closes the view and resets the dao's window, so the
            // closed point is remembered.
            if (showing) {
                closeAndClearData();
            }
        }

    }

    @Override
    public void show() {
        LogUtils.d(TAG, "show");
        // Any previous view is released first, so only one view exists at a time.
        close();
        // 展示情景广告
        showing = true;
        view = new SceneAdNativeView(context.getContext(), container, dao.getAdvInfo(), dao.getAdvItem(),
                this, context);
        view.show();
    }

    @Override
    public void onShow() {
        LogUtils.d(TAG, "onShow");
        ExposeWrapper.getInstance().exposeItemEnd(dao.getAdvItem(), dao.getVideoInfo(), true);
    }

    @Override
    public void onClose() {
        LogUtils.d(TAG, "onClose");
        ExposeWrapper.getInstance().exposeItemSimple(dao.getAdvItem(), true);
        closeAndClearData();
    }

    @Override
    public void close() {
        LogUtils.d(TAG, "close");
        showing = false;
        canClickBack = false;
        if (view != null) {
            view.release();
        }
        view = null;
    }

    @Override
    public void onScreenModeChange(boolean isFullScreen) {
        if (view != null) {
            view.onScreenModeChange();
        }
    }

    /**
     * Picks the first matching reason in priority order: not playing, type 7 showing, type 8
     * showing, type 27 present; if a view is already showing nothing is reported, otherwise -1 is
     * used. Each request id is reported at most once, so repeated ticks in the same window do not
     * repeat the loss event.
     */
    private void reportAdStatus() {
        int state;
        if (!isPlaying) {
            state = 110;
        } else if (context.getAdManager().isAdShowing(7)) {
            state = 106;
        } else if (context.getAdManager().isAdShowing(8)) {
            state = 101;
        } else if (context.hasAdType(27)) {
            state = 102;
        } else if (showing) {
            return;
        } else {
            state = -1;
        }

        if (dao.getAdvInfo() != null && !TextUtils.equals(lastRequestId, dao.getAdvInfo().getRequestId())) {
            lastRequestId = dao.getAdvInfo().getRequestId();
            AdUtUtils.reportLossWithError(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(), 23,
                    String.valueOf(state), "");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        LogUtils.d(TAG, "dispatchKeyEvent action = " + action
                + ", keyCode = " + event.getKeyCode() + ", isShow = " + showing + ", canBack = " + canClickBack);
        // Only an ACTION_DOWN back press while showing and after onShow is consumed; everything
        // else returns false.
        if (showing && action == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && canClickBack) {
                LogUtils.d(TAG, "dispatchKeyEvent onClose");
                onClose();
                return true;
            }
        }
        return false;
    }


    @Override
    public void setCanClickBack(boolean canClickBack) {
        this.canClickBack = canClickBack;
    }

    @Override
    public void onChanged() {
        // Called by the dao on a point change; it only closes the view and leaves the dao state
        // that canSendRequest is updating.
        LogUtils.d(TAG, "onChanged");
        close();
    }

    @Override
    public void onLoadFailed(int reason) {
        LogUtils.d(TAG, "onLoadFailed " + reason);
        reportAdEvent(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(), String.valueOf(reason));
        closeAndClearData();
    }

    @Override
    public boolean canShowScene() {
        return sceneShowing;
    }

    @Override
    public void closeAndClearData() {
        // Closes the view first, then the dao, which moves the current point into lastPointIndex
        // so the same point is not requested again right away.
        close();
        dao.close();
    }

    @Override
    public void release() {
        // Releases base state, then the dao, which drops its presenter reference and forgets the
        // last closed point.
        super.release();
        dao.release();
    }

}
