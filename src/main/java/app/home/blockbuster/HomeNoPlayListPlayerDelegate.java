/*
 * Drives one inline video player that plays in a small window over the first row of a home page
 * list, taking turns with the cover image of a RecPlayWidget. setData and onResume work out the
 * window rect from the element's design rect and targetY, create the player, and dispatch the
 * card's window link: link types 4 and 1 load in the background and come back as messages to the
 * main-thread handler, while other types build play data at once. Before starting, storing,
 * resuming or showing the player, the code checks that the list's first child is at adapter
 * position 0 and sits exactly at targetY. Player events and lifecycle calls share the flags
 * hasStarted, hasPlayed, playEnded and stopped, and these flags decide whether the player is
 * rebuilt, resumed, parked or finished.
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

import com.app.basic.rec.widget.RecPlayWidget;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.router.AppRouterUtil;
import com.lib.view.widget.NetFocusImageView;

import androidx.annotation.NonNull;

import app.cardlink.AlbumPlayHelper;
import app.cardlink.CardLinkUtil;
import app.cardlink.SubjectHelper;
import app.context.AppContextHolder;
import app.control.PageManager;
import app.home.config.HomePlayConfig;
import app.home.data.HomeRefreshManager;
import app.home.init.HomeInitHelper;
import app.home.init.HomeLogger;
import app.toast.ToastPopup;
import app.track.VodTrackReporter;
import device.info.NetUtils;
import ui.layout.util.DimensionUtil;
import play.message.PlayerStateMsg;
import playback.stats.PlayBiReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeNoPlayListPlayerDelegate extends PlayerDelegate {
    public static final String TAG = "HomeNoPlayListPlayerDelegate";
    /**
     * Codes read by messageHandler: 1 and 3 carry loaded link data in obj and lead to
     * startPlayData, 2 runs onPlaySuccess, and 4 shows the cover again.
     */
    public static final int MSG_SUBJECT_DATA = 1;
    public static final int MSG_PLAY_SUCCESS = 2;
    public static final int MSG_ALBUM_DATA = 3;
    public static final int MSG_HIDE_PLAYER = 4;
    /**
     * Null until createPlayer runs; onStop and release(false, ...) set it back to null, so later
     * calls must check it.
     */
    public PlayerView playerView;
    public RecPlayWidget recPlayWidget;
    /**
     * Set by player event 3 and handed back to focusManagerLayout by onStop when the player is
     * still in full mode.
     */
    public View focusedView;
    public ElementInfo elementInfo;
    /**
     * Window rect in screen pixels, filled by updatePlayerLayout; the player's small background
     * and every play data builder read this same instance.
     */
    public final Rect clipRect = new Rect();
    /**
     * Keys of subjects passed to SubjectHelper.loadSubject, each kept once; release(false, ...)
     * removes them again and then sets the list to null.
     */
    public List<String> linkValues = new ArrayList<>();
    /**
     * Set only when startPlayData actually calls startPlay; onDestroy then resumes the player
     * instead of creating it again.
     */
    public boolean hasStarted = false;
    /**
     * Set by onPlaySuccess; it gates resumePlay, the pause/play toggle in onDelegateMessage and
     * hiding the cover in onDestroy.
     */
    public volatile boolean hasPlayed = false;
    public boolean stopped = false;
    /**
     * Once true, onPlaySuccess does nothing, resumePlay only shows a toast, and onDestroy skips
     * rebuilding.
     */
    public boolean playEnded = false;
    /**
     * Tied to the main looper, so the link-loading callbacks and the play-success step change
     * views on the UI thread.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            PlayData playData;
            super.handleMessage(message);
            int what = message.what;
            if (what == MSG_SUBJECT_DATA) {
                playData = SubjectHelper.buildPlayData(message.obj, clipRect);
                HomeLogger.log(TAG, "Handler MSG_PLAYER_SUBJECT_DATA_SUCCESS playData = " + playData);
            } else if (what != MSG_ALBUM_DATA) {
                if (what == MSG_HIDE_PLAYER) {
                    setWidgetVisible(true);
                    return;
                } else if (what != MSG_PLAY_SUCCESS) {
                    return;
                } else {
                    onPlaySuccess();
                    return;
                }
            } else {
                // Album data needs elementInfo to be set already, because its card data is passed
                // along with the loaded object.
                playData = AlbumPlayHelper.buildPlayData(elementInfo.getData(), message.obj, clipRect);
                HomeLogger.log(TAG, "Handler message MSG_PLAYER_ALBUM_DATA_SUCCESS playData = " + playData);
            }
            // When the builders return null, the playing flag is cleared and the cover stays
            // visible in place of the player.
            if (playData != null) {
                startPlayData(playData);
            } else {
                HomeRefreshManager.getInstance().setPlaying(false);
                setWidgetVisible(true);
            }
        }
    };
    public final IPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {
        @Override
        public void exit(String msg) {
            super.exit(msg);
            HomeLogger.log(TAG, "exit");
            HomeRefreshManager.getInstance().setPlaying(false);
            // Marking the play as ended stops a queued MSG_PLAY_SUCCESS from hiding the cover
            // again.
            playEnded = true;
            resetPlayWidget();
        }

        @Override
        public boolean handPlayerError(int i) {
            HomeLogger.log(TAG, "handPlayerError");
            HomeRefreshManager.getInstance().setPlaying(false);
            playEnded = true;
            resetPlayWidget();
            return true;
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg playerStateMsg) {
            if (playerStateMsg == null) {
                return super.onPlayEvent(null);
            }
            // Cases that break fall through to super.onPlayEvent at the end; cases that return
            // answer the player directly with their own value.
            switch (playerStateMsg.getMsgId()) {
                case 2:
                    playEnded = true;
                    resetPlayWidget();
                    break;
                case 3:
                    // Makes the player focusable, brings the ground layout to the front, and saves
                    // the current focus so onStop can restore it.
                    playerView.setFocusable(true);
                    VodTrackReporter.reportWindowSwitch("full");
                    RelativeLayout groundLayout = HomeInitHelper.getInstance().getGroundLayout();
                    if (groundLayout != null) {
                        groundLayout.bringToFront();
                    }
                    if (focusManagerLayout != null) {
                        focusedView = focusManagerLayout.getFocusedView();
                    }
                    break;
                case 4:
                    // Reverse of event 3: the content layout comes back to the front and the saved
                    // focus is dropped.
                    playerView.setFocusable(false);
                    VodTrackReporter.reportWindowSwitch("window");
                    RelativeLayout contentLayout = HomeInitHelper.getInstance().getContentLayout();
                    if (contentLayout != null) {
                        contentLayout.bringToFront();
                    }
                    focusedView = null;
                    break;
                case 8:
                    // Answers a visibility query from the player: true only while the player view
                    // is VISIBLE.
                    return Boolean.valueOf(playerView.getVisibility() == View.VISIBLE);
                case 10:
                case 23:
                    // Hides the cover at once, then posts MSG_PLAY_SUCCESS so onPlaySuccess runs
                    // in a later handler pass; routing away or resetting the widget removes that
                    // message first.
                    HomeRefreshManager.getInstance().setPlaying(true);
                    playEnded = false;
                    stopped = false;
                    setWidgetVisible(false);
                    Handler handler = messageHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_PLAY_SUCCESS);
                    }
                    break;
                // Fixed answers to player queries: 14 and 26 answer false, and 25, 40 to 42 and 44
                // answer true.
                case 14:
                    return false;
                case 25:
                    return true;
                case 26:
                    return false;
                case 37:
                    // Only link type 4 is looked up; it returns the cached ProgramDetail's
                    // selected flag and falls back to false when the cache is not a Map or lacks
                    // the key.
                    CardInfo cardInfo = elementInfo.data;
                    if (cardInfo != null && 4 == cardInfo.windowLinkType) {
                        Object subjectCache = SubjectHelper.getSubjectCache();
                        if (subjectCache instanceof Map) {
                            Map map = (Map) subjectCache;
                            if (map.containsKey(cardInfo.windowLinkValue)) {
                                return ((GlobalModel.ProgramDetail) map.get(cardInfo.windowLinkValue)).selected;
                            }
                        }
                    }
                    return false;
                case 40:
                case 41:
                case 42:
                    return true;
                case 44:
                    return true;
                default:
                    return super.onPlayEvent(playerStateMsg);
            }
            return super.onPlayEvent(playerStateMsg);
        }
    };
    /**
     * Taken from HomeInitHelper when the object is built; its context is used to create the player
     * and to check the network.
     */
    public FocusManagerLayout focusManagerLayout = HomeInitHelper.getInstance().getRootLayout();
    public FocusRecyclerView recyclerView;
    /**
     * The y the first row must have for the widget to count as in place; the int is compared
     * exactly with the view's float getY.
     */
    public final int targetY;

    public HomeNoPlayListPlayerDelegate(FocusRecyclerView recyclerView, int i) {
        this.recyclerView = recyclerView;
        this.targetY = i;
    }

    /**
     * Code 3 posts onDestroy to the list's queue so it runs in a later main-thread pass, not
     * inside this call; code 4 plays an ElementInfo; code 5 sets play status 0 to the inverse of
     * the Boolean, and only after a play has succeeded.
     */
    @Override
    public <T> void onDelegateMessage(int i, T t) {
        if (i == 3) {
            FocusRecyclerView focusRecyclerView = this.recyclerView;
            if (focusRecyclerView != null) {
                focusRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        HomeNoPlayListPlayerDelegate.this.onDestroy();
                    }
                });
            }
        } else if (i == 4) {
            if (t instanceof ElementInfo) {
                playElement((ElementInfo) t);
            }
        } else if (i == 5 && this.playerView != null && this.hasPlayed && t instanceof Boolean) {
            this.playerView.setPlayStatus(0, !((Boolean) t).booleanValue());
        }
    }

    /**
     * Routes straight to the element's own card unless the first row is in place and a widget is
     * known; otherwise the widget's card is routed instead.
     */
    private void playElement(ElementInfo elementInfo) {
        if (this.recyclerView == null || elementInfo == null) {
            return;
        }
        VodTrackReporter.reportPageAreaExpose(elementInfo.data);
        ViewGroup viewGroup = (ViewGroup) this.recyclerView.getChildAt(0);
        if (viewGroup == null) {
            return;
        }
        if (!(((FocusRecyclerView.RecyclerLayoutParams) viewGroup.getLayoutParams()).getViewLayoutPosition() == 0 && this.targetY == viewGroup.getY()) || this.recPlayWidget == null) {
            AppRouterUtil.routerTo(this.recyclerView.getContext(), elementInfo.data);
            return;
        }
        CardInfo cardInfo = this.recPlayWidget.getData().data;
        if (cardInfo != null) {
            // Lends the clicked element's locationIndex to the widget card just for the routing
            // call. For example, widget index 5 and element index 2 route with 2, then 5 is put
            // back.
            int savedLocationIndex = cardInfo.locationIndex;
            cardInfo.locationIndex = elementInfo.data.locationIndex;
            routeCard(cardInfo);
            cardInfo.locationIndex = savedLocationIndex;
        }
    }

    /**
     * When clickBehavier is 0 or there is no window link, the card opens its window link as a
     * page; otherwise a click resumes the inline player.
     */
    private void routeCard(CardInfo cardInfo) {
        if (cardInfo.clickBehavier == 0 || TextUtils.isEmpty(cardInfo.windowLinkValue)) {
            if (this.recyclerView != null) {
                cardInfo.linkType = cardInfo.windowLinkType;
                cardInfo.linkValue = cardInfo.windowLinkValue;
                Handler handler = this.messageHandler;
                if (handler != null) {
                    // Drops any queued play success so the cover is not hidden after leaving the
                    // page.
                    handler.removeMessages(MSG_PLAY_SUCCESS);
                }
                VodTrackReporter.reportLocationClick(cardInfo);
                AppRouterUtil.routerTo(this.recyclerView.getContext(), cardInfo);
                return;
            }
            return;
        }
        resumePlay();
    }

    /**
     * Offline it does nothing, after the end of play it only shows a toast, and otherwise it
     * undoes resetPlayWidget's setPlayStatus(11, false) once a play has succeeded.
     */
    private void resumePlay() {
        FocusManagerLayout focusManagerLayout = this.focusManagerLayout;
        if (focusManagerLayout != null && !NetUtils.isNetworkConnected(focusManagerLayout.getContext())) {
            return;
        }
        if (this.playEnded) {
            ToastPopup.show(PageManager.getInstance().getTopActivity(), "\u64ad\u653e\u7ed3\u675f", 0).scheduleShow();
            return;
        }
        if (this.hasPlayed) {
            PlayerView playerView = this.playerView;
            if (playerView != null) {
                playerView.setFocusable(true);
                this.playerView.setPlayStatus(11, true);
            }
        }
    }

    /**
     * Posted to the list because the row may have scrolled before the runnable runs, so the
     * position and targetY check is repeated inside it.
     */
    private void startPlayData(final PlayData playData) {
        HomeLogger.log(TAG, "startPlayData....");
        if (this.playerView != null && this.recyclerView != null) {
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView == null) {
                        return;
                    }
                    ViewGroup viewGroup = (ViewGroup) recyclerView.getChildAt(0);
                    if (viewGroup != null && playerView != null) {
                        // A row that has moved, even by a fraction of a pixel, or null play data
                        // clears the playing flag and skips the start.
                        if (((FocusRecyclerView.RecyclerLayoutParams) viewGroup.getLayoutParams()).getViewLayoutPosition() != 0 || targetY != viewGroup.getY() || playData == null) {
                            HomeRefreshManager.getInstance().setPlaying(false);
                            return;
                        }
                        HomeRefreshManager.getInstance().setPlaying(true);
                        playEnded = false;
                        hasStarted = true;
                        stopped = false;
                        // elementInfo must not be null here, but its card data may be, in which
                        // case only the station report is skipped.
                        CardInfo cardInfo = elementInfo.data;
                        // This registration happens inside the posted runnable, so it runs after
                        // the registPlayListHelper(null, true) that handleCardLink makes for plain
                        // video links.
                        PlayInfoCenter.registPlayListHelper(playData.getPlayListHelper(), false);
                        playerView.startPlay(playData);
                        if (cardInfo != null) {
                            VodTrackReporter.updatePlayerStation(cardInfo.tableCode, cardInfo.windowLinkValue, 0, cardInfo.parentSid);
                        }
                    }
                }
            });
            return;
        }
        HomeLogger.log(TAG, "startPlayData error view is null!");
    }

    @Override
    public void setData(Object obj) {
        // Objects that are not ElementInfo are ignored, and the layout is only computed when the
        // element has card data.
        if (obj instanceof ElementInfo) {
            this.elementInfo = (ElementInfo) obj;
            if (this.elementInfo.data != null) {
                updatePlayerLayout();
            }
        }
    }

    @Override
    public void release(boolean storePlayer, boolean isChangeSectionData) {
        if (!this.stopped) {
            HomeRefreshManager.getInstance().setPlaying(false);
            PlayerView playerView = this.playerView;
            if (playerView != null) {
                if (storePlayer) {
                    if (!isChangeSectionData) {
                        int findPlayWidget = findPlayWidget();
                        ViewGroup viewGroup = (ViewGroup) this.recyclerView.getChildAt(0);
                        // If the section is not changing and the widget still sits at position 0
                        // and targetY, playback goes on; this return also skips setting stopped.
                        if (findPlayWidget == 0 && viewGroup != null && this.targetY == viewGroup.getY()) {
                            return;
                        }
                    }
                    Handler handler = this.messageHandler;
                    if (handler != null) {
                        handler.removeMessages(MSG_PLAY_SUCCESS);
                    }
                    this.playerView.store();
                    this.playerView.setVisibility(View.GONE);
                    setWidgetVisible(true);
                } else {
                    // After this branch playerView is null, so a later onDestroy or onResume has
                    // to rebuild the player through createPlayer.
                    playerView.finishPlay();
                    this.playerView = null;
                    this.recPlayWidget = null;
                    this.recyclerView = null;
                    this.focusManagerLayout = null;
                    this.focusedView = null;
                    for (String str : this.linkValues) {
                        SubjectHelper.removeSubject(str);
                    }
                    this.linkValues = null;
                }
            }
        }
        this.stopped = true;
    }

    @Override
    public void onStop() {
        HomeLogger.log(TAG, "onStop!");
        this.stopped = true;
        this.hasStarted = false;
        this.hasPlayed = false;
        this.playEnded = false;
        PlayerView playerView = this.playerView;
        if (playerView != null) {
            // In full mode the content layout and the saved focus are restored before the player
            // is finished, so focus does not stay on a removed view.
            if (isFullScreen()) {
                this.playerView.setFocusable(false);
                RelativeLayout contentLayout = HomeInitHelper.getInstance().getContentLayout();
                if (contentLayout != null) {
                    contentLayout.bringToFront();
                }
                View view = this.focusedView;
                if (view != null) {
                    FocusManagerLayout focusManagerLayout = this.focusManagerLayout;
                    if (focusManagerLayout != null) {
                        focusManagerLayout.setFocusedView(view, 0);
                    }
                }
                this.focusedView = null;
            }
            playerView.finishPlay();
            this.playerView = null;
        }
        HomeRefreshManager.getInstance().setPlaying(false);
        Handler handler = this.messageHandler;
        if (handler != null) {
            // Removes all queued messages, so subject or album data that arrives later in the
            // queue never starts playing.
            handler.removeCallbacksAndMessages(null);
        }
        RecPlayWidget recPlayWidget = this.recPlayWidget;
        if (recPlayWidget != null && recPlayWidget.mPlayerView != null) {
            Handler handler2 = this.messageHandler;
            if (handler2 != null) {
                handler2.removeMessages(MSG_PLAY_SUCCESS);
            }
            // Shows the cover view again but clears its drawable; onResume reloads the image from
            // the widget's card.
            setViewVisible(this.recPlayWidget.mPlayerView, true);
            this.recPlayWidget.mPlayerView.setImageDrawable(null);
        }
    }

    @Override
    public void onDestroy() {
        if (this.recyclerView == null) {
            return;
        }
        if (!this.playEnded) {
            int findPlayWidget = findPlayWidget();
            ViewGroup viewGroup = (ViewGroup) this.recyclerView.getChildAt(0);
            if (findPlayWidget != 0 || viewGroup == null || this.targetY != viewGroup.getY()) {
                release(true, true);
                return;
            }
            // Reports playing only if a play has already succeeded.
            HomeRefreshManager.getInstance().setPlaying(this.hasPlayed);
            this.stopped = false;
            // If the player was never started or has been finished, a new one is created and the
            // link is loaded again; hasPlayed is cleared so the cover stays until the next
            // success.
            if (!this.hasStarted || this.playerView == null) {
                this.hasPlayed = false;
                ElementInfo elementInfo = this.elementInfo;
                if (elementInfo != null) {
                    createPlayer();
                    handleCardLink(this.elementInfo.data, this.clipRect);
                    return;
                }
                return;
            }
            Handler handler = this.messageHandler;
            if (handler != null) {
                handler.removeMessages(MSG_PLAY_SUCCESS);
            }
            if (this.hasPlayed) {
                // The cover is hidden at once only when a frame has already played; otherwise it
                // waits for the next success message.
                setWidgetVisible(false);
            }
            this.playerView.resume();
        }
    }

    @Override
    public void onResume() {
        HomeLogger.log(TAG, "onResume!");
        this.stopped = false;
        this.hasStarted = false;
        this.hasPlayed = false;
        this.playEnded = false;
        // Nothing is rebuilt once release(false, ...) has cleared the views, or before setData has
        // supplied an element.
        if (this.focusManagerLayout == null || this.recyclerView == null || this.elementInfo == null) {
            return;
        }
        RecPlayWidget recPlayWidget = this.recPlayWidget;
        if (recPlayWidget != null) {
            Handler handler = this.messageHandler;
            if (handler != null) {
                handler.removeMessages(MSG_PLAY_SUCCESS);
            }
            this.recPlayWidget.loadImg(this.recPlayWidget.getData().data.imgUrl);
            setViewVisible(this.recPlayWidget.mPlayerView, true);
        }
        updatePlayerLayout();
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        PlayerView playerView = this.playerView;
        if (playerView != null && isFullScreen()) {
            return this.playerView.dispatchKeyEvent(keyEvent);
        }
        return false;
    }

    private void setWidgetVisible(boolean visible) {
        RecPlayWidget recPlayWidget;
        NetFocusImageView view;
        // Cover visibility changes only while the first row is at position 0 and the widget has an
        // image view.
        if (getFirstChildPosition() != 0 || (recPlayWidget = this.recPlayWidget) == null || (view = recPlayWidget.mPlayerView) == null) {
            return;
        }
        setViewVisible(view, visible);
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            // Hidden means INVISIBLE, so the cover keeps its layout space under the player.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean isFullScreen() {
        PlayerView playerView = this.playerView;
        if (playerView != null) {
            Object playStatus = playerView.getPlayStatus(12);
            if (playStatus instanceof Boolean) {
                return ((Boolean) playStatus).booleanValue();
            }
            return false;
        }
        return false;
    }

    /**
     * Link type 4 loads through SubjectHelper and type 1 through AlbumPlayHelper, both answering
     * later on messageHandler; any other type builds play data right away from the card and rect.
     */
    private void handleCardLink(CardInfo cardInfo, Rect rect) {
        if (cardInfo == null) {
            return;
        }
        HomeLogger.log(TAG, "handleHockSubject title = " + cardInfo.title + ", windowLinkType = " + cardInfo.windowLinkType + ", windowLinkValue = " + cardInfo.windowLinkValue);
        int linkType = cardInfo.windowLinkType;
        if (4 == linkType) {
            // An empty link value with a started player parks the player and stops; with no
            // started player the load still goes ahead with the empty value.
            if (TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                PlayerView playerView = this.playerView;
                if (playerView != null && this.hasStarted) {
                    playerView.store();
                    HomeRefreshManager.getInstance().setPlaying(false);
                    return;
                }
            }
            SubjectHelper.loadSubject(cardInfo.windowLinkValue, this.messageHandler, 0);
            if (!this.linkValues.contains(cardInfo.windowLinkValue)) {
                this.linkValues.add(cardInfo.windowLinkValue);
            }
        } else if (1 == linkType) {
            if (TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                PlayerView playerView2 = this.playerView;
                if (playerView2 != null && this.hasStarted) {
                    playerView2.store();
                    HomeRefreshManager.getInstance().setPlaying(false);
                    return;
                }
            }
            AlbumPlayHelper.sendAlbumMessage(cardInfo, this.messageHandler, 0);
        } else {
            PlayData buildPlayData = CardLinkUtil.buildPlayData(cardInfo, rect);
            HomeLogger.log(TAG, "is video sid = " + buildPlayData.getSid() + ", title = " + buildPlayData.getTitle());
            PlayBiReporter.channelType = VodTrackReporter.channelType;
            // Clears any registered play list helper before a single video starts.
            PlayInfoCenter.registPlayListHelper(null, true);
            startPlayData(buildPlayData);
        }
    }

    @Override
    public void setDelegateListener(PlayDefine.PlayerDelegateListener playerDelegateListener) {
    }

    // Computes the small-window rect of the player from the element's layout and starts loading its link
    private void updatePlayerLayout() {
        FocusRecyclerView focusRecyclerView = this.recyclerView;
        if (focusRecyclerView != null) {
            focusRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (findPlayWidget() == 0 && recPlayWidget != null && recyclerView != null) {
                        RelativeLayout pageLayout = HomeInitHelper.getInstance().getContentLayout();
                        int paddingLeft = recyclerView.getPaddingLeft();
                        // Design units are scaled to screen pixels and offset by the list's left
                        // padding. For example, if designToScreen turns 100 into 150 and padding
                        // is 40, left is 190; a design width of 400 scaled to 600 gives right 790.
                        int left = DimensionUtil.designToScreen(elementInfo.getRect().left) + paddingLeft;
                        // Top adds targetY and, when present, the content layout's top, so the
                        // rect lines up with the row in the root layout.
                        int top = DimensionUtil.designToScreen(elementInfo.getRect().top) + targetY;
                        if (pageLayout != null) {
                            top += pageLayout.getTop();
                        }
                        int right = DimensionUtil.designToScreen(elementInfo.getRect().width()) + left;
                        int bottom = DimensionUtil.designToScreen(elementInfo.getRect().height()) + top;
                        clipRect.set(left, top, right, bottom);
                        createPlayer();
                        // The link is only loaded for a non-empty window link value, so the
                        // empty-value branches in handleCardLink are reached only through
                        // onDestroy.
                        if (elementInfo.data != null && !TextUtils.isEmpty(elementInfo.data.windowLinkValue)) {
                            handleCardLink(elementInfo.data, clipRect);
                        }
                    } else {
                        HomeRefreshManager.getInstance().setPlaying(false);
                    }
                }
            });
        }
    }

    private void createPlayer() {
        // Creates a player only while none exists; it starts hidden and not focusable, with
        // clipRect as its small background, so clipRect must already be set.
        if (this.focusManagerLayout != null && this.playerView == null) {
            this.playerView = HomeInitHelper.getInstance().initPlayerView(this.focusManagerLayout.getContext(), 1);
            this.playerView.setSmallBackground(this.clipRect);
            this.playerView.setFocusable(false);
            this.playerView.setVisibility(View.INVISIBLE);
            this.playerView.setPlayEventListener(this.playerEventListener);
        }
    }

    private void resetPlayWidget() {
        // Needs both a widget and a player; it drops a queued success, reloads the cover image
        // from the widget's card and shows it.
        if (this.recPlayWidget != null && this.playerView != null) {
            Handler handler = this.messageHandler;
            if (handler != null) {
                handler.removeMessages(MSG_PLAY_SUCCESS);
            }
            this.playerView.setFocusable(false);
            this.playerView.setPlayStatus(11, false);
            RecPlayWidget recPlayWidget = this.recPlayWidget;
            recPlayWidget.loadImg(recPlayWidget.getData().data.imgUrl);
            setViewVisible(this.recPlayWidget.mPlayerView, true);
        }
    }

    /**
     * Runs from the handler after play events 10 or 23. hasPlayed is recorded even when the player
     * is already gone; an ended play is ignored.
     */
    private void onPlaySuccess() {
        HomeLogger.log(TAG, "handleSuccessPlay");
        if (this.playEnded) {
            return;
        }
        this.hasPlayed = true;
        if (this.playerView == null) {
            return;
        }
        int position = getFirstChildPosition();
        ViewGroup viewGroup = (ViewGroup) this.recyclerView.getChildAt(0);
        // In place, it may set play status 0 to false when HomePlayConfig is enabled, and it hides
        // the cover; out of place, the player is stored instead.
        if (position == 0 && viewGroup != null && this.targetY == viewGroup.getY()) {
            if (HomePlayConfig.getInstance().isEnabled()) {
                this.playerView.setPlayStatus(0, false);
            }
            setWidgetVisible(false);
        } else {
            this.playerView.store();
        }
    }

    /**
     * Adapter position of the first child, or -1 when there is no list or no child.
     */
    private int getFirstChildPosition() {
        FocusRecyclerView focusRecyclerView = this.recyclerView;
        if (focusRecyclerView == null) {
            return -1;
        }
        ViewGroup viewGroup = (ViewGroup) focusRecyclerView.getChildAt(0);
        if (viewGroup == null) {
            return -1;
        }
        return ((FocusRecyclerView.RecyclerLayoutParams) viewGroup.getLayoutParams()).getViewLayoutPosition();
    }

    /**
     * Returns 0 whenever the first child is at position 0, even if no tagged widget is found; when
     * one is found, recPlayWidget is updated to point at it.
     */
    private int findPlayWidget() {
        FocusRecyclerView focusRecyclerView = this.recyclerView;
        if (focusRecyclerView == null) {
            return -1;
        }
        ViewGroup viewGroup = (ViewGroup) focusRecyclerView.getChildAt(0);
        if (viewGroup == null) {
            return -1;
        }
        if (((FocusRecyclerView.RecyclerLayoutParams) viewGroup.getLayoutParams()).getViewLayoutPosition() == 0) {
            // the play widget is tagged inside the first row
            View view = viewGroup.findViewWithTag("VIEW_TAG");
            if (view instanceof RecPlayWidget) {
                RecPlayWidget recPlayWidget = this.recPlayWidget;
                if (recPlayWidget == null) {
                    this.recPlayWidget = (RecPlayWidget) view;
                } else if (recPlayWidget != view) {
                    this.recPlayWidget = (RecPlayWidget) view;
                }
            }
            return 0;
        }
        return -1;
    }
}
