/*
 * Wraps one inner MediaPlayerInterface, chosen by a type key from a static registry of classes,
 * and forwards the player API to it, returning neutral defaults while no inner player exists. init
 * stores the context, view holder and outer callback, builds the event wrapper and handler, then
 * creates the inner player by reflection with those objects. Events from the inner player pass
 * through WrapperMediaEventCallback, which handles layout and start-of-play timing, then reach the
 * outer callback either directly or through VideoPlayerEventHandler's queue. changeVideoSize turns
 * videoRect or the holder size, plus the display mode, into the region given to the inner player,
 * and switchType replaces the inner player during playback.
 */
package com.belravex.player.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.belravex.log.MidPlayerLog;
import com.belravex.player.ChannelInfoListener;
import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.PlayInfo;
import com.belravex.player.utils.WeakHandler;
import com.belravex.third.ThirdSysMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaListPlayer implements MediaListPlayerInterface {

    public static final String TAG = "MediaListPlayer";

    public String mPlayerType;//key into sPlayerMap
    public Map<String, Object> mPlayerConfig; //filled by user of this class.

    public MediaPlayerInterface mPlayer = null;
    public FrameLayout mViewHolder = null;
    public Context mContext = null;
    public MediaEventCallback wrapperMediaEventCallback = null;
    public MediaEventCallback wrapperedMediaEventCallback = null;
    public VideoPlayerEventHandler videoEventHandler = null;
    public Rect videoRect = null;
    /**
     * Display mode from 0 to 5 as accepted by setDisplayMode; changeVideoSize picks its sizing
     * rule from it.
     */
    public int mCurrentSize = 0; // 拉伸模式
    /**
     * Set by playUrlInternal and by the ThirdSysMediaPlayer branch of switchDefinition; switchType
     * replays it on the newly created player.
     */
    public String lastPlayURl = null; // 修改之前的播放地址
    /**
     * Only changeVideoSize reads it: crop mode 4 uses the video's own size only while this is
     * true.
     */
    public boolean mIsFullScreen = false;
    /**
     * Read when start event 106 arrives: if set, it is cleared and the player is paused at once.
     */
    public boolean mIsPaused = false;

    /**
     * Holds the start timestamp in ms from when playback is requested, then is overwritten with
     * the elapsed time when event 106 arrives.
     */
    public long temp_playtime = 0l;   //播放耗时

    /**
     * Receives queued events through a WeakHandler owner and drops the message once the owner is
     * gone. 500 re-runs layout and 506 resumes, both only while an inner player exists; every
     * other code goes to the outer callback with the message's Bundle.
     */
    public static class VideoPlayerEventHandler extends WeakHandler<MediaListPlayer> {
        public VideoPlayerEventHandler(MediaListPlayer owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaListPlayer player = getOwner();
            if (player == null) {
                return;
            }
            switch (msg.what) {
                case 500: // 调整视频尺寸
                    if (player.mPlayer == null)
                        return;
                    player.changeVideoSize();
                    break;
                case 506: // 恢复播放
                    if (player.mPlayer == null)
                        return;
                    player.resume();
                    break;
                default:
                    // Non-"sys" player events, simulated messages and the 103 queued by switchType
                    // all arrive here.
                    player.wrapperedMediaEventCallback.onPlayEvent(msg.what, msg.getData());
                    break;
            }
        }
    }

    /**
     * Handed to every inner player by createPlayer; the private constructor means only this class
     * creates it, which init does.
     */
    public class WrapperMediaEventCallback implements MediaEventCallback {

        private WrapperMediaEventCallback() {}

        @Override
        public void onPlayEvent(int what, Bundle argv) {
            // After destroy mPlayer is null, so late events from the destroyed inner player stop
            // here.
            if (mPlayer == null)
                return;
            // 500 交给 videoEventHandler 处理
            if (what == 500) {
                // Queued rather than run inline, so the resize happens when the handler processes
                // case 500.
                Message m = Message.obtain();
                m.what = what;
                m.setData(argv);
                if(videoEventHandler != null)
                    videoEventHandler.sendMessage(m);
                return;
            }
            switch (what) {
                // Handled inline and returned, so the outer callback never receives this event.
                case 2010:
                    MidPlayerLog.i(TAG, "EVENT_MEDIA_VIDEO_SIZE_CHANGED");
                    changeVideoSize();
                    return;
                case 109:
                    MidPlayerLog.i(TAG, "MediaEventCallback", "EVENT_MEDIA_PLAY_ERROR");
                    break;
                case 103:
                    MidPlayerLog.i(TAG, "buffering");
                    break;
                case 106: {
                    MidPlayerLog.i(TAG, "EVENT_MEDIA_STARTPLAY");
                    // Example: requested at 10000 ms and started at 10850 ms gives a start latency
                    // of 850 ms.
                    temp_playtime = System.currentTimeMillis() - temp_playtime;
                    MidPlayerLog.i(TAG, "起播耗时  " + temp_playtime +"毫秒");
                    //判断当前是否为暂停状态
                    if (mIsPaused) {
                        MidPlayerLog.i(TAG, "MediaEventCallback", "pause player in EVENT_MEDIA_STARTPLAY");
                        mIsPaused = false;
                        pause();
                    }
                    break;
                }

            }
            // Non-"sys" events go through the handler queue, where 500 and 506 are acted on; "sys"
            // events reach the outer callback synchronously on the calling thread.
            if (mPlayer != null && !mPlayer.getType().equals("sys"))
            {
                Message m = Message.obtain();
                m.what = what;
                m.setData(argv);
                if(videoEventHandler != null)
                    videoEventHandler.sendMessage(m);
            }
            else
            {
                wrapperedMediaEventCallback.onPlayEvent(what, argv);
            }
        }
    }

    public MediaListPlayer(String type) {
        mPlayerType = type;
    }

    //no thread safe, call in UI thread.
    public static void register(String playerType, Class<? extends MediaPlayerInterface> player) {
        // Registering a key that is one of the main players logs an error but still replaces its
        // class.
        ensurePlayerMap();
        if(sMainPlayers.contains(playerType)) {
            MidPlayerLog.e(TAG, "register", "try to override main player type: " + playerType);
        }
        sPlayerMap.put(playerType, player);
    }

    //no thread safe, call in UI thread.
    public static void ensurePlayerMap() {
        // Seeds the map once from MainPlayerInit; sMainPlayers keeps those seeded keys so register
        // can detect an overwrite of a main type.
        if(sPlayerMap == null) {
            sPlayerMap = new HashMap<>();
            sMainPlayers = new ArrayList<>();
            sPlayerMap.putAll(MainPlayerInit.getMainPlayerMap());
            sMainPlayers.addAll(sPlayerMap.keySet());
        }
    }

    //no thread safe, call in UI thread.
    public static Map<String, Class<? extends MediaPlayerInterface>> sPlayerMap;
    public static List<String> sMainPlayers;

    //caller must ensurePlayerMap before calling this.
    private MediaPlayerInterface createPlayer() {
        // Looks up mPlayerType, builds the class with its no-argument constructor, applies
        // mPlayerConfig, then calls init. Returns null if the type is unregistered, construction
        // throws or mContext is null; a failure in setConfigBeforeInit is only logged.
        Class<? extends MediaPlayerInterface> clazz = sPlayerMap.get(mPlayerType);
        MediaPlayerInterface player;
        if(clazz == null) {
            MidPlayerLog.e(TAG, "createPlayer", "player class not found: " + mPlayerType);
            return null;
        }
        try {
            player = clazz.newInstance();
        } catch (Throwable th) {
            MidPlayerLog.e(TAG, "createPlayer", "newInstance: " + th);
            th.printStackTrace();
            return null;
        }

        MidPlayerLog.i(TAG, "createPlayer", mPlayerType);

        if(mPlayerConfig != null) {
            try {
                player.setConfigBeforeInit(mPlayerConfig);
            } catch (Throwable throwable) {
                MidPlayerLog.w(TAG, throwable.toString());
            }
        }
        if (mContext == null) {
            MidPlayerLog.e(TAG, "createPlayer", "mContext is null");
            return null;
        }
        else{
            // The inner player gets wrapperMediaEventCallback, not the outer callback, so all its
            // events pass through the wrapper.
            player.init(mContext, mViewHolder, wrapperMediaEventCallback, videoRect);
        }
        return player;
    }

    //called by init()
    private boolean detectOpenGLES20(Context context) {
        if(context == null) {
            MidPlayerLog.e(TAG, "detectOpenGLES20", "context is null");
            return false;
        }
        // reqGlEsVersion holds the major version in the high 16 bits and the minor in the low 16,
        // so 0x20000 means 2.0.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        if (info.reqGlEsVersion >= 0x20000) {
            return true;
        }
        return false;
    }

    /**
     * The wrapper and handler must exist before createPlayer, which hands the wrapper to the inner
     * player. The GL check only logs. If createPlayer returns null, every forwarding method
     * becomes a no-op.
     */
    @Override
    public void init(Context context, FrameLayout viewHolder, MediaEventCallback mediaEventCallback, Rect rect) {
        MidPlayerLog.i(TAG, "init", " context = [" + context + "], viewHolder = [" + viewHolder + "], mediacallback = [" + mediaEventCallback + "], rect = [" + rect + "]");
        mContext = context;
        mViewHolder = viewHolder;
        wrapperedMediaEventCallback = mediaEventCallback;
        wrapperMediaEventCallback = new WrapperMediaEventCallback();
        videoEventHandler = new VideoPlayerEventHandler(this);

        videoRect = rect;
        if (!detectOpenGLES20(context)) {
            MidPlayerLog.e(TAG, "init", "this device do not support opengl es 2.0");
        }

        ensurePlayerMap();
        mPlayer = createPlayer();

        MidPlayerLog.i(TAG, "init end");
    }

    @Override
    public int getDisplayMode() {
        return mCurrentSize;
    }

    @Override
    public boolean onAdKeyEvent(final int keyCode, final KeyEvent keyEvent) {
        if (mPlayer == null)
            return false;
        return mPlayer.onAdKeyEvent(keyCode, keyEvent);
    }

    @Override
    public void setPlayerOnActionADScene(final boolean action) {
        if (mPlayer == null)
            return;
        mPlayer.setPlayerOnActionADScene(action);
    }

    /**
     * Rejects modes outside 0..5, and a missing player, without changing state. The inner player
     * always gets change=false; layout is recomputed here through changeVideoSize only when change
     * is true.
     */
    @Override
    public void setDisplayMode(int mode, boolean change) {
        if (mPlayer == null)
        {
            MidPlayerLog.e(TAG, "setDisplayMode", "invalid setDisplayMode: mPlayer null");
            return;
        }
        if (mode < 0 || mode > 5) {
            MidPlayerLog.e(TAG, "setDisplayMode", "invalid setDisplayMode: " + mode);
            return;
        }
        mCurrentSize = mode;
        MidPlayerLog.i(TAG, "setDisplayMode", "mode : " + mode);
        mPlayer.setDisplayMode(mode, false);
        if (change)
            changeVideoSize();
    }

    /**
     * Only a ThirdSysMediaPlayer takes stream info; for any other type the call is ignored.
     */
    public void setPlayStreamInfo(MsdPlayUrlInfo.MsdPlayStreamInfo streamInfo) {
        if (mPlayer instanceof ThirdSysMediaPlayer)
            ((ThirdSysMediaPlayer) mPlayer).setPlayStreamInfo(streamInfo);
    }

    /**
     * Stores an inclusive Rect: x=10 and w=100 give left 10 and right 109, which changeVideoSize
     * turns back into a width of 100. Any negative argument clears videoRect, so the holder's size
     * is used.
     */
    @Override
    public void setVideoRegion(int x, int y, int w, int h) {
        if (x >= 0 && y >= 0 && w >= 0 && h >= 0) {
            videoRect = new Rect(x, y, x + w - 1, y + h - 1);
        } else
            videoRect = null;
        if (mPlayer == null)
            return;
        changeVideoSize();
    }

    /**
     * Builds the target box and centring margins from videoRect or the whole holder; a zero width
     * or height stops here. Example, a 1920x1080 box in 4:3 mode: dar 1.78 is not below 1.33, so
     * w=(int)(1080*4/3)=1440, h=1080, margin_x=240 and margin_y=0.
     */
    private void changeVideoSize() {
        if(mPlayer == null)
            return;
        MidPlayerLog.i(TAG, "changeVideoSize", "videoRect = " + videoRect);

        int dw, dh, margin_x, margin_y;
        if (videoRect != null) {
            margin_x = videoRect.left;
            margin_y = videoRect.top;
            dw = videoRect.right - videoRect.left + 1;
            dh = videoRect.bottom - videoRect.top + 1;
        } else {
            dw = mViewHolder.getWidth();
            dh = mViewHolder.getHeight();
            margin_x = 0;
            margin_y = 0;
        }
        int videoWidth = mPlayer.getVideoWidth();
        int videoHeight = mPlayer.getVideoHeight();
        MidPlayerLog.i(TAG, "changeVideoSize", "dw " + dw + " dh " + dh + " mode=" + mCurrentSize + " videoWidth " + videoWidth + ", videoHeight " + videoHeight);
        if (dw * dh == 0) {
            MidPlayerLog.e(TAG, "changeVideoSize", "Invalid surface size");
            return;
        }

        double dar = (double) dw / dh;
        int w = dw;
        int h = dh;

        switch (mCurrentSize) {
            case 0: // 原始
                // Keeps the video's aspect: 1280x720 video in a 1000x1000 box gives
                // h=(int)(1000/1.778)=562 and margin_y=219. An unknown video size keeps the full
                // box.
                if (videoWidth > 0 && videoHeight > 0) {
                    double sar = (double) videoWidth / videoHeight;
                    if (dar < sar) {
                        h = (int) (dw / sar);
                    } else {
                        w = (int) (dh * sar);
                    }
                }
                break;
            case 2: // 16:9
                if (dar < 16.0 / 9.0) {
                    h = (int) (dw / (16.0 / 9.0));
                } else {
                    w = (int) (dh * (16.0 / 9.0));
                }
                break;
            case 3: // 4:3
                if (dar < 4.0 / 3.0) {
                    h = (int) (dw / (4.0 / 3.0));
                } else {
                    w = (int) (dh * (4.0 / 3.0));
                }
                break;
            // Mode 1 and any unlisted value fill the whole box.
            default: // 填充
                break;
            case 4: // 裁剪,不需考虑窗口尺寸大于视频尺寸的情况,也就是说一定可以把视频裁剪
                // When the video is larger than the box the margins below go negative: 1920 wide
                // in a 1280 box gives margin_x -320.
                if (videoWidth > 0 && videoHeight > 0 && mIsFullScreen) {
                    w = videoWidth; // 使用视频宽度
                    h = videoHeight; // 使用视频高度
                }
                break;
            case 5: // 2.35:1
                if (dar < 2.35) {
                    h = (int) (dw / 2.35);
                } else {
                    w = (int) (dh * 2.35);
                }
                break;
        }

        // Integer division centres the result, added to videoRect's own offset.
        margin_x += (dw - w) / 2;
        margin_y += (dh - h) / 2;

        MidPlayerLog.i(TAG, "changeVideoSize", "changeSurfaceSizeInternal final width/height=" + w + "/" + h + "margin_x/margin_y=" + margin_x + "/" + margin_y);

        mPlayer.setDisplayMode(mCurrentSize, false);
        mPlayer.setVideoRegion(margin_x, margin_y, w, h);
    }

    /**
     * Also stored here because changeVideoSize reads it for crop mode.
     */
    @Override
    public void markIsFullScreen(boolean bFullScreen) {
        mIsFullScreen = bFullScreen;
        if (mPlayer != null)
            mPlayer.markIsFullScreen(bFullScreen);
    }

    @Override
    public void setPreferLangCode(String langCode) {
        if (mPlayer == null)
            return;
        mPlayer.setPreferLangCode(langCode);
    }

    /**
     * Starts the latency timer but leaves lastPlayURl unchanged, so switchType does not replay a
     * PlayInfo source.
     */
    @Override
    public void setDataSourceAndPlay(PlayInfo info) {
        if (mPlayer != null) {
            temp_playtime = System.currentTimeMillis();
            mPlayer.setDataSourceAndPlay(info);
        }

    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        if (mPlayer == null)
            return;
        mPlayer.setPlaySpeedRatio(ratio);
    }

    @Override
    public boolean isSupportPlaySpeed() {
        if (mPlayer == null)
            return false;
        return mPlayer.isSupportPlaySpeed();
    }

    @Override
    public List<LanguageItem> getLanguages() {
        if (mPlayer == null)
            return null;
        return mPlayer.getLanguages();
    }

    @Override
    public void changeLanguage(LanguageItem item) {
        if (mPlayer == null)
            return;
        mPlayer.changeLanguage(item);
    }

    @Override
    public LanguageItem getCurrentLanguage() {
        if (mPlayer == null)
            return null;
        return mPlayer.getCurrentLanguage();
    }

    @Override
    public void switchDefinition(int definition) {
        if (mPlayer == null)
            return;
        mPlayer.switchDefinition(definition);
    }

    @Override
    public boolean isSeekable() {
        if (mPlayer != null)
            return mPlayer.isSeekable();
        else
            return false;
    }

    @Override
    public boolean isPaused() {
        if (mPlayer != null)
            return mPlayer.isPaused();
        else
            return false;
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null)
            return mPlayer.isPlaying();
        else
            return false;
    }

    @Override
    public long getTime() {
        if (mPlayer == null)
            return 0;
        return mPlayer.getTime();
    }

    /**
     * -1 marks a missing player here, while getTime returns 0.
     */
    @Override
    public int getVideoWidth() {
        if (mPlayer != null)
            return mPlayer.getVideoWidth();
        else
            return -1;
    }

    @Override
    public int getVideoHeight() {
        if (mPlayer != null)
            return mPlayer.getVideoHeight();
        else
            return -1;
    }

    @Override
    public long getLength() {
        if (mPlayer == null)
            return -1;
        return mPlayer.getLength();
    }

    /**
     * A ThirdSysMediaPlayer switches in place at the given time; any other type restarts the URL
     * from that offset through playUrlInternal.
     */
    public void switchDefinition(String url, long time) {
        if (mPlayer instanceof ThirdSysMediaPlayer) {
            lastPlayURl = url;
            temp_playtime = System.currentTimeMillis();
            ((ThirdSysMediaPlayer) mPlayer).switchDefinition(url, time);
        } else {
            playUrlInternal(url, time);  //直接调用主播放器的起播
        }
    }

    @Override
    public void setConfigBeforeInit(Map<String, Object> config) {
        mPlayerConfig = config;
    }

    @Override
    public void setDataSourceAndPlay(final String url, long time) {
        playUrlInternal(url, time);
    }

    /**
     * Records lastPlayURl and the start timestamp before handing off; without a player neither is
     * changed.
     */
    private void playUrlInternal(final String url, final long time) {
        if (mPlayer == null)
            return;
        MidPlayerLog.i(TAG, "playUrlInternal", "url : " + url + " offset is " + time);
        lastPlayURl = url;
        temp_playtime = System.currentTimeMillis();
        mPlayer.setDataSourceAndPlay(url, time);
    }

    @Override
    public void pause() {
        if (mPlayer == null)
            return;
        mPlayer.pause();
    }

    @Override
    public void pauseWithoutAD() {
        if (mPlayer == null)
            return;
        mPlayer.pauseWithoutAD();
    }

    @Override
    public void resume() {
        if (mPlayer == null)
            return;
        mPlayer.resume();
    }

    @Override
    public void stop(boolean keepDrm) {
        if (mPlayer == null)
            return;
        mPlayer.stop(keepDrm);
    }

    @Override
    public void setTime(long position) {
        if (mPlayer == null)
            return;
        MidPlayerLog.i(TAG, "setTime", "time : " + position);
        mPlayer.setTime(position);
    }

    /**
     * Returns false for every feature, whatever the inner player supports.
     */
    @Override
    public boolean isSupportFeature(int feature) {
        return false;
    }

    /**
     * Pending handler messages are removed first so no queued event acts on cleared state;
     * afterwards simulateMessage and the wrapper drop everything. mPlayerType and the outer
     * callback remain, but only init can create a new player.
     */
    @Override
    public void destroy(boolean keepDrm) {
        if (videoEventHandler != null)
            videoEventHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.destroy(keepDrm);
            mPlayer = null;
        }
        wrapperMediaEventCallback = null;
        videoEventHandler = null;
        mViewHolder = null;
        lastPlayURl = null;
        mContext = null;
    }

    @Override
    public void notifyChannelInfo(final String channelID, final ChannelInfoListener channelInfoListener) {
        if (mPlayer == null)
            return;
        mPlayer.notifyChannelInfo(channelID, channelInfoListener);
    }

    /**
     * "sys" when there is no player, the same type the wrapper forwards directly.
     */
    @Override
    public String getType() {
        if (mPlayer == null)
            return "sys";
        return mPlayer.getType();
    }


    /**
     * Injects a code into the same queue as real events, so 500 and 506 act on the player and
     * other codes reach the outer callback; a null arg sends an empty message. Does nothing before
     * init or after destroy.
     */
    @Override
    public void simulateMessage(int what, Bundle arg) {
        if(videoEventHandler != null){
            if(arg == null){
                videoEventHandler.sendEmptyMessage(what);
            }else{
                Message m = Message.obtain();
                m.what = what;
                m.setData(arg);
                videoEventHandler.sendMessage(m);
            }
        }
    }

    /**
     * Returns false without a player or for the current type. Otherwise captures the position,
     * stops and destroys the old player while keeping DRM, creates the new type with the stored
     * config, reapplies layout and replays lastPlayURl from that position.
     */
    @Override
    public boolean switchType(String type) {
        MidPlayerLog.i(TAG, "switchType", "type : " + type);
        if (mPlayer == null) {
            return false;
        }

        if (TextUtils.equals(mPlayer.getType(), type)) {
            MidPlayerLog.w(TAG, "switchType", "the same type, switch failed");
            return false;
        } else {
            long time = mPlayer.getTime();
            mPlayer.stop(true);
            mPlayer.destroy(true);
            mPlayerType = type;
            // A null result makes the following changeVideoSize and playUrlInternal calls no-ops;
            // true is still returned.
            mPlayer = createPlayer();
            changeVideoSize();
            if (!TextUtils.isEmpty(lastPlayURl)) {
                playUrlInternal(lastPlayURl, time);
                // 103 由 videoEventHandler 转发给外部回调
                if(videoEventHandler != null)
                    videoEventHandler.sendEmptyMessage(103);
            }
            return true;
        }
    }

    @Override
    public void initSdk() {
        if (mPlayer == null)
            return;
        mPlayer.initSdk();
    }

    @Override
    public void unInitSdk() {
        if (mPlayer == null)
            return;
        mPlayer.unInitSdk();
    }

}
