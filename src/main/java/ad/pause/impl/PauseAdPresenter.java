/*
 * Runs the pause ad across player events. After init, a video pause sends a request through the
 * dao if the checks pass. The response comes back through onResponse, which either shows the ad or
 * reports why it did not. Showing either passes the item to the response listener (mode 0) or
 * builds a PauseAdImageView (mode 1). Video start, activity pause, progress while playing, the
 * back key and load failures all end in closeAndClearData, which resets the shared showing and
 * click flags.
 */
package ad.pause.impl;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.pause.PauseAdContract;

import androidx.annotation.NonNull;

import ad.expose.ExposeWrapper;
import ad.track.constants.AdErrorUtils;
import ad.track.constants.AdRequestUtils;
import ad.track.constants.AdUtUtils;
import app.ad.util.AdUtils;
import ad.config.PlayMode2;
import player.ad.base.AdPlayerContext;
import player.ad.base.BasePresenter;

import java.util.HashMap;

public class PauseAdPresenter extends BasePresenter implements PauseAdContract.Presenter {
    public static final String TAG = "PauseAdPresenter";

    public PauseAdContract.Dao dao;
    public PauseAdContract.View view;

    /**
     * Set by showAd or the view and cleared by dismiss; dispatchKeyEvent acts on the back and up
     * keys only while these are true.
     */
    public boolean canClickUp;
    public boolean canClickBack;
    public PauseAdContract.IPauseAdResponseListener responseListener;
    public IAdListener adListener;

    /**
     * True only once the content is visible; key handling needs this and showing together, so keys
     * go to the player while an image is still loading.
     */
    public boolean adStartShow = false;

    public PauseAdContract.IPauseAdEventListener getEventListener() {
        return eventListener;
    }

    /**
     * Handed out by getEventListener; its callbacks work on the same flags, dao settings and
     * reports that the presenter uses, and the setters check the dao for null.
     */
    public final PauseAdContract.IPauseAdEventListener eventListener = new PauseAdContract.IPauseAdEventListener() {
        @Override
        public boolean canClickUp() {
            return canClickUp;
        }

        @Override
        public boolean canClickBack() {
            return canClickBack;
        }

        @Override
        public void onLoadFailed(int errorCode) {
            reportLoadFailure(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(), String.valueOf(errorCode));
            // 关闭并清空数据
            closeAndClearData();
        }

        @Override
        public void onShowStart() {
            adStartShow = true;
            LogUtils.d(TAG, "onShowStart");
            AdvItem advItem = dao.getAdvItem();
            ExposeWrapper.getInstance().exposeItemEnd(advItem, dao.getVideoInfo(), true);
        }

        @Override
        public void setEnableVideoAd(boolean set) {
            if (dao != null) {
                dao.setEnableVideoAd(set);
            }
        }

        @Override
        public void setVideoAdQuality(String quality) {
            if (dao != null) {
                dao.setVideoAdQuality(quality);
            }
        }
    };

    public PauseAdPresenter(@NonNull AdPlayerContext context, @NonNull ViewGroup container) {
        super(context, container);
        dao = new PauseAdDao(context);
    }

    @Override
    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void init(VideoInfo videoInfo, Object extra) {
        if (!enabled) {
            return;
        }

        // loaded gates onVideoPause, onVideoStart, onActivityPause and onVideoPositionChange, so
        // they do nothing before init.
        loaded = true;
        adStartShow = false;
        dao.setup(videoInfo, this);
    }

    @Override
    public void release() {
        super.release();
        adStartShow = false;
        dao.release();
    }

    @Override
    public void onActivityPause() {
        if (enabled && loaded) {
            closeAndClearData();
        }
    }

    @Override
    public void onResponse() {
        // Player state may have changed while the request was in flight, so the ad shows only if
        // none is showing and the player is still paused and fullscreen.
        if (canShowPauseAd()) {
            showAd();
        } else {
            // 仅上报 loss
            reportPauseState();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyAction = event.getAction();
        int keyCode;
        LogUtils.d(TAG, "dispatchKeyEvent keyAction:" + keyAction + "; keyCode: " + event.getKeyCode() + "; isShowing: " + showing + "; adStartShow: " + adStartShow + "; canClickBack: " + canClickBack);

        // 广告显示并且已开始展示
        if (showing && adStartShow) {
            // Only key-down events are handled; every other case returns false so the player
            // handles the key.
            if (KeyEvent.ACTION_DOWN == keyAction) {
                keyCode = event.getKeyCode();
                // 返回键
                if (KeyEvent.KEYCODE_BACK == keyCode && canClickBack) {
                    onAdClose();
                    return true;
                }
                // 点击向上键
                if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                    AdvItem info = dao.getAdvItem();
                    if (info != null && !TextUtils.isEmpty(info.getNavUrl()) && canClickUp) {
                        // Example: with a nav URL and canClickUp true, one up press calls
                        // onAdClick once, reports a click exposure and consumes the key; with no
                        // URL it returns false.
                        adListener.onAdClick(10, info.getNavUrl(), info.getNavType(), 0);

                        // 点击上报
                        ExposeWrapper.getInstance().exposeItemWithInfo(info, dao.getVideoInfo(), false);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onVideoPause() {
        if (enabled && loaded) {
            if (canSendRequest()) {
                dao.sendRequest();
            }
        }
    }

    @Override
    public void onVideoStart() {
        if (enabled && loaded) {
            closeAndClearData();
        }
    }

    @Override
    public void onShowStart() {
        adStartShow = true;
        LogUtils.d(TAG, "onShowStart");
        AdvItem advItem = dao.getAdvItem();
        ExposeWrapper.getInstance().exposeItemEnd(advItem, dao.getVideoInfo(), true);
    }

    @Override
    public void onShowEnd() {
        LogUtils.d(TAG, "onShowEnd");
        AdvItem advItem = dao.getAdvItem();
        ExposeWrapper.getInstance().exposeItem(advItem, dao.getVideoInfo(), true);
    }

    @Override
    public void onAdClose() {
        LogUtils.d(TAG, "onClose");
        ExposeWrapper.getInstance().exposeItemSimple(dao.getAdvItem(), true);
        closeAndClearData();
    }

    @Override
    public void onLoadFailed(int errCode) {
        reportLoadFailure(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(), String.valueOf(errCode));
        closeAndClearData();
    }

    @Override
    public void onVideoPositionChange(int position, int length) {
        // Progress while the player is playing means playback has resumed, so a shown ad is
        // dismissed and the dao closed.
        if (enabled && loaded && context.getMediaPlayer().isPlaying()) {
            closeAndClearData();
        }
    }

    @Override
    public void setCanClickUp(boolean can) {
        canClickUp = can;
    }

    @Override
    public void setCanClickBack(boolean can) {
        canClickBack = can;
    }

    @Override
    public void onScreenModeChange(boolean fullscreen) {

    }

    /**
     * 展示广告
     */
    @Override
    public void showAd() {
        // Clears any earlier ad and its flags first, so a new response replaces the old view
        // instead of stacking a second one.
        dismiss();

        // Code 23 is disallowed while the pause ad shows; dismiss allows it again.
        context.setAdAllowed(23, false);
        showing = true;
        if (!TextUtils.isEmpty(dao.getAdvItem().getNavUrl())) {
            setCanClickUp(true);
        }
        setCanClickBack(true);

        // In mode 0 nothing is drawn here and the listener renders the item. In mode 1 the
        // presenter builds its own image view, which reports back through this presenter.
        if (PlayMode2.currentMode == 0) {
            if (responseListener != null) {
                responseListener.onResponse(dao.getAdvItem());
            }
        } else if (PlayMode2.currentMode == 1) {
            view = new PauseAdImageView(context.getContext(), container, dao.getAdvInfo(), dao.getAdvItem(), dao.getResPath(), this);
            view.show();
        }
    }

    /**
     * 关闭并清空数据
     */
    @Override
    public void closeAndClearData() {
        // dismiss runs before dao.close because its exposure and listener calls still read the
        // dao's item and video info.
        dismiss();
        dao.close();
    }

    @Override
    public void dismiss() {
        // Only a shown ad is released and reported, but the flag resets below always run, so
        // dismiss is fine to call at any time.
        if (showing) {
            if (view != null) {
                view.release();
            }
            // Both 23 and 27 are allowed again, although showAd disallowed only 23.
            context.setAdAllowed(23, true);
            context.setAdAllowed(27, true);
            // A view sends the end exposure itself on release, once its ad became visible.
            if (view == null) {
                onShowEnd();
            }
            if (responseListener != null) {
                responseListener.closeAd();
            }
        }
        view = null;
        showing = false;
        adStartShow = false;
        canClickUp = false;
        canClickBack = false;
    }

    @Override
    public void reportLoadFailure(AdvInfo advInfo, AdvItem advItem, VideoInfo videoInfo, String errCode) {
        // Without both an info and an item the report is skipped; otherwise the loss carries "201"
        // and the error code.
        if (advInfo == null || advItem == null) {
            return;
        }
        AdUtUtils.reportLossWithError(advInfo, advItem, videoInfo, 10, "201", errCode);
    }

    public void setResponseListener(PauseAdContract.IPauseAdResponseListener listener) {
        this.responseListener = listener;
    }

    /**
     * 是否可以出广告
     * <p>
     * 满足如下条件：
     * 1、当前没有展示暂停广告；
     * 2、暂停；
     * 3、全屏；
     *
     * @return 是否可以展示广告
     */
    private boolean canShowPauseAd() {
        return !showing && !context.getMediaPlayer().isPlaying() && context.getMediaPlayer().isFullScreen();
    }

    private boolean canSendRequest() {
        // The checks run in order and the first failure decides: another listed ad showing, the
        // isPoliticsEnabledFor check (reported as "6400" with the playback position), an empty vid
        // (the attempt is still reported), and finally fullscreen.
        if (context.isAdShowing(27) || context.isAdShowing(24)
            || context.isAdShowing(10001)) {
            LogUtils.d(TAG, "PauseAdPresenter other ad is showing.");
            return false;
        }
        VideoInfo videoInfo = dao.getVideoInfo();

        if (AdUtils.isPoliticsEnabledFor(videoInfo.mVideoTypes)) {
            AdErrorUtils.reportErrorWithTime(10, videoInfo, "6400", context.getMediaPlayer().getCurrentPosition());
            LogUtils.d(TAG, "PauseAdPresenter canSendRequest: isForbiddenByPolitics");
            return false;
        }

        if (TextUtils.isEmpty(videoInfo.vid)) {
            HashMap<String, String> params = new HashMap<>(16);
            params.put("vid", videoInfo.vid);
            params.put("session_id", videoInfo.sid);
            AdRequestUtils.reportRequestWithDeviceInfo(10, params);
            LogUtils.d(TAG, "PauseAdPresenter canSendRequest: vid is null");
            return false;
        }

        if (context.getMediaPlayer().isFullScreen()) {
            LogUtils.d(TAG, "PauseAdPresenter canSendRequest: isFullScreen");
            return true;
        } else {
            LogUtils.d(TAG, "is not fullscreen.");
            return false;
        }
    }

    private void reportPauseState() {
        // The first matching state picks the loss code: playing gives 102, otherwise not
        // fullscreen gives 116. If an ad is showing, nothing is reported; if none of these holds,
        // the code stays -1.
        int opportunity = -1;
        if (context.getMediaPlayer().isPlaying()) {
            opportunity = 102;
        } else if (!context.getMediaPlayer().isFullScreen()) {
            opportunity = 116;
        } else if (showing) {
            return;
        }

        // lastRequestId allows one loss report per request id: a repeat of the same id is skipped,
        // and a null advInfo reports nothing.
        if (dao.getAdvInfo() != null && !TextUtils.equals(lastRequestId, dao.getAdvInfo().getRequestId())) { // 同一请求只上报一次
            lastRequestId = dao.getAdvInfo().getRequestId();

            AdUtUtils.reportLossWithError(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(), 10, String.valueOf(opportunity), "");
        }
    }
}
