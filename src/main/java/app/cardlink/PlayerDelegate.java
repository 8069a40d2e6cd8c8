/*
 * Drives an inline video preview for the first row of a recycler page. It creates a PlayerView
 * inside a container and picks the card to play, either from PlayDataHandle's list at playIndex or
 * from the element's own data. It then either starts a PlayData directly or passes the card to
 * SubjectHelper or AlbumPlayHelper together with the handler and playIndex, and a later handler
 * message carries the result back. Each start queues message 2 three seconds out, and
 * handlePlaySuccess then hides the poster. Play only proceeds while the recycler's first child is
 * at layout position 0 and its y equals baseY. rowRecycleView must be set before setup, because
 * the play paths that setup starts post to it and read its first child.
 */
package app.cardlink;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.app.basic.rec.delegate.PlayDataHandle;
import com.app.basic.rec.widget.RecListWidget;
import com.app.basic.rec.widget.RecPlayAreaWidget;
import com.app.basic.rec.widget.RecPlayListItemView;
import com.app.basic.rec.widget.RecPlayNoTitleWidget;
import com.app.basic.rec.widget.RecPlayWidget;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.control.activity.BaseActivity;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;

import app.track.VodTrackReporter;
import device.info.NetUtils;
import app.control.PageManager;
import app.toast.ToastPopup;
import play.message.PlayerStateMsg;
import app.play.info.model.PlayInfo2;
import playback.stats.PlayBiReporter;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 播放代理
 */
public class PlayerDelegate {
    public static final String TAG = "PlayerDelegate";
    //播放view容器
    public FrameLayout container;
    //播放器
    public PlayerView playerView;
    //无标题播放组件
    public RecPlayNoTitleWidget recPlayNoTitleWidget;
    //widget播放组件
    public RecPlayWidget recPlayWidget;
    //列表组件
    public RecListWidget recListWidget;
    //播放区域组件
    public RecPlayAreaWidget recPlayAreaWidget;

    public boolean needAdjust;
    //数据
    public GlobalModel.ThemeInfo.ThemeItem sourceInfo;
    //小窗矩形
    public Rect smallRect;
    //播放内容
    public ElementInfo elementInfo;
    //用于加载播放数据的内容
    public ElementInfo extraElementInfo;
    //播放区域
    public boolean isPlayAreaEnabled;
    //播放组建
    public boolean isPlayWidgetMode;
    //播放列表
    public boolean isListMode;

    /**
     * The page's row list. Only its first child is ever bound or played in, and the parent of its
     * parent is the view brought to the front when the row has to draw over the player.
     */
    public FocusRowRecycleView rowRecycleView;
    //待播放
    public FocusRunnable pendingPlay;
    //是否尚未加载首次图片
    public boolean pendingLayout = true;
    //baseY坐标
    public float baseY = 0;
    //自动播放开关
    public boolean autoPlay = true;
    //播放已启动
    public boolean isPlayerStarted = false;
    //停留x轴位置
    public volatile int xPosition = -1;
    //播放的位置
    public volatile int playIndex = 0;
    //播放完成
    public boolean isPlayFinished = false;
    //播放成功且激活窗口
    public volatile boolean isPlaySuccess = false;
    //是否已release
    public boolean isStopped = false;
    //存放已加载的专题内容ID
    public List<String> hockSubjectIds = new ArrayList<>();

    public PlayerDelegate() {
        this.autoPlay = true;
    }

    /**
     * Message what values: 1 and 3 carry a payload in obj and the index it was requested for in
     * arg1, 2 runs handlePlaySuccess, and 4 falls back without playing. This same handler object
     * is what playCardInRect passes to SubjectHelper.loadSubject and
     * AlbumPlayHelper.sendAlbumMessage.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //加载播放链接和海报
                    int requestedIndex = msg.arg1;
                    ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "PlayerDelegate mHandler 1 mPlayIndex = " + playIndex + ", index = " + requestedIndex);
                    // A payload is used only while arg1 still equals playIndex. FocusRunnable and
                    // playNextCard move playIndex on, so a reply for an older card is dropped:
                    // arg1 2 with playIndex 3 does nothing.
                    if (requestedIndex == playIndex) {
                        // SubjectHelper builds the PlayData from msg.obj, sized to smallRect. A
                        // null result means there is nothing to play, so a play-area list moves on
                        // to the next card and every other mode shows the poster again.
                        PlayData playData = SubjectHelper.buildPlayData(msg.obj, smallRect);
                        ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "PlayerDelegate mHandler 1 playData = " + playData);
                        if (playData != null) {
                            startPlayData(playData);
                        } else if (isPlayAreaEnabled && isListMode) {
                            playNextCard();
                        } else {
                            setImageVisible(true);
                        }
                    }
                    break;
                case 2:
                    // Message 2 is queued 3000 ms after each startPlayData or onResume. Removing
                    // it cancels the poster swap when play stops or moves to another card.
                    handlePlaySuccess();
                    break;
                case 3:
                    //加载播放链接和海报
                    requestedIndex = msg.arg1;
                    if (requestedIndex == playIndex) {
                        CardInfo cardInfo = null;
                        // The card is chosen by mode: the list card at playIndex in play-area list
                        // mode, falling back to the element's own data when the list has none, or
                        // the element's data in widget mode. In any other mode null is passed on
                        // to AlbumPlayHelper.
                        if (isPlayAreaEnabled && isListMode) {//播放区域模块
                            cardInfo = PlayDataHandle.getCardInfo(playIndex, elementInfo);
                            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "handler message 3 mPlayIndex = " + playIndex + ", title = " + (cardInfo != null ? cardInfo.title : " null "));
                            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "handler message 3 pre mPlayIndex = " + playIndex + ", windowLinkType = " + (cardInfo != null ? cardInfo.windowLinkType : " null "));
                            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "handler message 3 pre mPlayIndex = " + playIndex + ", windowLinkValue = " + (cardInfo != null ? cardInfo.windowLinkValue : " null "));
                            if (null == cardInfo) {
                                cardInfo = elementInfo.getData();
                            }
                            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "handler message 3 next mPlayIndex = " + playIndex + ", windowLinkType = " + (cardInfo != null ? cardInfo.windowLinkType : " null "));
                            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "handler message 3 next mPlayIndex = " + playIndex + ", windowLinkValue = " + (cardInfo != null ? cardInfo.windowLinkValue : " null "));
                        } else if (isPlayWidgetMode) {
                            cardInfo = elementInfo.getData();
                        }
                        // AlbumPlayHelper combines the chosen card with msg.obj. A null result
                        // takes the same fallback as message 1: next card for a play-area list,
                        // otherwise the poster.
                        PlayData playData = AlbumPlayHelper.buildPlayData(cardInfo, msg.obj, smallRect);
                        ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "handler message 3 playData = " + playData);
                        if (playData != null) {
                            startPlayData(playData);
                        } else {
                            if (isPlayAreaEnabled && isListMode) {
                                playNextCard();
                            } else {
                                setImageVisible(true);
                            }
                        }
                    }
                    break;
                case 4:
                    // Handled exactly like a payload that produced no PlayData.
                    if (isPlayAreaEnabled && isListMode) {
                        playNextCard();
                    } else {
                        setImageVisible(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Installed on the PlayerView by createPlayerView. It ends play, advances lists and restores
     * the widget poster. Several status queries are answered by message id without reaching the
     * superclass.
     */
    public IPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {
        @Override
        public void exit(String s) {
            super.exit(s);
            ServiceManager.getLogService().develop(TAG, "exit");
            // isPlayFinished is raised first, so a message 2 still queued makes handlePlaySuccess
            // return without hiding the poster. startPlayData lowers the flag again when the next
            // card really starts.
            isPlayFinished = true;
            // Lists advance only when PlayDataHandle holds a non-empty play list. resumeWidgetPlay
            // is always called, but it acts only in widget mode.
            if (isListMode && !CollectionUtil.isEmpty(PlayDataHandle.getPlayList())) {
                playNextCard();
            }
            resumeWidgetPlay();
        }

        @Override
        public boolean handPlayerError(int errorCode) {
            // Takes the same path as exit and always returns true.
            ServiceManager.getLogService().develop(TAG, "handPlayerError");
            isPlayFinished = true;
            if (isListMode && !CollectionUtil.isEmpty(PlayDataHandle.getPlayList())) {
                playNextCard();
            }
            resumeWidgetPlay();
            return true;
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg msg) {
            // A null message goes straight to the superclass.
            if (msg == null) {
                return super.onPlayEvent(msg);
            }

            // Id 10 clears the finished flag. If release has run since the play began, the player
            // is cleared and hidden at once, so a late event cannot keep a stopped preview alive.
            if (msg.getMsgId() == 10) {
                isPlayFinished = false;
                if (isStopped) {
                    stopPlayerView();
                }
                return super.onPlayEvent(msg);
            }

            switch (msg.getMsgId()) {
                case 4:
                    // The player gives up focus, and in play-area or widget mode the row's
                    // grandparent is drawn over it. A switch to "window" is then reported.
                    playerView.setFocusable(false);
                    if (isPlayAreaEnabled) {
                        ((View) rowRecycleView.getParent().getParent()).bringToFront();
                    } else if (isPlayWidgetMode) {
                        ((View) rowRecycleView.getParent().getParent()).bringToFront();
                    }
                    VodTrackReporter.reportWindowSwitch("window");
                    return super.onPlayEvent(msg);
                case 3:
                    // The player takes focus and a switch to "full" is reported.
                    playerView.setFocusable(true);
                    VodTrackReporter.reportWindowSwitch("full");
                    return super.onPlayEvent(msg);
                case 2:
                    // Both checks can apply: a list advances, and widget mode additionally marks
                    // play finished and brings the widget poster back.
                    if (isListMode) {
                        playNextCard();
                    }
                    if (isPlayWidgetMode) {
                        isPlayFinished = true;
                        resumeWidgetPlay();
                    }
                    return super.onPlayEvent(msg);
                case 23:
                    isPlayFinished = false;
                    return super.onPlayEvent(msg);
                // Ids 14, 25, 8, 26, 40, 41, 42 and 44 are answered here and never reach the
                // superclass. Id 8 answers whether the player view is currently VISIBLE.
                case 14:
                    return false;
                case 25:
                    return true;
                case 8:
                    return playerView.getVisibility() == View.VISIBLE;
                case 26:
                    return false;
                case 40:
                    return true;
                case 41:
                    return true;
                case 37:
                    // Only a card with windowLinkType 4 gets a real answer: its
                    // ProgramDetail.selected, looked up by windowLinkValue in SubjectHelper's
                    // cache. No card, another type, a cache that is not a Map, or a missing key
                    // all give false.
                    CardInfo cardInfo = null;
                    if (isListMode && recPlayNoTitleWidget != null) {
                        cardInfo = PlayDataHandle.getCardInfo(playIndex, elementInfo);
                    } else if (isPlayWidgetMode && playerView != null) {
                        cardInfo = elementInfo.data;
                    }
                    if (null != cardInfo && 4 == cardInfo.windowLinkType) {
                        Object obj = SubjectHelper.getSubjectCache();
                        if (obj instanceof Map) {
                            Map<String, GlobalModel.ProgramDetail> map = (Map<String, GlobalModel.ProgramDetail>) obj;
                            if (map.containsKey(cardInfo.windowLinkValue)) {
                                return map.get(cardInfo.windowLinkValue).selected;
                            }
                        }
                    }
                    return false;
                case 42:
                    return true;
                case 44:
                    return true;
                default:
                    break;
            }

            return super.onPlayEvent(msg);
        }

        @Override
        public void onPlayInfoReady(PlayInfo2 videoInfo, PlayInfo2 videoInfo2, int episodeIndex) {
            super.onPlayInfoReady(videoInfo, videoInfo2, episodeIndex);
            if (isPlayWidgetMode) {
                TextUtils.isEmpty(videoInfo.getTitle());
            }
        }

        @Override
        public void onPlayTimeChanged(long currentTime, long totalTime, long bufferedProgress) {
            super.onPlayTimeChanged(currentTime, totalTime, bufferedProgress);
        }
    };

    /**
     * Registered in setup. A reported -1 is ignored, so a known column is never overwritten by the
     * unset marker.
     */
    public PlayDataHandle.PlayDataHandleListener dataListener = new PlayDataHandle.PlayDataHandleListener() {
        @Override
        public void onXPosition(int xPosition) {
            if (-1 != xPosition) {
                PlayerDelegate.this.xPosition = xPosition;
            }
        }
    };

    /**
     * Removes all four handler message kinds, so no queued reply or success step runs after the
     * stop. Then the player is hidden and cleared. Without a player nothing happens, and the
     * messages are left queued.
     */
    private void stopPlayerView() {
        if (playerView != null) {
            if (handler != null) {
                handler.removeMessages(1);
                handler.removeMessages(2);
                handler.removeMessages(3);
                handler.removeMessages(4);
            }
            playerView.setVisibility(View.INVISIBLE);
            playerView.clearPlay();
        }
    }

    /**
     * Layout position of the recycler's first child, or -1 when it has no children. Callers test
     * for 0, so an empty recycler counts as "not the first row".
     */
    private int getFocusedRowPosition() {
        ViewGroup row = (ViewGroup) rowRecycleView.getChildAt(0);
        if (row == null) {
            return -1;
        }

        return ((FocusRecyclerView.RecyclerLayoutParams) row.getLayoutParams()).getViewLayoutPosition();
    }

    //恢复widget的海报显示
    private void resumeWidgetPlay() {
        // Acts only in widget mode with both views present. It cancels the pending success step,
        // unfocuses the player, calls setPlayStatus(11, false), reloads the widget image from its
        // data and shows the widget's view again.
        if (isPlayWidgetMode && recPlayWidget != null && playerView != null) {
            if (handler != null) {
                handler.removeMessages(2);
            }
            playerView.setFocusable(false);
            playerView.setPlayStatus(11, false);
            recPlayWidget.loadImg(recPlayWidget.getData().data.imgUrl);
            setViewVisible(recPlayWidget.mPlayerView, true);
        }
    }

    private void showPlayEnd() {
        // Called from clickCard instead of navigating. Without a network it does nothing. After
        // play has finished it shows a toast. Otherwise, if play succeeded, the player is raised,
        // focused and given setPlayStatus(11, true).
        if (container != null && !NetUtils.isNetworkAvailable(container.getContext())) {
            return;
        }

        if (isPlayFinished) {
            ToastPopup.show(PageManager.getInstance().getTopActivity(), "\u64ad\u653e\u7ed3\u675f", 0).scheduleShow();
            return;
        }

        if (isPlaySuccess) {//播放显示器有焦点且播放成功
            playerView.bringToFront();
            playerView.setFocusable(true);
            playerView.setPlayStatus(11, true);
        }
    }

    /**
     * Checked in order. Play-area list mode and play-area mode with a no-title widget both take
     * the list card at playIndex, and widget mode takes the widget's own data. Null is returned
     * when no branch applies or no card exists.
     */
    private CardInfo getCurrentCardInfo() {
        if (isPlayAreaEnabled && isListMode && recListWidget != null) {
            return PlayDataHandle.getCardInfo(playIndex, elementInfo);
        } else if (isPlayAreaEnabled && recPlayNoTitleWidget != null) {
            return PlayDataHandle.getCardInfo(playIndex, elementInfo);
        } else if (isPlayWidgetMode && recPlayWidget != null) {
            return recPlayWidget.getData().data;
        }

        return null;
    }

    /**
     * The message 2 target. It stops if play has finished or the first row is missing.
     * isPlaySuccess is set before the playerView check, so it becomes true even when no player
     * exists. With the first child at position 0 and at baseY the poster is hidden so the video
     * shows through; otherwise the player's store() is called.
     */
    private void handlePlaySuccess() {
        ServiceManager.getLogService().develop(TAG, "handleSuccessPlay");
        if (isPlayFinished) {
            return;
        }

        ViewGroup viewGroup = rowRecycleView;
        if (viewGroup == null) {
            return;
        }

        ViewGroup row = (ViewGroup) viewGroup.getChildAt(0);
        if (row == null) {
            return;
        }

        int position = ((FocusRecyclerView.RecyclerLayoutParams) row.getLayoutParams()).getViewLayoutPosition();
        isPlaySuccess = true;

        if (playerView == null) {
            return;
        }

        if (position == 0 && row.getY() == baseY) {
            setImageVisible(false);
        } else {
            playerView.store();
        }
    }

    /**
     * Without a network it shows a toast, cancels the success step, unfocuses the player, draws
     * the row over it and shows an empty poster. recPlayNoTitleWidget is dereferenced
     * unconditionally on this path.
     */
    private void playNextCard() {
        //判断网络
        if (container != null && !NetUtils.isNetworkAvailable(container.getContext())) {
            ServiceManager.getLogService().develop(TAG, "playNext no net!");
            BaseActivity activity = PageManager.getInstance().getTopActivity();
            if (activity != null) {
                ToastPopup.show(activity, ResManager.getInstance().getString(R.string.network_connection_unusual), 0).scheduleShow();
            }
            if (handler != null) {
                handler.removeMessages(2);
            }
            if (playerView != null) {
                playerView.setFocusable(false);
                playerView.setPlayStatus(11, false);
                if (isPlayAreaEnabled) {
                    ((View) rowRecycleView.getParent().getParent()).bringToFront();
                } else if (isPlayWidgetMode) {
                    ((View) rowRecycleView.getParent().getParent()).bringToFront();
                }
            }

            // The current drawable is cleared before an empty URL is loaded, so no earlier card's
            // picture stays in the poster.
            recPlayNoTitleWidget.mImgView.setImageDrawable(null);
            recPlayNoTitleWidget.loadNetImg("");
            setViewVisible(recPlayNoTitleWidget.mImgView, true);
            return;
        }

        // tryPlayAt wraps an index past the end of a play-area list to 0: with playIndex 4 and
        // five cards, target 5 becomes 0. When a card is found there, tryPlayAt writes playIndex
        // itself.
        int targetIndex = playIndex + 1;
        boolean refreshImg = tryPlayAt(smallRect, targetIndex);
        // On true, the poster of the card now at playIndex is loaded and shown, and an ad SHOW
        // event is checked for it.
        if (refreshImg) {
            CardInfo cardInfo = PlayDataHandle.getCardInfo(playIndex, elementInfo);
            recPlayNoTitleWidget.loadNetImg(cardInfo.imgUrl);
            setViewVisible(recPlayNoTitleWidget.mImgView, true);
            AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.SHOW, cardInfo, 0);
        } else {
            if (isListMode && playerView != null && recPlayNoTitleWidget != null) {
                // A failed tryPlayAt has already set playIndex to the target, so this steps back
                // to the previous card. For example, playIndex 2 tries 3, fails, and returns to 2,
                // whose poster is then shown with the player unfocused.
                playIndex = targetIndex - 1;
                CardInfo cardInfo = PlayDataHandle.getCardInfo(playIndex, elementInfo);
                if (cardInfo != null) {
                    String imgUrl = cardInfo.imgUrl;
                    recPlayNoTitleWidget.loadNetImg(imgUrl);
                    playerView.setFocusable(false);
                    playerView.setPlayStatus(11, false);
                    setViewVisible(recPlayNoTitleWidget.mImgView, true);
                }
            }
        }
    }

    private boolean isPlaying() {
        if (playerView != null) {
            // Status 12 is read as a Boolean. Any other type or a null counts as not playing.
            Object isPlay = playerView.getPlayStatus(12);
            if (isPlay instanceof Boolean) {
                return ((Boolean) isPlay).booleanValue();
            }
        }

        return false;
    }

    public int getXPosition() {
        return xPosition;
    }

    /**
     * 回收资源
     */
    public void release() {
        // isStopped is set first, so a later startPlayData call or a message 10 event sees the
        // stop. The poster is shown before the mode flags are cleared because setImageVisible
        // tests those flags. pendingLayout returns to true so the next setup loads a poster again.
        // The player view itself stays in the container until destroy.
        isStopped = true;
        setImageVisible(true);
        isPlayAreaEnabled = false;
        isPlayWidgetMode = false;
        isListMode = false;
        pendingLayout = true;
        isPlayerStarted = false;
        isPlaySuccess = false;

        stopPlayerView();
        recPlayWidget = null;
        recListWidget = null;
        if (recPlayAreaWidget != null) {
            recPlayAreaWidget.release();
            recPlayAreaWidget = null;
        }

        // Clears PlayDataHandle's static play data, so a following setup starts from a fresh load.
        PlayDataHandle.clear();
    }

    public void onPause() {
        ServiceManager.getLogService().develop("play-", "PlayerDelegate onPause....");
        // bindViews only ever returns 0 or -1, so this early return happens whenever the first
        // child sits at baseY. With no child, y is NaN, which never equals baseY, so the pause
        // work runs.
        int res = bindViews(playIndex);
        ViewGroup row = (ViewGroup) rowRecycleView.getChildAt(0);
        float y = row == null ? Float.NaN : row.getY();
        if (res <= 0 && y == baseY) {
            return;
        }

        // Only a started player is parked. The success step is cancelled; in list mode the
        // no-title widget reloads the card poster if it is not visible; and store() is called for
        // a card with a window link. isPlaySuccess is cleared, and clickCard passes that flag to
        // the ad check.
        if (playerView != null && isPlayerStarted) {
            if (handler != null) {
                handler.removeMessages(2);
            }
            CardInfo cardInfo = null;
            if (isListMode && recPlayNoTitleWidget != null) {
                cardInfo = PlayDataHandle.getCardInfo(playIndex, elementInfo);
                if (null == cardInfo) {
                    cardInfo = elementInfo.data;
                }
                if (null != cardInfo) {
                    String imgUrl = cardInfo.imgUrl;
                    if (recPlayNoTitleWidget.getVisibility() != View.VISIBLE) {
                        recPlayNoTitleWidget.loadNetImg(imgUrl);
                    }
                }
            } else if (isPlayWidgetMode && playerView != null) {
                cardInfo = elementInfo.data;
            }
            if (CardLinkUtil.hasWindowLink(cardInfo)) {
                playerView.store();
            }

            isPlaySuccess = false;
        }

        // Reached on every path past the early return, so a paused page always shows the poster.
        setImageVisible(true);//暂停,image显示
    }

    public void onResume() {
        ServiceManager.getLogService().develop("play-", "PlayerDelegate onResume....");
        // Any result other than 0 is handled as a pause. With 0, bindViews has already found the
        // first child, so row is not null below.
        int res = bindViews(playIndex);
        ViewGroup row = null;
        float y = 0;
        if (res == 0) {
            row = (ViewGroup) rowRecycleView.getChildAt(0);
            y = row.getY();
        } else {
            onPause();
            return;
        }

        // A row scrolled away from baseY leaves the player and poster as they are.
        if (baseY != y) {
            return;
        }

        // No player has started yet. The card is chosen as in onPause. A card without a window
        // link only shows its poster; otherwise isPlaySuccess is reset and play begins through
        // playCardInRect.
        if (!isPlayerStarted || playerView == null) {
            CardInfo cardInfo = null;
            if (isListMode) {
                cardInfo = PlayDataHandle.getCardInfo(playIndex, elementInfo);
                if (null == cardInfo) {
                    cardInfo = elementInfo.data;
                }
            } else if (isPlayWidgetMode) {// widget play
                cardInfo = elementInfo.data;
            }

            if (!CardLinkUtil.hasWindowLink(cardInfo)) {
                showNetImage(cardInfo);
                return;
            }
            isPlaySuccess = false;
            playCardInRect(cardInfo, smallRect);
            return;
        }

        // A started player resumes. The old success step is dropped, and for a card with a window
        // link a fresh one is queued 3000 ms out before resume() is called.
        if (handler != null) {
            handler.removeMessages(2);
        }
        CardInfo cardInfo = null;
        if (isListMode) {
            cardInfo = PlayDataHandle.getCardInfo(playIndex, elementInfo);
            if (null == cardInfo) {
                cardInfo = elementInfo.data;
            }
        } else if (isPlayWidgetMode) {// widget play
            cardInfo = elementInfo.data;
        }

        if (!CardLinkUtil.hasWindowLink(cardInfo)) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = 2;
        if (!TextUtils.isEmpty(cardInfo.imgUrl)) {
            handler.sendMessageDelayed(message, 3000L);
        } else {
            handler.sendMessageDelayed(message, 3000L);
        }
        playerView.resume();
    }

    private boolean isAlbumLink(CardInfo cardInfo) {
        // Window link types 95, 96 and 1 are resolved through AlbumPlayHelper.
        return cardInfo.windowLinkType == 95
                || cardInfo.windowLinkType == 96
                || cardInfo.windowLinkType == 1
                ;
    }

    private boolean isSubjectLink(CardInfo cardInfo) { //专题
        // A card the ad util flags as a player ad is never treated as type 4, so it falls to the
        // album test or to direct play.
        if (AdOperationUtil.checkIsPlayerAd(cardInfo)) {
            return false;
        }
        return cardInfo.windowLinkType == 4;
    }

    public View getFocusView2() {
        // The no-title widget is preferred over the play widget. Null is returned when neither is
        // bound.
        if (recPlayNoTitleWidget != null) {
            return recPlayNoTitleWidget.getFocusView();
        } else if (recPlayWidget != null) {
            return recPlayWidget.getFocusView();
        } else {
            return null;
        }
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    private void showNetImage(CardInfo cardInfo) {
        // Does nothing for a null card or when the no-title widget is not bound yet. Callers can
        // therefore pass getCardInfo results directly.
        if (null != cardInfo && recPlayNoTitleWidget != null) {
            recPlayNoTitleWidget.loadNetImg(cardInfo.imgUrl);
            setViewVisible(recPlayNoTitleWidget.mImgView, true);
            AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.SHOW, cardInfo, 0);
        }
    }

    /**
     * @param container 画板
     * @param haveAD    是否有播放区域
     * @param hasWidget 是否有widget区域
     * @param hasList   是否有列表区域
     * @param baseSize  基础背景尺寸
     * @param data      播放数据
     * @param extra     用于加载播放数据的内容
     */
    public void setup(FrameLayout container, boolean haveAD, boolean hasWidget,
                      boolean hasList, Rect baseSize, ElementInfo data, ElementInfo extra, boolean needAdjust, int focusIndex, int xIndex) {
        // isStopped is cleared, so startPlayData accepts work again after a release. The fields
        // set here decide the mode for every later call until the next release.
        isStopped = false;
        this.container = container;
        this.isPlayAreaEnabled = haveAD;
        this.isPlayWidgetMode = hasWidget;
        this.isListMode = hasList;
        this.elementInfo = data;
        this.extraElementInfo = extra;
        this.needAdjust = needAdjust;
        this.playIndex = focusIndex;
        this.xPosition = xIndex;

        // The listener is installed before loading starts, so column positions reported while
        // loading reach dataListener.
        PlayDataHandle.setListener(dataListener);

        // The play list is loaded from the extra element, not from the element being shown.
        PlayDataHandle.loadPlayData(this.container.getContext(), extraElementInfo);

        //创建播放组建
        createPlayerView(baseSize);
        // Runs after createPlayerView, so setSmallBackground inside it reaches the newly created
        // player.
        updateSmallRect(baseSize);
    }

    public void setSourceInfo(GlobalModel.ThemeInfo.ThemeItem sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setRowRecycleView(FocusRowRecycleView rowRecycleView) {
        this.rowRecycleView = rowRecycleView;
    }

    /**
     * Returns -1 unless the first child exists and sits at layout position 0; otherwise it binds
     * and returns 0. Each lookup runs only while its field is still null, so repeat calls are
     * cheap and a widget's focus listener is installed once per binding.
     */
    private int bindViews(int targetIndex) {
        ViewGroup row = (ViewGroup) rowRecycleView.getChildAt(0);
        if (row == null) {
            return -1;
        }

        int rowPosition = ((FocusRecyclerView.RecyclerLayoutParams) row.getLayoutParams()).getViewLayoutPosition();
        if (rowPosition != 0) {
            return -1;
        }

        // In play-area mode the area widget is found by tag. Its no-title child is kept, a focus
        // listener is set, and the area widget receives PlayDataHandle's maps and the element.
        if (isPlayAreaEnabled && recPlayAreaWidget == null) {
            recPlayAreaWidget = (RecPlayAreaWidget) row.findViewWithTag("VIEW_REC_PLAY_AREA_TAG");
            if (recPlayAreaWidget != null) {
                recPlayNoTitleWidget = recPlayAreaWidget.getRecPlayNoTitleWidget();

                recPlayAreaWidget.setItemOnFocusChangedListener(new RecPlayListItemView.RecPlayItemOnFocusChangedListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus, int xIndex, int yIndex, CardInfo cardInfo) {
                        // Only focus gains count. Any earlier FocusRunnable is removed and a new
                        // one is posted 200 ms out, so moving across three items within 200 ms
                        // plays only the third. Without widget data no runnable is queued.
                        if (!hasFocus) {
                            return;
                        }
                        if (rowRecycleView != null && recPlayNoTitleWidget != null) {
                            rowRecycleView.setLastSelectedView(recPlayNoTitleWidget.getFocusView());
                        }
                        ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "PlayerDelegate ItemOnFocusChangedListener x = " + xIndex + ", position = " + yIndex + ", title = " + cardInfo.title);
                        if (pendingPlay != null) {
                            recPlayAreaWidget.removeCallbacks(pendingPlay);
                        }
                        if (recPlayNoTitleWidget == null || recPlayNoTitleWidget.getData() == null) {
                            return;
                        }
                        pendingPlay = new FocusRunnable(recPlayNoTitleWidget.getData(), recPlayAreaWidget.getData(), xIndex, yIndex);
                        recPlayAreaWidget.postDelayed(pendingPlay, 200L);
                    }
                });
                recPlayAreaWidget.setPlayDataMaps(PlayDataHandle.getListViews(), PlayDataHandle.getCardsByX(), PlayDataHandle.getLayoutsByX(), PlayDataHandle.getStartIndexMap());
                recPlayAreaWidget.setPlayData(elementInfo);
            }

            // showNetImage ignores a null card, so the poster is left untouched until the list has
            // data.
            if (recPlayNoTitleWidget != null) {
                CardInfo cardInfo = PlayDataHandle.getCardInfo(playIndex, elementInfo);
                // cardInfo may be null before the play list has loaded.
                ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "PlayerDelegate findView title = " + (cardInfo != null ? cardInfo.title : " null ") + ", windowLinkValue = " + (cardInfo != null ? cardInfo.windowLinkValue : " null "));
                showNetImage(cardInfo);
            }
            // The row's grandparent is drawn over the player so the bound widgets stay visible
            // above it.
            ViewParent parent = rowRecycleView.getParent();
            if (parent != null) {
                View parentView = (View) parent.getParent();
                if (parentView != null) {
                    parentView.bringToFront();
                }
            }
        }

        //widget 播放
        if (isPlayWidgetMode && recPlayWidget == null) {
            // The widget may not be found yet. The field then stays null and the lookup repeats on
            // the next bindViews call.
            recPlayWidget = (RecPlayWidget) row.findViewWithTag("VIEW_TAG");
            ViewParent parent = rowRecycleView.getParent();
            if (parent != null) {
                View parentView = (View) parent.getParent();
                if (parentView != null) {
                    parentView.bringToFront();
                }
            }
        }

        // 列表播放
        if (isListMode && recListWidget == null) {
            // Once found, the list widget is set GONE.
            recListWidget = (RecListWidget) row.findViewWithTag("VIEW_LIST_TAG");
            if (recListWidget != null) {
                recListWidget.setVisibility(View.GONE);
            }

            if (recPlayNoTitleWidget != null) {
                // A negative playIndex is replaced by the requested index before its poster is
                // loaded.
                if (playIndex < 0) {
                    playIndex = targetIndex;
                }
                CardInfo cardInfo = PlayDataHandle.getCardInfo(playIndex, elementInfo);
                if (cardInfo != null) {
                    String imgUrl = cardInfo.imgUrl;
                    recPlayNoTitleWidget.loadNetImg(imgUrl);
                }
            }
        }

        return 0;
    }

    public void doFocusView(final FocusManagerLayout focusManager, boolean isPlayList, final int x, final int y) {
        // Both focus moves are posted to the target widget's queue rather than run at once. With
        // isPlayList and an area widget, PlayDataHandle focuses list item x, y; otherwise the
        // no-title widget's focus view is focused without animation.
        ServiceManager.getLogService().develop(TAG, "doFocusView playIndex = " + x + ", xPosition = " + y + ", focusRecPlayList = " + isPlayList);
        if (focusManager == null) {
            return;
        }
        if (isPlayList && recPlayAreaWidget != null) {
            recPlayAreaWidget.post(new Runnable() {
                @Override
                public void run() {
                    PlayDataHandle.focusPlayList(focusManager, x, y);
                }
            });
        } else if (recPlayNoTitleWidget != null) {
            recPlayNoTitleWidget.post(new Runnable() {
                @Override
                public void run() {
                    focusManager.setFocusedViewWithoutAnimation(recPlayNoTitleWidget.getFocusView(), View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Example: with a title shown, a 0,0,800,450 rect becomes 0,0,800,450 minus
     * DimensionUtil.designToScreen(73) at the bottom, leaving room for the title. In every other case
     * the caller's Rect object itself is used.
     */
    private void updateSmallRect(Rect rect) {
        // Without autoPlay only the poster is loaded. With it, smallRect is computed and pushed to
        // the player, and the first poster and the first play attempt both use the current
        // playIndex. The boolean result of tryPlayAt is not used here.
        if (autoPlay) {
            smallRect = new Rect();
            if (isPlayWidgetMode) {
                if (elementInfo != null && elementInfo.needShowTitle()) {
                    smallRect.set(rect.left, rect.top, rect.right, rect.bottom - DimensionUtil.designToScreen(73));
                } else {
                    smallRect = rect;
                }
            } else {
                smallRect = rect;
            }

            if (playerView != null) {
                playerView.setSmallBackground(smallRect);
            }
            loadImageAtIndex(playIndex);
            tryPlayAt(smallRect, playIndex);
            needAdjust = false;
        } else {
            loadImageAtIndex(playIndex);
        }
    }

    /**
     * 尝试播放
     */
    private boolean tryPlayAt(Rect target, int index) {
        // In play-area list mode an index past the end wraps to 0 (index 7 with seven cards gives
        // 0), while a negative index is kept. A card found there moves playIndex; otherwise the
        // element's own data is played and playIndex is left alone. Widget mode plays the
        // element's data only when it has a windowLinkValue.
        CardInfo cardInfo = null;

        if (isPlayAreaEnabled && isListMode) {
            ArrayList<CardInfo> playList = PlayDataHandle.getPlayList();
            if (index >= 0 && !CollectionUtil.isEmpty(playList) && index >= playList.size()) {
                index = 0;
            }
            cardInfo = PlayDataHandle.getCardInfo(index, elementInfo);
            if (null != cardInfo) {
                playIndex = index;
            } else {
                cardInfo = elementInfo.data;
            }
        } else if (isPlayWidgetMode) {
            cardInfo = elementInfo.getData();
            if (TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                cardInfo = null;
            }
        }

        // With no card, playIndex is still set to the index and false is returned. playNextCard
        // relies on this to step back.
        if (null == cardInfo) {
            playIndex = index;
            return false;
        }
        playCardInRect(cardInfo, target);

        return true;
    }

    private void clickCard(CardInfo cardInfo) {
        // If the ad util asks to alter the jump, or the card has a non-zero clickBehavier and a
        // window link, the click ends in showPlayEnd instead of navigation.
        if (AdOperationUtil.checkIfNeedModifyAdJump(cardInfo, isPlaySuccess)) {
            showPlayEnd();
            return;
        }

        if (cardInfo.clickBehavier != 0 && !TextUtils.isEmpty(cardInfo.windowLinkValue)) {
            showPlayEnd();
        } else {
            // The window link is written into the card's link fields, so the router opens what the
            // window was playing. The pending success step is cancelled before the page is left.
            cardInfo.linkType = cardInfo.windowLinkType;
            cardInfo.linkValue = cardInfo.windowLinkValue;
            if (handler != null) {
                handler.removeMessages(2);
            }
            VodTrackReporter.reportLocationClick(cardInfo);
            AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.CLICKED, cardInfo, 0);
            AppRouterUtil.routerTo(rowRecycleView.getContext(), cardInfo);
        }
    }

    private void playCardInRect(CardInfo cardInfo, Rect target) {
        // There are three routes. Subject and album cards without a windowLinkValue only call
        // store() on a running player; otherwise the value goes to the helper with the handler and
        // playIndex, and the result comes back as a handler message. Any other card is built into
        // PlayData and started here.
        ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "handleHockSubject title = " + cardInfo.title + ", windowLinkType = " + cardInfo.windowLinkType + ", windowLinkValue = " + cardInfo.windowLinkValue);
        if (isSubjectLink(cardInfo)) {//如果是专题,加载专题信息
            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "isHockSubject mIsPlayerStarted = " + isPlayerStarted + ", mPlayerView = " + playerView + ", mPlayIndex = " + playIndex);
            if (TextUtils.isEmpty(cardInfo.windowLinkValue) && playerView != null && isPlayerStarted) {
                playerView.store();
            } else {
                SubjectHelper.loadSubject(cardInfo.windowLinkValue, handler, playIndex);
                // Each subject id is recorded once, so destroy removes it from SubjectHelper's
                // cache exactly once.
                if (!hockSubjectIds.contains(cardInfo.windowLinkValue)) {
                    hockSubjectIds.add(cardInfo.windowLinkValue);
                }
            }
        } else if (isAlbumLink(cardInfo)) {
            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "isHockAlbum mIsPlayerStarted = " + isPlayerStarted + ", mPlayerView = " + playerView + ", mPlayIndex = " + playIndex);
            if (TextUtils.isEmpty(cardInfo.windowLinkValue) && playerView != null && isPlayerStarted) {
                playerView.store();
            } else {
                AlbumPlayHelper.sendAlbumMessage(cardInfo, handler, playIndex);
            }
        } else {
            //构建play
            PlayData play = CardLinkUtil.buildPlayData(cardInfo, target);
            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "is video sid = " + play.getSid() + ", title = " + play.getTitle() + ", mPlayIndex = " + playIndex);
            // The report fields are set before play starts, so the play that follows reports under
            // this page.
            PlayBiReporter.channelType = VodTrackReporter.channelType;

            if (sourceInfo != null) {
                PlayBiReporter.pageIdentify = sourceInfo.tag;
            }

            // The play list helper is cleared before a direct play. startPlayData registers the
            // helper that belongs to the new data.
            PlayInfoCenter.registPlayListHelper(null, true);
            startPlayData(play);
        }
    }

    private void startPlayData(final PlayData playData) {
        ServiceManager.getLogService().develop("play-", "PlayerDelegate startPlayData....");
        if (playerView == null) {
            return;
        }

        // After release, new plays are ignored until setup clears isStopped.
        if (isStopped) {
            return;
        }

        // Posted to the recycler so it runs after the current message. Every condition is checked
        // again inside because scrolling, focus or destroy can change things meanwhile: destroy
        // nulls both playerView and handler.
        rowRecycleView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup row = (ViewGroup) rowRecycleView.getChildAt(0);
                if (row == null) {
                    return;
                }

                if (playerView == null) {
                    return;
                }

                int rowPosition = ((FocusRecyclerView.RecyclerLayoutParams) row.getLayoutParams()).getViewLayoutPosition();
                if (rowPosition != 0) {
                    return;
                }

                if (playData == null) {
                    return;
                }

                if (handler == null) {
                    return;
                }

                isPlayFinished = false;
                float y = row.getY();
                // Play starts only while the first row sits exactly at baseY. Otherwise
                // isPlayerStarted is left untouched and nothing plays.
                if (baseY == y) {
                    isPlayerStarted = true;
                    boolean canShow = true;
                    CardInfo cardInfo = null;
                    int trackIndex = 0;
                    // In list mode the card supplies the track index. For example, playIndex 2
                    // with locationIndex 3 gives 2 + 300 + 1 = 303. The list item is also marked
                    // selected in the container.
                    if (isListMode) {
                        cardInfo = PlayDataHandle.getCardInfo(playIndex, elementInfo);
                        if (null == cardInfo) {
                            cardInfo = elementInfo.data;
                        }
                        canShow = !TextUtils.isEmpty(cardInfo.imgUrl);
                        trackIndex = playIndex + (cardInfo.locationIndex * 100) + 1;
                        PlayDataHandle.setItemSelectStatus(playIndex, container);
                    } else if (isPlayWidgetMode) {
                        cardInfo = elementInfo.data;
                    }

                    //设置播放列表
                    PlayInfoCenter.registPlayListHelper(playData.getPlayListHelper(), false);
                    playerView.startPlay(playData);
                    if (cardInfo != null) {
                        VodTrackReporter.updatePlayerStation(cardInfo.tableCode, cardInfo.windowLinkValue, trackIndex, cardInfo.parentSid);
                    }

                    // Message 2 arrives 3000 ms later, whether or not the card has an image.
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    if (canShow) {
                        handler.sendMessageDelayed(message, 3000L);
                    } else {
                        handler.sendMessageDelayed(message, 3000L);
                    }
                }
            }
        });
    }

    private void loadImageAtIndex(final int index) {
        // Runs once per setup cycle. pendingLayout is cleared here and set back only by release,
        // so later calls return at once. Without a recycler it returns and leaves pendingLayout
        // true.
        if (!pendingLayout || rowRecycleView == null) {
            return;
        }

        pendingLayout = false;
        rowRecycleView.post(new Runnable() {
            @Override
            public void run() {
                //设置播放区域
                if (bindViews(index) != 0) {
                    return;
                }

                if (!isListMode || recPlayAreaWidget == null) {
                    return;
                }

                // An unset column is taken from PlayDataHandle's first position. If that is also
                // -1, the poster falls back to the no-title widget's own data.
                if (-1 == xPosition) {
                    xPosition = PlayDataHandle.getFirstXPosition();
                }
                if (-1 != xPosition) {
                    CardInfo cardInfo = PlayDataHandle.getCardInfo(index, elementInfo);
                    if (recPlayNoTitleWidget != null && cardInfo != null) {
                        recPlayNoTitleWidget.loadNetImg(cardInfo.imgUrl);
                        AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.SHOW, cardInfo, index);
                    }
                } else {
                    if (recPlayNoTitleWidget != null) {
                        CardInfo cardInfo = recPlayNoTitleWidget.getData().data;
                        if (cardInfo != null) {
                            recPlayNoTitleWidget.loadNetImg(cardInfo.imgUrl);
                            AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.SHOW, cardInfo, index);
                        }
                    }
                }
            }
        });
    }

    private void setImageVisible(boolean visible) {
        //仅在首行时处理
        if (getFocusedRowPosition() != 0) {
            return;
        }

        // Each mode toggles its own view: the no-title poster in play-area mode and the widget's
        // view in widget mode. Both can apply.
        if (isPlayAreaEnabled && recPlayNoTitleWidget != null && recPlayNoTitleWidget.mImgView != null) {
            setViewVisible(recPlayNoTitleWidget.mImgView, visible);
        }

        if (isPlayWidgetMode && recPlayWidget != null && recPlayWidget.mPlayerView != null) {
            setViewVisible(recPlayWidget.mPlayerView, visible);
        }
    }

    private void setViewVisible(View view, boolean isVisible) {
        if (view == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps each view's space in the layout while it is hidden.
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void playElement(ElementInfo elementInfo) {
        // When the first row is at position 0 and the clicked element belongs to row 0, the card
        // currently in the player is used. Its locationIndex is swapped for the clicked element's
        // while the click or route runs, then restored. For example, a card at 5 clicked through
        // element 2 reports 2 and returns to 5 afterwards.
        if (getFocusedRowPosition() == 0 && elementInfo.getRowPosition() == 0) {
            CardInfo cardInfo = getCurrentCardInfo();
            if (cardInfo == null) {
                return;
            }
            int position = cardInfo.locationIndex;
            cardInfo.locationIndex = elementInfo.data.locationIndex;
            if (autoPlay) {
                clickCard(cardInfo);
            } else {
                routeToCard(cardInfo);
            }
            cardInfo.locationIndex = position;
        } else {
            routeToCard(elementInfo.data);
        }
    }

    /**
     * 播放中时把按键事件分发给播放器
     */
    public boolean dispatchKey(KeyEvent event) {
        // Keys go to the player only while status 12 reads true. Otherwise false is returned so
        // the caller handles the key.
        if (playerView != null && isPlaying()) {
            return playerView.dispatchKeyEvent(event);
        }

        return false;
    }

    private void routeToCard(CardInfo cardInfo) {
        // Navigation uses the recycler's context, so rowRecycleView must be set.
        AppRouterUtil.routerTo(rowRecycleView.getContext(), cardInfo);
    }

    public void destroy() {
        // The player is finished, removed from the container and dropped. A fresh setup would
        // therefore create a new one.
        if (null != playerView) {
            playerView.finishPlay();
            container.removeView(playerView);
            playerView = null;
        }
        if (null != recPlayAreaWidget) {
            recPlayAreaWidget.release();
        }
        // Only message 1 is removed before the handler is nulled. startPlayData's posted runnable
        // checks for the null handler.
        handler.removeMessages(1);
        handler = null;

        // Each subject id loaded by this delegate is removed from SubjectHelper's cache.
        for (String subjectId : hockSubjectIds) {
            SubjectHelper.removeSubject(subjectId);
        }
    }

    /**
     * 创建播放器
     */
    private void createPlayerView(Rect smallSize) {
        // Created only with autoPlay, only in play-area or widget mode, and only once per delegate
        // until destroy. It starts unfocusable and invisible, filling the container, and the event
        // listener is attached before it is added.
        if (!autoPlay) {
            return;
        }

        if (!isPlayAreaEnabled && !isPlayWidgetMode) {
            return;
        }

        if (playerView != null) {
            return;
        }

        playerView = new PlayerView(container.getContext());
        playerView.setSmallBackground(smallSize);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        playerView.setFocusable(false);
        playerView.setPlayEventListener(playerEventListener);
        playerView.setVisibility(View.INVISIBLE);
        container.addView(playerView, lp);
    }

    /**
     * 列表项获得焦点后延迟执行的播放任务
     */
    public class FocusRunnable implements Runnable {
        /**
         * Filled by the area widget's focus listener: rowInfo with the no-title widget's data,
         * elementInfo with the area widget's data, position with the focused row yIndex and
         * xPosition with the column xIndex.
         */
        public ElementInfo rowInfo;
        public ElementInfo elementInfo;
        public int position;
        public int xPosition;

        public FocusRunnable(ElementInfo rowInfo, ElementInfo elementInfo, int xIndex, int yIndex) {
            this.rowInfo = rowInfo;
            this.elementInfo = elementInfo;
            this.position = yIndex;
            this.xPosition = xIndex;
        }

        @Override
        public void run() {
            // The column and row are turned into the same index space that playIndex and
            // getCardInfo use.
            int realIndex = PlayDataHandle.toGlobalIndex(xPosition, position);
            // Without autoPlay the focused card's poster is shown in play-area mode and nothing
            // plays.
            if (!autoPlay) {
                if (isPlayAreaEnabled && isListMode) {
                    showNetImage(PlayDataHandle.getCardInfo(realIndex, PlayerDelegate.this.elementInfo));
                } else if (isPlayAreaEnabled) {
                    showNetImage(PlayDataHandle.getCardInfo(realIndex, PlayerDelegate.this.elementInfo));
                }
            } else if (isPlayAreaEnabled && isListMode) {
                ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "CusRunnable run pre mPlayIndex = " + playIndex + ", position = " + position + ", mXPosition = " + PlayerDelegate.this.xPosition + ", xPosition = " + xPosition);
                ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "CusRunnable run pre realIndex = " + realIndex);
                // Same card and column as now, so nothing restarts. If the player never started,
                // the poster is taken from the column's list at the row position, which is checked
                // against the list size first.
                if (playIndex == realIndex && PlayerDelegate.this.xPosition == xPosition) {//position相等
                    ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "CusRunnable run position equal mIsPlayerStarted = " + isPlayerStarted);
                    if (!isPlayerStarted) { //播放器未启动
                        ArrayList<CardInfo> playList = PlayDataHandle.getCardsAt(PlayerDelegate.this.xPosition);
                        if (!CollectionUtil.isEmpty(playList) && position >= 0 && position < playList.size()) {
                            CardInfo receiveCardInfo = playList.get(position);
                            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "CusRunnable run position equal title = " + (receiveCardInfo != null ? receiveCardInfo.title : " null!"));
                            showNetImage(receiveCardInfo);
                        }
                    }
                } else {
                    // playIndex and xPosition move before anything else, so a handler reply for
                    // the previous card no longer matches arg1 and is dropped. The poster is shown
                    // and the old success step cancelled.
                    playIndex = realIndex;
                    PlayerDelegate.this.xPosition = xPosition;
                    ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "CusRunnable run next mPlayIndex = " + PlayerDelegate.this.playIndex + ", mXPosition = " + PlayerDelegate.this.xPosition);
                    ArrayList<CardInfo> playList = PlayDataHandle.getCardsAt(PlayerDelegate.this.xPosition);
                    if (!CollectionUtil.isEmpty(playList) && position >= 0 && position < playList.size()) {
                        CardInfo receiveCardInfo = playList.get(position);
                        ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "CusRunnable run title = " + (receiveCardInfo != null ? receiveCardInfo.title : " null!"));
                        ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "CusRunnable run windowLinkValue = " + (receiveCardInfo != null ? receiveCardInfo.windowLinkValue : " null!"));
                        ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "CusRunnable run windowLinkType = " + (receiveCardInfo != null ? receiveCardInfo.windowLinkType : " null!"));
                        showNetImage(receiveCardInfo);
                        if (handler != null) {
                            handler.removeMessages(2);
                        }
                        // A card with a window link starts playing. A card without one, while a
                        // player is running, stops it with store() and tries the next index: focus
                        // on item 6 with no link plays 7, wrapping to 0 if 7 is past the end.
                        if (CardLinkUtil.hasWindowLink(receiveCardInfo)) {
                            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "CusRunnable run can play");
                            isPlaySuccess = false;
                            playCardInRect(receiveCardInfo, smallRect);
                        } else if (isPlayerStarted && playerView != null) {
                            isPlayerStarted = false;
                            playerView.store();
                            playIndex = playIndex + 1;
                            ServiceManager.getLogService().develop("RecPlayAreaWidgetTest", "CusRunnable run can not play! mPlayIndex = " + playIndex);
                            tryPlayAt(smallRect, playIndex);
                            showNetImage(PlayDataHandle.getCardInfo(playIndex, PlayerDelegate.this.elementInfo));
                        }
                    }
                }
            }
        }
    }
}
