/*
 * Drives a bottom floating ad from playback progress. init hands the video and ad data to a
 * BottomFloatingAdDao, and each onVideoPositionChange asks that dao whether the position lies in
 * the ad's window. It creates a native view when playback enters the window and tears down both
 * view and data when it leaves. The inherited enabled, dataReady and showing flags gate this, so
 * nothing shows before init has run while enabled. A load failure reports a loss and clears
 * everything, and onShow records exposure of the current item.
 */
package app.ad.floating;

import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.model.VideoInfo;
import com.youku.xadsdk.playerad.bottom.BottomFloatingAdContract;

import ad.expose.ExposeWrapper;
import player.ad.base.AdPlayerContext;
import player.ad.base.BasePresenter;
import ad.track.constants.AdUtUtils;
import androidx.annotation.NonNull;

public class BottomFloatingAdPresenter extends BasePresenter implements BottomFloatingAdContract.Presenter {

    /**
     * The shape init expects for its data argument; any other type fails the cast there.
     */
    public static class FloatAdData {
        public AdvInfo advInfo;
        public FloatAdLocInfo locInfo;
    }

    public static final String TAG = "BottomFloatingAdPresenter";
    public BottomFloatingAdContract.Dao dao;
    public BottomFloatingAdContract.View view;

    public BottomFloatingAdPresenter(@NonNull AdPlayerContext playerContext, @NonNull ViewGroup adContainer) {
        super(playerContext, adContainer);
        dao = new BottomFloatingAdDao(playerContext);
    }

    @Override
    public void dismissAd() {
        // Clearing showing and nulling view makes repeated calls harmless and stops later
        // screen-mode changes from reaching a released view.
        showing = false;
        if (view != null) {
            view.release();
        }
        view = null;
    }

    @Override
    public void showAd() {
        LogUtils.d(TAG, "show");
        // Dismissing first keeps at most one native view attached at a time.
        dismissAd();
        showing = true;
        view = new BottomFloatingAdNativeView(context.getContext(), container, dao.getAdvInfo(), dao.getAdvItem(), this);
        view.show();
    }

    @Override
    public void closeAndClearData() {
        dismissAd();
        dao.close();
    }

    @Override
    public void init(VideoInfo videoInfo, Object data) {
        // When disabled, dataReady is left unchanged, so position updates stay ignored.
        if (!enabled) {
            return;
        }
        // setup runs before setData because setData reports an event with the dao's videoInfo.
        dao.setup(videoInfo, this);
        // Null data would fail on the field access below.
        FloatAdData adData = (FloatAdData) data;
        dao.setData(adData.advInfo, adData.locInfo);
        dataReady = true;
    }

    @Override
    public void onLoadFailed(int errorCode) {
        LogUtils.d(TAG, "onLoadFailed " + errorCode);
        // reportLoadError skips the report when the dao has no info or item yet, for example a
        // failure before init.
        reportLoadError(dao.getAdvInfo(), dao.getAdvItem(), dao.getVideoInfo(), String.valueOf(errorCode));
        closeAndClearData();
    }

    @Override
    public void onScreenModeChange(boolean isVerticalVideo) {
        if (view != null) {
            view.onScreenModeChange();
        }
    }

    @Override
    public void onShow() {
        AdvItem advItem = dao.getAdvItem();
        ExposeWrapper.getInstance().exposeItem(advItem, dao.getVideoInfo(), true);
    }

    @Override
    public void onVideoPositionChange(int position, int duration) {
        if (!enabled || !dataReady) {
            //功能未开启或数据未就绪
            return;
        }
        if (dao.canShow(position)) {
            if (!showing) {
                showAd();
            }
        } else {
            if (showing) {
                // Leaving the window also resets the dao's window bounds to -1, not just the view.
                closeAndClearData();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        dao.release();
        // Cleared so later position updates do nothing until init runs again.
        dataReady = false;
    }

    @Override
    public void reportLoadError(AdvInfo advInfo, AdvItem advItem, VideoInfo videoInfo, String errorType) {
        if (advInfo == null || advItem == null) {
            return;
        }
        AdUtUtils.reportLossWithError(advInfo, advItem, videoInfo, 10001, "201", errorType);
    }
}
