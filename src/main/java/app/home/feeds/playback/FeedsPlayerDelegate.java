/*
 * Plays a home-page feed by walking a growing list of FeedsItemInfo entries with one PlayerView.
 * setFeedsIndex appends item lists from HomeDataManager into mFeedsItems and starts the first
 * item. After that, player callbacks in mPlayerEventListener and row-view callbacks in
 * mFeedsViewListener move mProgramIndex forward or back, and setCurrentItem and startPlaying turn
 * the chosen item into a PlayData. All shared state is read and written on the main thread, where
 * mHandler runs the delayed start, seek-restore and guide messages. setFeedsRowView and initPlayer
 * must run before playback starts, because most methods return early or have no player while
 * mFeedsRowView or mPlayerView is null.
 */
package app.home.feeds.playback;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.home.entity.FeedsInfo;
import com.app.home.entity.FeedsItemInfo;
import com.app.home.feeds.AbstractFeedsRowView;
import com.app.home.feeds.FullListFeedsRowView;
import com.app.home.feeds.FullNoListFeedsRowView;
import com.app.home.feeds.IFeedsViewControllerListener;
import com.app.home.feeds.WindowListFeedsRowView;
import com.app.home.widget.mask.HomeBottomMaskView;
import com.app.home.widget.mask.HomeTopMaskView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine.PlayerDelegateListener;
import com.lib.control.activity.BaseActivity;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import ad.screensaver.ScreenSaverImpl;
import app.control.PageManager;
import app.toast.ToastPopup;
import app.topwindow.TopWindowHelper;
import app.context2.ResManager;
import app.home.data.HomeDataManager;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.feeds.preload.FeedsProgramPreloader;
import app.home.quit.QuitRecommendManager;
import app.home.request.HomeHttpRequest;
import app.home.task.HomeBackgroundTask;
import app.home.stats.HomeBiUtil;
import app.home.theme.NormalThemeManager;
import ui.layout.util.DimensionUtil;
import play.message.PlayerStateMsg;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Feeds 用于播放的代理类
 */
public class FeedsPlayerDelegate {

    public static final String TAG = "FeedsPlayerDelegate";
    /**
     * mHandler switches on the raw number only, so a constant below that shares a value with a
     * handled one (1, 2 or 3) takes the same branch.
     */
    public static final int MSG_FEEDS_START = 1;
    public static final int MSG_SHOW_GUIDE_VIEW = 2;
    public static final int MSG_SEEK_RESTORE = 3;
    public static final int MSG_FEEDS_RELEASE_HANDLE_MSG = 1;
    public static final int MSG_SHOW_GUIDE_DELAYED = 2;
    public static final int MSG_VIDEO_PAUSE = 3;
    public static final int MSG_FULL_NO_LIST_TYPE_FULL_SCREEN = 4;

    /**
     * The guide view is scheduled this long after playback starts (10 s) if nothing is playing by
     * then.
     */
    public static final long GUIDE_DELAY_MILLIS = 10000L;
    // 视频显示区域位置
    public Rect mPlayRect = new Rect(0, 0, DimensionUtil.designToScreen(1920), DimensionUtil.designToScreen(1080));
    // 当前的频道
    public String mPageCode;
    // feeds列表的索引
    public int mFeedsIndex;
    // 播放器
    public PlayerView mPlayerView;
    public HomeTopMaskView mTopMaskView;
    public HomeBottomMaskView mBottomMaskView;
    public NetFocusImageView mFocusImageView;
    /**
     * The concrete subtype chooses the layout rules throughout: FullListFeedsRowView and
     * FullNoListFeedsRowView get masks and the guide timer, and WindowListFeedsRowView gets a
     * computed play rectangle.
     */
    public AbstractFeedsRowView mFeedsRowView;
    public PlayerDelegateListener mPlayerDelegateListener;
    public FeedsItemInfo mCurrentInfo;
    /**
     * Index into mFeedsItems of mCurrentInfo; callers set both together before calling
     * setCurrentItem.
     */
    public int mProgramIndex;
    /**
     * Only ever appended to by loadFeedsList, and release leaves it as is; the row view is given
     * this same list object.
     */
    public ArrayList<FeedsItemInfo> mFeedsItems;
    /**
     * Counts player errors since the last event 10; handPlayerError stops advancing when it
     * reaches 10.
     */
    public int mRetryCount = 0;
    /**
     * Cleared by setFeedsIndex when the page has fewer lists than the index asked for, and this
     * class never sets it back to true; once false, running past the last item shows a toast
     * instead of requesting more.
     */
    public boolean mCanLoadMore = true;
    /**
     * Set when a load-more event 23 is sent and cleared only in setFeedsIndex, so repeat requests
     * are dropped until a new feeds index arrives.
     */
    public boolean mIsLoadingMore = false;
    /**
     * Set when advanceProgram steps past the last item; the runnable posted by the next
     * setFeedsIndex consumes it and advances into the newly appended items.
     */
    public boolean mIsReachedEnd = false;
    /**
     * True after player event 23 or 10 and false again after startPlaying, exit or an error; it
     * gates the guide view, the background image callback and the status 18 sent before a new
     * start.
     */
    public boolean mIsPlaySuccess = false;
    public boolean mIsFocusOnPlayer = false;
    /**
     * Set by handPlayerError and cleared on event 10 and exit; while true, showGuideView(true)
     * does nothing and feeds command 4 advances instead of showing the guide.
     */
    public boolean mIsPlayingFullScreen = false;
    public boolean mIsStarted = false;
    /**
     * Latest requested background URL; the image callback drops any result whose URL no longer
     * matches, so only the newest request is shown.
     */
    public String mBackgroundImgUrl;

    /**
     * Bound to the main looper so its messages touch views on the UI thread; release removes every
     * pending message.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FEEDS_START: {
                    // The player is created invisible in initPlayer and first becomes visible
                    // here, after a play-success event.
                    if (mPlayerView != null) {
                        mPlayerView.setVisibility(View.VISIBLE);
                    }
                    // If nothing is playing once the player is visible, the guide countdown
                    // starts, unless QuitRecommendManager is showing.
                    if (!isPlaying()) {
                        if (mHandler != null && !QuitRecommendManager.getInstance().isShowing()) {
                            mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE_DELAYED, GUIDE_DELAY_MILLIS);
                        }
                    }
                    break;
                }
                case MSG_SEEK_RESTORE: {
                    // Asks the preloader to start caching for this page at the current item's
                    // seekTime; it is only queued from setFeedsIndex for the first item of feeds
                    // index 1.
                    if(!TextUtils.isEmpty(mPageCode) && mCurrentInfo != null){
                        FeedsProgramPreloader.getInstance().startCacheVideoInfo(mPageCode, mCurrentInfo.seekTime);
                    }
                    break;
                }
                case MSG_SHOW_GUIDE_DELAYED: {
                    // The guide is shown only on the two full-screen row types, and only when no
                    // dialog, screensaver or quit recommendation is up at the moment the delay
                    // ends.
                    if((mFeedsRowView instanceof FullListFeedsRowView || mFeedsRowView instanceof FullNoListFeedsRowView) && isPlayAllowed()) {
                        showGuideView(true);
                    }
                    break;
                }
            }
        }
    };

    // 播放事件回调
    public IPlayerEventListener mPlayerEventListener = new AbstractPlayerEventListener() {
        @Override
        public Object onPlayEvent(PlayerStateMsg msg) {
            if (msg == null) {
                return super.onPlayEvent(null);
            }
            switch (msg.getMsgId()) {
                // Marks success and restarts the start message. While QuitRecommendManager is
                // showing, status 0 is set false and no start message is sent, so the player is
                // not made visible by this event.
                case 23: {
                    if (QuitRecommendManager.getInstance().isShowing()) {
                        mPlayerView.setPlayStatus(0, false);
                    }
                    mIsPlaySuccess = true;
                    if(mHandler != null) {
                        mHandler.removeMessages(MSG_SHOW_GUIDE_DELAYED);
                        mHandler.removeMessages(MSG_FEEDS_START);
                        if(!QuitRecommendManager.getInstance().isShowing()) {
                            mHandler.sendEmptyMessage(MSG_FEEDS_START);
                        }
                    }
                    if (mFeedsRowView != null) {
                        mFeedsRowView.adPlaySuccess(isPlaying());
                    }
                    if(mPlayerDelegateListener != null) {
                        mPlayerDelegateListener.onDelegateEvent(1, null, null);
                    }
                    break;
                }
                // On event 10 the retry count and full-screen flag reset, the start message is
                // always sent, and the preloader cache for the page is released once playback is
                // under way.
                case 10: {
                    if (QuitRecommendManager.getInstance().isShowing()) {
                        mPlayerView.setPlayStatus(0, false);
                    }

                    mIsPlaySuccess = true;
                    mIsPlayingFullScreen = false;
                    mRetryCount = 0;
                    if(mHandler != null) {
                        mHandler.removeMessages(MSG_SHOW_GUIDE_DELAYED);
                        mHandler.removeMessages(MSG_FEEDS_START);
                        mHandler.sendEmptyMessage(MSG_FEEDS_START);
                    }
                    // Requests more items when the playing index is near the end; for example with
                    // 10 items and index 7, 10 - 7 = 3 is not above 3, so the request goes out.
                    requestMoreFeedsAt(mProgramIndex);
                    if (mFeedsRowView != null) {
                        mFeedsRowView.programPlaySuccess(isPlaying());
                    }
                    if (mPlayerDelegateListener != null) {
                        mPlayerDelegateListener.onDelegateEvent(0, null, null);
                    }
                    FeedsProgramPreloader.getInstance().release(mPageCode);
                    break;
                }
                case 58: {
                    // Hands the player any preloaded info for this page and the current item's
                    // linkValue, or null when no item is current.
                    if (mCurrentInfo != null) {
                        return FeedsProgramPreloader.getInstance().getFeedsProgramPreloadInfo(mPageCode,
                                mCurrentInfo.linkValue);
                    }
                    return null;
                }
                case 26:
                    return true;
                case 46: {
                    // Key events from the player are forwarded to the row view and always reported
                    // as consumed.
                    if (mFeedsRowView != null && msg.getObj() instanceof KeyEvent) {
                        mFeedsRowView.dispatchKeyEvent((KeyEvent) msg.getObj());
                    }
                    return true;
                }
                case 42:
                case 44:
                case 45:
                case 47:
                case 48: {
                    return true;
                }
                case 43: {
                    // Returns true only until the current item has reported play success.
                    return !mIsPlaySuccess;
                }
                // Event 4 undoes event 3: the player loses focus, masks come back and the guide
                // countdown restarts when nothing is playing.
                case 4: {
                    mIsFocusOnPlayer = false;
                    if (mPlayerView != null) {
                        mPlayerView.setFocusable(false);
                    }
                    if (mFeedsRowView != null) {
                        mFeedsRowView.setPlayFullScreenStatus(false);
                    }

                    updateMaskViews(true);

                    resetGuideTimer();
                    if(mPlayerDelegateListener != null) {
                        mPlayerDelegateListener.onDelegateEvent(2, false, mFeedsRowView);
                    }
                    break;
                }
                // The player takes focus: clearLastFocusView drops the previous focus, the masks
                // are hidden, and the pending guide is cancelled so it cannot cover the focused
                // player.
                case 3: {
                    mIsFocusOnPlayer = true;
                    if (mPlayerView != null) {
                        mPlayerView.setFocusable(true);
                        // 设置播放焦点，并且消除旧的焦点
                        mPlayerView.clearLastFocusView();
                    }
                    if (mFeedsRowView != null) {
                        mFeedsRowView.setPlayFullScreenStatus(true);
                    }

                    updateMaskViews(false);

                    if(mHandler != null) {
                        mHandler.removeMessages(MSG_SHOW_GUIDE_DELAYED);
                    }
                    if(mPlayerDelegateListener != null) {
                        mPlayerDelegateListener.onDelegateEvent(2, true, mFeedsRowView);
                    }
                    break;
                }
                case 55:
                case 54: {
                    // A Boolean payload of true hides the full title view and the guide; with
                    // false the guide is shown only if isPlaying() is true.
                    if (msg.getObj() instanceof Boolean) {
                        Boolean isShow = ((Boolean) msg.getObj());
                        if(mFeedsRowView != null) {
                            if (isShow) {
                                mFeedsRowView.showPlayFullTitleView(false);
                            }
                            mFeedsRowView.showGuideView(!isShow && isPlaying());
                        }
                    }
                    return true;
                }
                case 52:
                case 53:
                case 56: {
                    return true;
                }
                case 27: {
                    // Builds the next item's PlayData without changing mProgramIndex. It returns
                    // null at the last item, for a null entry, or for a linkType other than 95 or
                    // 96. Unlike startPlaying, it sets no play rect and no feeds flag.
                    int newIndex = mProgramIndex + 1;
                    if (!CollectionUtil.isEmpty(mFeedsItems)
                            && newIndex >= 0 && newIndex < mFeedsItems.size()) {
                        FeedsItemInfo nextInfo = mFeedsItems.get(newIndex);
                        if(nextInfo != null) {
                            // linkType 95 carries linkValue as the vid with an empty sid; 96
                            // carries it as the sid with an empty vid, matching startPlaying.
                            if (95 == nextInfo.linkType) {
                                PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                                builder.setContentType(nextInfo.contentType)
                                        .setLinkType(nextInfo.linkType)
                                        .setTitle(nextInfo.title);
                                builder.setPid(nextInfo.parentSid)
                                        .setSid("")
                                        .setVid(nextInfo.linkValue)
                                        .setSeekTime2(nextInfo.seekTime);
                                return builder.build();
                            } else if(96 == nextInfo.linkType) {
                                PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                                builder.setContentType(nextInfo.contentType)
                                        .setLinkType(nextInfo.linkType)
                                        .setTitle(nextInfo.title);
                                builder.setPid(nextInfo.parentSid)
                                        .setSid(nextInfo.linkValue)
                                        .setVid("")
                                        .setSeekTime2(nextInfo.seekTime);
                                return builder.build();
                            }
                        }
                    }
                    return null;
                }
                default: {
                    return super.onPlayEvent(msg);
                }
            }
            // Cases that break instead of returning end here and return the base class result.
            return super.onPlayEvent(msg);
        }

        @Override
        public void exit(String reason) {
            super.exit(reason);
            mIsPlayingFullScreen = false;
            if (mPlayerDelegateListener != null) {
                mPlayerDelegateListener.onDelegateEvent(22, mFeedsRowView, null);
            }
            if ((mFeedsRowView instanceof FullNoListFeedsRowView) && !isPlaying()) {
                updateMaskViews(true);
            }
            if (mHandler != null) {
                mHandler.removeMessages(MSG_FEEDS_START);
                mHandler.removeMessages(MSG_SHOW_GUIDE_DELAYED);
            }
            if(mPlayerView != null) {
                mPlayerView.clearPlay(false);
            }
            advanceProgram(true, true);
            mIsPlaySuccess = false;
        }

        @Override
        public boolean handPlayerError(int errorCode) {
            mIsPlayingFullScreen = true;
            mRetryCount++;
            if(mPlayerDelegateListener != null) {
                mPlayerDelegateListener.onDelegateEvent(22, mFeedsRowView, null);
            }
            if ((mFeedsRowView instanceof FullNoListFeedsRowView) && !isPlaying()) {
                updateMaskViews(true);
            }
            if (mHandler != null) {
                mHandler.removeMessages(MSG_FEEDS_START);
                mHandler.removeMessages(MSG_SHOW_GUIDE_DELAYED);
            }
            if(mPlayerView != null) {
                mPlayerView.clearPlay(false);
            }
            // 重试次数达到上限后结束播放
            if (mRetryCount >= 10) {
                mRetryCount = 0;
                handlePlayEnd();
            } else {
                advanceProgram(true, true);
            }
            mIsPlaySuccess = false;
            return true;
        }
    };

    // feeds视图事件回调
    public IFeedsViewControllerListener mFeedsViewListener = new IFeedsViewControllerListener() {
        @Override
        public void onFeedsEvent(int msgEvent, Object obj) {
            switch (msgEvent) {
                case 0: { // 点击列表项
                    if (obj instanceof Integer) {
                        int selectedIndex = (int) obj;
                        // Selecting the item that is already playing, or an index outside
                        // mFeedsItems, does nothing, so the current playback is not restarted.
                        if (selectedIndex != mProgramIndex
                                && !CollectionUtil.isEmpty(mFeedsItems)
                                && selectedIndex >= 0
                                && selectedIndex < mFeedsItems.size()) {
                            mProgramIndex = selectedIndex;
                            mCurrentInfo = mFeedsItems.get(mProgramIndex);
                            setCurrentItem(mCurrentInfo);
                            if(mFeedsRowView != null) {
                                mFeedsRowView.setPlayFeedsInfo(mCurrentInfo);
                            }
                        }
                    }
                    break;
                }
                case 1: { // Key事件，next, prev 等
                    if (obj instanceof Boolean) {
                        // true 向后，false 向前
                        advanceProgram((boolean) obj, false);
                    }
                    break;
                }
                case 2: { // 需要获取更多的list
                    if (obj instanceof Integer) {
                        // 请求更多的视图对应的数据项
                        requestMoreFeedsAt((int) obj);
                    }
                    break;
                }
                case 3: {
                    showGuideView(false);
                    break;
                }
                case 5: {
                    handleFeedsCommand(2, null);
                    break;
                }
                case 4: {
                    // 全屏命令
                    if(mPlayerDelegateListener != null) {
                        mPlayerDelegateListener.onDelegateEvent(24, null, null);
                    }
                    break;
                }
                case 6: {
                    // 取消全屏命令
                    if(mPlayerDelegateListener != null) {
                        mPlayerDelegateListener.onDelegateEvent(25, null, null);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Must be called before setFeedsIndex, initPlayer or resumePlayer, which all return early
     * while the row view is null.
     */
    public void setFeedsRowView(AbstractFeedsRowView feedsItemView) {
        mFeedsRowView = feedsItemView;
        if(mFeedsRowView != null) {
            mFeedsRowView.setFeedsViewControllerListener(mFeedsViewListener);
        }
    }

    public void setPlayerDelegateListener(PlayerDelegateListener listener) {
        mPlayerDelegateListener = listener;
    }

    public void setPageCode(String pageCode) {
        mPageCode = pageCode;
    }

    /**
     * index is 1-based into the page's list of FeedsInfo. An unchanged index returns before
     * anything else, even before mIsLoadingMore is cleared. An empty page code, an index below 1
     * or a missing row view returns before delegate event 20 is sent. If the page has fewer lists
     * than index, mCanLoadMore turns false and event 20 still reports the old mFeedsIndex.
     */
    public void setFeedsIndex(int index) {
        HomeLogger.log(TAG, "setFeedsData feedsListIndex = "
                + index + ", mFeedsListIndex = " + mFeedsIndex);
        if (mFeedsIndex == index) {
            return;
        }
        mIsLoadingMore = false;
        if (TextUtils.isEmpty(mPageCode) || index < 1 || mFeedsRowView == null) {
            return;
        }
        LinkedList<FeedsInfo> feedsListInfo = HomeDataManager.getInstance().getFeedsListInfo(mPageCode);
        if (CollectionUtil.isEmpty(feedsListInfo) || feedsListInfo.size() < index) {
            mCanLoadMore = false;
        } else {
            mFeedsIndex = index;
            // 加载feeds数据
            loadFeedsList(feedsListInfo, mFeedsIndex);
            // Only feeds index 1 starts playback from item 0 and queues the seek restore. Later
            // indexes only append items and then either resume advancing after a reached end or
            // reselect the current item.
            if (1 == mFeedsIndex && !CollectionUtil.isEmpty(mFeedsItems)) {
                mFeedsRowView.showWindowPlayBackground(true);
                mProgramIndex = 0;
                mCurrentInfo = mFeedsItems.get(mProgramIndex);
                if(mHandler != null) {
                    mHandler.removeMessages(MSG_SEEK_RESTORE);
                    mHandler.sendEmptyMessage(MSG_SEEK_RESTORE);
                }

                // 设置播放状态
                setCurrentItem(mCurrentInfo);
                mFeedsRowView.setPlayFeedsInfo(mCurrentInfo);
                // Posted so the selection runs after the view has handled the setFeedsList and
                // setPlayFeedsInfo calls made just above.
                mFeedsRowView.post(new Runnable() {
                    public void run() {
                        if (mFeedsRowView != null) {
                            mFeedsRowView.doProgramListSelectedView(mProgramIndex, false);
                        }
                    }
                });
            } else {
                mFeedsRowView.post(new Runnable() {
                    public void run() {
                        if (mIsReachedEnd) {
                            mIsReachedEnd = false;
                            advanceProgram(true, false);
                        } else if (mFeedsRowView != null) {
                            mFeedsRowView.doProgramListSelection(mProgramIndex);
                        }
                    }
                });
            }
        }

        if (mPlayerDelegateListener != null) {
            mPlayerDelegateListener.onDelegateEvent(20, mFeedsIndex, null);
        }
    }

    /**
     * Sends at most one load-more request at a time: nothing happens for an empty list, a request
     * in flight, mCanLoadMore false, or more than 3 items left after feedsListIndex. The loading
     * flag is only set when a delegate listener exists to receive event 23.
     */
    private void requestMoreFeedsAt(int feedsListIndex) {
        if (CollectionUtil.isEmpty(mFeedsItems)) {
            return;
        }

        if (mIsLoadingMore) {
            return;
        }

        if (!mCanLoadMore) {
            return;
        }
        //请求更多时的 index 不位于最后一页时
        if(mFeedsItems.size() - feedsListIndex > 3){
            return;
        }

        if (mPlayerDelegateListener != null) {
            mIsLoadingMore = true;
            String feedsType = "";
            if(mFeedsRowView != null) {
                feedsType = mFeedsRowView.getFeedsTypeString();
            }
            mPlayerDelegateListener.onDelegateEvent(23, feedsType, null);
        }
    }

    /**
     * isPlayEnding separates automatic ends (exit and errors) from key presses. Only an automatic
     * end calls handlePlayEnd once no more items can load; a key press at the end only shows the
     * toast.
     */
    private void advanceProgram(boolean isNext, boolean isPlayEnding) {
        if (CollectionUtil.isEmpty(mFeedsItems) || mFeedsRowView == null) {
            return;
        }
        // Example: with 5 items and mProgramIndex 4, moving next gives 5, which takes the
        // past-the-end branch; moving back from 0 gives -1 and only hides the guide.
        int programIndex = isNext ? mProgramIndex + 1 : mProgramIndex - 1;
        if (programIndex >= 0 && programIndex < mFeedsItems.size()) {
            mFeedsRowView.resetView();
            mProgramIndex = programIndex;
            mCurrentInfo = mFeedsItems.get(programIndex);
            setCurrentItem(mCurrentInfo);
            mFeedsRowView.setPlayFeedsInfo(mCurrentInfo);
            mFeedsRowView.doProgramListSelectedView(mProgramIndex, true);
        } else if (programIndex >= mFeedsItems.size()) {
            mIsReachedEnd = true;
            if (mCanLoadMore) {
                // 请求更多的视频
                requestMoreFeedsAt(mProgramIndex);
            } else {
                BaseActivity activity = PageManager.getInstance().getTopActivity();
                if (activity != null) {
                    ToastPopup.show(activity,
                            ResManager.getInstance().getString(R.string.home_page_feeds_last_program_tip_text), 0).scheduleShow();
                }
                if (isPlayEnding) {
                    handlePlayEnd();
                }
            }
        } else if (programIndex < 0) {
            showGuideView(false);
        }
    }

    private void loadFeedsList(LinkedList<FeedsInfo> feedsListInfo, int feedsListIndex) {
        if(mFeedsItems == null) {
            mFeedsItems = new ArrayList<>();
        }
        // Converts the 1-based feeds index to a list position and falls back to 0 when it is out
        // of range. Every list from that position to the end is appended; for example index 2 on 3
        // lists appends lists 1 and 2.
        int startPostion = feedsListIndex - 1;
        if (startPostion < 0 || startPostion >= feedsListInfo.size()) {
            startPostion = 0;
        }

        //加载新的List时，都是将一个新的List插入到已有的List中
        for (int index = startPostion; index < feedsListInfo.size(); index++) {
            FeedsInfo feedsInfo = feedsListInfo.get(index);
            if (feedsInfo != null && !CollectionUtil.isEmpty(feedsInfo.feedsItemInfoList)) {
                mFeedsItems.addAll(feedsInfo.feedsItemInfoList);
            }
        }
        // Reports to HomeDataManager whether the accumulated list is empty, then hands the same
        // list object to the row view.
        HomeDataManager.getInstance().setFeedsListEmpty(CollectionUtil.isEmpty(mFeedsItems));
        if(mFeedsRowView != null) {
            mFeedsRowView.setFeedsList(mFeedsItems);
        }
    }

    // 设置当前播放的节目
    private void setCurrentItem(FeedsItemInfo info) {
        // info must be non-null, because the log line below reads its fields.
        if (mHandler == null) {
            return;
        }
        HomeLogger.log(TAG, "setData info title = " + info.title + ", linkValue = " + info.linkValue + ", linkType = " + info.linkType);
        mCurrentInfo = info;

        // Pending start and guide messages belong to the previous item, so they are dropped before
        // the new one starts.
        mHandler.removeMessages(MSG_FEEDS_START);
        mHandler.removeMessages(MSG_SHOW_GUIDE_DELAYED);
        // 如果是图二则区域的计算方式不一样
        if (mFeedsRowView instanceof WindowListFeedsRowView) {
            // The window layout plays in a box 768 to 1824 design pixels wide and 594 high, with
            // its top at the content view top plus the row top; for example 0 + 300 gives
            // Rect(dts(768), 300, dts(1824), 300 + dts(594)). Without a content view the top falls
            // back to 219 design pixels. Other layouts keep the last rectangle, which starts as
            // full screen.
            int feedsTop = DimensionUtil.designToScreen(219);
            RelativeLayout contentView = HomeInitHelper.getInstance().getContentView();
            if (contentView != null) {
                feedsTop = contentView.getTop() + mFeedsRowView.getTop();
            }
            mPlayRect = new Rect(DimensionUtil.designToScreen(768), feedsTop,
                    DimensionUtil.designToScreen(1824),
                    feedsTop + DimensionUtil.designToScreen(594));
        }
        startPlaying();

        // Event 21 carries isPlaying() for the window layout and always true for the full layouts;
        // both layouts then load the background.
        if (mFeedsRowView instanceof WindowListFeedsRowView) {
            if (mPlayerDelegateListener != null) {
                mPlayerDelegateListener.onDelegateEvent(21, mCurrentInfo, isPlaying());
            }
            loadBackground(mCurrentInfo);
        } else {
            if (mPlayerDelegateListener != null) {
                mPlayerDelegateListener.onDelegateEvent(21, mCurrentInfo, true);
            }
            loadBackground(mCurrentInfo);
        }

        if ((mFeedsRowView instanceof FullNoListFeedsRowView) && !isPlaying()) {
            updateMaskViews(true);
        }
    }

    /**
     * Does nothing without a background view or when the item has no background URL; an item
     * without a URL leaves mBackgroundImgUrl unchanged.
     */
    private void loadBackground(final FeedsItemInfo info) {
        if(mFocusImageView == null) {
            return;
        }
        if(info != null && !TextUtils.isEmpty(info.backgroundImgUrl)) {
            mBackgroundImgUrl = info.backgroundImgUrl;
            HomeHttpRequest.getInstance().requestLinkedDetail(mBackgroundImgUrl, mPageCode,
                    10,
                    5, false, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int eventCode, String resultDesc, boolean moreData, T obj) {
                    HomeLogger.log(TAG, "doFeedsBackground feedback mIsPlaySuccess = " + mIsPlaySuccess);
                    if(obj instanceof HomeBackgroundTask.BackgroundParams) {
                        final HomeBackgroundTask.BackgroundParams homeBackgroundParams = (HomeBackgroundTask.BackgroundParams) obj;
                        // A result that arrives after play has succeeded, or after the view was
                        // dropped, is not shown, and its bitmap is recycled.
                        if(mFocusImageView == null || mIsPlaySuccess) {
                            if(homeBackgroundParams.bitmap != null) {
                                homeBackgroundParams.bitmap.recycle();
                            }
                            return;
                        }
                        HomeLogger.log(TAG, "doFeedsBackground feedback pageCode = "
                                + mPageCode + ", homeBackgroundParams pageCode = "
                                + homeBackgroundParams.localPath + ", imgUrl = " + homeBackgroundParams.imageUrl
                                + ", mBackgroundImgUrl = " + mBackgroundImgUrl);

                        // The result is also dropped when its localPath differs from a non-empty
                        // mPageCode, or when its imageUrl is not the latest requested URL.
                        if (((!TextUtils.isEmpty(mPageCode) && !TextUtils.equals(homeBackgroundParams.localPath, mPageCode))
                                || !TextUtils.equals(mBackgroundImgUrl, homeBackgroundParams.imageUrl))) {
                            if (homeBackgroundParams.bitmap != null) {
                                homeBackgroundParams.bitmap.recycle();
                            }
                            return;
                        }
                        if(homeBackgroundParams.bitmap != null) {
                            mFocusImageView.setBackgroundDrawable(null);
                            mFocusImageView.setImageBitmap(homeBackgroundParams.bitmap);
                        }
                    } else if(mFocusImageView != null && !mIsPlaySuccess) {
                        // 恢复默认资源图片
                        mFocusImageView.setImageBitmap(null);
                        mFocusImageView.setBackgroundDrawable(NormalThemeManager.getInstance(
                                App.instance).createDefaultBackgroundDrawable());
                    }
                }
            });
        }
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Reads player status 12; a missing player or a non-Boolean answer counts as not playing.
     */
    public boolean isPlaying() {
        if (mPlayerView != null) {
            Object obj = mPlayerView.getPlayStatus(12);
            if (obj instanceof Boolean) {
                return (boolean) obj;
            }
        }
        return false;
    }

    /**
     * Creates the player but starts nothing. The player is kept invisible and unfocusable until a
     * success event and MSG_FEEDS_START. startPlaying needs this player, so initPlayer must run
     * before the first setFeedsIndex(1).
     */
    public void initPlayer() {
        if(mFeedsRowView == null || mFeedsRowView.getContext() == null) {
            return;
        }

        if(HomeInitHelper.getInstance().getRootLayout() == null) {
            return;
        }

        mTopMaskView = HomeInitHelper.getInstance().getTopMaskView();
        mFocusImageView = HomeInitHelper.getInstance().getBackgroundImageView();

        // Only the two full-screen layouts get a bottom mask; updateMaskViews skips the window
        // layout entirely.
        if ((mFeedsRowView instanceof FullListFeedsRowView) || (mFeedsRowView instanceof FullNoListFeedsRowView)) {
            mBottomMaskView = HomeInitHelper.getInstance().initBottomMaskView(mFeedsRowView.getContext());
        }

        mFeedsRowView.setFeedsInfoView(HomeInitHelper.getInstance().initFeedsInfoView(mFeedsRowView.getContext()));
        updateMaskViews(true);

        mPlayerView = HomeInitHelper.getInstance().initPlayerView(mFeedsRowView.getContext(), 0);
        mPlayerView.setFocusable(false);
        mPlayerView.setVisibility(View.INVISIBLE);
        mPlayerView.setBackgroundColor(0xff000000);
        mPlayerView.setPlayEventListener(mPlayerEventListener);
        mIsStarted = true;
    }

    /**
     * The two full layouts differ only in the bottom mask: FullList toggles the full mask, while
     * FullNoList toggles a 40% black down mask plus the down arrow.
     */
    private void updateMaskViews(boolean isShow) {
        if(mFeedsRowView instanceof FullListFeedsRowView) {
            if(mTopMaskView != null) {
                mTopMaskView.showTopUpMaskView(isShow, 0);
            }

            if(mBottomMaskView != null) {
                mBottomMaskView.showFullMaskView(isShow);
            }
        }

        if(mFeedsRowView instanceof FullNoListFeedsRowView) {
            if(mTopMaskView != null) {
                mTopMaskView.showTopUpMaskView(isShow, 0);
            }

            if(mBottomMaskView != null) {
                mBottomMaskView.showDownMaskView(isShow, ResManager.getInstance().getColor(R.color.black_40));
                mBottomMaskView.showDownArrowView(isShow);
            }
        }
    }

    /**
     * Returns false while a top dialog is shown, while service 3 is a ScreenSaverImpl that is
     * showing, or while the quit recommendation is showing.
     */
    private boolean isPlayAllowed() {
        if (TopWindowHelper.getCurrentDialogView() != null) {
            // 在弹窗界面不播放
            return false;
        }
        ServiceManager.IService screenSaver = ServiceManager.getService(3);
        if (screenSaver instanceof ScreenSaverImpl &&
                ((ScreenSaverImpl) screenSaver).isShowing()) {
            return false;
        }
        return !QuitRecommendManager.getInstance().isShowing();
    }

    /**
     * Always cancels the pending guide, and restarts the 10 s countdown only for the full layouts
     * while nothing is playing.
     */
    private void resetGuideTimer() {
        if(mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_GUIDE_DELAYED);
            if((mFeedsRowView instanceof FullListFeedsRowView || mFeedsRowView instanceof FullNoListFeedsRowView) && !isPlaying()) {
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDE_DELAYED, GUIDE_DELAY_MILLIS);
            }
        }
    }

    /**
     *显示与关闭全长帧的Info View
     */
    public void showGuideView(boolean isShow) {
        if (isShow && mIsPlayingFullScreen) {
            return;
        }
        if (isShow && !mIsPlaySuccess && !(mFeedsRowView instanceof FullNoListFeedsRowView)) {
            return;
        }

        if (isShow && isPlaying()) {
            return;
        }
        if (mPlayerView != null && mPlayerView.getVisibility() == View.VISIBLE) {
            if (isShow) {
                // 保存InfoView之前的焦点
                if(mFeedsRowView != null) {
                    // Saves the row's focused view before the info view takes focus, so it can be
                    // restored later.
                    mFeedsRowView.rememberFocusView();
                }
            }
            mPlayerView.setPlayStatus(11, isShow);
            if (isShow) {
                HomeInitHelper.getInstance().removeNaviFocusTip();
            }
        }
    }

    /**
     * Destroys the player rather than pausing it; resumePlayer creates a fresh one and replays
     * mCurrentInfo.
     */
    public void pausePlayer() {
        if (mPlayerView != null) {
            mPlayerView.finishPlay();
            mPlayerView = null;
        }
        if (mFeedsRowView != null) {
            mFeedsRowView.onStop();
        }
    }

    public void resumePlayer() {
        if(mFeedsRowView == null || mFeedsRowView.getContext() == null) {
            return;
        }
        // Event 21 carries true for the full layouts and false for the window layout, the reverse
        // of the isPlaying() check setCurrentItem uses for the window layout.
        if (mFeedsRowView instanceof FullListFeedsRowView || mFeedsRowView instanceof FullNoListFeedsRowView) {
            if(mPlayerDelegateListener != null) {
                mPlayerDelegateListener.onDelegateEvent(21, mCurrentInfo, true);
            }
            loadBackground(mCurrentInfo);
        } else {
            if(mPlayerDelegateListener != null) {
                mPlayerDelegateListener.onDelegateEvent(21, mCurrentInfo, false);
            }
            loadBackground(mCurrentInfo);
        }
        // Focus on the player is not kept across a pause: the row, masks and delegate are put back
        // to the unfocused state before the new player is created.
        if (mIsFocusOnPlayer) {
            mIsFocusOnPlayer = false;
            mFeedsRowView.setPlayFullScreenStatus(false);
            updateMaskViews(true);
            if(mPlayerDelegateListener != null) {
                mPlayerDelegateListener.onDelegateEvent(2, false, mFeedsRowView);
            }
        }

        mPlayerView = HomeInitHelper.getInstance().initPlayerView(mFeedsRowView.getContext(), 0);
        if (mPlayerView != null) {
            mPlayerView.setPlayEventListener(mPlayerEventListener);

            // mIsFocusOnPlayer is false at this point, so the new player always starts
            // unfocusable.
            mPlayerView.setFocusable(mIsFocusOnPlayer);

            if(mCurrentInfo != null) {
                HomeLogger.log(TAG, "onResume info title = " + mCurrentInfo.title
                        + ", linkValue = " + mCurrentInfo.linkValue + ", linkType = " + mCurrentInfo.linkType);
            }
            startPlaying();
        }
    }

    private void startPlaying() {
        // Status 18 is sent to the player first when the last start succeeded. resumePlayer
        // reaches this with a new player while the flag can still be true from before the pause.
        if(mIsPlaySuccess) {
            mPlayerView.setPlayStatus(18, null);
        }
        mIsPlaySuccess = false;
        if(mHandler != null) {
            mHandler.removeMessages(MSG_FEEDS_START);
            mHandler.removeMessages(MSG_SHOW_GUIDE_DELAYED);
        }
        if(mCurrentInfo != null) {
            try {
                // Only linkType 95 (linkValue as vid) and 96 (linkValue as sid) start playback;
                // any other type starts nothing. In that case mIsPlaySuccess stays false and no
                // player event moves the list on.
                if (95 == mCurrentInfo.linkType) {
                    PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                    builder.setContentType(mCurrentInfo.contentType)
                            .setLinkType(mCurrentInfo.linkType)
                            .setTitle(mCurrentInfo.title);
                    builder.setPid(mCurrentInfo.parentSid)
                            .setSid("")
                            .setVid(mCurrentInfo.linkValue)
                            .setRect(mPlayRect)
                            .setSeekTime2(mCurrentInfo.seekTime)
                            .setFeedsPlay(true);
                    mPlayerView.startPlay(builder.build());
                } else if(96 == mCurrentInfo.linkType) {
                    PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                    builder.setContentType(mCurrentInfo.contentType)
                            .setLinkType(mCurrentInfo.linkType)
                            .setTitle(mCurrentInfo.title);
                    builder.setPid(mCurrentInfo.parentSid)
                            .setSid(mCurrentInfo.linkValue)
                            .setVid("")
                            .setRect(mPlayRect)
                            .setSeekTime2(mCurrentInfo.seekTime)
                            .setFeedsPlay(true);
                    mPlayerView.startPlay(builder.build());
                }

                // A view is recorded for statistics only when the player has focus or the item's
                // feedsType is "feedsFullElement".
                if (mIsFocusOnPlayer
                        || "feedsFullElement".equals(mCurrentInfo.feedsType)) {
                    HomeBiUtil.uploadFeedsViewWrapper(mCurrentInfo, "", 0, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when the list is exhausted or after 10 errors. The window layout shows the item as
     * its window background (only if the last play succeeded) and sends event 4; the full layouts
     * send event 21 when play succeeded and reload the background.
     */
    private void handlePlayEnd() {
        if(isPlaying()) {
            showGuideView(false);
        }
        if(mFeedsRowView instanceof WindowListFeedsRowView) {
            if(mIsPlaySuccess) {
                ((WindowListFeedsRowView) mFeedsRowView).setWindowPlayBackground(mCurrentInfo);
            }
            if(mPlayerDelegateListener != null) {
                mPlayerDelegateListener.onDelegateEvent(4, null, null);
            }
        } else {
            if(mPlayerDelegateListener != null && mIsPlaySuccess) {
                mPlayerDelegateListener.onDelegateEvent(21, mCurrentInfo, true);
            }
            loadBackground(mCurrentInfo);
        }
    }

    /**
     * updateMaskViews runs before the row and mask references are cleared, because it needs them
     * to hide the masks. mFeedsItems, mProgramIndex, mFeedsIndex and mCurrentInfo are kept, so a
     * later setFeedsIndex with the same index returns at once.
     */
    public void release() {
        if (mPlayerView != null) {
            mPlayerView.finishPlay();
            mPlayerView = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        FeedsProgramPreloader.getInstance().release(mPageCode);

        updateMaskViews(false);

        mTopMaskView = null;

        mBottomMaskView = null;

        mFeedsRowView = null;

        mPlayerDelegateListener = null;

        mRetryCount = 0;

        mFocusImageView = null;

        mBackgroundImgUrl = "";

        mIsStarted = false;
    }

    /**
     * Command 3 only acts after play success and with a Boolean: true sets status 0 to false and
     * cancels the guide, false sets it true and restarts the guide timer. Command 4 acts only on
     * the FullNoList layout.
     */
    public <T> void handleFeedsCommand(int msgId, T obj) {
        switch (msgId) {
            case 1: {
                resetGuideTimer();
                break;
            }
            case 2:{
                if (mPlayerView != null) {
                    mPlayerView.setPlayStatus(0, false);
                    mPlayerView.setPlayStatus(24, null);
                }
                break;
            }
            case 3:{
                if (mPlayerView != null && mIsPlaySuccess && obj instanceof Boolean) {
                    Boolean isShow = (Boolean) obj;
                    mPlayerView.setPlayStatus(0, !isShow);
                    if(mHandler != null) {
                        if(isShow) {
                            mHandler.removeMessages(MSG_SHOW_GUIDE_DELAYED);
                        } else {
                            resetGuideTimer();
                        }
                    }
                }
                break;
            }
            case 4:{
                if((mFeedsRowView instanceof FullNoListFeedsRowView)) {
                    if(mIsPlayingFullScreen) {
                        advanceProgram(true, false);
                    } else {
                        showGuideView(true);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * While playing, a shown guide gets the key first, then the player, then the row. When not
     * playing, the key reaches the row only if the feeds row has focus.
     */
    public boolean dispatchKey(KeyEvent keyEvent) {
        if (mPlayerView != null && isPlaying()) {
            if (mFeedsRowView != null && mFeedsRowView.isShowGuideView() && mFeedsRowView.dispatchKeyEvent(keyEvent)) {
                return true;
            }
            if (mPlayerView.dispatchKeyEvent(keyEvent)) {
                return true;
            }
            return mFeedsRowView != null && mFeedsRowView.dispatchKeyEvent(keyEvent);
        } else {
            return isFeedsFocused() && mFeedsRowView != null && mFeedsRowView.dispatchKeyEvent(keyEvent);
        }
    }

    public boolean isFeedsFocused() {
        return mFeedsRowView != null && mFeedsRowView.feedsHasFocus();
    }
}
