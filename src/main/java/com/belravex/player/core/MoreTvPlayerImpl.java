/*
 * Wraps a switchable playback backend behind the MoreTvPlayer interface, adding load and buffering
 * timeouts, skip-head and skip-tail handling, definition switching and periodic progress reports.
 * A play request picks or creates a MediaListPlayer, resets per-play state, arms the LoadAction
 * timer and hands a URL or PlayInfo to the backend. Backend events come back through
 * MoreTvMediaEventCallback, which stops or rearms that timer, counts buffering and rewrites some
 * events before passing them to the caller's callback. A one-second Timer caches position and
 * duration, reports them and drives the tail check, while a load timeout posts message 114 to a
 * weak handler that stops playback and raises a failure. destroy must be the last call: it tears
 * all of this down and clears the shared busy flag.
 */
package com.belravex.player.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lib.util.CollectionUtil;
import com.belravex.agent.HttpAgent;
import com.belravex.agent.MoreTvAgent;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.ChannelInfoListener;
import com.belravex.player.MoreTvPlayer;
import com.belravex.player.MoreTvPlayerStore;
import com.belravex.player.PlayerStateListener;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.DefinitionBundleData;
import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.PlayInfo;
import com.belravex.player.info.SecurityInfo;
import com.belravex.player.tools.LoadAction;
import com.belravex.player.tools.SpeedCounter;
import com.belravex.player.utils.PlayerUtil;
import com.belravex.player.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MoreTvPlayerImpl implements MoreTvPlayer {
    /**
     * Log tag used by every MidPlayerLog call in this class.
     */
    public static final String TAG = "AbsMoreTvPlayer";
    /**
     * Backend type used when a request names none, and the only type for which this class resolves
     * definitions and URLs itself.
     */
    public static final String DEFAULT_PLAYER_TYPE = "sys";
    /**
     * Static, so it is shared by every instance: set true whenever setDataSourceAndPlay reaches
     * the backend and set false only in destroy.
     */
    public static boolean isBusy = false;
    public Context mContext;
    /**
     * The one live backend; every public call is a no-op or returns a default while it is null, so
     * nothing plays until a play or channel call creates it.
     */
    public MediaListPlayerInterface currentBackend = null;
    public FrameLayout mLayout;
    /**
     * Stored with inclusive right and bottom edges; createPlayer turns it back into width and
     * height by adding one to each difference.
     */
    public Rect mRect;
    /**
     * Remembered so that a backend created later gets the same display mode.
     */
    public int mDisplayMode = 0;
    /**
     * Started in the constructor and cleared at the start of each play; stays null after destroy,
     * which the speed getters check for.
     */
    public SpeedCounter speedCounter = null;
    public MoreTvAgent.HttpAgentListener httpAgentCb = null;
    public MediaEventCallback moretvPlayerMediaEventCallback = null;
    /**
     * Filled by the playback timer in milliseconds and reset to -1 at the start of each play, so
     * getCurrentTime and getTotalTime can be up to a second stale.
     */
    public long mCurrentTime;
    public long mTotalTime;
    public boolean isUseSkipHeadTail = true; // 默认期望跳头打开
    public boolean showSkipHeadPrompt = false; // 显示跳头
    public boolean isAlrealyShowSkipTailPrompt = false; // 曾经显示跳尾标识，避免显示多次
    public boolean isAlreadySkipTail = false; // 当前已经发生跳尾事件
    public boolean isCancelSkipTail = false; // 取消跳尾标识
    /**
     * Window before tailPoint in which checkTail shows the tail prompt and seekTo treats a seek as
     * cancelling the tail skip.
     */
    public long skipTailPromptTime = 6000; // 跳尾提示ms数
    public long headPoint = 0; // 头点
    public long tailPoint = 0; // 尾点
    public LoadAction loadAction = null;
    public long start_play_timeout = 5 * 1000 * 9; // 45s超时
    /**
     * Load timeout rearmed on each buffering start once playback runs, where start_play_timeout is
     * used for the initial load.
     */
    public long playing_timeout = 60 * 1000;
    public long timeout_fromUrl = -1; // url中指定切换超时
    public AudioManager.OnAudioFocusChangeListener afChangeListener = null;
    public MsdPlayUrlInfo mMsdPlayUrlInfo;
    public boolean isStartPlay = false; // 是否播放了，如果没有开始，清除缓冲次数
    /**
     * Only values above zero enable the limit; stop and destroy put it back to -1, so it has to be
     * set again for each play.
     */
    public int bufferLimit = -1; // 最大缓冲次数，超过该次数则跳播放失败
    public int bufferCount = 0; // 记录缓冲次数
    /**
     * Read by switchDefinition in preference to mCurrentTime whenever it is above zero, so a
     * restart after a failure resumes where playback stopped.
     */
    public long mCurrentTimeWhenError; // 出现播放失败时的时间
    public VideoPlayerEventHandler mainHandler = null;
    /**
     * Replaced on every play start; the periodic task runs on this Timer's own thread, not on the
     * caller's.
     */
    public Timer CallBackTimer;
    /**
     * Taken from PlayInfo extras in startPlay and passed to each new backend before init.
     */
    public Map<String, Object> mPlayerConfig;
    /**
     * Called by LoadAction when a load or buffering wait expires; it hands off to mainHandler
     * instead of acting directly, so doPlayTimeout runs from handleMessage.
     */
    public LoadAction.TimeoutCallback mPlayTimeoutCallback = new LoadAction.TimeoutCallback() {
        @Override
        public void loadTimeoutCallback() {
            MidPlayerLog.i(TAG, "loadTimeoutCallback");
            Message msg = Message.obtain();
            msg.what = 114;
            // mainHandler is null after destroy, so a timeout that fires late is dropped.
            if (null != mainHandler) {
                mainHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Builds the speed counter, wraps the caller's callback, binds the load timer to
     * mPlayTimeoutCallback, registers for agent updates only when HttpAgent is open, requests
     * audio focus and creates the handler last. No backend exists until a play or channel call.
     */
    public MoreTvPlayerImpl(Context context, FrameLayout layout, MediaEventCallback mediaEventCallback, Rect rect) {
        mContext = context;
        mLayout = layout;

        mRect = rect;
        speedCounter = new SpeedCounter();
        speedCounter.Start();

        // Every backend created later receives this wrapper, not the caller's callback, so all its
        // events pass through the timeout and buffer logic.
        moretvPlayerMediaEventCallback = new MoreTvMediaEventCallback(mediaEventCallback);
        loadAction = new LoadAction(mPlayTimeoutCallback);
        if (HttpAgent.getInstance().isOpen()) {
            httpAgentCb = new HttpAgentCallback();
            HttpAgent.getInstance().setInformationListener(httpAgentCb);
        }

        configAudioFocus(context);

        mainHandler = new VideoPlayerEventHandler(this);
    }

    @Override
    public void setCurrentActivity(Activity activity) {
    }

    @Override
    public void setOwnSourcePlayByDirectIp(boolean needOwnSourcePlay, Map<String, List<String>> infos) {
    }

    /**
     * 切换播放器
     *
     * @param type 播放器类型
     */
    private void changePlayer(String type) {
        // Keeps the current backend when its type already matches; otherwise the old one is
        // destroyed before a new one is built, so two backends never coexist here.
        MidPlayerLog.i(TAG, "changePlayer", " type = [" + type + "]");
        if (currentBackend != null) {
            // getType only returns the default type when no backend exists, and that case is
            // handled by the outer else.
            if (TextUtils.equals(getType(), type)) {
                MidPlayerLog.i(TAG, "changePlayer", "same return");
            } else {
                // 切换之前销毁前一个播放器
                MidPlayerLog.i(TAG, "changePlayer", "will destroy and create");
                currentBackend.destroy(true);
                createPlayer(type);
            }
        } else {
            MidPlayerLog.i(TAG, "changePlayer", "will create");
            createPlayer(type);
        }

    }

    /**
     * Like the other pass-through setters, any failure in the backend is logged and swallowed.
     */
    @Override
    public void setPlaySpeedRatio(float speed) {
        if (null != currentBackend) {
            try {
                currentBackend.setPlaySpeedRatio(speed);
            } catch (Throwable e) {
                MidPlayerLog.w(TAG, e.toString());
            }
        }
    }

    @Override
    public void setPreferLangCode(String languageCode) {
        if (null != currentBackend) {
            try {
                currentBackend.setPreferLangCode(languageCode);
            } catch (Throwable e) {
                MidPlayerLog.w(TAG, e.toString());
            }
        }

    }

    /**
     * 检测是否到了将要跳尾的时间点，给出提示（time与tailpoint差值不大于skipTailPromptTime），
     * 到了具体跳尾点时跳尾（直接stop）
     *
     * @param time getTime()，单位：毫秒
     */
    private void checkTail(long time) {
        // Called from getCurrentTimeChild on the timer thread, so a tail skip stops playback from
        // that thread.
        MidPlayerLog.i(TAG, "checkTail", "start");
        if (null == currentBackend) {
            return;
        }
        // First branch: prompt once when within the window. Example: tailPoint 100000 and window
        // 6000 prompt at 94000 ms. Because the prompt branch takes precedence, a first check
        // already past the tail still prompts first and skips one tick later.
        if (!isCancelSkipTail && !isAlrealyShowSkipTailPrompt && (tailPoint - time) <= skipTailPromptTime) {
            // 将要跳尾了，给出提示
            showSkipTailPrompt();
            isAlrealyShowSkipTailPrompt = true;
        } else {
            // Skips once only; isAlreadySkipTail is cleared only when a new play starts.
            if (time >= tailPoint && !isAlreadySkipTail && !isCancelSkipTail) {
                // 直接跳尾
                isAlreadySkipTail = true;
                skipTail();
            }
        }

        MidPlayerLog.i(TAG, "checkTail", "end");

    }

    /**
     * 配置音频焦点
     *
     * @param context 上下文
     */
    private void configAudioFocus(Context context) {
        // Without a context no focus is requested and afChangeListener stays null.
        if (context == null) {
            MidPlayerLog.e(TAG, "configAudioFocus", "context == null");
            return;
        }

        // Focus is requested on API levels above 7 only.
        if (Build.VERSION.SDK_INT > 7) {
            final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Only a permanent loss gives the focus up; transient losses are ignored.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        am.abandonAudioFocus(afChangeListener);
                    }
                }
            };

            if (am != null) {
                // Requests permanent music-stream focus once, at construction; the result is only
                // logged.
                int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                MidPlayerLog.d(TAG, "configAudioFocus", " requestAudioFocus = [" + result + "]");
            }
        }
    }

    /**
     * 创建后台播放器
     *
     * @param type 播放器型号，如sys，bds...
     */
    private void createPlayer(String type) {
        // Replaces currentBackend without destroying the old one, so callers that already hold a
        // backend must destroy it first, as changePlayer does.
        MidPlayerLog.i(TAG, "createPlayer", " type = [" + type + "]");
        currentBackend = new MediaListPlayer(type);
        // Config is applied before init so the backend sees it during setup; a failure here is
        // logged and init still runs.
        try {
            ((MediaListPlayer) currentBackend).setConfigBeforeInit(mPlayerConfig);
        } catch (Throwable t) {
            MidPlayerLog.w(TAG, t.toString());
        }
        currentBackend.init(mContext, mLayout, moretvPlayerMediaEventCallback, mRect);
        if (null != mRect) {
            // Converts the inclusive rect back to a size. Example: setBoundary(0, 0, 1920, 1080)
            // stores right 1919, and 1919 - 0 + 1 gives width 1920 again.
            currentBackend.setVideoRegion(mRect.left, mRect.top, mRect.right - mRect.left + 1,
                    mRect.bottom - mRect.top + 1);
        }
        // Reapplies the last requested display mode so a replacement backend looks the same as the
        // one it replaced.
        currentBackend.setDisplayMode(mDisplayMode, true);
    }

    /**
     * 显示跳尾提示，由本地播放器回调上层播放器
     */
    private void showSkipTailPrompt() {
        MidPlayerLog.i(TAG, "showSkipTailPrompt");
        // Suppressed when skip-head/tail is switched off, although checkTail still marks the
        // prompt as shown.
        if (isUseSkipHeadTail && null != moretvPlayerMediaEventCallback) {
            MidPlayerLog.i(TAG, "showSkipTailPrompt", "show skip tail prompt!");
            final Bundle bundle = new Bundle();
            // Event 301 goes through the wrapper callback, which forwards it unchanged.
            moretvPlayerMediaEventCallback.onPlayEvent(301, bundle);
        }
    }

    @Override
    public void changeLanguage(LanguageItem language) {
        if (null != currentBackend) {
            try {
                currentBackend.changeLanguage(language);
            } catch (Throwable e) {
                MidPlayerLog.w(TAG, e.toString());
            }
        }
    }

    /**
     * 发起跳尾，由本地播放器回调上层播放器，同时停止播放
     */
    private void skipTail() {
        // Stops as a non-user stop and then reports event 110, which the wrapper also treats as
        // ending the load wait.
        MidPlayerLog.i(TAG, "skipTail");
        stopInner(false);

        if (null != moretvPlayerMediaEventCallback) {
            final Bundle bundle = new Bundle();
            moretvPlayerMediaEventCallback.onPlayEvent(110, bundle);
        }
    }

    /**
     * Teardown order matters: the timer is stopped before the backend is destroyed, so the
     * periodic task cannot query a destroyed backend. Pending handler messages are then cleared so
     * a queued timeout is not handled after release.
     */
    @Override
    public void destroy() {
        MidPlayerLog.i(TAG, "destroy", "start");
        resetBufferCount();
        bufferLimit = -1;
        stopPlaytimeTimer();
        if (null != loadAction) {
            loadAction.unInit();
        }
        if (null != currentBackend) {
            currentBackend.destroy(true);
            currentBackend = null;
        }
        if (null != speedCounter) {
            speedCounter.Stop();
            speedCounter = null;
        }
        // Detaching the caller's callback inside the wrapper means late backend events are dropped
        // rather than delivered.
        if (moretvPlayerMediaEventCallback instanceof MoreTvMediaEventCallback) {
            ((MoreTvMediaEventCallback) moretvPlayerMediaEventCallback).destroy();
        }

        moretvPlayerMediaEventCallback = null;
        mPlayTimeoutCallback = null;
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        mainHandler = null;
        // Unregisters unconditionally, even if no listener was registered in the constructor.
        HttpAgent.getInstance().setInformationListener(null);
        httpAgentCb = null;
        // Clears the static flag for all instances, not only this one.
        isBusy = false;
        mLayout = null;
        mContext = null;
        MidPlayerLog.i(TAG, "destroy", "end");
    }

    /**
     * 播放超时时，通知上层播放器
     */
    public void doPlayTimeout() {
        // Reached only through handler message 114. Saves the position, stops without a user stop,
        // then has the backend simulate failure event 109 with type 304301, the same event shape
        // the unsupported-URL and buffer-limit paths produce.
        if (null != currentBackend) {
            MidPlayerLog.i(TAG, "doPlayTimeout", "start");
            final Bundle data = new Bundle();
            data.putInt("type", 304301);
            // switchDefinition reads this later to resume from the failure point.
            mCurrentTimeWhenError = mCurrentTime; // 实现端保存时间，继续播放时支持断点续播
            try {
                // stopInner keeps currentBackend set, so simulateMessage below still has a
                // backend.
                stopInner(false); // 主动停止播放器，释放资源

            } catch (Exception e) {
                e.printStackTrace();
            }

            data.putString("BIString", "304301_0_0");
            currentBackend.simulateMessage(109, data);
            MidPlayerLog.i(TAG, "doPlayTimeout", "end");
        }
    }

    /**
     * Read when prompts are shown, when a tail is checked and when the start position is chosen; a
     * change takes effect from the next timer tick or play.
     */
    @Override
    public void enableSkipTitleTail(boolean bEnable) {
        MidPlayerLog.i(TAG, "enableSkipTitleTail", " enable = [" + bEnable + "]");
        isUseSkipHeadTail = bEnable;
    }

    @Override
    public long getAverageSpeed() {
        if (null == speedCounter) {
            return 0;
        }
        long speed = speedCounter.getAverygeSpeed();
        MidPlayerLog.i(TAG, "getAverageSpeed", " averygeSpeed = [" + speed + "]");
        return speed;
    }

    @Override
    public LanguageItem getCurrentLanguage() {
        if (null != currentBackend) {
            try {
                return currentBackend.getCurrentLanguage();
            } catch (Throwable e) {
                MidPlayerLog.w(TAG, e.toString());
            }
        }
        return null;
    }

    /**
     * Returns the value cached by the playback timer, not a live query; see getCurrentTimeSync for
     * that.
     */
    @Override
    public long getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * Live position query used by the timer; on success it reports whole seconds to the state
     * receiver and, while playing with a known tail, runs the tail check. A failing backend yields
     * -1, which the timer treats as no report.
     */
    public long getCurrentTimeChild() {
        if (null == currentBackend) {
            return 0;
        }
        try {
            final long time = currentBackend.getTime();
            if (null != MoreTvPlayerStore.getPlayerStateReciver()) {
                // The cast applies before the division, so milliseconds are truncated to whole
                // seconds: 125400 ms becomes 125.
                MoreTvPlayerStore.getPlayerStateReciver().onTimeChanged((int) time / 1000); // 上报到上层的时间一定要为秒
            }
            if (currentBackend.isPlaying()) {
                // A tailPoint of 0 means no tail is known, so no tail check runs.
                if (isUseSkipHeadTail && tailPoint > 0) {
                    checkTail(time); // 检查跳尾
                }
            }
            return time;
        } catch (Exception e) {
            MidPlayerLog.w(TAG, "getCurrentTimeChild", "warning: player has released!");
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Queries the backend directly each call; no exception handling, and -1 without a backend.
     */
    @Override
    public long getCurrentTimeSync() {
        if (null != currentBackend) {
            return currentBackend.getTime();
        }
        return -1;
    }

    @Override
    public int getDisplayMode() {
        if (null == currentBackend) {
            return 0;
        }
        return currentBackend.getDisplayMode();
    }

    @Override
    public List<LanguageItem> getLanguages() {
        if (null != currentBackend) {
            try {
                return currentBackend.getLanguages();
            } catch (Throwable e) {
                MidPlayerLog.w(TAG, e.toString());
            }
        }

        return null;
    }

    @Override
    public long getSpeed() {
        if (null == speedCounter) {
            return 0;
        }
        long speed = speedCounter.getSpeed();
        MidPlayerLog.i(TAG, "getSpeed", " speed = [" + speed + "]");
        return speed;
    }

    @Override
    public double getSpeedJitter() {
        if (null == speedCounter) {
            return 0.0f;
        }
        double jitter = speedCounter.getJitter();
        MidPlayerLog.i(TAG, "getSpeedJitter", " jitter = [" + jitter + "]");
        return jitter;
    }

    /**
     * Cached by the playback timer; -1 from the start of a play until the first tick.
     */
    @Override
    public long getTotalTime() {
        return mTotalTime;
    }

    /**
     * Reports the duration to the state receiver in whole seconds; only a NullPointerException is
     * caught, and it maps to -1.
     */
    public long getTotalTimeChild() {
        if (null == currentBackend) {
            return 0;
        }
        try {
            final long length = currentBackend.getLength();
            if (null != MoreTvPlayerStore.getPlayerStateReciver()) {
                MoreTvPlayerStore.getPlayerStateReciver().onDurationChanged((int) length / 1000); // 上报到上层的时间一定要为秒
            }
            return length;
        } catch (NullPointerException e) {
            MidPlayerLog.w(TAG, "getTotalTimeChild", "warning: player has released!");
            return -1;
        }
    }

    @Override
    public String getType() {
        if (null == currentBackend) {
            return DEFAULT_PLAYER_TYPE;
        }
        return currentBackend.getType();
    }

    /**
     * A null backend throws inside the try, which is caught and turns into 0.
     */
    @Override
    public int getVideoHeight() {
        try {
            return currentBackend.getVideoHeight();
        } catch (Throwable e) {
            MidPlayerLog.w(TAG, e.toString());

        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        try {
            return currentBackend.getVideoWidth();
        } catch (Throwable e) {
            MidPlayerLog.w(TAG, e.toString());
        }

        return 0;
    }

    @Override
    public void initSdk() {
        if (null != currentBackend) {
            currentBackend.initSdk();
        }
    }

    @Override
    public boolean isPlaying() {
        if (null == currentBackend) {
            return false;
        }
        return currentBackend.isPlaying();
    }

    /**
     * Any failure, including a throw from the backend, reads as unsupported.
     */
    @Override
    public boolean isSupportFeature(int type) {

        if (null != currentBackend) {
            try {
                return currentBackend.isSupportFeature(type);
            } catch (Throwable t) {

            }
        }
        return false;
    }

    @Override
    public boolean isSupportPlaySpeed() {

        if (null != currentBackend) {
            try {
                return currentBackend.isSupportPlaySpeed();
            } catch (Throwable e) {
                MidPlayerLog.w(TAG, e.toString());
            }
        }

        return false;
    }

    /**
     * Rebuilds the backend when none exists or its type differs, then passes the channel data to
     * it; a failure in the backend is logged.
     */
    @Override
    public void notifyChannelInfo(String type, String xml, ChannelInfoListener channelInfoListener) {
        MidPlayerLog.i(TAG, "notifyChannelInfo " + xml);

        if (null == currentBackend || !currentBackend.getType().equals(type)) {
            createPlayer(type);
        }

        try {
            currentBackend.notifyChannelInfo(xml, channelInfoListener);
        } catch (Throwable e) {
            MidPlayerLog.w(TAG, e.toString());
        }
    }

    @Override
    public boolean onAdKeyEvent(int keyCode, KeyEvent event) {
        if (currentBackend == null) {
            return false;
        }

        return currentBackend.onAdKeyEvent(keyCode, event);
    }

    /**
     * Pauses the backend first, then tells the global state receiver, if one is set.
     */
    @Override
    public void pause() {
        MidPlayerLog.i(TAG, "pause", "start");
        if (null == currentBackend) {
            return;
        }
        currentBackend.pause();
        if (null != MoreTvPlayerStore.getPlayerStateReciver()) {
            MoreTvPlayerStore.getPlayerStateReciver().onStateChanged(PlayerStateListener.STATES.PAUSE);
        }
        MidPlayerLog.i(TAG, "pause", "end");
    }

    @Override
    public void pauseWithoutAD() {
        MidPlayerLog.i(TAG, "pauseWithoutAD", "start");
        if (null == currentBackend) {
            return;
        }
        currentBackend.pauseWithoutAD();
        if (null != MoreTvPlayerStore.getPlayerStateReciver()) {
            MoreTvPlayerStore.getPlayerStateReciver().onStateChanged(PlayerStateListener.STATES.PAUSE);
        }
        MidPlayerLog.i(TAG, "pauseWithoutAD", "end");
    }

    /**
     * Always plays through the default backend type. The playback timer starts before the URL
     * check, so an unsupported URL still leaves the timer running, and it reports failure event
     * 109 with type 304305 instead of arming the load timer.
     */
    @Override
    public void playVideoSource(String url, long startTime, boolean useAgent, boolean bActionADScene) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (null == mContext) {
            MidPlayerLog.e(TAG, "playVideoSource", "mContext is null");
            return;
        }
        MidPlayerLog.i(TAG, "playVideoSource",
                " url = [" + url + "], offset = [" + startTime + "], useAgent = [" + useAgent + "], bActionADScene = ["
                        + bActionADScene + "]");
        // A new source starts with a zero buffer count, though the limit set earlier is kept.
        resetBufferCount();
        changePlayer(DEFAULT_PLAYER_TYPE);
        startPlaytimeTimer();

        if (!PlayerUtil.isSupportUrl(url)) {
            if (null != moretvPlayerMediaEventCallback) {
                final Bundle data = new Bundle();
                data.putInt("type", 304305);
                data.putString("BIString", "304305_0_0");
                moretvPlayerMediaEventCallback.onPlayEvent(109, data);
            }
            return;
        }

        // Armed before the play call so a source that never starts still times out.
        loadAction.startLoad(start_play_timeout);
        // 本地广告：告知播放器是否是广告场景
        // 设置播放器播放地址
        if (null != currentBackend) {
            // Clears or sets the ad-scene flag on every call, so a previous value does not carry
            // over.
            currentBackend.setPlayerOnActionADScene(bActionADScene);
            currentBackend.setDataSourceAndPlay(url, startTime);
        }
    }

    /**
     * Mirrors pause: resumes the backend, then reports RESUME to the state receiver if one is set.
     */
    @Override
    public void resume() {
        MidPlayerLog.i(TAG, "resume", "start");
        if (null == currentBackend) {
            return;
        }
        currentBackend.resume();
        if (null != MoreTvPlayerStore.getPlayerStateReciver()) {
            MoreTvPlayerStore.getPlayerStateReciver().onStateChanged(PlayerStateListener.STATES.RESUME);
        }
        MidPlayerLog.i(TAG, "resume", "end");

    }

    /**
     * Updates the tail-skip cancellation before seeking. Example with tailPoint 100000 and window
     * 6000: a seek to 95000 cancels the skip; a later seek to 50000 re-enables it only if no tail
     * prompt was shown yet.
     */
    @Override
    public void seekTo(long time) {

        MidPlayerLog.i(TAG, "seekTo", " time = [" + time + "]");
        if (null == currentBackend) {
            return;
        }

        // With no tail known (tailPoint 0) any seek above -6000 sets the cancel flag, which is
        // harmless because checkTail needs a positive tailPoint and each new play clears the flag.
        if (time > (tailPoint - skipTailPromptTime) || isAlrealyShowSkipTailPrompt && time < tailPoint) {
            isCancelSkipTail = true;
            // skip at the end of range not trigger video tail event
        } else {
            if (isCancelSkipTail && !isAlrealyShowSkipTailPrompt && time < (tailPoint - skipTailPromptTime)) {
                isCancelSkipTail = false;
            }
        }

        currentBackend.setTime(time);
    }

    /**
     * Stores the area as an inclusive rect for backends created later and applies the width and
     * height as given to the current backend.
     */
    @Override
    public void setBoundary(int left, int top, int width, int height) {
        MidPlayerLog.i(TAG, "setBoundary",
                " x = [" + left + "], y = [" + top + "], w = [" + width + "], h = [" + height + "]");

        mRect = new Rect(left, top, left + width - 1, top + height - 1);
        if (null != currentBackend) {
            // 标识是否是全屏
            if (width >= 0 && height >= 0) {
                currentBackend.markIsFullScreen(false);
            } else {
                currentBackend.markIsFullScreen(true);
            }

            currentBackend.setVideoRegion(left, top, width, height);
        }
    }

    /**
     * The mode is remembered even without a backend, so createPlayer can apply it later.
     */
    @Override
    public void setDisplayMode(int mode, boolean bAdjustVideo) {
        MidPlayerLog.i(TAG, "setDisplayMode", " mode = [" + mode + "], refreshNow = [" + bAdjustVideo + "]");
        mDisplayMode = mode;
        if (null == currentBackend) {
            return;
        }
        currentBackend.setDisplayMode(mode, bAdjustVideo);
    }

    @Override
    public void setPlayBufferLimit(int limit) {
        MidPlayerLog.i(TAG, "setPlayBufferLimit", " bufferLimit = [" + limit + "]");
        bufferLimit = limit;
    }

    /**
     * Setting isStartPlay false means buffering counts only begin once something sets it true
     * again.
     */
    private void resetBufferCount() {
        bufferCount = 0;
        isStartPlay = false;

    }

    /**
     * Non-positive values leave the current timeout unchanged, so 0 cannot switch a timeout off.
     */
    @Override
    public void setPlayTimeout(long startTimeout, long playTimeout) {

        MidPlayerLog.i(TAG, "setPlayTimeout",
                " startimeout = [" + startTimeout + "], playtimeout = [" + playTimeout + "]");

        if (startTimeout > 0) {
            start_play_timeout = startTimeout;
        }
        if (playTimeout > 0) {
            playing_timeout = playTimeout;
        }
    }

    /**
     * A null playInfo is ignored. An empty player type defaults to sys, and an existing backend is
     * reused as is. Only a sys request that has MSD URL data resolves a stream here; everything
     * else goes to playThirdPartyVideo.
     */
    @Override
    public void startPlay(PlayInfo playInfo, MsdPlayUrlInfo msdPlayUrlInfo) {
        MidPlayerLog.i(TAG, "startPlay",
                " playInfo = [" + playInfo + "], msdPlayUrlInfo = [" + msdPlayUrlInfo + "]");
        if (null == playInfo) {
            MidPlayerLog.i(TAG, "startPlay", "playInfo is null");
            return;
        }
        if (TextUtils.isEmpty(playInfo.playerType)) {
            playInfo.playerType = DEFAULT_PLAYER_TYPE;
        }
        // Must be set before createPlayer, which passes it to the new backend before init.
        mPlayerConfig = playInfo.getExtra();
        if (null == currentBackend) {
            createPlayer(playInfo.playerType);
        }
        // Restarting the timer cancels any previous one, so only one progress task runs.
        startPlaytimeTimer();
        mMsdPlayUrlInfo = msdPlayUrlInfo;
        // Copies the current skip preference into the request so the backend sees it.
        playInfo.isUseSkipHeadTail = isUseSkipHeadTail;

        if (null != msdPlayUrlInfo && playInfo.playerType.equalsIgnoreCase(DEFAULT_PLAYER_TYPE)) {
            MidPlayerLog.i(TAG, "startPlay", "expectDefinition = " + playInfo.definition);
            // Also emits event 700 with the definition list when a stream is found.
            MsdPlayUrlInfo.MsdPlayStreamInfo urlInfo = getPlayStreamInfo(playInfo, msdPlayUrlInfo,
                    playInfo.definition);
            // A missing stream or an empty URL reports event 304305 with the error info from the
            // MSD data.
            if (urlInfo != null && !TextUtils.isEmpty(urlInfo.url)) {
                // 先切换MediaListPlayer到播放类型：SYS or BDS
                switchType(playInfo.playerType);
                // 切换后，改变播放的url
                if (currentBackend instanceof MediaListPlayer) {
                    ((MediaListPlayer) currentBackend).setPlayStreamInfo(urlInfo);
                }
                // 先设置播放器配置，此时videoUrl是无效的，切换函数会处理
                currentBackend.setDataSourceAndPlay(playInfo);
                // Plays the resolved URL as a fresh source, not a definition change, starting from
                // the request's seek time.
                setDataSourceAndPlay(urlInfo.url, msdPlayUrlInfo, playInfo.seekTime, false);
            } else {
                if (null != moretvPlayerMediaEventCallback) {
                    moretvPlayerMediaEventCallback.onPlayEvent(304305,
                            msdPlayUrlInfo.errorInfo);
                }
            }
        } else {
            // Sys requests without MSD data take this path too, since the condition above needs
            // both.
            playThirdPartyVideo(playInfo);
        }
    }

    /**
     * 设置播放器播放地址
     *
     * @param url             视频地址
     * @param msdPlayUrlInfo  所有清晰度播放地址信息
     * @param startTime       起播时间
     * @param thisIsChangeDef 是否是切换播放源
     */
    private void setDataSourceAndPlay(String url, MsdPlayUrlInfo msdPlayUrlInfo, long startTime,
            boolean thisIsChangeDef) {
        // Shared by first play and definition switching: clears per-play state, derives head and
        // tail points, picks the start time and the load timeout, rewrites the URL through the
        // agent when needed and hands it to the backend. An empty URL or missing MSD data returns
        // after only the first call.
        MidPlayerLog.i(TAG, "setDataSourceAndPlay",
                " url = [" + url + "], msdPlayUrlInfo = [" + msdPlayUrlInfo + "], timeOffset = [" + startTime + "]");
        SecurityInfo.setMoguv(false);
        if (null == currentBackend) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (msdPlayUrlInfo == null) {
            return;
        }
        // Set before playback starts and never cleared here; see the field.
        isBusy = true;
        boolean useAgent = false;
        MidPlayerLog.i(TAG, "setDataSourceAndPlay", "url : " + url);

        // 开始播放，先清除数据，
        tailPoint = 0;
        headPoint = 0;
        showSkipHeadPrompt = false;
        timeout_fromUrl = 0;
        speedCounter.clear();
        loadAction.startLoad(start_play_timeout);
        currentBackend.setPlayerOnActionADScene(false);
        // MSD head and tail values are in seconds. Example: head 90 and tail 2640 become 90000 and
        // 2640000 ms.
        headPoint = msdPlayUrlInfo.head * 1000L;
        tailPoint = msdPlayUrlInfo.tail * 1000L;

        // A new source re-enables the tail prompt and skip.
        isAlreadySkipTail = false;
        isAlrealyShowSkipTailPrompt = false;
        isCancelSkipTail = false;

        if (null != loadAction) {

            // timeout_fromUrl was zeroed above, so start_play_timeout is the value that gets
            // armed.
            if (timeout_fromUrl <= 0) {
                loadAction.startLoad(start_play_timeout);
            } else {
                loadAction.startLoad(timeout_fromUrl * 1000);
                MidPlayerLog.i(TAG, "setDataSourceAndPlay",
                        " set load action time out timer from url = [" + timeout_fromUrl + "]");
            }
        }

        // An explicit start time always wins; only a start at or below zero jumps to the head
        // point and flags the head prompt. Example: startTime 0 and head 90000 start at 90000.
        if (isUseSkipHeadTail && startTime <= 0 && headPoint > 0) {
            // 如果期望跳头，且有跳头信息，跳指定时间
            showSkipHeadPrompt = true;
            startTime = headPoint;
        }

        if (url.startsWith("https")) {
            MidPlayerLog.d(TAG, "setDataSourceAndPlay", "use agent when it is https");
            useAgent = true;
        }
        // Local playlists are paths starting with a slash and ending in m3u8.
        if (url.startsWith("/") && url.endsWith("m3u8")) {
            MidPlayerLog.d(TAG, "setDataSourceAndPlay", "use agent when it is local m3u8");
            useAgent = true;
        }

        // https或本地m3u8时，经http agent代理播放
        if (useAgent) {
            // The agent rewrite needs both a matching URL and PlayerUtil.isUseSelfPlayer().
            if (PlayerUtil.isUseSelfPlayer()) {
                url = HttpAgent.getInstance().getAgentUrl(url, msdPlayUrlInfo.format, null);
            }
        }
        // Resets cached times and the error position, so a failure position is only used once;
        // switchDefinition reads it before calling here.
        mCurrentTime = mTotalTime = mCurrentTimeWhenError = -1;
        // A definition change keeps the current source and swaps only its stream, and only when
        // the backend is a MediaListPlayer.
        if (thisIsChangeDef) {
            if (currentBackend instanceof MediaListPlayer) {
                ((MediaListPlayer) currentBackend).switchDefinition(url, startTime);
            }
        } else {
            currentBackend.setDataSourceAndPlay(url, startTime);
        }
        MidPlayerLog.i(TAG, "setDataSourceAndPlay", "end");
    }

    /**
     * Unlike setDataSourceAndPlay, this sends any URL that starts with a slash or https, or ends
     * in m3u8, through the agent with an empty format, and does not touch head or tail state.
     */
    @Override
    public void startPlayByUrl(String url, long startTime) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MidPlayerLog.i(TAG, "startPlayByUrl", " url = [" + url + "], offset = [" + startTime + "]");
        changePlayer(DEFAULT_PLAYER_TYPE);
        startPlaytimeTimer();
        loadAction.startLoad(start_play_timeout);
        if (PlayerUtil.isUseSelfPlayer() && (url.startsWith("/") || url.startsWith("https") || url.endsWith("m3u8"))) {
            url = HttpAgent.getInstance().getAgentUrl(url, "", null);
        }
        if (null != currentBackend) {
            currentBackend.setDataSourceAndPlay(url, startTime);
        }
    }

    /**
     * A public stop counts as a user stop; timeouts and tail skips use stopInner(false).
     */
    @Override
    public void stop() {
        stopInner(true);
    }

    /**
     * Buffer state and limit are reset even when there is no backend; with a backend it stops it
     * and reports STOP to the state receiver.
     */
    private void stopInner(boolean userStop) {
        MidPlayerLog.i(TAG, "stop", " bUserStop = [" + userStop + "]");
        resetBufferCount();
        bufferLimit = -1;
        if (null == currentBackend) {
            return;
        }
        // 停止播放器
        currentBackend.stop(userStop);
        if (null != MoreTvPlayerStore.getPlayerStateReciver()) {
            MoreTvPlayerStore.getPlayerStateReciver().onStateChanged(PlayerStateListener.STATES.STOP);
        }
        MidPlayerLog.i(TAG, "stop", "end");
    }

    @Override
    public void switchDefinition(int definitionNum) {
        if (null == currentBackend) {
            return;
        }
        MidPlayerLog.i(TAG, "switchDefinition", " definition = [" + definitionNum + "]");

        // Non-sys backends handle definition changes themselves.
        if (!getType().equals(DEFAULT_PLAYER_TYPE)) { // 非sys播放器，切码率交给播放器自身
            currentBackend.switchDefinition(definitionNum);

        } else { // 如果是SYS的，自实现切码率
            // The number is turned into a definition code so the matching URL can be found in the
            // saved MSD data.
            String definition = PlayDataDefine.getBestvDefinitionCodeByNum(definitionNum); // 将int码率转化为BESTV使用字符串码率，好找到播放地址
            MsdPlayUrlInfo.MsdPlayStreamInfo urlInfo = PlayerUtil.getPlayUrlByParseResult(mMsdPlayUrlInfo, definition,
                    null);
            // An unknown definition or missing MSD data leaves playback untouched.
            if (urlInfo == null) {
                return;
            }

            String url = urlInfo.url;
            // Example: a timeout at 300000 ms stores mCurrentTimeWhenError 300000, so the switch
            // resumes there instead of at whatever mCurrentTime holds.
            long startTime = mCurrentTimeWhenError <= 0 ? mCurrentTime : mCurrentTimeWhenError;// 这里切码率，需要判断是正常播放过程切换码率，还是在播放失败的情况下切了端码率
            if (currentBackend instanceof MediaListPlayer) {
                // 改变播放的url
                MediaListPlayer sysPlayer = (MediaListPlayer) currentBackend;
                sysPlayer.setPlayStreamInfo(urlInfo);
            }
            // Goes through the full reset path, so head and tail points are reloaded and the skip
            // flags are cleared for the new stream.
            setDataSourceAndPlay(url, mMsdPlayUrlInfo, startTime, true);
        }
    }

    @Override
    public boolean switchType(String type) {

        if (null != currentBackend) {
            MidPlayerLog.i(TAG, "switchType", " type = [" + type + "]");
            return currentBackend.switchType(type);
        }

        return false;
    }

    @Override
    public void unInitSdk() {
        if (null != currentBackend) {
            currentBackend.unInitSdk();
        }
    }

    /**
     * 开启播放计时器，
     */
    private void startPlaytimeTimer() {
        // Cancels any running timer so only one progress task exists per instance.
        stopPlaytimeTimer();
        CallBackTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Nothing is reported while paused or stopped, so the cached times stay at their
                // last values.
                if (isPlaying()) {
                    mCurrentTime = getCurrentTimeChild();
                    mTotalTime = getTotalTimeChild();
                    // A negative value means the backend query failed or play just restarted; no
                    // event 600 is sent then.
                    if (mCurrentTime >= 0) {
                        MidPlayerLog.i(TAG, "timeCallBackTask",
                                " time = [" + mCurrentTime + "], totalTime = [" + mTotalTime + "]");
                        final Bundle bundle = new Bundle();
                        bundle.putLong("time", mCurrentTime);
                        bundle.putLong("totaltime", mTotalTime);
                        if (null != moretvPlayerMediaEventCallback) {
                            moretvPlayerMediaEventCallback.onPlayEvent(600, bundle);
                        }
                    }
                }
            }
        };
        // First run after one second, then every second.
        CallBackTimer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 停止播放计时器，
     */
    private void stopPlaytimeTimer() {
        MidPlayerLog.i(TAG, "stopPlaytimeTimer", "start");
        if (CallBackTimer != null) {
            CallBackTimer.cancel();
            CallBackTimer = null;
        }
        MidPlayerLog.i(TAG, "stopPlaytimeTimer", "end");

    }

    /**
     * Collects every stream's definition number in ascending order, plus a map from number to
     * stream, then asks PlayerUtil for the stream matching the expected definition while skipping
     * unsupported ones. When found, it reports event 700 with the chosen number, list and map and
     * returns the stream; otherwise it returns null without an event.
     */
    private MsdPlayUrlInfo.MsdPlayStreamInfo getPlayStreamInfo(PlayInfo playInfo, MsdPlayUrlInfo msdPlayUrlInfo,
            int expectDefNum) { // 获取播放url和优先码率
        if (msdPlayUrlInfo == null || CollectionUtil.isEmpty(msdPlayUrlInfo.streamInfoList)) {
            return null;
        }
        List<Integer> definitionList = new ArrayList<>();
        Map<Integer, MsdPlayUrlInfo.MsdPlayStreamInfo> defInfoMap = new HashMap<>();
        // 遍历码率列表，进行数据整理
        for (MsdPlayUrlInfo.MsdPlayStreamInfo playStreamInfo : msdPlayUrlInfo.streamInfoList) {
            MidPlayerLog.i(TAG, "getPlayUrl", " parseDefinition = [" + playStreamInfo.brType + "]");
            int defNum = PlayDataDefine.getDefinitionNumByCode(playStreamInfo.brType);
            definitionList.add(defNum);
            // Two streams with the same definition number both stay in the list, but only the
            // later one is kept in the map.
            defInfoMap.put(defNum, playStreamInfo);
        }
        Collections.sort(definitionList); // 进行升序排列

        MsdPlayUrlInfo.MsdPlayStreamInfo currPlayStreamInfo = PlayerUtil.getPlayUrlByParseResult(msdPlayUrlInfo,
                PlayDataDefine.getBestvDefinitionCodeByNum(expectDefNum), playInfo.notSupportDefinitionList);
        if (currPlayStreamInfo != null) {
            int currDefNum = PlayDataDefine.getDefinitionNumByCode(currPlayStreamInfo.brType);
            MidPlayerLog.i(TAG, "getPlayUrl",
                    " curDefinitionNum = [" + currDefNum + "], curDefinition = [" + currPlayStreamInfo.brType + "]");
            // 通知上层当前码率和码率列表
            Bundle data = new Bundle();
            data.putInt("curDef", currDefNum);
            // The cast holds because the list was created as an ArrayList above.
            data.putIntegerArrayList("defList", (ArrayList<Integer>) definitionList);
            DefinitionBundleData bundleData = new DefinitionBundleData();
            bundleData.setDefinitionMap(defInfoMap);
            data.putSerializable("defMap", bundleData);

            if (null != moretvPlayerMediaEventCallback) {
                moretvPlayerMediaEventCallback.onPlayEvent(700, data);
            }
            return currPlayStreamInfo;
        }
        return null;
    }

    /**
     * 处理第三方视频，非msd请求发生的视频播放
     *
     * @param playInfo 视频的基本信息
     */
    private void playThirdPartyVideo(PlayInfo playInfo) {
        // Needs an existing backend; startPlay creates one first. Sets the requested backend type,
        // clears prompt and skip flags, arms the load timer and picks the start position before
        // handing the whole PlayInfo to the backend. Head and tail points are not reloaded here.
        MidPlayerLog.i(TAG, "playThirdPartyVideo", " playInfo = [" + playInfo + "]");
        if (null != currentBackend && null != playInfo) {
            changePlayer(playInfo.playerType);
            showSkipHeadPrompt = false;
            timeout_fromUrl = 0;
            speedCounter.clear();

            isAlreadySkipTail = false;
            isAlrealyShowSkipTailPrompt = false;
            isCancelSkipTail = false;
            if (null != loadAction) {
                if (timeout_fromUrl <= 0) {
                    loadAction.startLoad(start_play_timeout);
                } else {
                    loadAction.startLoad(timeout_fromUrl * 1000);
                    MidPlayerLog.i(TAG, "playThirdPartyVideo",
                            "set load action time out timer from url " + timeout_fromUrl);
                }

            }
            if (isUseSkipHeadTail) {
                long starttime = 0;
                // With skipping on, the later of the two positions wins. Example: start 90000 and
                // seek 120000 give 120000.
                starttime = playInfo.startPostionMilsec > playInfo.seekTime ? playInfo.startPostionMilsec
                        : playInfo.seekTime;
                // Any non-negative start flags the head prompt, including a start of 0.
                if (starttime >= 0) {
                    playInfo.startPostionMilsec = starttime;
                    showSkipHeadPrompt = true;
                } else {
                    playInfo.startPostionMilsec = 0;
                }
            } else {
                if (playInfo.seekTime >= 0) {
                    playInfo.startPostionMilsec = playInfo.seekTime;
                } else {
                    playInfo.startPostionMilsec = 0;
                }
                // With skipping off, the end position is cleared so the backend does not stop
                // early.
                playInfo.endPostionMilsec = 0;
            }
            currentBackend.setDataSourceAndPlay(playInfo);
        }
    }

    /**
     * Holds its owner weakly, so a queued message cannot keep a destroyed player alive; once the
     * owner is gone messages are ignored.
     */
    public static class VideoPlayerEventHandler extends WeakHandler<MoreTvPlayerImpl> {

        public VideoPlayerEventHandler(MoreTvPlayerImpl owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MoreTvPlayerImpl owner = getOwner();
            if (owner == null)
                return;
            // Only message 114, posted by the load-timeout callback, is handled.
            if (msg.what == 114) {
                owner.doPlayTimeout();
            }
        }
    }

    /**
     * 自定义播放事件监听回调
     */
    public class MoreTvMediaEventCallback implements MediaEventCallback {
        /**
         * The caller's callback; null after destroy, which stops all forwarding.
         */
        public MediaEventCallback mediaEventCallback = null;

        public MoreTvMediaEventCallback(MediaEventCallback mediaEventCallBack) {
            mediaEventCallback = mediaEventCallBack;
        }

        private void destroy() {
            mediaEventCallback = null;
        }

        /**
         * Runs for every backend event. Most events pass through unchanged once the load timer is
         * updated; event 112 may also emit 300 first, and a buffering start past the limit is
         * replaced by failure event 109. Nothing is forwarded once loadAction or the caller's
         * callback is gone.
         */
        @Override
        public void onPlayEvent(int event, Bundle info) {
            if (null != loadAction && null != mediaEventCallback) {
                int evt = event;

                switch (event) {
                case 902:
                case 903:
                case 904:
                case 105:
                case 109:
                case 110:
                case 604:
                case 605:
                    // These events end the wait, so the load timeout cannot fire after them.
                    loadAction.setActionStop();
                    if (event == 902 || event == 904) {
                        MidPlayerLog.i(TAG, "onPlayEvent",
                                " EVENT_MEDIA_PREAD_COMPLETED|EVENT_MEDIA_PREAD_COMPLETED");
                    }
                    break;
                case 1002:
                    MidPlayerLog.i(TAG, "onPlayEvent", " EVENT_MEDIA_PRE_AD_PLAYACTION");
                    break;
                case 112:
                    loadAction.setActionStop();
                    // Event 300 is sent before 112 itself, and only when the head jump was flagged
                    // and skipping is still enabled.
                    if (showSkipHeadPrompt) {
                        MidPlayerLog.i(TAG, "showSkipHeadPrompt",
                                " headpoint = [" + headPoint + "], tailpoint = [" + tailPoint + "]");
                        if (isUseSkipHeadTail) {
                            if (null != mediaEventCallback) {
                                final Bundle bundle = new Bundle();
                                mediaEventCallback.onPlayEvent(300, bundle);
                            }
                        }
                    }
                    break;
                // Each buffering start rearms the load timer with playing_timeout; once playback
                // has started, it is also counted against bufferLimit.
                case 103: {
                    if (isStartPlay) {
                        ++bufferCount;
                        MidPlayerLog.i(TAG, "onPlayEvent",
                                "EVENT_MEDIA_BUFFERING_START bufferCount = [" + bufferCount + "], bufferLimit = ["
                                        + bufferLimit + "]");
                        // Example: with a limit of 3, the third counted buffering start stops
                        // playback and is reported as event 109 with type 304307.
                        if (bufferLimit > 0 && bufferCount >= bufferLimit) {

                            // Saved so a later definition switch resumes at the failure point.
                            mCurrentTimeWhenError = mCurrentTime; // 实现端保存时间，继续播放时支持断点续播
                            stopInner(false); // 主动停止播放器，释放资源

                            info = new Bundle();
                            info.putInt("type", 304307);
                            info.putString("BIString", "304307_0_0");
                            evt = 109;
                        } else {
                            loadAction.startLoad(playing_timeout);
                        }
                    } else {
                        loadAction.startLoad(playing_timeout);
                    }
                    break;
                }
                // Clears the buffer count and stops the load timer.
                case 106:
                    resetBufferCount();
                    loadAction.setActionStop();
                    break;

                default:
                    break;
                }

                if (null != mediaEventCallback) {
                    mediaEventCallback.onPlayEvent(evt, info);
                }
            }
        }
    }

    /**
     * http agent 回调
     */
    public class HttpAgentCallback implements MoreTvAgent.HttpAgentListener {

        /**
         * Private, so only this class creates it, and only when HttpAgent is open.
         */
        private HttpAgentCallback() {
        }

        @Override
        public void onInfoUpdate(Message msg) {

            // Skips updates after destroy or before a backend exists.
            if (httpAgentCb == null || currentBackend == null) {
                return;
            }

            switch (msg.what) {
            case 1028:
                final Bundle bundle = new Bundle();
                // Agent update 1028 reaches the backend as simulated message 400, with arg1 passed
                // as preloadTime.
                bundle.putInt("preloadTime", msg.arg1);
                MidPlayerLog.i(TAG, "onInfoUpdate", " msg.arg1 = [" + msg.arg1 + "]");
                if (currentBackend != null) {
                    try {
                        currentBackend.simulateMessage(400, bundle);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

}
