/*
 * Drives a small player embedded in the first row of the home recycler list and cycles it through
 * a play list of cards. setData stores the play element and list, has PlayDataHandle load the
 * list, then refreshPlayLayout computes mPlayRect, creates the player and plays the card at
 * mPlayIndex. dispatchPlayInfo branches on windowLinkType: type 4 and type 1 cards have their
 * details fetched through helpers that are given mMsgHandler and mPlayIndex, so their results come
 * back as handler messages tagged with the index, while other cards are turned into play data at
 * once and passed to startPlayData. Player end and error events advance to the next card, and
 * focus on a list item posts a delayed PlayPositionRunnable that switches cards. onStop, onResume,
 * onDestroy and release tear down or restore this shared state, chiefly mPlayIndex, mXPosition,
 * mIsPlayerStarted, mPlaySuccess and mIsPaused.
 */
package app.home.blockbuster;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.basic.rec.delegate.PlayDataHandle;
import com.app.basic.rec.widget.RecPlayAreaWidget;
import com.app.basic.rec.widget.RecPlayListItemView;
import com.app.basic.rec.widget.RecPlayNoTitleWidget;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.control.activity.BaseActivity;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.toast.ToastPopup;
import app.track.VodTrackReporter;
import app.cardlink.AlbumPlayHelper;
import app.cardlink.CardLinkUtil;
import app.cardlink.SubjectHelper;
import device.info.NetUtils;
import app.home.data.HomeRefreshManager;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.home.quit.QuitRecommendManager;
import play.message.PlayerStateMsg;
import playback.stats.PlayBiReporter;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页播放数据源
 */
public class HomePlayListPlayerDelegate extends PlayerDelegate {

    /**
     * Posted 200 ms after a list item gains focus and cancelled by the next focus change, so a
     * quick run of focus moves only switches to the item where focus stops; it carries the column
     * (x) and the row position inside that column.
     */
    public class PlayPositionRunnable implements Runnable {
        public final int position;
        public final int xPosition;

        public PlayPositionRunnable(int x, int position) {
            this.position = position;
            this.xPosition = x;
        }

        @Override
        public void run() {
            // Folds the column and row into the one index kept in mPlayIndex, so the two can be
            // compared directly.
            int cardIndex = PlayDataHandle.toGlobalIndex(xPosition, position);
            HomeLogger.log(TAG, "CusRunnable run pre mPlayIndex = " + mPlayIndex + ", position = " + position + ", mXPosition = " + mXPosition + ", xPosition = " + xPosition);
            HomeLogger.log(TAG, "CusRunnable run pre realIndex = " + cardIndex);
            // Focus came back to the card already selected, so no new request is made; if playback
            // has not started yet, only the cover image is shown again.
            if (mPlayIndex == cardIndex && mXPosition == xPosition) {
                HomeLogger.log(TAG, "CusRunnable run position equal mIsPlayerStarted = " + mIsPlayerStarted);
                if (!mIsPlayerStarted) {
                    ArrayList<CardInfo> cardInfo = PlayDataHandle.getCardsAt(mXPosition);
                    // The position may be stale by the time this runs, so it is checked against
                    // the column's current card list before use.
                    if (CollectionUtil.isEmpty(cardInfo) || position < 0 || position >= cardInfo.size()) {
                        return;
                    }
                    CardInfo info = cardInfo.get(position);
                    HomeLogger.log(TAG, "CusRunnable run position equal title = " + ((null == info) ? " null!" : info.title));
                    loadCardImage(info);
                }
                return;
            }

            //数据源不一致，重新获取要播放的卡片数据
            mPlayIndex = cardIndex;
            mXPosition = xPosition;
            HomeLogger.log(TAG, "CusRunnable run next mPlayIndex = " + mPlayIndex + ", mXPosition = " + mXPosition);

            ArrayList<CardInfo> cardInfoList = PlayDataHandle.getCardsAt(mXPosition);
            if (CollectionUtil.isEmpty(cardInfoList) || position < 0 || position >= cardInfoList.size()) {
                return;
            }
            CardInfo card = cardInfoList.get(position);
            HomeLogger.log(TAG, "CusRunnable run title = " + ((null == card) ? " null!" : card.title));
            HomeLogger.log(TAG, "CusRunnable run windowLinkValue = " + ((null == card) ? " null!" : card.windowLinkValue));
            HomeLogger.log(TAG, "CusRunnable run windowLinkType = " + ((null == card) ? " null!" : card.windowLinkType));
            loadCardImage(card);
            // A pending success message from the previous card would otherwise hide the new card's
            // cover.
            if (null != mMsgHandler) {
                mMsgHandler.removeMessages(MSG_PLAY_SUCCESS);
            }
            if (CardLinkUtil.hasWindowLink(card)) {
                HomeLogger.log(TAG, "CusRunnable run can play");
                // Cleared so restorePlayerFocus does not hand focus to the player until the new
                // card reports success again.
                mPlaySuccess = false;
                dispatchPlayInfo(card, mPlayRect);
            } else if (mIsPlayerStarted && null != mPlayer) {
                //隐藏播放器并下一个的数据播放
                mIsPlayerStarted = false;
                // The card has no window link, so the player is stored and the next index is
                // tried; for example selecting index 5 without a link tries 6, and playAtIndex
                // wraps past the end of the list to 0.
                mPlayer.store();
                ++mPlayIndex;
                HomeLogger.log(TAG, "CusRunnable run can not play! mPlayIndex = " + mPlayIndex);
                playAtIndex(mPlayRect, mPlayIndex);
                // Reads mPlayIndex again because playAtIndex may have moved it, for example to 0
                // after wrapping.
                CardInfo currentCard = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
                loadCardImage(currentCard);
            }
        }
    }

    public static final String TAG = "HomePlayListPlayerDelegate";
    /**
     * Message codes for mMsgHandler; the subject and album results carry the play index they were
     * requested for in arg1.
     */
    public static final int MSG_SUBJECT_DATA_SUCCESS = 1;
    public static final int MSG_PLAY_SUCCESS = 2;
    public static final int MSG_ALBUM_DATA_SUCCESS = 3;
    public static final int MSG_PLAY_NEXT = 4;

    /**
     * 播放器
     */
    public PlayerView mPlayer;
    /**
     * 播放区域位置
     */
    public final Rect mPlayRect = new Rect();
    /**
     * Root layout taken at construction; it provides the context for network checks and player
     * creation and the focus state, and release(false, ...) nulls it.
     */
    public FocusManagerLayout mFocusLayout = HomeInitHelper.getInstance().getRootLayout();
    /**
     * 列表
     */
    public FocusRecyclerView mRecyclerView;
    /**
     * 播放容器
     */
    public RecPlayAreaWidget mPlayAreaWidget;
    /**
     * 播放无标题控件
     */
    public RecPlayNoTitleWidget mNoTitleWidget;
    /**
     * 顶部向下的偏移量
     */
    public final int mTargetY;
    /**
     * 请求过关联的订阅id
     */
    public List<String> mWindowLinkValues = new ArrayList<>();
    /**
     * 需要播放的区域
     */
    public ElementInfo mPlayInfo;
    /**
     * 播放列表
     */
    public ElementInfo mPlayInfoList;
    /**
     * -1 means no column is known yet; refreshPlayLayout then asks PlayDataHandle for the first
     * column.
     */
    public volatile int mXPosition = -1;
    /**
     * Index into the play list of the card being played or loaded; playNext advances it and
     * playAtIndex resets it to 0 when it runs past the end.
     */
    public volatile int mPlayIndex = 0;
    /**
     * Set only in startPlayData once startPlay is called; onStop, onResume and the skip path in
     * PlayPositionRunnable clear it.
     */
    public boolean mIsPlayerStarted = false;
    /**
     * Set in handleSuccessPlay; restorePlayerFocus and delegate message 5 act only while it is
     * true.
     */
    public volatile boolean mPlaySuccess = false;
    /**
     * While true, release returns at once; onResume, onDestroy and the playing events from the
     * player clear it.
     */
    public boolean mIsPaused = false;
    public PlayPositionRunnable mPlayRunnable;
    /**
     * Focused view saved when the player reports event 3, so onStop can give focus back after
     * leaving full screen.
     */
    public View mLastFocusedView;

    /**
     * targetY is the exact y the first list item must have for the play row to count as in place;
     * startPlayData, handleSuccessPlay, release, onDestroy and routeToElement all compare the
     * first child's getY() with it.
     */
    public HomePlayListPlayerDelegate(FocusRecyclerView recyclerView, int targetY) {
        this.mRecyclerView = recyclerView;
        mTargetY = targetY;
    }

    /**
     * Bound to the main looper so detail results and success notices are handled on the UI thread,
     * where the views and player are touched.
     */
    public Handler mMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUBJECT_DATA_SUCCESS:
                    //订阅详情
                    int index = msg.arg1;
                    HomeLogger.log(TAG, "Handler MSG_PLAYER_SUBJECT_DATA_SUCCESS mPlayIndex = " + mPlayIndex + ", index = " + index);
                    // Drops a result that belongs to a card no longer selected, for example a
                    // subject reply for index 2 arriving after the user moved to index 3.
                    if (index != mPlayIndex) {
                        return;
                    }
                    PlayData playData = SubjectHelper.buildPlayData(msg.obj, mPlayRect);
                    HomeLogger.log(TAG, "Handler MSG_PLAYER_SUBJECT_DATA_SUCCESS playData = " + playData);
                    // A subject that yields no play data is skipped in favour of the next card.
                    if (null != playData) {
                        startPlayData(playData);
                    } else {
                        playNext();
                    }
                    break;
                case MSG_PLAY_SUCCESS:
                    handleSuccessPlay();
                    break;
                case MSG_ALBUM_DATA_SUCCESS:
                    //专辑详情
                    int albumIndex = msg.arg1;
                    if (albumIndex != mPlayIndex) {
                        return;
                    }
                    CardInfo albumInfo = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
                    HomeLogger.log(TAG, "Handler message MSG_PLAYER_ALBUM_DATA_SUCCESS mPlayIndex = " + mPlayIndex + ", title = " + ((null == albumInfo) ? " null " : (albumInfo.title)));
                    HomeLogger.log(TAG, "Handler message MSG_PLAYER_ALBUM_DATA_SUCCESS pre mPlayIndex = " + mPlayIndex + ", windowLinkType = " + ((null == albumInfo) ? " null " : albumInfo.windowLinkType));
                    HomeLogger.log(TAG, "Handler message MSG_PLAYER_ALBUM_DATA_SUCCESS pre mPlayIndex = " + mPlayIndex + ", windowLinkValue = " + ((null == albumInfo) ? " null " : albumInfo.windowLinkValue));
                    CardInfo cardData = albumInfo;
                    // When the play list has no card at this index, the element's own card is used
                    // to build the album play data.
                    if (null == cardData) {
                        cardData = mPlayInfo.getData();
                    }

                    HomeLogger.log(TAG, "Handler message MSG_PLAYER_ALBUM_DATA_SUCCESS next mPlayIndex = " + mPlayIndex + ", windowLinkType = " + ((null == cardData) ? " null " : cardData.windowLinkType));
                    HomeLogger.log(TAG, "Handler message MSG_PLAYER_ALBUM_DATA_SUCCESS next mPlayIndex = " + mPlayIndex + ", windowLinkValue = " + ((null == cardData) ? " null " : cardData.windowLinkValue));
                    PlayData albumPlayData = AlbumPlayHelper.buildPlayData(cardData, msg.obj, mPlayRect);
                    HomeLogger.log(TAG, "Handler message MSG_PLAYER_ALBUM_DATA_SUCCESS playData = " + albumPlayData);
                    if (null != albumPlayData) {
                        startPlayData(albumPlayData);
                    } else {
                        playNext();
                    }
                    break;
                case MSG_PLAY_NEXT:
                    playNext();
                    break;
            }
        }
    };

    /**
     * Attached to the player in createPlayer; it moves playback along and answers the player's
     * status queries.
     */
    public final IPlayerEventListener mPlayerEventListener = new AbstractPlayerEventListener() {

        @Override
        public void exit(String reason) {
            super.exit(reason);
            HomeLogger.log(TAG, "exit");
            HomeRefreshManager.getInstance().setPlaying(false);
            boolean isPlayListEmpty = CollectionUtil.isEmpty(PlayDataHandle.getPlayList());
            // When playback ends the next card is played as long as the play list has entries.
            if (!isPlayListEmpty) {
                playNext();
            } else {
                HomeRefreshManager.getInstance().setPlaying(false);
            }
        }

        @Override
        public boolean handPlayerError(int errCode) {
            HomeLogger.log(TAG, "handPlayerError");
            HomeRefreshManager.getInstance().setPlaying(false);
            boolean isPlayListEmpty = CollectionUtil.isEmpty(PlayDataHandle.getPlayList());
            // Errors are handled like an end of playback: move on while the list has entries; true
            // is returned in both branches.
            if (!isPlayListEmpty) {
                playNext();
            } else {
                HomeRefreshManager.getInstance().setPlaying(true);
            }
            return true;
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg message) {
            // A null message is passed to the base listener unchanged.
            if (null == message) {
                return super.onPlayEvent(null);
            }

            switch (message.getMsgId()) {
                // Only the ids listed here are handled; every other id falls through to the base
                // listener at the end.
                case 2:
                    playNext();
                    break;
                case 3:
                    // Event 3 makes the player focusable, reports the "full" window switch, brings
                    // the ground layout to the front and remembers the focused view for onStop.
                    mPlayer.setFocusable(true);
                    VodTrackReporter.reportWindowSwitch("full");
                    RelativeLayout groundLayout = HomeInitHelper.getInstance().getGroundLayout();
                    if (groundLayout != null) {
                        groundLayout.bringToFront();
                    }
                    if (mFocusLayout != null) {
                        mLastFocusedView = mFocusLayout.getFocusedView();
                    }
                    break;
                case 4:
                    // Event 4 reverses event 3: the player gives up focus, the "window" switch is
                    // reported, the content layout comes to the front and the saved view is
                    // forgotten.
                    mPlayer.setFocusable(false);
                    VodTrackReporter.reportWindowSwitch("window");
                    RelativeLayout contentLayout = HomeInitHelper.getInstance().getContentLayout();
                    if (contentLayout != null) {
                        contentLayout.bringToFront();
                    }
                    mLastFocusedView = null;
                    break;
                case 8:
                    // Answers whether the player view is currently visible.
                    return mPlayer.getVisibility() == View.VISIBLE;
                case 10:
                case 23:
                    // Ids 10 and 23 are both treated as playback having started: the cover is
                    // hidden and MSG_PLAY_SUCCESS is queued, so handleSuccessPlay runs after this
                    // callback returns.
                    HomeRefreshManager.getInstance().setPlaying(true);
                    mIsPaused = false;
                    setPlayAreaVisible(false);
                    if (null != mMsgHandler) {
                        mMsgHandler.sendEmptyMessage(MSG_PLAY_SUCCESS);
                    }
                    break;
                case 14:
                    return false;
                case 37:
                    // Answers from the subject cache: for a type 4 card, the selected flag of the
                    // ProgramDetail stored under its windowLinkValue; false in every other case.
                    CardInfo cardInfo = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
                    // 4：订阅
                    if (null != cardInfo && 4 == cardInfo.windowLinkType) {
                        Object subjectCache = SubjectHelper.getSubjectCache();
                        if (subjectCache instanceof Map) {
                            Map map = (Map) subjectCache;
                            if (map.containsKey(cardInfo.windowLinkValue)) {
                                GlobalModel.ProgramDetail programDetail = (GlobalModel.ProgramDetail) map.get(cardInfo.windowLinkValue);
                                if (null != programDetail) {
                                    return programDetail.selected;
                                }
                            }
                        }
                    }
                    return false;
                case 25:
                case 44:
                    return true;
                case 26:
                    return false;
                case 40:
                case 41:
                case 42:
                    return true;
            }
            return super.onPlayEvent(message);
        }
    };

    public final PlayDataHandle.PlayDataHandleListener mDataListener = new PlayDataHandle.PlayDataHandleListener() {

        @Override
        public void onXPosition(int xPosition) {
            // A column of -1 is ignored so a column already known is not lost.
            if (-1 != xPosition) {
                mXPosition = xPosition;
            }
        }
    };

    /**
     * 创建播放器
     */
    private void createPlayer() {
        // The player is made once and starts invisible, unfocusable and with its small background
        // at mPlayRect, so mPlayRect must be set before the first call, as refreshPlayLayout does.
        if (null != mFocusLayout && null == mPlayer) {
            mPlayer = HomeInitHelper.getInstance().initPlayerView(mFocusLayout.getContext(), 1);
            mPlayer.setSmallBackground(mPlayRect);
            mPlayer.setFocusable(false);
            mPlayer.setVisibility(View.INVISIBLE);
            // 播放事件监听器
            mPlayer.setPlayEventListener(mPlayerEventListener);
        }
    }

    private int getChildPosition() {
        // Returns the adapter position of the first attached child, or -1 when there is no list or
        // no child; 0 means the play row is at the top.
        if (null == mRecyclerView) {
            return -1;
        }
        ViewGroup firstItem = (ViewGroup) mRecyclerView.getChildAt(0);
        if (null == firstItem) {
            return -1;
        }
        FocusRecyclerView.RecyclerLayoutParams managerParams = (FocusRecyclerView.RecyclerLayoutParams) firstItem.getLayoutParams();
        return managerParams.getViewLayoutPosition();
    }

    /**
     * 查找播放区域所在下标
     */
    private int findPlayAreaIndex() {
        // Uses the same position lookup as getChildPosition, but when the play row is first it
        // also finds the play widgets by tag and wires them the first time.
        if (null == mRecyclerView) {
            return -1;
        }
        ViewGroup firstItem = (ViewGroup) mRecyclerView.getChildAt(0);
        if (null == firstItem) {
            return -1;
        }
        FocusRecyclerView.RecyclerLayoutParams managerParams = (FocusRecyclerView.RecyclerLayoutParams) firstItem.getLayoutParams();
        int position = managerParams.getViewLayoutPosition();
        if (position == 0) {
            // Wiring happens only while mPlayAreaWidget is null, so the focus listener and data
            // maps are set once per widget; release(false, ...) nulls it.
            if (null == mPlayAreaWidget) {
                mPlayAreaWidget = (RecPlayAreaWidget) firstItem.findViewWithTag("VIEW_REC_PLAY_AREA_TAG");
                if (null != mPlayAreaWidget) {
                    mNoTitleWidget = mPlayAreaWidget.getRecPlayNoTitleWidget();
                    // On focus gain the no-title widget's focus view becomes the recycler's last
                    // selected view, the pending runnable is cancelled and a new one is posted 200
                    // ms later; for example three moves within 200 ms run only the third.
                    mPlayAreaWidget.setItemOnFocusChangedListener(new RecPlayListItemView.RecPlayItemOnFocusChangedListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus, int x, int position, CardInfo cardInfo) {
                            if (!hasFocus) {
                                return;
                            }
                            if (mRecyclerView != null && mNoTitleWidget != null) {
                                mRecyclerView.setLastSelectedView(mNoTitleWidget.getFocusView());
                            }
                            HomeLogger.log(TAG, "ItemOnFocusChangedListener x = " + x + ", position = " + position + ", title = " + cardInfo.title);
                            if (null != mPlayRunnable) {
                                mPlayAreaWidget.removeCallbacks(mPlayRunnable);
                            }
                            if (mNoTitleWidget == null || mNoTitleWidget.getData() == null) {
                                return;
                            }
                            mPlayRunnable = new PlayPositionRunnable(x, position);
                            mPlayAreaWidget.postDelayed(mPlayRunnable, 200);
                        }
                    });
                    // Gives the widget the per-column views, cards, layouts and start indices from
                    // PlayDataHandle, then binds the play element.
                    mPlayAreaWidget.setPlayDataMaps(PlayDataHandle.getListViews(), PlayDataHandle.getCardsByX(), PlayDataHandle.getLayoutsByX(), PlayDataHandle.getStartIndexMap());
                    mPlayAreaWidget.setPlayData(mPlayInfo);
                }

                // Shows the current card's cover each time the play row is found at the top.
                if (null != mNoTitleWidget) {
                    CardInfo cardInfo = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
                    if (null != cardInfo) {
                        HomeLogger.log(TAG, "findView title = " + cardInfo.title + ", windowLinkValue = " + cardInfo.windowLinkValue);
                    }
                    loadCardImage(cardInfo);
                }
            }
            // Only 0 can be returned here; any other first position gives -1, so callers only test
            // for 0.
            return position;
        }
        return -1;
    }

    private void loadCardImage(CardInfo cardInfo) {
        // Nothing happens when either the card or the no-title widget is missing.
        if (null != cardInfo && null != mNoTitleWidget) {
            mNoTitleWidget.loadNetImg(cardInfo.imgUrl);
            setViewVisible(mNoTitleWidget.mImgView, true);
        }
    }

    /**
     * 恢复播放区域焦点
     */
    private void restorePlayerFocus() {
        // Without a network the player is not given focus.
        if (null != mFocusLayout && !NetUtils.isNetworkAvailable(mFocusLayout.getContext())) {
            return; // 没网时,不拿焦点
        }
        // Focus goes to the player only after a successful start; status 11 is set to true.
        if (mPlaySuccess && null != mPlayer) {
            mPlayer.setFocusable(true);
            mPlayer.setPlayStatus(11, true);
        }
    }

    /**
     * 播放成功
     */
    private void handleSuccessPlay() {
        HomeLogger.log(TAG, "handleSuccessPlay");
        // Set before the null checks, so success is recorded even when the views are gone.
        mPlaySuccess = true;
        if (mPlayer == null || mRecyclerView == null) {
            return;
        }
        int firstPosition = getChildPosition();
        ViewGroup firstItem = (ViewGroup) mRecyclerView.getChildAt(0);
        // The play row is fully in place only when the first child is position 0 at exactly
        // mTargetY; then the cover is hidden, otherwise the row has scrolled away and the player
        // is stored.
        if (0 == firstPosition && null != firstItem && mTargetY == firstItem.getY()) {
            // While the quit recommendation is showing, status 0 is set to false.
            if (QuitRecommendManager.getInstance().isShowing()) {
                mPlayer.setPlayStatus(0, false);
            }
            setPlayAreaVisible(false);
        } else {
            mPlayer.store();
        }
    }

    private void refreshPlayLayout() {
        // Cleared here; startPlayData sets it again once a card actually starts.
        HomeRefreshManager.getInstance().setPlaying(false);
        if (null == mRecyclerView) {
            return;
        }
        // Posted so the recycler has laid out its children before the first child is inspected.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int position = findPlayAreaIndex();
                if (0 == position) {
                    if (null == mNoTitleWidget) {
                        return;
                    }
                    if (null == mPlayAreaWidget) {
                        return;
                    }
                    if (null == mRecyclerView) {
                        return;
                    }
                    RelativeLayout contentLayout = HomeInitHelper.getInstance().getContentView();
                    int paddingLeft = mRecyclerView.getPaddingLeft();
                    // Converts the element's design rect to screen pixels and offsets it; for
                    // example with padding 60 and a converted left of 80, left is 140, and with
                    // mTargetY 200, a converted top of 20 and a content top of 100, top is 320.
                    int left = paddingLeft + DimensionUtil.designToScreen(mPlayInfo.getRect().left);
                    int top = mTargetY + DimensionUtil.designToScreen(mPlayInfo.getRect().top);
                    if (null != contentLayout) {
                        top += contentLayout.getTop();
                    }
                    int right = left + DimensionUtil.designToScreen(mPlayInfo.getRect().width());
                    int bottom = top + DimensionUtil.designToScreen(mPlayInfo.getRect().height());
                    mPlayRect.set(left, top, right, bottom);
                    // mPlayRect is filled before createPlayer because the new player takes it as
                    // its small background.
                    createPlayer();

                    // When the listener has not reported a column, the first column from
                    // PlayDataHandle is used.
                    if (-1 == mXPosition) {
                        mXPosition = PlayDataHandle.getFirstXPosition();
                    }
                    if (-1 != mXPosition) {
                        BasicRouterInfo cardInfo = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
                        if (null != mNoTitleWidget && null != cardInfo) {
                            mNoTitleWidget.loadNetImg(cardInfo.imgUrl);
                        }
                    } else if (null != mNoTitleWidget) {
                        // No column is known, so the cover comes from the element bound to the
                        // no-title widget.
                        ElementInfo info = mNoTitleWidget.getData();
                        BasicRouterInfo cardInfo = info.data;
                        if (null != cardInfo) {
                            mNoTitleWidget.loadNetImg(cardInfo.imgUrl);
                        }
                    }

                    // Starts whatever card mPlayIndex points at, so after onResume the same card
                    // plays again.
                    playAtIndex(mPlayRect, mPlayIndex);
                }
            }
        });

    }

    private void playNext() {
        // Without a network a toast is shown, pending success is cancelled, the player drops focus
        // with status 11 false, a blank cover is shown and mPlayIndex is left unchanged.
        if (null != mFocusLayout && !NetUtils.isNetworkAvailable(mFocusLayout.getContext())) {
            HomeLogger.log(TAG, "playNext no net!");
            BaseActivity activity = PageManager.getInstance().getTopActivity();
            if (activity != null) {
                ToastPopup.show(activity, ResManager.getInstance().getString(R.string.network_connection_unusual), 0).scheduleShow();
            }
            if (null != mMsgHandler) {
                mMsgHandler.removeMessages(MSG_PLAY_SUCCESS);
            }
            if (null != mPlayer) {
                mPlayer.setFocusable(false);
                mPlayer.setPlayStatus(11, false);
            }
            mNoTitleWidget.mImgView.setImageDrawable(null);
            mNoTitleWidget.loadNetImg("");
            setViewVisible(mNoTitleWidget.mImgView, true);
            HomeRefreshManager.getInstance().setPlaying(false);
            return;
        }
        // playAtIndex wraps an index past the end to 0; for example with 5 cards, index 4 goes to
        // 5 and then 0.
        int nextIndex = mPlayIndex + 1;
        if (playAtIndex(mPlayRect, nextIndex)) {
            //更新Ui显示
            CardInfo info = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
            if (null == info) {
                info = mPlayInfo.data;
            }
            mNoTitleWidget.loadNetImg(info.imgUrl);
            setViewVisible(mNoTitleWidget.mImgView, true);
            // Reports an ad SHOW event for the card now on screen.
            AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.SHOW, info, 0);
        } else {
            HomeRefreshManager.getInstance().setPlaying(false);
            if (null != mPlayer && null != mNoTitleWidget) {
                // playAtIndex left mPlayIndex at the failed index, so it is set back to the
                // previous card, whose cover is shown while the player drops focus.
                mPlayIndex = nextIndex - 1;
                BasicRouterInfo info = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
                if (null != info) {
                    String imgUrl = info.imgUrl;
                    mNoTitleWidget.loadNetImg(imgUrl);
                    mPlayer.setFocusable(false);
                    mPlayer.setPlayStatus(11, false);
                    setViewVisible(mNoTitleWidget.mImgView, true);
                }
            }
        }
    }

    private boolean playAtIndex(final Rect playerRect, int index) {
        // Returns false only when neither the play list nor the element provides a card.
        ArrayList<CardInfo> cardInfoList = PlayDataHandle.getPlayList();
        // An index at or past the list size wraps to 0, for example size 3 and index 3 give 0;
        // negative indices are left for getCardInfo to resolve.
        if (index >= 0 && !CollectionUtil.isEmpty(cardInfoList) && index >= cardInfoList.size()) {
            index = 0;
        }
        CardInfo cardInfo = PlayDataHandle.getCardInfo(index, mPlayInfo);
        // mPlayIndex moves only when the list has a card at the index; otherwise the element's own
        // card is played.
        if (null != cardInfo) {
            mPlayIndex = index;
        } else {
            cardInfo = mPlayInfo.data;
        }
        if (null == cardInfo) {
            mPlayIndex = index;
            HomeRefreshManager.getInstance().setPlaying(false);
            return false;
        }
        dispatchPlayInfo(cardInfo, playerRect);
        return true;
    }

    private void dispatchPlayInfo(CardInfo cardInfo, Rect playerRect) {
        // Subject (4) and album (1) cards are fetched through helpers given mMsgHandler and
        // mPlayIndex, so a late reply can be matched against the current index; any other type is
        // built and started immediately.
        if (null == cardInfo) {
            return;
        }
        HomeLogger.log(TAG, "handleHockSubject title = " + cardInfo.title + ", windowLinkType = " +
                cardInfo.windowLinkType + ", windowLinkValue = " + cardInfo.windowLinkValue);
        if (4 == cardInfo.windowLinkType) {
            // 订阅播放请求
            if (TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                if (null != mPlayer && mIsPlayerStarted) {
                    mPlayer.store();
                    HomeRefreshManager.getInstance().setPlaying(false);
                    return;
                }
            }
            SubjectHelper.loadSubject(cardInfo.windowLinkValue, mMsgHandler, mPlayIndex);
            // Each value is recorded once, so release can remove every subject it requested.
            if (!mWindowLinkValues.contains(cardInfo.windowLinkValue)) {
                mWindowLinkValues.add(cardInfo.windowLinkValue);
            }
        } else if (1 == cardInfo.windowLinkType) {
            // 专辑播放请求
            if (TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                if (null != mPlayer && mIsPlayerStarted) {
                    mPlayer.store();
                    HomeRefreshManager.getInstance().setPlaying(false);
                    return;
                }
            }
            AlbumPlayHelper.sendAlbumMessage(cardInfo, mMsgHandler, mPlayIndex);
        } else {
            // 视频
            PlayData playData = CardLinkUtil.buildPlayData(cardInfo, playerRect);
            HomeLogger.log(TAG, "is video sid = " + playData.getSid() + ", title = " + playData.getTitle());
            PlayBiReporter.channelType = VodTrackReporter.channelType;
            // Clears the list helper registered earlier so a plain video does not reuse a subject
            // or album helper.
            PlayInfoCenter.registPlayListHelper(null, true); // 清空以前注册的播放器帮助类
            startPlayData(playData);
        }
    }

    /**
     * The start is posted and, when it runs, checks again that the play row is at position 0 and
     * at mTargetY; if it has scrolled away, the playing flag is cleared and nothing starts.
     */
    private void startPlayData(final PlayData playData) {
        HomeLogger.log(TAG, "startPlayData....");
        if (mPlayer != null && null != mRecyclerView) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView == null) {
                        return;
                    }
                    ViewGroup firstChild = (ViewGroup) mRecyclerView.getChildAt(0);
                    if (firstChild != null && mPlayer != null) {
                        //第一个view为播放区域
                        FocusRecyclerView.RecyclerLayoutParams managerParams = (FocusRecyclerView.RecyclerLayoutParams) firstChild.getLayoutParams();
                        int pos = managerParams.getViewLayoutPosition();
                        if (0 == pos && mTargetY == firstChild.getY() && playData != null) {
                            HomeRefreshManager.getInstance().setPlaying(true);
                            mIsPlayerStarted = true;
                            mIsPaused = false;
                            CardInfo info = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
                            if (null == info) {
                                info = mPlayInfo.data;
                            }

                            // Location combines the row and the 1-based play index; for example
                            // locationIndex 3 and mPlayIndex 2 give 3 * 100 + 2 + 1 = 303.
                            int location = info.locationIndex * 100 + mPlayIndex + 1;
                            // List focus is moved to the current card before the player starts.
                            PlayDataHandle.focusPlayList(mFocusLayout, mPlayIndex, mXPosition);
                            // The play data's own list helper is registered before startPlay.
                            PlayInfoCenter.registPlayListHelper(playData.getPlayListHelper(), false);
                            mPlayer.startPlay(playData);
                            if (null != info) {
                                VodTrackReporter.updatePlayerStation(info.tableCode, info.windowLinkValue, location, info.parentSid);
                            }
                        } else {
                            HomeRefreshManager.getInstance().setPlaying(false);
                        }
                    }
                }
            });

        } else {
            HomeLogger.log(TAG, "startPlayData error view is null!");
        }
    }

    /**
     * Expects a Map with the element and list keys; since the fields persist, the two may arrive
     * in separate calls, and loading starts once both are present and a root layout exists.
     */
    @Override
    public void setData(Object data) {
        if (data instanceof Map) {
            Map dataMap = (Map) data;
            if (dataMap.containsKey("key_player_delegate_play_info")) {
                mPlayInfo = (ElementInfo) dataMap.get("key_player_delegate_play_info");
            }

            if (dataMap.containsKey("key_player_delegate_play_info_list")) {
                mPlayInfoList = (ElementInfo) dataMap.get("key_player_delegate_play_info_list");
            }

            // 解析播放列表数据
            if (mPlayInfo != null && mPlayInfoList != null && mFocusLayout != null) {
                // The listener is registered before loading so any column reported during the load
                // reaches mXPosition.
                PlayDataHandle.setListener(mDataListener);
                PlayDataHandle.loadPlayData(mFocusLayout.getContext(), mPlayInfoList);
                refreshPlayLayout();
            }
        }
    }

    @Override
    public void setDelegateListener(PlayDefine.PlayerDelegateListener listener) {
    }

    /**
     * Reads player status 12; with no player or a non-Boolean answer, false is returned.
     */
    @Override
    public boolean isFullScreen() {
        if (mPlayer != null) {
            Object playStatus = mPlayer.getPlayStatus(12);
            if (playStatus instanceof Boolean) {
                return (boolean) playStatus;
            }
        }
        return false;
    }

    /**
     * Keys go to the player only in full screen; otherwise false leaves them to the caller.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (mPlayer != null && isFullScreen()) {
            return mPlayer.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Tears playback down: leaves full screen and returns focus to the saved view, finishes and
     * drops the player so the next createPlayer makes a new one, clears all handler messages and
     * blanks the cover; mIsPaused makes later release calls return early.
     */
    @Override
    public void onStop() {
        HomeLogger.log(TAG, "onStop!");
        mIsPaused = true;
        mIsPlayerStarted = false;
        mPlaySuccess = false;
        if (null != mPlayer) {
            if (isFullScreen()) {
                mPlayer.setFocusable(false);
                RelativeLayout contentLayout = HomeInitHelper.getInstance().getContentLayout();
                if (contentLayout != null) {
                    contentLayout.bringToFront();
                }
                if (mLastFocusedView != null && mFocusLayout != null) {
                    mFocusLayout.setFocusedView(mLastFocusedView, 0);
                }
                mLastFocusedView = null;
            }
            mPlayer.finishPlay();
            mPlayer = null;
        }
        HomeRefreshManager.getInstance().setPlaying(false);
        if (null != mMsgHandler) {
            mMsgHandler.removeCallbacksAndMessages(null);
        }
        if (mNoTitleWidget != null && mNoTitleWidget.mImgView != null) {
            if (mMsgHandler != null) {
                mMsgHandler.removeMessages(MSG_PLAY_SUCCESS);
            }
            setViewVisible(mNoTitleWidget.mImgView, true);
            mNoTitleWidget.mImgView.setImageDrawable(null);
            mNoTitleWidget.clear();
        }
    }

    /**
     * Does nothing while paused. With isNeedStore the player is stored and hidden and the cover
     * shown; without it the player is finished and the views, root layout and requested subjects
     * are dropped, after which onResume and onDestroy return early.
     */
    @Override
    public void release(boolean isNeedStore, boolean isForceFullScreenStop) {
        if (mIsPaused) {
            return;
        }
        HomeRefreshManager.getInstance().setPlaying(false);
        if (null != mPlayer) {
            if (isNeedStore) {
                if (!isForceFullScreenStop) {
                    int position = findPlayAreaIndex();
                    ViewGroup firstChild = (ViewGroup) mRecyclerView.getChildAt(0);
                    // Playback keeps going while the play row is at the top and the stop is not
                    // forced.
                    if (0 == position && null != firstChild && mTargetY == firstChild.getY()) {
                        //为第一的播放区域时，不停止播放
                        return;
                    }
                }
                if (null != mMsgHandler) {
                    mMsgHandler.removeMessages(MSG_PLAY_SUCCESS);
                }
                mPlayer.store();
                mPlayer.setVisibility(View.GONE);
                setPlayAreaVisible(true);
            } else {
                mPlayer.finishPlay();
                mPlayer = null;
                mNoTitleWidget = null;
                mPlayAreaWidget = null;
                mRecyclerView = null;
                mFocusLayout = null;
                mLastFocusedView = null;
                for (String windowLinkValue : mWindowLinkValues) {
                    SubjectHelper.removeSubject(windowLinkValue);
                }
                mWindowLinkValues = null;
            }
        }
        // The keep-playing return above skips this, so mIsPaused stays false and a later release
        // can still stop the player.
        mIsPaused = true;
    }

    @Override
    public void onResume() {
        HomeLogger.log(TAG, "onResume!");
        // Flags are reset so the next successful start and success message rebuild the playing
        // state.
        mIsPaused = false;
        mIsPlayerStarted = false;
        mPlaySuccess = false;
        if (mFocusLayout == null || mRecyclerView == null) {
            return;
        }
        if (null != mNoTitleWidget) {
            if (mMsgHandler != null) {
                mMsgHandler.removeMessages(MSG_PLAY_SUCCESS);
            }
            BasicRouterInfo cardInfo = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
            // Shows the current card's cover, or a blank image when no card is found.
            mNoTitleWidget.loadNetImg(null != cardInfo ? cardInfo.imgUrl : "");
            setViewVisible(mNoTitleWidget.mImgView, true);
        }
        refreshPlayLayout();
    }

    @Override
    public void onDestroy() {
        // Reached directly and through delegate message 3: it restores playback when the play row
        // is at the top and otherwise forces a store through release(true, true).
        if (null == mRecyclerView) {
            return;
        }
        // 获取容器中播放Item所在下标
        int findIndex = findPlayAreaIndex();
        ViewGroup firstItem = (ViewGroup) mRecyclerView.getChildAt(0);
        if (0 != findIndex || null == firstItem || mTargetY != firstItem.getY()) {
            release(true, true);
            return;
        }

        // The playing flag follows whether the last start succeeded.
        HomeRefreshManager.getInstance().setPlaying(mPlaySuccess);
        mIsPaused = false;

        // 播放器已经启动
        if (mIsPlayerStarted && mPlayer != null) {
            if (mMsgHandler != null) {
                mMsgHandler.removeMessages(MSG_PLAY_SUCCESS);
            }

            // The cover is hidden only after a successful start; otherwise it stays until the
            // player reports playing.
            if (mPlaySuccess) {
                //播放成功隐藏播放区域资源图
                setPlayAreaVisible(false);
            }

            mPlayer.resume();
        } else {
            // The player has not started, so it is created if needed and the current card, or the
            // element's own card, is dispatched again.
            mPlaySuccess = false;
            CardInfo cardInfo = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
            if (null == cardInfo) {
                if (null != mPlayInfo) {
                    cardInfo = mPlayInfo.data;
                }
            }
            if (null != cardInfo) {
                createPlayer();
                dispatchPlayInfo(cardInfo, mPlayRect);
            }
        }
    }

    @Override
    public <T> void onDelegateMessage(int msg, T data) {
        // Message 3 runs onDestroy, 4 routes to the given element, and 5 sets player status 0 to
        // the opposite of the Boolean, only after a successful start.
        switch (msg) {
            case 3:
                onDestroy();
                break;
            case 4:
                if (data instanceof ElementInfo) {
                    routeToElement((ElementInfo) data);
                }
                break;
            case 5:
                if (null != mPlayer && mPlaySuccess && data instanceof Boolean) {
                    mPlayer.setPlayStatus(0, !(boolean) data);
                }
                break;
        }
    }

    private void setPlayAreaVisible(boolean visible) {
        // Acts only while the play row is the first child; otherwise the cover is left as it is.
        if (0 != getChildPosition()) {
            return;
        }
        if (null != mNoTitleWidget) {
            NetFocusImageView imageView = mNoTitleWidget.mImgView;
            if (null != imageView) {
                setViewVisible(imageView, visible);
            }
        }
    }

    private void setViewVisible(View view, boolean visible) {
        if (null == view) {
            return;
        }
        // INVISIBLE instead of GONE keeps the view's space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void routeToElement(ElementInfo elementInfo) {
        if (mRecyclerView == null || elementInfo == null) {
            return;
        }
        // Exposure is reported before deciding where the click goes.
        VodTrackReporter.reportPageAreaExpose(elementInfo.data);
        ViewGroup firstChild = (ViewGroup) mRecyclerView.getChildAt(0);
        if (firstChild == null) {
            return;
        }
        //跳转
        FocusRecyclerView.RecyclerLayoutParams managerParams = (FocusRecyclerView.RecyclerLayoutParams) firstChild.getLayoutParams();
        int pos = managerParams.getViewLayoutPosition();
        // With the play row at the top, the current card is opened instead of the element; its
        // locationIndex is set to the element's value only for routing and then put back.
        if (0 == pos && mTargetY == firstChild.getY() && null != mNoTitleWidget) {
            //处于播放区域
            CardInfo oldInfo = PlayDataHandle.getCardInfo(mPlayIndex, mPlayInfo);
            if (null != oldInfo) {
                int originLocation = oldInfo.locationIndex;
                oldInfo.locationIndex = elementInfo.data.locationIndex;
                routeToCard(oldInfo);
                oldInfo.locationIndex = originLocation;
            }
        } else {
            AppRouterUtil.routerTo(mRecyclerView.getContext(), elementInfo.data);
        }
    }

    private void routeToCard(CardInfo cardInfo) {
        // A card with a click behaviour and a link value does not navigate; the player takes focus
        // back instead.
        if (cardInfo.clickBehavier != 0 && !TextUtils.isEmpty(cardInfo.windowLinkValue)) {
            // 指定了点击行为和关联时,重新拿回焦点
            restorePlayerFocus();
            return;
        }
        if (null == mRecyclerView) {
            return;
        }
        // The window link is copied into the link fields so the router opens the linked content.
        cardInfo.linkType = cardInfo.windowLinkType;
        cardInfo.linkValue = cardInfo.windowLinkValue;
        if (mMsgHandler != null) {
            mMsgHandler.removeMessages(MSG_PLAY_SUCCESS);
        }
        VodTrackReporter.reportLocationClick(cardInfo);
        AppRouterUtil.routerTo(mRecyclerView.getContext(), cardInfo);
    }

}
