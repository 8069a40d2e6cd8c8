/*
 * Drives a preview video that plays behind a home page row. It takes the first card of the first
 * non-title row in the scroll layout as the current card, and it starts playback through a
 * main-thread handler only when that card has link type 95 and a non-empty link value. Handler
 * messages run the steps in order: start play; then, after the player reports event 10, show the
 * player and schedule auto-hide; then, after a delay, hide the content layout so the video fills
 * the screen. Player callbacks and lifecycle calls undo this: they restore the content layout,
 * refocus the view that was remembered, and notify the delegate listener. The shared state is
 * isPlaying, isStopped, isFullScreen and cardInfo. setDelegateListener must run first, because it
 * creates the player and picks the first card.
 */
package app.home.blockbuster;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.app.basic.rec.holder.RecTitleHolder;
import com.app.home.blockbusters.BlockbustersContentView;
import com.app.home.widget.base.HomeRootLayout;
import com.app.home.widget.content.BlockBustersScrollLinearLayout;
import com.app.home.widget.content.HomeBlockBustersContentView;
import com.app.home.widget.mask.HomeTopMaskView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.baseview.RowView;

import ad.screensaver.ScreenSaverImpl;
import app.home.data.HomeDataManager;
import app.home.data.HomeRefreshManager;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.quit.QuitRecommendManager;
import app.home.theme.HomeThemeManager;
import app.topwindow.TopWindowHelper;
import app.ui.poster.adapter.LayoutTypes;
import ui.layout.util.DimensionUtil;
import play.message.PlayerStateMsg;

/**
 * Description  巨幕Page View Player Delegate
 *
 */
public class HomeBlockbusterPagePlayerDelegate extends PlayerDelegate {

    public static final String TAG = "HomeBlockbusterPagePlayerDelegate";

    /**
     * Handler message codes, in the order a normal playback passes through them.
     */
    public static final int MSG_PLAY_VIDEO = 1;
    public static final int MSG_SHOW_CONTENT_VIEW = 2;
    public static final int MSG_AUTO_HIDE = 3;
    /**
     * Delay of 4 seconds between the player becoming visible and the content layout being hidden.
     */
    public static final long AUTO_HIDE_DELAY_MILLIS = 4000L;
    public FocusManagerLayout focusManagerLayout;
    public HomeTopMaskView topMaskView;
    public PlayDefine.PlayerDelegateListener delegateListener;

    public BlockbustersContentView contentView;
    public BlockBustersScrollLinearLayout scrollLayout;
    /**
     * The view that held focus when the content layout was hidden; exit, error, onResume and
     * showContentView give focus back to it.
     */
    public View focusedView;
    public FocusRelativeLayout focusRootLayout;
    public CardInfo cardInfo;
    public PlayerView playerView;
    public boolean isPlaying = false;
    public boolean isStopped = false;
    public boolean isFullScreen = false;
    /**
     * Bound to the main looper, so every step runs on the UI thread.
     * removeCallbacksAndMessages(null) is used throughout to cancel all pending steps at once.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_VIDEO:
                    // Marked as playing before the player starts. setData clears this flag right
                    // after posting, so this later message sets it back.
                    HomeRefreshManager.getInstance().setPlaying(true);
                    try {
                        // Full-screen bounds given in 1920x1080 design units and converted to
                        // screen pixels.
                        Rect rect = new Rect(
                                0, 0, DimensionUtil.designToScreen(1920), DimensionUtil.designToScreen(1080));
                        String title = "";

                        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                        builder.setContentType(cardInfo.contentType).
                                setLinkType(cardInfo.windowLinkType).
                                setTitle(title);
                        // The video is identified only by the card's windowLinkValue, and no play
                        // record is saved.
                        builder.setPid("").setSid("").
                                        setVid(cardInfo.windowLinkValue).
                                        setRect(rect).
                                        setSavePlayRecord(false);
                        playerView.startPlay(builder.build());
                    } catch (Exception e) {
                        HomeLogger.log(TAG, "MSG_PLAY_VIDEO Exception = " + e);
                    }
                    break;
                // Posted only by player event 10, after earlier copies of this message have been
                // removed.
                case MSG_SHOW_CONTENT_VIEW:
                    isPlaying = true;
                    isStopped = false;
                    if (playerView != null) {
                        playerView.setVisibility(View.VISIBLE);
                    }
                    if (delegateListener != null) {
                        delegateListener.onDelegateEvent(3, false, null);
                    }
                    // Auto-hide is scheduled only while the content layout is visible and the quit
                    // recommendation is not showing.
                    if (focusRootLayout != null && focusRootLayout.getVisibility() == View.VISIBLE) {
                        if (handler != null && !QuitRecommendManager.getInstance().isShowing()) {
                            handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, AUTO_HIDE_DELAY_MILLIS);
                        }

                    }
                    break;
                case MSG_AUTO_HIDE:
                    // While a dialog, screen saver or quit recommendation is showing, the hide is
                    // dropped and not rescheduled.
                    if (!isPlayAllowed()) {
                        break;
                    }
                    isFullScreen = true;
                    if (focusManagerLayout != null) {
                        // The current focus is remembered before the layout becomes invisible, so
                        // that it can be restored later.
                        focusedView = focusManagerLayout.getFocusedView();
                    }
                    if (focusRootLayout != null) {
                        focusRootLayout.setVisibility(View.INVISIBLE);
                    }
                    HomeInitHelper.getInstance().removeNaviFocusTip();
                    if (delegateListener != null) {
                        delegateListener.onDelegateEvent(5, false, null);
                    }
                    break;
            }
        }
    };
    public IPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {

        @Override
        public void exit(String exitType) {
            super.exit(exitType);
            HomeLogger.log(TAG, "play exit type = " + exitType);
            isPlaying = false;
            isFullScreen = false;
            if (playerView != null) {
                playerView.stopPlay();
                playerView.setVisibility(View.GONE);
            }
            if (focusRootLayout != null && focusRootLayout.getVisibility() != View.VISIBLE) {
                focusRootLayout.setVisibility(View.VISIBLE);

                if (focusManagerLayout != null && focusedView != null) {
                    focusManagerLayout.setFocusedView(focusedView, 0);
                }
            }

            if (delegateListener != null) {
                delegateListener.onDelegateEvent(5, true, null);
            }
            if (focusManagerLayout instanceof HomeRootLayout) {
                ((HomeRootLayout) focusManagerLayout).resetRootViewOfFocusSearch();
            }
            // Any exit type other than this one replays the current card. For this one, pending
            // steps are cancelled and the card's poster is shown instead.
            if (!TextUtils.equals("playauthfaildexitwithnotosee", exitType)) {
                playCurrentCard();
            } else {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                HomeRefreshManager.getInstance().setPlaying(false);
                dispatchPosterEvent();
            }
        }

        @Override
        public boolean handPlayerError(int exitType) {
            isPlaying = false;
            isFullScreen = false;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (playerView != null) {
                playerView.stopPlay();
                playerView.setVisibility(View.GONE);
            }

            dispatchPosterEvent();

            if (focusRootLayout != null && focusRootLayout.getVisibility() != View.VISIBLE) {
                focusRootLayout.setVisibility(View.VISIBLE);
                if (focusManagerLayout != null && focusedView != null) {
                    focusManagerLayout.setFocusedView(focusedView, 0);
                }
            }
            if (delegateListener != null) {
                delegateListener.onDelegateEvent(5, true, null);
            }
            if (focusManagerLayout instanceof HomeRootLayout) {
                ((HomeRootLayout) focusManagerLayout).resetRootViewOfFocusSearch();
            }
            HomeRefreshManager.getInstance().setPlaying(false);
            return true;
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg eventMsg) {

            if (eventMsg == null) {
                return super.onPlayEvent(null);
            }
            int msgID = eventMsg.getMsgId();
            switch (msgID) {
                case 10:
                    // Event 10: if the quit recommendation is showing, status 0 is applied with
                    // false. Earlier show and hide messages are removed so that only one show is
                    // pending.
                    if (QuitRecommendManager.getInstance().isShowing()) {
                        playerView.setPlayStatus(0, false);
                    }
                    HomeRefreshManager.getInstance().setPlaying(true);
                    isPlaying = true;
                    if (handler != null) {
                        handler.removeMessages(MSG_AUTO_HIDE);
                        handler.removeMessages(MSG_SHOW_CONTENT_VIEW);
                        handler.sendEmptyMessage(MSG_SHOW_CONTENT_VIEW);
                    }
                    break;
                // Labelled by the log as a pre-roll ad start; the preview is stopped and the
                // poster is shown instead.
                case 23:
                    HomeLogger.log(TAG, "IPlayerEventListener MsgPlayEvent.PRE_AD_START stopPlay!");
                    isPlaying = false;
                    HomeRefreshManager.getInstance().setPlaying(false);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (playerView != null) {
                        playerView.stopPlay();
                        playerView.setVisibility(View.GONE);
                    }
                    dispatchPosterEvent();
                    break;
                // Event 43 answers true only when not playing; events 42 and 44 always answer
                // true.
                case 43:
                    return !isPlaying;
                case 42:
                case 44:
                    return true;
            }
            return super.onPlayEvent(eventMsg);
        }
    };

    /**
     * Only the scroll layout is passed in. The root, content and mask views come from
     * HomeInitHelper and may be null.
     */
    public HomeBlockbusterPagePlayerDelegate(BlockBustersScrollLinearLayout layout) {
        scrollLayout = layout;
        focusManagerLayout = HomeInitHelper.getInstance().getRootLayout();
        focusRootLayout = HomeInitHelper.getInstance().getContentLayout();
        topMaskView = HomeInitHelper.getInstance().getTopMaskView();
    }

    private void initPlayer() {
        // Creates the player at most once; does nothing while one exists or when there is no root
        // layout.
        if (focusManagerLayout == null || playerView != null) {
            return;
        }
        playerView = HomeInitHelper.getInstance().initPlayerView(focusManagerLayout.getContext(), 0);
        playerView.setFocusable(false);
        // Kept invisible until MSG_SHOW_CONTENT_VIEW makes it visible.
        playerView.setVisibility(View.INVISIBLE);
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setPlayEventListener(playerEventListener);
    }

    /**
     * Reads the first item of the first non-title row, shows the top mask, and hands the item's
     * focus view to the enclosing content view. It then loads the item's CardInfo if it differs
     * from the current card or if nothing is playing.
     */
    private void updateFocusedCard() {
        if (scrollLayout == null) {
            return;
        }
        if (contentView == null) {
            return;
        }
        RowView rowView = findRowView(0, true);
        if (rowView == null) {
            return;
        }
        View view = null;
        if (rowView instanceof AbstractListRowView) {
            FocusRecyclerView recyclerView = ((AbstractListRowView) rowView).getRecyclerView();
            if (recyclerView == null) {
                return;
            }
            // Position 0 has no view until it is laid out; in that case nothing happens.
            view = recyclerView.getLayoutManager().findViewByPosition(0);
        } else {
            view = rowView.getChildAt(0);
        }
        if (view == null) {
            return;
        }

        if (topMaskView != null) {
            // The offset is the selected tab index minus the refresh state; for example, tab 3
            // with state 1 gives 2. If no tab is selected (-1), the offset is 0.
            int pageIndex = HomeDataManager.getInstance().getNaviRefreshState();
            int naviSelectIndex = HomeDataManager.getInstance().getSelectedTabIndex();
            if (-1 != naviSelectIndex) {
                pageIndex = naviSelectIndex - pageIndex;
            } else {
                pageIndex = 0;
            }
            topMaskView.showTopUpMaskView(true, pageIndex);
        }
        View focusView = LayoutTypes.getFocusView(view);
        ViewParent parent = scrollLayout.getParent();
        if (focusView != null && parent != null && parent instanceof HomeBlockBustersContentView) {
            ((HomeBlockBustersContentView) parent).setLastSelectedView(focusView);
        }

        IRowItemView rowItemView = null;
        if (view instanceof IRowItemView) {
            rowItemView = (IRowItemView) view;
        } else {
            rowItemView = LayoutTypes.findRowItemView(view);
        }
        if (rowItemView == null) {
            return;
        }
        Object data = rowItemView.getData();
        if (!(data instanceof ElementInfo)) {
            return;
        }
        ElementInfo elementInfo = (ElementInfo) data;
        if (elementInfo.data == null) {
            return;
        }
        if (cardInfo == null) {
            setData(elementInfo.data);
        } else if (cardInfo.windowLinkType != elementInfo.data.windowLinkType || !TextUtils.equals(cardInfo.windowLinkValue, elementInfo.data.windowLinkValue)
                || (!isPlaying)) {
            cardInfo = null;
            setData(elementInfo.data);
        }
    }

    /**
     * Playback may go full screen only when no top-window dialog is shown, service 3 is not a
     * showing ScreenSaverImpl, and the quit recommendation is hidden.
     */
    private boolean isPlayAllowed() {

        if (TopWindowHelper.getCurrentDialogView() != null) {
            return false;
        }

        ServiceManager.IService screenSaverService = ServiceManager.getService(3);
        if (screenSaverService instanceof ScreenSaverImpl) {
            if (((ScreenSaverImpl) screenSaverService).isShowing()) {
                return false;
            }
        }
        return !QuitRecommendManager.getInstance().isShowing();
    }

    /**
     * Resets flags, applies status 18, cancels pending steps and shows the poster. It then starts
     * playback only for link type 95 with a non-empty value; otherwise it clears the playing flag.
     */
    private void playCurrentCard() {
        isStopped = false;
        isPlaying = false;
        if (playerView != null) {
            playerView.setPlayStatus(18, null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        dispatchPosterEvent();

        // 95: single video link
        if (cardInfo != null && 95 == cardInfo.windowLinkType && !TextUtils.isEmpty(cardInfo.windowLinkValue)) {
            // Without a handler, control falls through and playing is marked false.
            if (handler != null) {
                handler.sendEmptyMessage(MSG_PLAY_VIDEO);
                return;
            }
        }
        HomeRefreshManager.getInstance().setPlaying(false);

    }

    /**
     * Removes any pending hide first, so at most one is queued. It requeues only while playing
     * with the content layout visible.
     */
    private void scheduleAutoHide() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_AUTO_HIDE);
        if (isPlaying && focusRootLayout != null && focusRootLayout.getVisibility() == View.VISIBLE && scrollLayout != null) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, AUTO_HIDE_DELAY_MILLIS);
        }
    }

    /**
     * Makes the content layout visible again and leaves full screen. Auto-hide is rearmed only
     * when playing and a remembered focus exists.
     */
    private void showContentView() {
        if (focusRootLayout != null && focusRootLayout.getVisibility() != View.VISIBLE) {
            focusRootLayout.setVisibility(View.VISIBLE);
            isFullScreen = false;
            if (focusManagerLayout != null && focusedView != null) {
                if (isPlaying && handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, AUTO_HIDE_DELAY_MILLIS);
                }
                focusManagerLayout.setFocusedView(focusedView, 0);
            }
        }

        if (delegateListener != null) {
            delegateListener.onDelegateEvent(5, true, null);
        }
        if (focusManagerLayout instanceof HomeRootLayout) {
            ((HomeRootLayout) focusManagerLayout).resetRootViewOfFocusSearch();
        }
    }

    /**
     * Sends event 40 with the first poster's childrenViewUrl when the card has posters; otherwise
     * sends event 3 with true.
     */
    private void dispatchPosterEvent() {
        // 首页EPG：鉴权失败、播放之前展示对应海报
        if (cardInfo != null && !CollectionUtil.isEmpty(cardInfo.posterImgs)) {
            if (delegateListener != null) {
                delegateListener.onDelegateEvent(40, cardInfo.posterImgs.get(0).childrenViewUrl, null);
            }
        } else {
            if (delegateListener != null) {
                delegateListener.onDelegateEvent(3, true, null);
            }
        }
    }

    /**
     * Finishes and drops the player; a later initPlayer call creates a new one.
     */
    @Override
    public void onStop() {

        HomeLogger.log(TAG, "onStop!");
        isPlaying = false;
        isStopped = true;
        if (null != playerView) {
            playerView.finishPlay();
            playerView = null;
        }

        HomeRefreshManager.getInstance().setPlaying(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    @Override
    public <T> void onDelegateMessage(int msgId, T message) {
        switch (msgId) {
            case MSG_PLAYER_DELEGATE_SHOW_CONTENT_VIEW:
                showContentView();
                break;
            case MSG_PLAYER_DELEGATE_RELEASE_HANDLE_MSG:
                scheduleAutoHide();
                break;
            case MSG_PLAYER_DELEGATE_VIDEO_PAUSE:
                if (playerView == null) {
                    return;
                }
                // Only a Boolean message has an effect. true cancels auto-hide and false
                // reschedules it; the player receives the negated value with status 0.
                if (isPlaying){
                    if(message instanceof Boolean) {
                        playerView.setPlayStatus(0, !(boolean) message);
                        if (null != handler) {
                            if ((boolean) message) {
                                handler.removeMessages(MSG_AUTO_HIDE);
                            } else {
                                scheduleAutoHide();
                            }
                        }
                    }
                }
                break;
            case MSG_PLAYER_DELEGATE_VIEW_SCROLL_TOP:
                if (scrollLayout != null) {
                    // Posted so the row's children are laid out before they are read.
                    scrollLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            updateFocusedCard();
                        }
                    });
                }
                break;
            case MSG_PLAYER_DELEGATE_WIDGET_CLICK:
                break;
        }
    }

    public void setContentView(BlockbustersContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public void setDelegateListener(PlayDefine.PlayerDelegateListener listener) {
        // Without a root layout, the listener is not stored and no player is created.
        if (focusManagerLayout == null) {
            return;
        }
        delegateListener = listener;
        initPlayer();
        if (scrollLayout != null) {
            scrollLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateFocusedCard();
                }
            });
        }
    }

    @Override
    public void setData(Object data) {
        CardInfo info = data instanceof CardInfo ? (CardInfo) data : null;
        // Ignores non-CardInfo data, the card already held, and calls made after release cleared
        // scrollLayout.
        if (info == null || info == cardInfo || scrollLayout == null || handler == null) {
            return;
        }
        HomeLogger.log(TAG, "setData info title = " + info.title + ", windowLinkValue = " + info.windowLinkValue + ", windowLinkType = " + info.windowLinkType);

        cardInfo = info;

        initPlayer();
        // Cancels steps queued for the previous card before switching.
        handler.removeCallbacksAndMessages(null);

        if (contentView != null) {
            contentView.setData(cardInfo);
        }
        playCurrentCard();
        // Runs after MSG_PLAY_VIDEO has only been queued, so the flag is false until that message
        // is handled.
        HomeRefreshManager.getInstance().setPlaying(false);
    }

    @Override
    public void release(boolean storePlayer, boolean isChangeSectionData) {
        if (!isStopped) {
            isFullScreen = false;
            if (playerView != null) {
                if (storePlayer) {
                    playerView.store();
                    playerView.setVisibility(View.GONE);

                    if (delegateListener != null) {
                        delegateListener.onDelegateEvent(3, true, null);
                    }
                } else {
                    scrollLayout = null;
                    focusRootLayout = null;
                    topMaskView = null;
                    focusManagerLayout = null;
                    contentView = null;
                    playerView.finishPlay();
                    playerView = null;
                }
            }
            HomeRefreshManager.getInstance().setPlaying(false);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        isStopped = true;
        isPlaying = false;
        cardInfo = null;
    }

    @Override
    public void onResume() {
        HomeLogger.log(TAG, "onResume! IsFullScreen = " + isFullScreen);
        // Restores the content layout and focus only when the video was left in full screen.
        if (isFullScreen) {
            isFullScreen = false;
            if (focusRootLayout != null && focusRootLayout.getVisibility() != View.VISIBLE) {
                focusRootLayout.setVisibility(View.VISIBLE);

                if (focusManagerLayout != null && focusedView != null) {
                    focusManagerLayout.setFocusedView(focusedView, 0);
                }
            }
            if (delegateListener != null) {
                delegateListener.onDelegateEvent(5, true, null);
            }
        }
        if (focusManagerLayout instanceof HomeRootLayout) {
            ((HomeRootLayout) focusManagerLayout).resetRootViewOfFocusSearch();
        }

        HomeThemeManager.getInstance().clearBackgroundUrl();
        // Stops here after release(false) has dropped the views, or when no card is loaded.
        if (focusManagerLayout == null || scrollLayout == null) {
            return;
        }
        if (cardInfo == null) {
            return;
        }

        initPlayer();
        playCurrentCard();
    }

    /**
     * Skips RecTitleHolder children by stepping forward when isPagingLeft and backward otherwise,
     * and returns null once out of range. For example, with a title at 0 and a row at 1, pos 0
     * returns child 1.
     */
    private RowView findRowView(int pos, boolean isPagingLeft) {
        RowView rowView = null;
        if (scrollLayout != null) {

            int childCount = scrollLayout.getChildCount();
            if (pos < 0 || pos >= childCount) {
                return null;
            }

            View view = scrollLayout.getChildAt(pos);
            // 查找对应位置View
            if (view instanceof RecTitleHolder) {
                return findRowView(isPagingLeft ? pos + 1 : pos - 1, isPagingLeft);
            }
            rowView = (RowView) view;

        }
        return rowView;
    }

    /**
     * Nothing to free here; onStop and release dispose of the player.
     */
    @Override
    public void onDestroy() {}
}
