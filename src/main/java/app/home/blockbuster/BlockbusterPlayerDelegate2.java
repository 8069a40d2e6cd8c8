/*
 * Runs a muted-style inline video preview behind a home screen's top row, then hides the content
 * container to show the video alone. When the recycler view's first child is a BlockbusterRowView
 * sitting flush at the top, setData or updateFocusedPoster stores a card and startPlayback shows
 * its poster and posts MSG_PLAY_VIDEO. Player event 10 posts MSG_SHOW_VIDEO, which shows the
 * player and arms a 4 s MSG_HIDE_VIDEO that makes the container invisible and records the focused
 * view. Exit, error, onResume and restorePosterView make the container visible again and give
 * focus back. The flags playing, stopped and fullScreen are shared by the handler, the player
 * listener and the lifecycle methods. The constructor must run before setDelegateListener or
 * setData create the player, and onStop or release drop the player.
 */
package app.home.blockbuster;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.home.widget.base.HomeRootLayout;
import com.app.home.widget.mask.HomeTopMaskView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.lib.baseView.rowview.templete.poster.blockbuster.BlockbusterRowView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;

import app.home.data.HomeDataManager;
import app.home.data.HomeRefreshManager;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.quit.QuitRecommendManager;
import app.home.theme.HomeThemeManager;
import app.topwindow.TopWindowHelper;
import ad.screensaver.ScreenSaverImpl;
import play.message.PlayerStateMsg;
import ui.layout.util.DimensionUtil;

public class BlockbusterPlayerDelegate2 extends PlayerDelegate {
    public static final String TAG = "HomeBlockbusterPlayerDelegate";
    public static final int MSG_PLAY_VIDEO    = 1;
    public static final int MSG_SHOW_VIDEO    = 2;
    public static final int MSG_HIDE_VIDEO    = 3;
    /**
     * Delay in milliseconds before the content container is hidden, counted from the video
     * becoming visible or from scrolling stopping.
     */
    public static final long HIDE_DELAY_MS    = 4000L;

    /**
     * Receives numbered events from this class; the codes sent here are 3, 5 and 40.
     */
    public PlayDefine.PlayerDelegateListener delegateListener;

    public CardInfo cardInfo;

    public PlayerView playerView;
    public FocusManagerLayout focusLayout;
    public HomeTopMaskView topMaskView;
    public FocusRelativeLayout playerContainer;
    public FocusRecyclerView recyclerView;
    public View focusedView;
    /**
     * Offset added to the first row's top to test whether the row is at the top: layoutTop 120
     * with a child top of -120 sums to 0 and counts as at the top.
     */
    public int layoutTop;

    /**
     * Becomes true once the video is visible (event 10 or MSG_SHOW_VIDEO) and is cleared by exit,
     * error, stop, release and startPlayback.
     */
    public boolean playing = false;
    /**
     * Set by onStop and release; a later release that sees it true skips its teardown.
     */
    public boolean stopped = false;
    /**
     * True only while MSG_HIDE_VIDEO has hidden the container and nothing has restored it.
     */
    public boolean fullScreen = false;

    /**
     * Runs all three messages on the main looper; each removeCallbacksAndMessages(null) in this
     * class cancels any pending play, show and hide together.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIDEO:
                    playing = true;
                    stopped = false;
                    if (playerView != null) {
                        playerView.setVisibility(View.VISIBLE);
                    }
                    if (delegateListener != null) {
                        delegateListener.onDelegateEvent(3, false, null);
                    }
                    // The auto-hide is armed only while the container is still visible and no quit
                    // recommendation is on screen.
                    if (playerContainer != null
                            && playerContainer.getVisibility() == View.VISIBLE
                            && handler != null
                            && !QuitRecommendManager.getInstance().isShowing()) {
                        handler.sendEmptyMessageDelayed(MSG_HIDE_VIDEO, HIDE_DELAY_MS);
                    }
                    break;
                case MSG_PLAY_VIDEO:
                    HomeRefreshManager.getInstance().setPlaying(true);
                    try {
                        // Converts the full 1920x1080 design frame to screen pixels, so the player
                        // rect covers the whole screen.
                        Rect rect = new Rect(0, 0, DimensionUtil.designToScreen(1920), DimensionUtil.designToScreen(1080));
                        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                        builder.setContentType(cardInfo.contentType)
                                .setListContentType(cardInfo.windowContentType).setTitle("");
                        // The video id is windowLinkValue, which startPlayback has already checked
                        // is not empty; pid and sid are empty and no play record is saved.
                        builder.setPid("").setSid("").setVid(cardInfo.windowLinkValue)
                                .setRect(rect).setSavePlayRecord(false);
                        playerView.startPlay(builder.build());
                    } catch (Exception e) {
                        HomeLogger.log(TAG, "MSG_PLAY_VIDEO Exception = " + e);
                    }
                    break;
                case MSG_HIDE_VIDEO:
                    // While a dialog, screen saver or quit recommendation is present, the hide is
                    // dropped and nothing queues it again.
                    if (!isPlayAllowed()) {
                        break;
                    }

                    fullScreen = true;

                    if (focusLayout != null) {
                        // Saves the focused view so that exit, error, onResume or
                        // restorePosterView can give focus back to it later.
                        focusedView = focusLayout.getFocusedView();
                    }

                    if (playerContainer != null) {
                        // INVISIBLE hides the container while keeping its place in the layout.
                        playerContainer.setVisibility(View.INVISIBLE);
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
            // Exit stops and hides the player and restores the container and focus if they were
            // hidden. It then starts playback again, unless the exit type is the one shown below.
            HomeLogger.log(TAG, "play exit type = " + exitType);

            playing = false;
            fullScreen = false;

            if (playerView != null) {
                playerView.stopPlay();
                playerView.setVisibility(View.GONE);
            }

            if (playerContainer != null
                    && playerContainer.getVisibility() != View.VISIBLE) {
                playerContainer.setVisibility(View.VISIBLE);
                if (focusLayout != null && focusedView != null) {
                    focusLayout.setFocusedView(focusedView, 0);
                }
            }

            if (delegateListener != null) {
                delegateListener.onDelegateEvent(5, true, null);
            }

            if (focusLayout instanceof HomeRootLayout) {
                ((HomeRootLayout) focusLayout).resetRootViewOfFocusSearch();
            }

            // Any other exit type goes to startPlayback, which posts MSG_PLAY_VIDEO again while
            // the card still has a valid link, so the preview replays.
            if (!TextUtils.equals("playauthfaildexitwithnotosee", exitType)) {
                startPlayback();
            } else {
                if (handler != null) {
                    // For this exit type, pending messages are cleared and the poster stays, with
                    // no restart.
                    handler.removeCallbacksAndMessages(null);
                }

                HomeRefreshManager.getInstance().setPlaying(false);

                notifyShowPoster();
            }
        }

        @Override
        public boolean handPlayerError(int errorCode) {
            // The error path resets the same state as exit but never restarts playback. It returns
            // true to the player.
            playing = false;
            fullScreen = false;

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (playerView != null) {
                playerView.stopPlay();
                playerView.setVisibility(View.GONE);
            }

            notifyShowPoster();

            if (playerContainer != null
                    && playerContainer.getVisibility() != View.VISIBLE) {
                playerContainer.setVisibility(View.VISIBLE);
                if (focusLayout != null && focusedView != null) {
                    focusLayout.setFocusedView(focusedView, 0);
                }
            }
            if (delegateListener != null) {
                delegateListener.onDelegateEvent(5, true, null);
            }

            if (focusLayout instanceof HomeRootLayout) {
                ((HomeRootLayout) focusLayout).resetRootViewOfFocusSearch();
            }

            HomeRefreshManager.getInstance().setPlaying(false);
            return true;
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg stateMsg) {
            // A null message is passed straight to the base listener.
            if (stateMsg == null) {
                return super.onPlayEvent(null);
            }
            switch (stateMsg.getMsgId()) {
                // Messages 42 and 44 always answer true, and 43 answers false once the video is
                // playing. Every other id falls through to the base result.
                case 42:
                case 44:
                    return true;
                case 43:
                    return !playing;
                case 10:
                    // When a quit recommendation is showing, the player status is set to 0 with
                    // false before the video is shown.
                    if (QuitRecommendManager.getInstance().isShowing()) {
                        playerView.setPlayStatus(0, false);
                    }

                    HomeRefreshManager.getInstance().setPlaying(true);
                    playing = true;
                    if (handler != null) {
                        // Replaces any queued show or hide with a single immediate MSG_SHOW_VIDEO,
                        // so repeated event 10 messages do not stack timers.
                        handler.removeMessages(MSG_HIDE_VIDEO);
                        handler.removeMessages(MSG_SHOW_VIDEO);
                        handler.sendEmptyMessage(MSG_SHOW_VIDEO);
                    }
                    break;
                case 23:
                    HomeLogger.log(TAG, "IPlayerEventListener MsgPlayEvent.PRE_AD_START stopPlay!");
                    // Message 23 cancels the preview outright: it stops and hides the player,
                    // clears queued messages and shows the poster.
                    playing = false;
                    HomeRefreshManager.getInstance().setPlaying(false);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (playerView != null) {
                        playerView.stopPlay();
                        playerView.setVisibility(View.GONE);
                    }
                    notifyShowPoster();
                    break;
                default:
                    break;
            }

            return super.onPlayEvent(stateMsg);
        }
    };


    /**
     * Posted to the recycler view. It takes the content view's top as layoutTop only when that top
     * is positive, then runs updateFocusedPoster.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            RelativeLayout contentLayout = HomeInitHelper.getInstance().getContentView();
            int contentTop = (contentLayout != null ? contentLayout.getTop() : 0);
            if (contentTop > 0l) {
                layoutTop = contentTop;
            }
            updateFocusedPoster();
        }
    };

    /**
     * Instantiates a new Blockbuster player delegate 2.
     *
     * @param parent    the parent
     * @param recyclerViewTop the layoutTop
     */
    public BlockbusterPlayerDelegate2(FocusRecyclerView parent, int recyclerViewTop) {
        // Stores the row list and its offset and gathers the shared root views. No player is
        // created yet.
        recyclerView = parent;
        layoutTop = recyclerViewTop;
        prepareParent();
    }

    /**
     * 准备创建播放其，准备第一部分构造数据
     */
    private void prepareParent() {
        // Takes the root layout, content container and top mask from HomeInitHelper; each may be
        // null, and the later null checks cover that.
        focusLayout = HomeInitHelper.getInstance().getRootLayout();
        playerContainer = HomeInitHelper.getInstance().getContentLayout();
        topMaskView = HomeInitHelper.getInstance().getTopMaskView();
    }

    /**
     * 准备创建播放其，准备第二部分构造数据
     */
    private void prepareConstruct() {
        // Creates the player at most once until onStop or release clears it, and only when a root
        // layout exists.
        if (focusLayout != null && playerView == null) {
            int index = 0;
            playerView = HomeInitHelper.getInstance().initPlayerView(focusLayout.getContext(), index);
            playerView.setFocusable(false);
            // The player starts invisible, unfocusable and black, and its listener sends exit,
            // error and state events back to this class.
            playerView.setVisibility(View.INVISIBLE);
            playerView.setBackgroundColor(Color.BLACK);
            playerView.setPlayEventListener(playerEventListener);
        }
    }

    @Override
    public void setData(Object data) {
        // Anything that is not a CardInfo becomes null and is ignored.
        CardInfo infoData = data instanceof CardInfo ? (CardInfo) data : null;

        // The card check uses identity, so calling again with the same instance does not restart
        // playback; updateFocusedPoster clears cardInfo to force a reload.
        if (infoData != null
                && infoData != cardInfo
                && recyclerView != null && handler != null) {
            cardInfo = infoData;
            HomeLogger.log(TAG, "setData info title = " + cardInfo.title
                    + ", windowLinkValue = " + cardInfo.windowLinkValue
                    + ", windowLinkType = " + cardInfo.windowLinkType);

            prepareConstruct();

            // Cancels pending play, show and hide before choosing whether to play the new card.
            handler.removeCallbacksAndMessages(null);

            ViewGroup viewGroup = (ViewGroup) recyclerView.getChildAt(0);
            // Plays only when the first child is the blockbuster row flush at the top; otherwise
            // the card is kept and the refresh manager is told nothing is playing.
            if (viewGroup instanceof BlockbusterRowView && layoutTop + viewGroup.getTop() == 0) {
                startPlayback();
            } else {
                HomeRefreshManager.getInstance().setPlaying(false);
            }
        }
    }

    @Override
    public void setDelegateListener(PlayDefine.PlayerDelegateListener listener) {
        // Without a root layout the listener is not stored at all.
        if (focusLayout == null) {
            return;
        }
        this.delegateListener = listener;

        prepareConstruct();
        if (recyclerView != null) {
            // Posting defers the layout check to a later main-thread turn instead of running it
            // during this call.
            recyclerView.post(layoutRunnable);
        }
    }

    @Override
    public <T> void onDelegateMessage(int what, T extra) {
        switch (what) {
            // Code 1 restores the container, 2 re-arms the auto-hide, 3 refreshes the focused
            // poster after a post, and 5 handles scrolling. Other codes are ignored.
            case 1:
                restorePosterView();
                break;
            case 2:
                scheduleAutoHide();
                break;
            case 3:
                if (recyclerView != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateFocusedPoster();
                        }
                    });
                }
                break;
            case 5:
                // The extra is read as a scrolling flag: while scrolling, status 0 gets false and
                // the hide is cancelled; when scrolling stops, status 0 gets true and the hide is
                // re-armed. A non-Boolean extra, or a video that is not playing, is ignored.
                if (playerView != null && playing && (extra instanceof Boolean) ) {
                    boolean isScrolling = (Boolean) extra;
                    playerView.setPlayStatus(0, !isScrolling);
                    if (handler != null) {
                        if (isScrolling) {
                            handler.removeMessages(MSG_HIDE_VIDEO);
                        } else {
                            scheduleAutoHide();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Acts only when the blockbuster row is at the top. It creates the player if needed,
        // cancels messages and runs updateFocusedPoster, which may call setData and start
        // playback.
        if (focusLayout == null || recyclerView == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) recyclerView.getChildAt(0);
        if (!(viewGroup instanceof BlockbusterRowView)
                || layoutTop + viewGroup.getTop() != 0) {
            return;
        }

        prepareConstruct();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        HomeRefreshManager.getInstance().setPlaying(false);

        updateFocusedPoster();
    }

    @Override
    public void onResume() {
        HomeLogger.log(TAG, "onResume! IsFullScreen = " + fullScreen);

        // Undoes the full-screen state left by MSG_HIDE_VIDEO: the container is shown again and
        // the saved focus is restored.
        if (fullScreen) {
            fullScreen = false;
            if (playerContainer != null
                    && playerContainer.getVisibility() != View.VISIBLE) {
                playerContainer.setVisibility(View.VISIBLE);
                if (focusLayout != null && focusedView != null) {
                    focusLayout.setFocusedView(focusedView, 0);
                }
            }
            if (delegateListener != null) {
                delegateListener.onDelegateEvent(5, true, null);
            }
        }

        if (focusLayout instanceof HomeRootLayout) {
            ((HomeRootLayout) focusLayout).resetRootViewOfFocusSearch();
        }

        HomeThemeManager.getInstance().clearBackgroundUrl();

        // Playback restarts only while a card is held; release sets cardInfo to null, so after
        // release a resume waits for setData.
        if (focusLayout == null || recyclerView == null) {
            return;
        }
        if (cardInfo == null) {
            return;
        }

        prepareConstruct();
        startPlayback();
    }

    @Override
    public void onStop() {
        HomeLogger.log(TAG, "onStop!");
        playing = false;
        stopped = true;
        if (playerView != null) {
            // Finishes and drops the player; prepareConstruct builds a new one the next time it
            // runs.
            playerView.finishPlay();
            playerView = null;
        }
        HomeRefreshManager.getInstance().setPlaying(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void release(boolean isTabChanged, boolean isListChanged) {
        // Only runs when not already stopped. On a tab change the player is stored and the views
        // are kept; otherwise the player and every view reference are dropped, after which the
        // null checks make most methods return early.
        if (!stopped) {
            fullScreen = false;
            if (playerView != null) {
                if (isTabChanged) {
                    playerView.store();
                    playerView.setVisibility(View.GONE);
                } else {
                    playerView.finishPlay();
                    playerView = null;
                    recyclerView = null;
                    focusLayout = null;
                    topMaskView = null;
                    playerContainer = null;
                }
            }

            HomeRefreshManager.getInstance().setPlaying(false);

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (isTabChanged && delegateListener != null) {
                // Event 3 with true is sent only when the tab changed.
                delegateListener.onDelegateEvent(3, true, null);
            }
        }
        // Whichever branch ran, the delegate ends stopped, not playing and without a card.
        stopped = true;
        playing = false;
        cardInfo = null;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 恢复播放layout
     */
    private void restorePosterView() {
        // Shows the container again if it was hidden. It re-arms the hide timer only when the
        // video is playing and a saved focus view exists.
        if (playerContainer != null
                && playerContainer.getVisibility() != View.VISIBLE) {
            playerContainer.setVisibility(View.VISIBLE);

            fullScreen = false;

            if (focusLayout != null && focusedView != null) {
                if (playing && handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_VIDEO, HIDE_DELAY_MS);
                }
                focusLayout.setFocusedView(focusedView, 0);
            }
        }
        if (delegateListener != null) {
            delegateListener.onDelegateEvent(5, true, null);
        }

        if (focusLayout instanceof HomeRootLayout) {
            ((HomeRootLayout) focusLayout).resetRootViewOfFocusSearch();
        }
    }

    /**
     * 恢复海报背景，事件处理
     */
    private void updateFocusedPoster() {
        // Tests the row against the content view's top instead of layoutTop, then shows the top
        // mask and marks the row's focus target as the last selected view. When the target is a
        // poster item carrying ElementInfo data, it reloads that card through setData.
        if (recyclerView == null) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) recyclerView.getChildAt(0);
        if (viewGroup instanceof BlockbusterRowView) {
            RelativeLayout blockbusterLayout = HomeInitHelper.getInstance().getContentView();
            int blockbusterTop = (blockbusterLayout != null ? blockbusterLayout.getTop() : 0);

            if (blockbusterTop + viewGroup.getTop() == 0) {
                BlockbusterRowView blockbusterRowView = (BlockbusterRowView) viewGroup;
                View needFocusView = blockbusterRowView.getNeedFocusView();
                if (needFocusView == null) {
                    return;
                }

                if (null != topMaskView) {
                    int refreshState = HomeDataManager.getInstance().getNaviRefreshState();
                    int selectedPosition = HomeDataManager.getInstance().getSelectedTabIndex();
                    int topViewShowType = 0;
                    // When a tab is selected, the show type is the tab index minus the refresh
                    // state: index 3 with refresh state 1 gives 2. An index of -1 leaves it 0.
                    if (-1 != selectedPosition) {
                        selectedPosition = selectedPosition - refreshState;
                        topViewShowType = selectedPosition;
                    }
                    topMaskView.showTopUpMaskView(true, topViewShowType);
                }
                recyclerView.setLastSelectedView(needFocusView);

                // The tag is unboxed and compared with the poster-item id, so any other tag or a
                // non-Integer tag skips the reload.
                if (needFocusView.getTag(R.id.blockbuster_list_data_tag) instanceof Integer
                        && ((Integer) needFocusView.getTag(R.id.blockbuster_list_data_tag))
                        == R.id.blockbuster_poster_item_tag) {
                    IRowItemView posterItemView = null;
                    // The row item may be the focus target itself or its direct parent.
                    if (needFocusView instanceof IRowItemView) {
                        posterItemView = (IRowItemView) needFocusView;
                    } else if (needFocusView.getParent() != null
                            && needFocusView.getParent() instanceof IRowItemView) {
                        posterItemView = (IRowItemView) needFocusView.getParent();
                    }
                    if (posterItemView != null && posterItemView.getData() instanceof ElementInfo) {
                        ElementInfo elementInfo = (ElementInfo) posterItemView.getData();
                        if (elementInfo.data != null) {
                            // Clearing cardInfo lets setData's identity check pass for the same
                            // card, so the preview restarts from the poster.
                            if (layoutTop + viewGroup.getTop() == 0) {
                                cardInfo = null;
                            }
                            setData(elementInfo.data);
                            // Passes the same card data to the row as well.
                            blockbusterRowView.updateInfo(elementInfo.data);
                        }
                    }
                }
            }
        }
    }

    /**
     * 校验开始启动播放能力
     */
    private boolean isPlayAllowed() {
        //存在dialog弹窗，不能播放
        if (TopWindowHelper.getCurrentDialogView() != null) {
            return false;
        }
        ServiceManager.IService iService = ServiceManager.getService(3);
        if (iService instanceof ScreenSaverImpl && ((ScreenSaverImpl) iService).isShowing()) {
            return false;
        }

        //存在退出推荐，不能播放
        if (QuitRecommendManager.getInstance().isShowing()) {
            return false;
        }

        return true;
    }

    /**
     * 启动播放
     */
    private void startPlayback() {
        // Resets the flags and sets player status 18, then clears queued messages and shows the
        // poster before deciding whether to play.
        stopped = false;
        playing = false;
        if (null != playerView) {
            playerView.setPlayStatus(18, null);
        }
        //清理消息池
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        //显示海报
        notifyShowPoster();

        // Only link type 95 with a non-empty link value posts MSG_PLAY_VIDEO; in every other case
        // the refresh manager is told nothing is playing.
        if (cardInfo != null && 95 == cardInfo.windowLinkType
                && !TextUtils.isEmpty(cardInfo.windowLinkValue)) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_PLAY_VIDEO);
                return;
            }
        }
        HomeRefreshManager.getInstance().setPlaying(false);
    }

    /**
     * 调度自隐藏消息
     */
    private void scheduleAutoHide() {
        // Always cancels a pending hide first. It re-arms the hide only when the video is playing,
        // the container is visible and the row is at the top.
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_HIDE_VIDEO);
        if (!playing || playerContainer == null
                || playerContainer.getVisibility() != View.VISIBLE || recyclerView == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) recyclerView.getChildAt(0);
        if (viewGroup instanceof BlockbusterRowView
                && layoutTop + viewGroup.getTop() == 0) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_VIDEO, HIDE_DELAY_MS);
        }
    }

    /**
     * 处理海报是否显示
     */
    private void notifyShowPoster() {
        // With at least one poster image, event 40 is sent with the first image's childrenViewUrl;
        // otherwise event 3 with true is sent. Nothing is sent if there is no listener.
        if ((cardInfo != null && !CollectionUtil.isEmpty(cardInfo.posterImgs))) {
            if (null != delegateListener) {
                String poster = cardInfo.posterImgs.get(0).childrenViewUrl;
                delegateListener.onDelegateEvent(40, poster, null);
            }
        } else {
            if (null != delegateListener) {
                delegateListener.onDelegateEvent(3, true, null);
            }
        }
    }
}
