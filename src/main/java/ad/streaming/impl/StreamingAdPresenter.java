/*
 * Drives streaming ad reporting and the trade overlay from playback position updates, keeping all
 * ad data in a StreamingAdDao. init parses the ad JSON through the dao and resets the index state.
 * Each onVideoPositionChange then asks the dao for the current ad index and runs beginStreamItem
 * when that index changes. It also reports the end at the ad's last frame and builds the overlay
 * once the trade window opens. currentIndex, lastIndex, endFrameIndex and tradeAdIndex carry state
 * between updates.
 */
package ad.streaming.impl;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.trade.onTradeResultListener;
import com.youku.xadsdk.playerad.streaming.StreamingAdContract;

import androidx.annotation.NonNull;

import app.ad.trade.AdTradeController;
import app.ad.util.AdUtils;
import ad.track.constants.AdActionUt;
import player.ad.base.BasePresenter;
import player.ad.base.AdPlayerContext;

import java.util.List;

public class StreamingAdPresenter extends BasePresenter implements StreamingAdContract.Presenter {

    public static final String TAG = "StreamingAdPresenter";

    //所播放广告的类型，0：结束，1:开始。
    public static final int TYPE_END = 0;
    public static final int TYPE_START = 1;


    //presenter拥有dao
    public StreamingAdContract.Dao dao;

    /**
     * currentIndex holds the dao's result for the latest update, and lastIndex holds the value
     * from the last update that changed it. endFrameIndex is the index recorded at an ad's last
     * frame.
     */
    public int currentIndex = -1;
    public int lastIndex = -1;
    public int endFrameIndex = -1;

    //位置接近某条广告但不在其时间段内时的索引
    public static final int CONFLICT_INDEX = -2;

    public AdTradeController tradeController;
    /**
     * 悬浮层宣传入口控件容器
     */
    public RelativeLayout tradeContainer;

    public boolean tradeShown;
    public int tradeAdIndex = -1;


    public StreamingAdPresenter(@NonNull AdPlayerContext playerContext, @NonNull ViewGroup container) {
        super(playerContext, container);
        this.dao = new StreamingAdDao(playerContext);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a key-up of Enter or the centre key is consumed, and only while the overlay is up
        // and the current ad is a goods trade ad; every other event returns false for other
        // handlers.
        boolean handled = false;
        int action = event.getAction();

        //当有弹窗显示的时候，先让弹窗进行事件拦截。
        if (tradeShown && KeyEvent.ACTION_UP == action) {
            int keyCode = event.getKeyCode();
            if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                if (AdUtils.isGoodsTradeAd(dao.getAdvItem())) {
                    dismissTrade();
                    handled = true;
                }
            }
        }
        return handled;
    }

    @Override
    public void setDisplayAllow(boolean allow) {
        super.setDisplayAllow(allow);
        if (tradeContainer != null) {
            if (allow) {
                tradeContainer.setVisibility(View.VISIBLE);
            } else {
                tradeContainer.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void init(VideoInfo videoInfo, Object item) {
        if (!enabled) {
            return;
        }
        // The extra argument must be the ad JSON string; any other type fails the cast.
        String streamingAdJson = (String) item;
        LogUtils.c(TAG, "init : streamingAdJson = " + streamingAdJson);

        // setup must come first, because setStreamingAdJson writes into the flag arrays that setup
        // creates.
        dao.setup(videoInfo, this);
        dao.setStreamingAdJson(streamingAdJson);

        loaded = true;
        currentIndex = -1;
        lastIndex = -1;
        endFrameIndex = -1;
        tradeAdIndex = -1;
        tradeShown = false;
    }

    //视窗模式变化
    @Override
    public void onScreenModeChange(boolean isFullScreen) {
        super.onScreenModeChange(isFullScreen);
        if (tradeController != null && AdUtils.isGoodsTradeAd(dao.getAdvItem())) {
            // The banner is shown only in full screen and hidden otherwise.
            tradeController.setBannerVisible(isFullScreen);
        }
    }


    @Override
    public void onVideoChanged() {
        if (tradeController != null) {
            tradeController.reset();
        }
        super.onVideoChanged();
    }

    @Override
    public void closeAndClearData() {

    }

    @Override
    public void release() {
        super.release();
        dao.release();
    }

    @Override
    public void onVideoPositionChange(int currentPosition, int btyPosition) {

        if (!enabled || !loaded) {
            return;
        }

        if (dao.getStreamingAdItemList() == null || dao.getStreamingAdItemList().isEmpty()) {
            return;
        }

        //获取当前adItem的index , -1:表示没有找到，-2 表示接近某条广告的时间段。
        currentIndex = dao.getIndexByPosition(currentPosition);
        // notifyStreamItemBegin runs before lastIndex is updated, so checkDragOut inside it still
        // sees the ad being left.
        if (currentIndex != lastIndex) {
            notifyStreamItemBegin();
            lastIndex = currentIndex;
        }

        // For an ad ending at 130, this still holds at 131 after the index has moved to -2, but
        // the end report is skipped there because currentIndex has been set to -1.
        if (dao.isLastAdFrame(currentPosition)) {
            handleStreamItemEnd();
        }

        // tradeAdIndex stops the overlay from being rebuilt on every update for the same ad.
        // beginStreamItem resets it to -1 when the ad changes.
        if (tradeAdIndex != currentIndex && dao.canShowTrade(currentIndex, currentPosition)) {
            showTradeOverlay();
        }
    }

    private void notifyStreamItemBegin() {
        if (currentIndex > -1) {
            beginStreamItem(TYPE_START);
        } else {
            beginStreamItem(TYPE_END);
        }
    }

    //播放结束，判断是否为最后一帧。 当前正在播放广告，并且当前的播放点等于播放结束点。
    private void handleStreamItemEnd() {
        LogUtils.d(TAG, "onStreamItemEnd:");
        if (!enabled || !loaded) {
            return;
        }
        if (dao.getStreamingAdItemList() == null) {
            return;
        }
        //记录当前最后一帧的索引。
        endFrameIndex = currentIndex;

        //索引有效时上报结束曝光。
        if (currentIndex >= 0 && currentIndex < dao.getStreamingAdItemList().size()) {
            dao.disposeSue(currentIndex);
        }
    }

    private void showTradeOverlay() {
        //记录已显示宣传入口的广告索引
        tradeAdIndex = currentIndex;
        tradeShown = true;

        // A fresh container is added on each call, and the tradeAdIndex guard keeps this to once
        // per ad until beginStreamItem removes it.
        tradeContainer = new RelativeLayout(container.getContext());
        container.addView(tradeContainer);


        if (AdUtils.isGoodsTradeAd(dao.getAdvItem())) {
            // Only goods trade ads get a controller; for other ads the empty container is still
            // added and tradeShown is still set.
            if (tradeController == null) {
                tradeController = new AdTradeController(context.getActivity(), tradeContainer,
                        new onTradeResultListener() {

                            @Override
                            public void onAuthFailure(int errorCode, String errorMsg) {

                            }

                            @Override
                            public void onAuthSuccess(boolean isShowRealNameTips) {

                            }

                            @Override
                            public void onTradeSuccess(boolean isTopUp) {
                                // The interaction is cleared before the overlay is removed;
                                // clearing depends on tradeAdIndex, which removal keeps.
                                clearTradeOnSuccess(StreamingAdPresenter.this);
                                dismissTradeOverlay(StreamingAdPresenter.this);
                            }

                            @Override
                            public void onTradeFailure(boolean isTopUp, int errorCode, String errorMsg) {

                            }
                        });
            }
            tradeController.show2(dao.getAdvItem(), context.getPlayerInfo().isFullScreen());
        }
    }

    private void beginStreamItem(int streamingAdItemType) {
        LogUtils.d(TAG, "onStreamItemBegin:stremItemType = " + streamingAdItemType);
        if (!enabled || !loaded) {
            return;
        }

        if (dao.getStreamingAdItemList() == null) {
            return;
        }

        //检查拖出。
        checkDragOut();

        // Removing the previous ad's overlay here means overlays do not pile up across ad changes.
        removeTradeOverlay();
        tradeAdIndex = -1;

        if (streamingAdItemType == TYPE_START) {
            // tradeStarted lets the matching TYPE_END set the two context flags back only when an
            // ad had actually been entered.
            tradeStarted = true;
            LogUtils.c(TAG, "onStreamItemBegin：start_index = " + currentIndex);
            if (currentIndex >= 0 && currentIndex < dao.getStreamingAdItemList().size()) {
                context.setFlag(23, false);
                context.setFlag(24, false);
                dao.disposeSus(currentIndex);
            }
        } else {
            LogUtils.c(TAG, "onStreamItemBegin:out_index = " + currentIndex);
            if (tradeStarted) {
                context.setFlag(23, true);
                context.setFlag(24, true);
            }
            // Forcing -1 here turns a -2 result into -1 for the rest of this update, so lastIndex
            // stores -1 after both results.
            currentIndex = -1;
            tradeStarted = false;
        }
    }

    private void dismissTrade() {
        if (tradeController != null) {
            tradeController.handleTradeClick();
        }
    }

    private  void clearTradeInteraction() {
        // Clearing the interaction on the trade ad also stops checkDragOut from reporting that ad
        // when it is later left.
        if (tradeAdIndex >= 0 && tradeAdIndex < dao.getStreamingAdItemList().size()) {
            if (dao.getStreamingAdItemList().get(tradeAdIndex) != null) {
                dao.getStreamingAdItemList().get(tradeAdIndex).setTradeInteraction(null);
            }
        }
    }

    /**
     * These static helpers let the anonymous trade listener reach the presenter's private overlay
     * methods.
     */
    public static void dismissTradeOverlay(StreamingAdPresenter presenter) {
        presenter.removeTradeOverlay();
    }


    public static void clearTradeOnSuccess(StreamingAdPresenter presenter) {
        presenter.clearTradeInteraction();
    }

    //用于判断广告是否提前拖出了广告区域。
    private void checkDragOut() {
        LogUtils.d(TAG, "isDragOutStreamingAd: mEndFrameIndex = " + endFrameIndex + "; mLastIndex =" + lastIndex);
        List<AdvItem> adItems = dao.getStreamingAdItemList();
        if (adItems == null || lastIndex < 0 || lastIndex >= adItems.size()) {
            return;
        }
        AdvItem advItem = adItems.get(lastIndex);
        // A report is sent only when the ad being left did not reach its last frame and still has
        // a trade interaction. For example, seeking from 115 out of an ad spanning 100 to 130
        // reports, but playing through to 130 does not.
        if (endFrameIndex != lastIndex && advItem != null && advItem.getTradeInteraction() != null) {
            LogUtils.d(TAG, "isDragOutStreamingAd: getTradeInteraction = " + advItem.getTradeInteraction());
            AdActionUt.reportItemAction("ad_trade", "1206", advItem);
        } else {
            // Otherwise the recorded end frame is reset so it cannot match a later ad.
            endFrameIndex = -1;
        }
    }

    // The finished ad keeps its index, so the overlay is not rebuilt until the ad changes.
    private void removeTradeOverlay() {
        tradeShown = false;
        if (tradeController != null) {
            tradeController.reset();
            // Dropping the controller means the next overlay builds a new one bound to its own new
            // container.
            tradeController = null;
        }
        if (tradeContainer != null) {
            container.removeView(tradeContainer);
            tradeContainer = null;
        }
    }


}
