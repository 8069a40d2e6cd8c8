/*
 * Each page command enters through execute, which first makes sure a PlayerView exists in the
 * nearest focus-manager layout and then dispatches on the command number. The location command
 * stores playRect in screen pixels, and every start path hands the player a copy of that rect
 * shifted by the web layout's position in its parent, so the location should arrive before a start
 * or the player gets an empty rect. The play event listener fills hasPlayed, the time fields and
 * the play-time tracker, and pushes exit and full-screen notices to the layout. getInfo reads
 * those same fields back, and answers empty until some command has created the player.
 */
package web.bridge.scaleplay;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.service.ServiceManager;
import com.lib.web.view.FocusWebManagerLayout;

import app.playback2.BackPressHandler;
import web.module.WebModule;
import app.timing.ThreadTimer;

import play.message.PlayerStateMsg;
import app.play.info.model.PlayInfo2;

import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Embeds a PlayerView beside the web layout, places it by the page's coordinates, and reports
 * playback state and times back to the page.
 */
public class ScalePlayModule extends WebModule
{
    public static final String TAG = "ScalePlayModule";
    /**
     * Keys of the location JSON; all four are read with getInt, so a missing or non-numeric key
     * throws JSONException and the whole location command is only logged.
     */
    public static final String KEY_TRAILLER_RECT_LEFT = "left";
    public static final String KEY_TRAILLER_RECT_TOP = "top";
    public static final String KEY_TRAILLER_RECT_WIDTH = "width";
    public static final String KEY_TRAILLER_RECT_HEIGHT = "height";

    public static final String KEY_PLAY_SHOWQR = "qrcode";

    /**
     * Keys of the start-play JSON; contentType, sid and title are read with getString, so any
     * missing one aborts the start before the player is touched.
     */
    public static final String KEY_PLAY_CONTENTTYPE = "contentType";
    public static final String KEY_PLAY_LINKTYPE = "linkType";
    public static final String KEY_PLAY_SID = "sid";
    public static final String KEY_PLAY_TITLE = "title";

    /**
     * Supplies the context, web view and dispatcher, and is the reference view for the window
     * offset in offsetRectToWindow.
     */
    public FocusWebManagerLayout webLayout;
    /**
     * Stays null until the first execute call; getInfo and setPlayerState check for null before
     * using it.
     */
    public PlayerView playerView;
    /**
     * Held in coordinates relative to the web layout; it stays all zero until a location command
     * arrives.
     */
    public Rect playRect = new Rect();
    /**
     * 0 when the player was last brought to the front, 1 when the web view was; reported by
     * getInfo key 100005.
     */
    public int playerLayer;
    /**
     * Last state applied by setPlayerState (0 resumed, 1 stored, 2 moved down); reported by
     * getInfo key 100004.
     */
    public int playState;
    /**
     * Last data decoded by startPlayFromInfo, kept so its play-list helper can be detached before
     * the next start.
     */
    public PlayData playData;
    public boolean playStarted = false;

    /**
     * True once message 23 or 10 arrives for the current item; cleared in onPreparePlayInfo and
     * sent in the full-screen notice.
     */
    public boolean hasPlayed;
    /**
     * Created once and reused for every item through reset; its times feed getInfo key 19.
     */
    public ThreadTimer playTimeTracker;
    /**
     * Latest values from onPlayTimeChanged, returned as decimal strings for getInfo keys 100001
     * and 100002.
     */
    public long curPlayTime;
    public long totalPlayTime;

    public ScalePlayModule(FocusWebManagerLayout layout)
    {
        this.webLayout = layout;
        playTimeTracker = new ThreadTimer();
    }

    @Override
    public void execute(int cmd, String param)
    {
        // The player view is created lazily on the first command, so every case can assume
        // playerView exists.
        ensurePlayerView();
        // A command number with no case only has the side effect of creating the player view.
        switch (cmd)
        {
            case 100001:
                ServiceManager.getLogService().publish(TAG, "location:" + param);
                try
                {
                    // A null or non-JSON param throws JSONException here and leaves playRect
                    // unchanged.
                    JSONObject json = new JSONObject(param);
                    // Page units are scaled by 1.5 and then converted from dp; for example left
                    // 100 and width 200 give right = dpToPx(450).
                    playRect.left = (int) DimensionUtil.designToScreen(
                            json.getInt(KEY_TRAILLER_RECT_LEFT) * 1.5f);
                    playRect.top = (int) DimensionUtil.designToScreen(
                            json.getInt(KEY_TRAILLER_RECT_TOP) * 1.5f);
                    playRect.right = (int) DimensionUtil.designToScreen(
                            (json.getInt(KEY_TRAILLER_RECT_WIDTH) + json.getInt(KEY_TRAILLER_RECT_LEFT)) * 1.5f);
                    playRect.bottom = (int) DimensionUtil.designToScreen(
                            (json.getInt(KEY_TRAILLER_RECT_HEIGHT) + json.getInt(KEY_TRAILLER_RECT_TOP)) * 1.5f);
                    // The rect is always stored; a player that is not yet alive picks it up at the
                    // next start.
                    if (playerView.isAlive())
                    {
                        playerView.changeRect(offsetRectToWindow(playRect));
                    }
                } catch (JSONException e)
                {
                    ServiceManager.getLogService().publish(TAG, "location JSONException:" + e);
                }
                break;
            case 100002:
                ServiceManager.getLogService().publish(TAG, "startPlay:" + param);
                try
                {
                    JSONObject json = new JSONObject(param);
                    PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                    builder.setContentType(json.getString(KEY_PLAY_CONTENTTYPE));
                    String sid = json.getString(KEY_PLAY_SID);
                    // An empty sid leaves pid, sid and vid unset on the builder.
                    if (!TextUtils.isEmpty(sid))
                    {
                        // "a" sets only vid; "a|b" sets pid a and sid b; any other count of parts
                        // sets none of these ids.
                        String[] split = sid.split("\\|");
                        if (split != null)
                        {
                            if (1 == split.length)
                            {
                                builder.setPid("");
                                builder.setSid("");
                                builder.setVid(split[0]);
                            } else if (2 == split.length)
                            {
                                builder.setPid(split[0]);
                                builder.setSid(split[1]);
                                builder.setVid("");
                            }
                        }
                    }
                    builder.setTitle(json.getString(KEY_PLAY_TITLE));
                    if (json.has(KEY_PLAY_SHOWQR))
                        json.getString(KEY_PLAY_SHOWQR);
                    // Uses whatever rect the last location command stored, shifted to window
                    // coordinates.
                    builder.setRect(offsetRectToWindow(playRect));
                    playerView.startPlay(builder.build());
                    playerView.setVisibility(View.VISIBLE);
                    playStarted = true;
                } catch (JSONException e)
                {
                    ServiceManager.getLogService().publish(TAG, "startPlay JSONException:" + e);
                }
                break;
            // Pause and resume share status code 0 and differ only in the flag; large and small
            // share code 11 the same way.
            case 100008:
                ServiceManager.getLogService().publish(TAG, "stopPlay");
                playerView.setPlayStatus(16, true);
                break;
            case 100003:
                ServiceManager.getLogService().publish(TAG, "pause");
                playerView.setPlayStatus(0, false);
                break;
            case 100004:
                ServiceManager.getLogService().publish(TAG, "resume");
                playerView.setPlayStatus(0, true);
                break;
            case 100005:
                ServiceManager.getLogService().publish(TAG, "seek:" + param);
                try
                {
                    // The target must be a decimal integer: "15000" passes 15000 on, while "15.5",
                    // an empty string or null throws NumberFormatException and is only logged.
                    int target = Integer.valueOf(param);
                    playerView.setPlayStatus(10, target);
                } catch (NumberFormatException e)
                {
                    ServiceManager.getLogService().publish(TAG, "seek NumberFormatException:" + e);
                }
                break;
            case 100006:
                ServiceManager.getLogService().publish(TAG, "large");
                playerView.setPlayStatus(11, true);
                break;
            case 100007:
                ServiceManager.getLogService().publish(TAG, "small");
                playerView.setPlayStatus(11, false);
                break;
            // Both commands take a query string that startPlayFromInfo decodes with PlayDataCodec.
            case 100100:
            case 100200:
                startPlayFromInfo(param);
                break;
            case 100201:
                // Unlike seek, a non-numeric param here throws NumberFormatException out of
                // execute, since parseInt has no catch around it.
                setPlayerState(Integer.parseInt(param));
                break;
            case 100202:
                setPlayerLayer(Integer.parseInt(param));
                break;
        }
    }

    /**
     * Values other than 0, 1 and 2 change neither playState nor the view.
     */
    private void setPlayerState(int state)
    {
        if (playerView == null)
            return;
        switch (state)
        {
            case 0:
                playState = 0;
                // The translation is cleared before resume so that a player moved down by state 2
                // returns to its place.
                playerView.setTranslationY(0);
                playerView.resume();
                break;
            case 1:
                playState = 1;
                // The translation is left as it is, so storing from state 2 keeps the player off
                // screen.
                playerView.store();
                break;
            case 2:
                // moved below the visible area
                playState = 2;
                // Moves the player below its own height, plus 100px, instead of hiding it, so it
                // keeps its state until state 0 restores the offset.
                playerView.setTranslationY(playerView.getHeight() + 100);
                break;
        }
    }

    /**
     * bringToFront reorders the chosen view among its parent's children; any value other than 0 or
     * 1 is ignored.
     */
    private void setPlayerLayer(int layer)
    {
        switch (layer)
        {
            case 0:
                playerLayer = 0;
                playerView.bringToFront();
                break;
            case 1:
                playerLayer = 1;
                webLayout.getWebView().bringToFront();
                break;
        }
    }

    /**
     * Every exception, including a failed decode, is printed and swallowed; a decode that returns
     * null leaves the player untouched.
     */
    private void startPlayFromInfo(String playJson)
    {
        try
        {
            // The previous play-list helper is detached before new data arrives, so the old list
            // does not carry over.
            if (null != playData && null != PlayInfoCenter.getInstance().playListHelper)
            {
                playData.setPlayListHelper(null);
                PlayInfoCenter.registPlayListHelper(null, false);
            }

            playData = PlayData.PlayDataCodec.fromQueryString(playJson);
            if (null != playData && null != playRect)
            {
                // The data gets a shifted copy of playRect, so the stored rect stays in page
                // coordinates.
                playData.changeRect(offsetRectToWindow(playRect));
            }
            if (null != playData)
                playerView.startPlay(playData);

            // A player moved off screen stays in state 2; any other state is reset to 0 on a new
            // start.
            if (playState != 2)
                playState = 0;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * If no focus-manager layout is found, the view is still created and gets its listener but is
     * never added to a parent.
     */
    private void ensurePlayerView()
    {
        if (playerView == null)
        {
            playerView = new PlayerView(webLayout.getContext());
            FrameLayout parent = FocusUtils.findFocusManagerLayout(webLayout);
            if (parent != null)
                parent.addView(playerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            playerView.setPlayEventListener(playEventListener);
        }
    }

    public IPlayerEventListener playEventListener = new AbstractPlayerEventListener()
    {
        // The parent's exit handling runs first, then the reason is mapped and pushed.
        @Override
        public void exit(String from)
        {
            super.exit(from);
            String reason = "";
            // Exit sources map to normalExit, userExit or errorExit, and the page receives the
            // reason as command 1007.
            if ("playendexit".equals(from))
            {
                reason = "normalExit";
            } else if ("backexit".equals(from) || "userexit".equals(from))
            {
                reason = "userExit";
            } else
            {
                reason = "errorExit";
            }
            webLayout.pushExitInfo(1007, reason);
            // An unsupported source also ends playback and triggers back navigation.
            if ("notsupportsourceexit".equals(from))
            {
                // playerView can only be null here if the listener fires before ensurePlayerView
                // has run.
                if (playerView != null)
                {
                    playerView.finishPlay();
                }
                BackPressHandler.onBackPressed();
            }
        }

        // A null message goes straight to the parent without logging; every other message is
        // handled, logged, and then passed on.
        @Override
        public Object onPlayEvent(PlayerStateMsg msg)
        {
            if (null == msg)
            {
                return super.onPlayEvent(msg);
            }
            switch (msg.getMsgId())
            {
                // The tracker runs while message 23 is in effect and pauses on 10; both mark that
                // playback has happened.
                case 23:
                    hasPlayed = true;
                    playTimeTracker.start();
                    break;
                case 10:
                    hasPlayed = true;
                    playTimeTracker.pause();
                    break;
                case 3:
                    // Messages 3 and 4 send the full-screen notice with isFull true and false
                    // respectively.
                    onPlayFullScreen(true);
                    break;
                case 4:
                    onPlayFullScreen(false);
                    break;
            }
            ServiceManager.getLogService().develop(TAG, "Player, PLAYEVENT=" + msg.getMsgId());
            return super.onPlayEvent(msg);
        }

        @Override
        public void onPreparePlayInfo(String key, PlayInfo2 playInfo2, int pgIndex)
        {
            super.onPreparePlayInfo(key, playInfo2, pgIndex);
            // Counters reset for each new play item, so the values sent to the page never mix
            // items.
            hasPlayed = false;
            curPlayTime = 0;
            totalPlayTime = 0;
            playTimeTracker.reset();
            ServiceManager.getLogService().develop(TAG, "Player, onPreparePlayInfo");
        }

        // Only the current and total times are kept; the offset is passed to the parent but not
        // stored.
        @Override
        public void onPlayTimeChanged(long timeMs, long offsetMs, long totalTimeMs)
        {
            super.onPlayTimeChanged(timeMs, offsetMs, totalTimeMs);
            curPlayTime = timeMs;
            totalPlayTime = totalTimeMs;
        }

        // Posts message 1003 with a body such as {"status":"200","hasPlayed":true,"isFull":false};
        // an exception while building or posting is printed and the notice is dropped.
        public void onPlayFullScreen(boolean isFull)
        {
            ServiceManager.getLogService().develop(TAG, "Player, onPlayFullScreen isFull=" + isFull);
            JSONObject windowInfo = new JSONObject();
            try
            {
                windowInfo.put("status", "200");
                windowInfo.put("hasPlayed", hasPlayed);
                windowInfo.put("isFull", isFull);
                webLayout.getDispatcher().postMessage(1003, windowInfo.toString());
                ServiceManager.getLogService().develop(TAG, "send Window info: " + windowInfo.toString());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns targetRect itself when no parent is found, when the web layout sits at the parent's
     * origin, or on any exception. For example, with an unscrolled web layout at (0, 120) in its
     * parent and a rect of (150, 150, 450, 450), the copy becomes (150, 270, 450, 570).
     */
    private Rect offsetRectToWindow(Rect targetRect)
    {
        Rect displayRect = targetRect;
        try
        {
            FrameLayout parent = FocusUtils.findFocusManagerLayout(webLayout);
            if (parent != null)
            {
                Rect webRect = new Rect();
                webLayout.getDrawingRect(webRect);
                // The drawing rect starts in the layout's own coordinates, so converting it into
                // the parent's coordinates turns its top-left corner into the layout's position
                // there.
                parent.offsetDescendantRectToMyCoords(webLayout, webRect);
                // The rect is copied before shifting, so the stored playRect stays in page
                // coordinates.
                if (webRect.top != 0 || webRect.left != 0)
                {
                    displayRect = new Rect(targetRect);
                    displayRect.offset(webRect.left, webRect.top);
                }
            }
        } catch (Exception e)
        {
            ServiceManager.getLogService().publish(TAG, "calc rect error", e);
        }
        return displayRect;
    }

    /**
     * Before the first execute call playerView is still null, so every key answers an empty
     * string.
     */
    @Override
    public String getInfo(int key)
    {
        if (playerView == null)
            return "";

        switch (key)
        {
            case 100001:
                ServiceManager.getLogService().develop(TAG, "get curPlayTime:" + curPlayTime);
                return String.valueOf(curPlayTime);
            case 100002:
                ServiceManager.getLogService().develop(TAG, "get total PlayTime:" + totalPlayTime);
                return String.valueOf(totalPlayTime);
            case 19:
                // Key 19 answers with the tracker's times in JSON form instead of a single number.
                String timeInfo = buildPlayTimeInfo();
                ServiceManager.getLogService().develop(TAG, "get curPlayTime:" + timeInfo);
                return timeInfo;
            case 100003:
                // Scale mode is a Boolean answered as "1" or "0"; any other type falls through to
                // the playState case.
                Object type = playerView.getPlayStatus(12);
                ServiceManager.getLogService().develop(TAG, "get scaleMode:" + type);
                if (type instanceof Boolean)
                    return ((Boolean) type).booleanValue() ? "1" : "0";
                // not a Boolean: the player state is returned instead
            case 100004:
                // The state is sent as a decimal string, such as "2" after the player was moved
                // down.
                return playState + "";
            case 100005:
                return playerLayer + "";
            default:
                return "";
        }
    }

    /**
     * Builds a body such as {"status":"200","adPlayTime":1200,"programPlayTime":54000}; if a put
     * fails, the entries added before it are still returned.
     */
    private String buildPlayTimeInfo()
    {
        // Index 0 is the ad time and index 1 the program time.
        long[] times = playTimeTracker.getTimes();
        JSONObject time = new JSONObject();
        try
        {
            time.put("status", "200");
            time.put("adPlayTime", times[0]);
            time.put("programPlayTime", times[1]);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return time.toString();
    }
}
