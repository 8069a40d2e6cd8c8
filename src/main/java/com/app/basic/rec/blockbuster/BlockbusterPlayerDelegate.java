/*
 * Plays a full-screen background video behind a row of cards, with a poster image shown until the
 * video starts and again after it stops. A call to setData or resume goes through main-thread
 * handler messages: they load the poster background, start the player after a short delay, show it
 * when the player reports playback, and later hide the focus layer for full-screen viewing. The
 * Handler, the isPlaying and isPaused flags and the player event listener all share this state.
 * Most entry points clear pending messages first, so a stale step cannot fire after a newer one.
 * initPlayer must run before a play is scheduled.
 */
package com.app.basic.rec.blockbuster;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.lib.baseView.rowview.templete.poster.blockbuster.BlockbusterRowView;
import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import play.message.PlayerStateMsg;
import ui.layout.util.DimensionUtil;

public class BlockbusterPlayerDelegate {
    public static final String TAG = "BlockbusterPlayerDelegate";

    public FocusManagerLayout managerLayout;
    public FocusFrameLayout contentLayout;
    public FocusRecyclerView recyclerView;
    public CardInfo cardInfo;
    public PlayerView playerView;
    public BlockbusterPlayListener listener;

    /**
     * isPlaying turns true when the player reports a start and false on stop, error, exit or a new
     * schedule. isPaused makes pause do its teardown once and tells resume to restart from
     * scratch.
     */
    public boolean isPlaying = false;
    public boolean isPaused = false;

    public static final int MSG_SCHEDULE_PLAY = 1;
    public static final int MSG_START_PLAYER = 2;
    public static final int MSG_SHOW_PLAYER = 3;
    public static final int MSG_HIDE_PLAYER = 4;

    /**
     * Every place that queues MSG_HIDE_PLAYER uses this delay. scheduleHide removes and re-queues
     * it, so user activity restarts the countdown.
     */
    public static final long HIDE_DELAY_MS = 4000;

    /**
     * Runs on the main looper so each step touches views on the UI thread. The usual chain is
     * MSG_SCHEDULE_PLAY, then MSG_START_PLAYER 200 ms later, then MSG_SHOW_PLAYER after the player
     * reports a start, then MSG_HIDE_PLAYER 4000 ms after that.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_PLAYER:
                    if (contentLayout != null) {
                        // 默认直播隐藏焦点层
                        contentLayout.setVisibility(View.GONE);
                    }
                    //设置全屏播放
                    if (listener != null) {
                        listener.videoIsFullPlay(true);
                    }
                    if (managerLayout != null) {
                        managerLayout.clearFocus();
                    }
                    break;
                case MSG_SHOW_PLAYER:
                    isPlaying = true;
                    isPaused = false;
                    if (listener != null) {
                        listener.releasePosterBackground(false);
                    }
                    if (playerView != null) {
                        playerView.setVisibility(View.VISIBLE);
                    }
                    //焦点层可见时，延时隐藏进入全屏播放
                    if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, HIDE_DELAY_MS);
                        }
                    }
                    break;
                case MSG_START_PLAYER:
                    try {
                        // The play rect is a 1920 by 1080 design-unit frame at the origin,
                        // converted to screen pixels by DimensionUtil.designToScreen. Any
                        // exception, for example cardInfo or playerView being null after destroy
                        // or stop, is caught and only printed, so the start is skipped.
                        int width = 1920;
                        int height = 1080;
                        Rect rect = new Rect(0, 0
                                , DimensionUtil.designToScreen(width), DimensionUtil.designToScreen(height));
                        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                        builder.setContentType(cardInfo.contentType)
                                .setLinkType(cardInfo.windowLinkType)
                                .setTitle("");

                        // windowLinkValue is passed as the vid. pid, sid and title are empty, and
                        // no play record is saved.
                        builder.setPid("").setSid("").setVid(cardInfo.windowLinkValue)
                                .setRect(rect).setSavePlayRecord(false);
                        playerView.startPlay(builder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SCHEDULE_PLAY:
                    loadRecBackground();
                    // schedulePlay clears any queued start, show and hide steps, so a repeated
                    // schedule restarts the chain with a fresh 200 ms delay.
                    schedulePlay(200);
                    break;
                default:
                    break;
            }
        }
    };

    public BlockbusterPlayerDelegate(FocusManagerLayout focusManagerLayout
            , FocusRecyclerView recyclerView) {

        this.managerLayout = focusManagerLayout;
        this.recyclerView = recyclerView;
        // contentLayout is looked up once here. If managerLayout is null it stays null, and every
        // later use of it is skipped.
        if (managerLayout != null) {
            contentLayout = (FocusFrameLayout) managerLayout.findViewById(R.id.rec_content_root_view);
        }
    }

    public void setListener(BlockbusterPlayListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化PlayerView
     */
    public void initPlayer() {

        if (managerLayout == null) {
            return;
        }
        playerView = (PlayerView) managerLayout.findViewById(R.id.blockbuster_player_view);
        playerView.setFocusable(false);
        playerView.setVisibility(View.INVISIBLE);
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setPlayEventListener(playEventListener);
        if (contentLayout != null) {
            contentLayout.bringToFront();//将contentView放到顶层，防止被PlayerView盖住
        }
    }

    public void setData(CardInfo info) {

        // The same CardInfo instance is ignored by reference, so a different object with equal
        // fields still restarts playback.
        if (info == null || info == cardInfo || recyclerView == null || handler == null) {
            return;
        }
        ServiceManager.getLogService().publish(TAG, "setData " + "info title = " + info.title
                + ", windowLinkValue = " + info.windowLinkValue
                + ", windowLinkType = " + info.windowLinkType);
        cardInfo = info;

        handler.removeCallbacksAndMessages(null);

        // Plays at once only when the first child is the blockbuster row resting exactly where
        // getTop() equals minus TOP_LENGTH. For example, if TOP_LENGTH were 40, a top of -40 gives
        // 0 and play is scheduled, while a top of -30 gives 10 and nothing is queued, since the
        // messages were just cleared.
        ViewGroup view = (ViewGroup) recyclerView.getChildAt(0);
        if (view instanceof BlockbusterRowView) {
            if ((view.getTop() + BlockbusterRowView.TOP_LENGTH) == 0) {
                // 即瞬间播放
                handler.sendEmptyMessage(MSG_SCHEDULE_PLAY);
            }
        }
    }

    /**
     * The old MSG_HIDE_PLAYER is always removed. A new one is queued only while playing, with the
     * focus layer visible and the row at its resting position; otherwise the layer stays up.
     */
    public void scheduleHide() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_HIDE_PLAYER);
        if (isPlaying && contentLayout != null && contentLayout.getVisibility() == View.VISIBLE && recyclerView != null) {
            ViewGroup view = (ViewGroup) recyclerView.getChildAt(0);
            if (view instanceof BlockbusterRowView) {
                if ((view.getTop() + BlockbusterRowView.TOP_LENGTH) == 0) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, HIDE_DELAY_MS);
                }
            }
        }
    }

    /**
     * Acts only when the focus layer is hidden, so repeated calls do nothing until it is hidden
     * again. It re-queues the hide while playing and calls resetData on the row with its current
     * focus index and offset.
     */
    public void showContent() {

        // 回来时候焦点层显示
        if (contentLayout != null && contentLayout.getVisibility() != View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
            if (managerLayout != null && recyclerView != null) {
                if (isPlaying && handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, HIDE_DELAY_MS);
                }
                ViewGroup childAt = (ViewGroup) recyclerView.getChildAt(0);
                if (childAt instanceof BlockbusterRowView) {
                    BlockbusterRowView view = (BlockbusterRowView) childAt;
                    view.resetData(managerLayout, view.getListPosterItemFocusIndex(), view.getListPosterOffset());
                }
            }
        }
    }

    /**
     * After this, playerView is null and removed from managerLayout. initPlayer must run again
     * before another play, because schedulePlay calls playerView directly.
     */
    public void stop() {
        ServiceManager.getLogService().publish(TAG, "onStop!");
        isPlaying = false;
        if (playerView != null) {
            playerView.finishPlay();
            if (managerLayout != null) {
                managerLayout.removeView(playerView);
            }
            playerView = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only the first call after a resume stores the player, hides it, clears messages and restores
     * the poster. isPaused is set either way, so later calls skip that work. isPlaying is left
     * unchanged.
     */
    public void pause() {
        if (!isPaused) {
            if (playerView != null) {
                playerView.store();
                playerView.setVisibility(View.GONE);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (listener != null) {
                listener.releasePosterBackground(true);
            }
        }
        isPaused = true;
    }

    /**
     * After a pause, playback restarts through MSG_SCHEDULE_PLAY instead of resuming the stored
     * player. Trace after pausing a playing video: isPlaying is still true, so the layer is shown
     * and a hide is queued. The schedule message then runs schedulePlay, which resets isPlaying
     * and removes that hide until a new start event arrives.
     */
    public void resume() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (isPaused) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_SCHEDULE_PLAY);
            }
        } else {
            if (playerView != null) {
                playerView.resume();
            }
        }
        isPaused = false;

        if (isPlaying) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_PLAYER, HIDE_DELAY_MS);
            }
        } else {
            loadRecBackground();
        }
    }

    /**
     * Only drops these references; queued messages and playerView are left to stop. Queued steps
     * that null-check these fields then skip their view work.
     */
    public void destroy() {
        ServiceManager.getLogService().publish(TAG, "onDestroy!");
        cardInfo = null;
        managerLayout = null;
        recyclerView = null;
    }

    /**
     * Resets both flags before a new attempt and removes start, show and hide messages, but not
     * MSG_SCHEDULE_PLAY. playerView must not be null here, since setPlayStatus is called on it
     * without a check.
     */
    private void schedulePlay(long delayMills) {
        isPaused = false;
        isPlaying = false;
        playerView.setPlayStatus(18, null);
        if (handler != null) {
            handler.removeMessages(MSG_START_PLAYER);
            handler.removeMessages(MSG_SHOW_PLAYER);
            handler.removeMessages(MSG_HIDE_PLAYER);
        }
        loadRecBackground();
        // 满屏直播
        if (cardInfo != null && 95 == cardInfo.windowLinkType
                && !TextUtils.isEmpty(cardInfo.windowLinkValue)) {

            // Reached only for link type 95 with a non-empty windowLinkValue. Other cards keep
            // just the background loaded above.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_START_PLAYER, delayMills);
            }
        }
    }

    /**
     * Uses the first poster's childrenViewUrl. Nothing is requested when cardInfo, its poster list
     * or the listener is missing.
     */
    private void loadRecBackground() {
        if (cardInfo != null && !CollectionUtil.isEmpty(cardInfo.posterImgs)) {
            if (listener != null) {
                listener.doRecBackground(cardInfo.posterImgs.get(0).childrenViewUrl);
            }
        }
    }

    /*----------------------------------------------------------------------------------------------------------------
    | 播放相关                                
    ----------------------------------------------------------------------------------------------------------------*/

    public IPlayerEventListener playEventListener = new AbstractPlayerEventListener() {

        // The return value answers the player: code 43 gets true while nothing is playing, and
        // codes 42 and 44 always get true. Every other code, after any handling, gets the base
        // listener's result.
        @Override
        public Object onPlayEvent(PlayerStateMsg msg) {
            if (msg == null) {
                return super.onPlayEvent(msg);
            }
            switch (msg.getMsgId()) {
                case 43:
                    return !isPlaying;
                case 10:
                    // 开始播放
                    isPlaying = true;
                    // Show is removed before being sent again, so back-to-back start events queue
                    // a single show step. Any hide left from an earlier play is cancelled until
                    // show re-queues it.
                    if (handler != null) {
                        handler.removeMessages(MSG_HIDE_PLAYER);
                        handler.removeMessages(MSG_SHOW_PLAYER);
                        handler.sendEmptyMessage(MSG_SHOW_PLAYER);
                    }
                    break;
                case 42:
                    return true;
                case 44:
                    return true;
                case 23:
                    // 前贴片广告开始
                    ServiceManager.getLogService().publish(TAG, "IPlayerEventListener MsgPlayEvent.PRE_AD_START stopPlay!");
                    // Pending steps are cancelled and the player is stopped and hidden, leaving
                    // the poster. isPlaying is not changed on this path.
                    if (handler != null) {
                        handler.removeMessages(MSG_SHOW_PLAYER);
                        handler.removeMessages(MSG_START_PLAYER);
                        handler.removeMessages(MSG_HIDE_PLAYER);
                    }
                    if (playerView != null) {
                        playerView.stopPlay();
                        playerView.setVisibility(View.GONE);
                    }
                    loadRecBackground();
                    break;
            }
            return super.onPlayEvent(msg);
        }

        // Stops and hides the player, restores the focus layer and the row focus, and leaves
        // full-screen. It returns true and, unlike exit, schedules no retry.
        @Override
        public boolean handPlayerError(int errorType) {
            isPlaying = false;
            if (handler != null) {
                handler.removeMessages(MSG_HIDE_PLAYER);
                handler.removeMessages(MSG_SHOW_PLAYER);
            }
            if (playerView != null) {
                playerView.stopPlay();
                playerView.setVisibility(View.GONE);
            }
            //加载背景
            loadRecBackground();

            //如果焦点层是隐藏的，重新显示
            if (contentLayout != null && contentLayout.getVisibility() != View.VISIBLE) {
                contentLayout.setVisibility(View.VISIBLE);
                if (managerLayout != null && recyclerView != null) {
                    ViewGroup childAt = (ViewGroup) recyclerView.getChildAt(0);
                    if (childAt instanceof BlockbusterRowView) {
                        BlockbusterRowView view = (BlockbusterRowView) childAt;
                        view.resetData(managerLayout, view.getListPosterItemFocusIndex(), view.getListPosterOffset());
                    }
                }
            }
            //设置退出全屏播放
            if (listener != null) {
                listener.videoIsFullPlay(false);
            }
            return true;
        }

        // Does the same recovery as an error. It then restarts at once with schedulePlay(0),
        // unless the message equals the one exit string checked below, in which case the poster
        // stays.
        @Override
        public void exit(String message) {
            super.exit(message);
            ServiceManager.getLogService().publish(TAG, "play exit type = " + message);
            isPlaying = false;
            if (playerView != null) {
                playerView.stopPlay();
                playerView.setVisibility(View.GONE);
            }
            loadRecBackground();

            //如果焦点层是隐藏的，重新显示
            if (contentLayout != null && contentLayout.getVisibility() != View.VISIBLE) {
                contentLayout.setVisibility(View.VISIBLE);
                if (managerLayout != null && recyclerView != null) {
                    ViewGroup childAt = (ViewGroup) recyclerView.getChildAt(0);
                    if (childAt instanceof BlockbusterRowView) {
                        BlockbusterRowView view = (BlockbusterRowView) childAt;
                        view.resetData(managerLayout, view.getListPosterItemFocusIndex(), view.getListPosterOffset());
                    }
                }
            }
            //设置退出全屏播放
            if (listener != null) {
                listener.videoIsFullPlay(false);
            }
            if (!TextUtils.equals("playauthfaildexitwithnotosee", message)) {
                schedulePlay(0);
            }
        }
    };

    /**
     * The host is called back: releasePosterBackground gets true on pause and false when the video
     * is shown. videoIsFullPlay gets true when the focus layer hides and false after an error or
     * exit.
     */
    public interface BlockbusterPlayListener {

        //开关背景海报
        void releasePosterBackground(boolean isShow);

        //加载背景图
        void doRecBackground(String url);

        //是否全屏播放
        void videoIsFullPlay(boolean isFull);
    }
}
