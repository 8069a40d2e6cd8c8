/*
 * Drives the custom ad across playback. init hands the video to the dao and starts a request. Each
 * position tick then asks the dao whether the position falls in a window with a matching item. If
 * so, and no other ad or presenter blocks it, a fresh view is built and shown. Once the view
 * reports it is shown and the position is inside the item's window, the image is displayed and its
 * exposure is reported once per selected item. A blocked show, or a video change, completion or
 * page destruction before display, is reported as a loss with an error code. Leaving the window
 * closes the view and clears the dao.
 */
package xad.playerad.custom;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.custom.CustomAdContract;

import androidx.annotation.NonNull;

import ad.expose.ExposeWrapper;
import ad.track.constants.AdErrorUtils;
import ad.track.constants.AdRequestUtils;
import ad.track.constants.AdUtUtils;
import app.ad.util.AdUtils;
import player.ad.base.AdPlayerContext;
import player.ad.base.BasePresenter;

import java.util.HashMap;

/**
 * @desc：自定义广告Presenter类
 */
public class CustomAdPresenter extends BasePresenter implements CustomAdContract.Presenter {

    public static final String TAG = "CustomAdPresenter";
    public CustomAdContract.Dao dao;
    public CustomAdContract.View view;
    /**
     * Set on the first exposure of the current item and cleared by onChanged.
     */
    public boolean isShowReported;
    /**
     * Set by the view's onShow callback and cleared whenever the view is released.
     */
    public boolean isShown;

    public CustomAdPresenter(@NonNull AdPlayerContext context, @NonNull ViewGroup container) {
        super(context, container);
        dao = new CustomAdDao(context);
    }

    /**
     * 广告是否处于显示状态
     */
    private boolean isViewReady() {
        return view != null && isShown;
    }

    /**
     * 能否展示广告：是否有其他插件影响
     */
    private boolean canShowAd() {
        // Requiring showing to be false stops a view built on one tick from being rebuilt on the
        // following ticks.
        return enabled && displayAllowed && !showing
                && !context.getPlayerHost().isAdShowing(7)
                && !context.getPlayerHost().isAdShowing(8)
                && !context.isPresenterShowing(27);
    }

    /**
     * 展示并上报广告显示日志
     */
    private void displayAndReport() {
        view.display();
        if (!isShowReported) {
            isShowReported = true; //避免重复上报
            ExposeWrapper.getInstance().exposeItemEnd(dao.getAdvItem(), dao.getVideoInfo(), false);
        }
    }

    /**
     * 上报广告未能展示的原因
     */
    private void reportUnavailable() {
        // Codes follow the order of the checks in canShowAd; if only showing holds, the ad is
        // already up and nothing is reported.
        int errorCode = -1;
        if (context.getPlayerHost().isAdShowing(7)) {
            errorCode = 106;
        } else if (context.getPlayerHost().isAdShowing(8)) {
            errorCode = 101;
        } else if (context.isPresenterShowing(27)) {
            errorCode = 102;
        } else if (!displayAllowed) {
            errorCode = 110;
        } else if (!enabled) {
            errorCode = 113;
        } else if (showing) {
            return;
        }
        // The loss is keyed on the response's request id kept in label, so one response reports it
        // once even across many blocked ticks.
        if (dao.getAdvInfo() != null && !TextUtils.equals(label, dao.getAdvInfo().getRequestId())) {
            label = dao.getAdvInfo().getRequestId();
            AdUtUtils.reportLossWithError(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(),
                    24, String.valueOf(errorCode), "");
        }
    }

    /**
     * 发起广告请求
     */
    private void requestAd() {
        VideoInfo videoInfo = dao.getVideoInfo();
        // The request is skipped for a missing video, a restricted video type, an empty vid, or a
        // disabled presenter.
        if (isVideoValid(videoInfo)) {
            dao.sendRequest(videoInfo.vid);
        }
    }

    /**
     * 关闭并清除所有数据
     */
    @Override
    public void closeAndClearData() {
        // The view is released before the dao drops the item it was built from.
        onDisplayHidden();
        dao.close();
    }

    /**
     * 初始化
     */
    @Override
    public void init(VideoInfo videoInfo, Object adInfo) {
        if (!enabled) {
            return;
        }
        dao.setup(videoInfo, this);
        requestAd();
        // Set even when the request was skipped, so position ticks start checking either way.
        pendingShow = true;
    }

    /**
     * 展示
     */
    @Override
    public void onReset() {
        LogUtils.d(TAG, "show");
        // Any previous view is released first; show only starts the view, and the image appears
        // later through display.
        onDisplayHidden();
        showing = true;
        view = new CustomAdNativeView(context.getContext(), container,
                dao.getAdvInfo(), dao.getAdvItem(), dao.getResPath(), this);
        view.show();
    }

    /**
     * 广告隐藏
     */
    @Override
    public void onDisplayHidden() {
        showing = false;
        if (view != null) {
            view.release();
        }
        view = null;
        isShown = false;
    }

    @Override
    public void onActivityDestory() {
        // arriveShow is set only when the image is displayed, so closing before that reports loss
        // 402; 401 and 403 below do the same for a video change and for completion.
        if (!arriveShow) {
            AdUtUtils.reportLossWithError(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(),
                    24, String.valueOf(402), "");
        }
        super.onActivityDestory();
    }

    @Override
    public void onChanged() {
        onDisplayHidden();
        // Cleared after hiding, so the newly selected item gets its own exposure report.
        isShowReported = false; //切换资源后停止上报重置
    }

    @Override
    public void onLoadFailed(int errorCode) {
        LogUtils.d(TAG, "onLoadFailed " + errorCode);
        reportAdEvent(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(), String.valueOf(errorCode));
        // After teardown the dao's index is -1, so a later tick in the same window can select the
        // item and build a view again.
        closeAndClearData();
    }

    /**
     * 全屏切换
     */
    @Override
    public void onScreenModeChange(boolean isFullScreen) {
        if (view != null) {
            view.onScreenModeChange();
        }
    }

    /**
     * 展示
     */
    @Override
    public void onShow() {
        isShown = true;
    }

    @Override
    public void onVideoChanged() {
        if (!arriveShow) {
            AdUtUtils.reportLossWithError(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(),
                    24, String.valueOf(401), "");
        }
        super.onVideoChanged();
    }

    @Override
    public void onVideoComplete() {
        if (!arriveShow) {
            AdUtUtils.reportLossWithError(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(),
                    24, String.valueOf(403), "");
        }
        super.onVideoComplete();
    }

    @Override
    public void onVideoPositionChange(int currentPosition, int duration) {
        // Ticks are ignored until init has set pendingShow.
        if (!enabled || !pendingShow) {
            return;
        }
        // canShow may switch the selected item, and it hides the old view through onChanged before
        // a new one is built here.
        if (dao.canShow(currentPosition)) {
            if (canShowAd()) {
                onReset();
            } else {
                reportUnavailable();
            }
            // Display waits until onShow has set isShown, which may happen on a later tick.
            if (isViewReady() && dao.canDisplay(currentPosition)) {
                arriveShow = true;
                displayAndReport();
            }
        } else if (showing) {
            // Leaving every window clears the selection, so coming back into a window selects
            // again.
            closeAndClearData();
        }
    }

    @Override
    public void release() {
        super.release();
        dao.release();
    }

    private boolean isVideoValid(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return false;
        }
        // Restricted videos report error 6400, and an empty vid is reported with device info; both
        // skip the request.
        if (AdUtils.isPoliticsEnabledFor(videoInfo.mVideoTypes)) {
            AdErrorUtils.reportErrorWithTime(24, videoInfo, "6400", 0L);
            return false;
        } else if (TextUtils.isEmpty(videoInfo.vid)) {
            HashMap<String, String> params = new HashMap<>(16);
            params.put("vid", videoInfo.vid);
            params.put("session_id", videoInfo.sid);
            AdRequestUtils.reportRequestWithDeviceInfo(24, params);
            return false;
        }
        return enabled;
    }

}
