package app.dna.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.alibaba.fastjson.JSON;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.PlayerProxyPlugin;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.ChannelType;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.presenter.PlayerInjecter;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.vpm.PlayStageTools;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.videoclip.HttpNetTool;

import app.device.CloudPlayerConfig;
import app.device.DebugConfig;
import app.live.player.P2pManager2;
import app.live.player.SoLoadManager;
import app.live.timing.StepTimer;
import app.player.error.MediaErrorFactory;
import app.player.proxy.TsProxyManager;
import app.tv.diagnostics.UtPublicParams;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Implements the four AliPlayer callback interfaces itself so initListeners can register this
 * object directly; the buffering, seek, size and info-extend listeners are instead wrapped one by
 * one in their setters.
 */
public class DnaPlayer implements IMediaPlayer,  AliPlayer.OnPreparedListener, AliPlayer.OnCompletionListener, AliPlayer.OnErrorListener, AliPlayer.OnInfoListener{
    /**
     * Caller listeners are held here rather than on the core; onPrepared, onCompletion, onError
     * and onInfo forward to them after their own state handling, so clearing the core's listeners
     * does not lose them.
     */
    protected OnPreparedListener onPreparedListener;
    protected OnCompletionListener onCompletionListener;
    protected OnErrorListener onErrorListener;
    protected OnInfoListener onInfoListener;
    /**
     * aliPlayer is the core every call goes to and recycle sets it to null; playerCore keeps the
     * reference it had at construction, so getPlayerCore, getNextPlayerCore and getMediaPlayerType
     * still answer after recycle.
     */
    private AliPlayer aliPlayer = null;
    private AliPlayer playerCore = null;
    /**
     * Second player fed by nextDataSourceTask; it is only set by setNextPlayer while the system
     * player type is active, and switchToNextPlayer clears it after releasing it.
     */
    DnaPlayer nextPlayer = null;
    /**
     * Bound to the main looper, so both the next-player task and the debug error injection run on
     * the main thread whatever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AliPlayerType playerType;
    /**
     * True only between a successful setDataSource and the next stop, recycle, reset or
     * releasePlayer; while it is false, preLoadDataSource only records preload state 2 for a known
     * psid and loads nothing.
     */
    private boolean dataSourceSet = false;
    /**
     * Set by the task just before the next player is fed, and cleared by preLoadDataSource and
     * switchToNextPlayer; onError only considers dropping the next player while this is set.
     */
    private boolean nextStarted = false;
    /**
     * Set from outside through setStopped; while true, getCurrentPosition and getDuration return
     * 0, isPlaying returns false and onCompletion skips the listener.
     */
    private boolean stopped = false;
    /**
     * Starts empty; setDataSource and switchDataSource set it, stop empties it, and the psid
     * comparisons in preLoadDataSource and preparePlayer read it.
     */
    private String currentDataSource = "";
    /**
     * Built around the current core by createPlayerInjecter; stop and releasePlayer disable it and
     * drop the reference.
     */
    private PlayerInjecter playerInjecter = null;
    /**
     * Written only by preLoadDataSource for the next-player task and cleared in that task's
     * finally block; the constructor's context argument is not stored here.
     */
    private Context context;

    /**
     * Wraps an existing core without creating one; a non-AliPlayer argument leaves both core
     * references null, so most methods then return early or report defaults. No PlayerInjecter is
     * built by this constructor.
     */
    public DnaPlayer(Object object) {
        if(object instanceof AliPlayer){
            aliPlayer = (AliPlayer)object;
        }
        playerCore = aliPlayer;
        synchronized (this) {
            state = STATE_IDLE;
        }
    }

    /**
     * Uses the given object as the core when it is an AliPlayer; otherwise the factory builds one
     * of the given type or, when type is null, the type OttAbilityManager reports. The
     * PlayerInjecter is then built with flag.
     */
    public DnaPlayer(Context context, Object object, int flag, AliPlayerType type) {
        if(object instanceof AliPlayer){
            aliPlayer = (AliPlayer)object;
        }
        if(aliPlayer == null) {
            if(type == null){
                type = OttAbilityManager.getInstance().getAliPlayerType();
            }

            // The factory's global type is set before creating, and preparePlayer later reads that
            // global type to choose the proxy path.
            AliPlayerFactory.setAliPlayerType(type);
            if(DEBUG){
                SLog.d(TAG,"<==========debugStackTrace========> " + "createAliPlayer type=" + type + " loadSo=" + SoLoadManager.getInstance().loaded+" path = "+SLog.getStackTraceString(new Exception()));
            }else {
                SLog.d(TAG,"createAliPlayer type=" + type + " loadSo=" + SoLoadManager.getInstance().loaded);
            }
            // The callback only copies P2P details into the shared UT and VPM values; it does not
            // touch this player's state or listeners.
            aliPlayer = AliPlayerFactory.createAliPlayer(context, new AliPlayerCallback() {
                @Override
                public void onP2PInfo(String p2pVersion, String cdnIp, boolean isP2p) {
                    SLog.d(TAG, "onP2PInfo:p2pVersion=" + p2pVersion + " cdnUrl=" + cdnIp + " isP2p=" + isP2p);
                    // isP2p is always stored, but p2pVersion only when non-empty, so an empty
                    // version report keeps the previous one.
                    UtPublicParams.getInstance().isP2p = isP2p;
                    if (!TextUtils.isEmpty(p2pVersion)) {
                        UtPublicParams.getInstance().p2pVersion = p2pVersion;
                    }
                    // isCDN is written only when isP2p is true; a false report leaves whatever
                    // value was there before.
                    if (isP2p) {
                        VpmLogManager.getInstance().updateMediaInfo("isCDN", (Object) "1");
                    }
                }
            }, SoLoadManager.getInstance().loaded);
        }
        // playerCore follows whichever core was passed in or created, so both references start out
        // equal.
        playerCore = aliPlayer;
        try {
            // Parameter 1532 is the same one getCodecInfo reads; a failure here is only skipped,
            // it does not stop construction.
            SLog.i(TAG, " current parameterParcel: " + aliPlayer.getParameter(1532));
        } catch (AliPlayerException e) {
        }
        synchronized (this) {
            state = STATE_IDLE;
        }

        // Runs after the core is settled because the injecter is built around the current
        // aliPlayer.
        createPlayerInjecter(flag);
    }


    /**
     * Passes straight to the core; unlike most methods it lets AliPlayerException reach the
     * caller.
     */
    @Override
    public void cancelHold() throws AliPlayerException {
        if(aliPlayer != null){
            aliPlayer.cancelHold();
            if(DEBUG)SLog.d(TAG,"cancelHold ");
        }
    }

    /**
     * Chooses by the global type OttAbilityManager reports, not this core's own type: the system
     * player type cancels through the proxy client with a null argument, every other type asks the
     * core to cancel its own preload.
     */
    @Override
    public void cancelPreLoadDataSource() {
        if (aliPlayer == null) {
            return;
        }
        if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
            SLog.d(TAG, "PlayerProxyClient cancelPreLoadDataSource() called");
            PlayerProxyClient.getPlayerProxyClient().cancelPreload(null);
        } else {
            SLog.d(TAG, "cancelPreLoadDataSource() called");
            aliPlayer.cancelPreLoadDataSource();
        }
    }

    /**
     * Enables P2P unless the URI is an internal IP address, then hands the source to the core;
     * unlike setDataSource and switchDataSource it leaves state, dataSourceSet and
     * currentDataSource as they were.
     */
    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, AliPlayerException {
        if(aliPlayer != null){
            if (SceneUtil.isUrlWithIp(uri) && SceneUtil.internalIp(uri.getHost())) {
                P2pManager2.getInstance().setP2pEnabled(false);
                if (DEBUG) SLog.e(TAG, "AliPlayerP2PManager.getInstance().enableP2p(false)");
            } else {
                P2pManager2.getInstance().setP2pEnabled(true);
                if (DEBUG) SLog.e(TAG, "AliPlayerP2PManager.getInstance().enableP2p(true)");
            }
            aliPlayer.changeDataSource(context,uri,map);
            if(DEBUG)SLog.d(TAG,"changeDataSource  parse : " + (uri == null ? "null" : uri) + " headers : " + (map == null ? "null" : map));
        }
    }

    /**
     * Never returns null; the answer is always one of the two codec strings.
     */
    @Override
    public String getCodecInfo() {
        if(aliPlayer != null){
            try {
                OutputParameterParcel parameter = aliPlayer.getParameter(1532);
                if(parameter != null){
                    int sourceCodecType = parameter.getSourceCodecType();
                    // Codec type 2 is reported as h265; every other value, a null parcel and any
                    // error all give h264.
                    if(sourceCodecType == 2){
                        return "h265";
                    }else if(sourceCodecType == 1){
                        return "h264";
                    }
                    else{
                        return "h264";
                    }
                }
            } catch (Exception e) {
                return "h264";
            }
        }
        return "h264";
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition = 0;
        // A stopped player reports position 0 without asking the core.
        if(aliPlayer == null || stopped){
            return 0;
        }
        currentPosition = aliPlayer.getCurrentPosition();
        if(OTTPlayer.isDebug()){
            SLog.d(TAG,  " getCurrentPosition() called getCurrentPosition()=" + currentPosition);
        }
        return currentPosition;
    }

    /**
     * Returns 0 unless the state is PREPARED, STARTED, PAUSED or COMPLETED, so a call during
     * prepare gets 0 without asking the core; the lock only covers the state check, not the core
     * read.
     */
    @Override
    public int getDuration() {
        int duration = 0;
        if(aliPlayer == null || stopped){
            return 0;
        }
        synchronized (this) {
            if (state != STATE_PREPARED && state != STATE_STARTED &&
                    state != STATE_PAUSED && state != STATE_COMPLETED) {
                SLog.w(TAG, "getDuration invalid state " + state);
                return duration;
            }
        }
        duration = aliPlayer.getDuration();
        if(OTTPlayer.isDebug()){
            SLog.d(TAG,  "getDuration duration=" + duration);
        }
        return duration;
    }

    /**
     * Returns the URL response header from the parcel read with key 1507, or null when there is no
     * core, the parcel is null or the read throws; getTsUrlResponseHeader reads the same key.
     */
    @Override
    public String getHttpHeader() {
        if(aliPlayer != null){
            try {
                OutputParameterParcel parameter = aliPlayer.getParameter(1507);
                if(parameter != null){
                    return parameter.getUrlResponseHeader();
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Reads the type from playerCore, so it still answers after recycle cleared aliPlayer; a null
     * or unlisted type gives NONE.
     */
    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        AliPlayerType aliPlayerType = null;
        if(playerCore != null){
            aliPlayerType = playerCore.getAliPlayerType();
        }

        if(aliPlayerType == AliPlayerType.AliPlayerType_Android){
            return MediaPlayer.Type.SYSTEM_PLAYER;
        } else if (aliPlayerType == AliPlayerType.AliPlayerType_Soft) {
            return MediaPlayer.Type.SOFT_PLAYER;
        } else if (aliPlayerType == AliPlayerType.AliPlayerType_Core) {
            return MediaPlayer.Type.DNA_PLAYER;
        } else {
            return MediaPlayer.Type.NONE;
        }
    }

    /**
     * Reads the video URL from the parcel for key 1501, returning null for a missing core, a null
     * parcel or any exception.
     */
    @Override
    public String getNetSourceURL() {
        if(aliPlayer != null){
            try {
                OutputParameterParcel parameter = aliPlayer.getParameter(1501);
                if(parameter != null){
                    return parameter.getVideoUrl();
                }
            } catch (Exception e) {
                return null;
            }

        }
        return null;
    }

    /**
     * -1 marks no value: no core, a null parcel or a failed read all give it.
     */
    @Override
    public long getSourceBitrate() {
        if(aliPlayer != null){
            try {
                OutputParameterParcel parameter = aliPlayer.getParameter(1500);
                if(parameter != null){
                    return parameter.getVideoCurBitrate();
                }
            } catch (Exception e) {
                return -1;
            }

        }
        return -1;
    }

    /**
     * Only AliPlayerException is caught and logged; the result is null without a core or after
     * such a failure.
     */
    @Override
    public String getTsUrl() {
        SLog.d(TAG, "getTsUrl() called");
        if (aliPlayer == null) {
            return null;
        }
        try {
            OutputParameterParcel parameter = aliPlayer.getParameter(1501);
            return parameter.getVideoUrl();
        } catch (AliPlayerException e) {
            SLog.w(TAG, "getExtraParameter: ", e);
        }
        return null;
    }

    @Override
    public String getTsUrlResponseHeader() {
        SLog.d(TAG, "getTsUrlResponseHeader() called");
        if (aliPlayer == null) {
            return null;
        }
        try {
            OutputParameterParcel parameter = aliPlayer.getParameter(1507);
            return parameter.getUrlResponseHeader();
        } catch (AliPlayerException e) {
            SLog.w(TAG, "getExtraParameter: ", e);
        }
        return null;
    }


    /**
     * Gated by the same four states as getDuration, so 0 comes back before PREPARED without asking
     * the core; unlike getDuration it ignores the stopped flag.
     */
    @Override
    public int getVideoHeight() {
        if(aliPlayer == null){
            return 0;
        }
        synchronized (this) {
            if (state != STATE_PREPARED && state != STATE_STARTED &&
                    state != STATE_PAUSED && state != STATE_COMPLETED) {
                SLog.w(TAG, "getVideoHeight invalid state " + state);
                return 0;
            }
        }
        return aliPlayer.getVideoHeight();
    }

    /**
     * Same state gate and return values as getVideoHeight.
     */
    @Override
    public int getVideoWidth() {
        if(aliPlayer == null){
            return 0;
        }
        synchronized (this) {
            if (state != STATE_PREPARED && state != STATE_STARTED &&
                    state != STATE_PAUSED && state != STATE_COMPLETED) {
                SLog.w(TAG, "getVideoWidth invalid state " + state);
                return 0;
            }
        }

        return aliPlayer.getVideoWidth();
    }

    /**
     * The core is held only if present; the debug log runs either way.
     */
    @Override
    public void hold() throws Exception {
        if(aliPlayer != null){
            aliPlayer.hold();
        }
        if(DEBUG)SLog.d(TAG,"hold ");
    }

    /**
     * Reports false when there is no core; otherwise the core decides.
     */
    @Override
    public boolean isEnableHold() {
        boolean isEnableHold = false;
        if (aliPlayer != null) {
            isEnableHold = aliPlayer.isEnableHold();
        }
        if(DEBUG)SLog.d(TAG,"isEnableHold " + isEnableHold);
        return isEnableHold;
    }
    /**
     * Reads state without the lock and is true for PREPAREING, PREPARED, STARTED, PAUSED,
     * COMPLETED and STOPPED; a stopped player therefore counts as in playback, so preparePlayer
     * needs a reset, a release or the switch flag before it loads again.
     */
    public boolean isInPlaybackState() {
        return (aliPlayer != null &&
                state != STATE_ERROR &&
                state != STATE_IDLE &&
                state != STATE_INITIALIZED &&
                state != STATE_STATE);
    }
    /**
     * The stopped flag wins over the core; an exception from the core is printed and reported as
     * not playing.
     */
    @Override
    public boolean isPlaying() {
        if (stopped) {
            return false;
        }
        if(aliPlayer != null) {
            try {
                return aliPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(SLog.isEnable())SLog.d(TAG,"isPlaying: "+false);
        return false;
    }

    @Override
    public boolean isSupportChangeDataSource() {
        boolean isSupport = false;
        if(aliPlayer != null){
            isSupport = aliPlayer.isSupprotChangeDataSource();
        }
        if(DEBUG)SLog.d(TAG,"isSupportChangeDataSource " + isSupport);
        return isSupport;
    }

    /**
     * Answers from the presence of a core alone; the core itself is not asked.
     */
    @Override
    public boolean isSupportPreload() {
        return aliPlayer != null;
    }

    /**
     * The flag given to the core is true only when this runs as a third-party app with the
     * version-check skip enabled; without a core the answer is false.
     */
    @Override
    public boolean isSupportSetPlaySpeed() {
        if (aliPlayer != null) {
            boolean result;
            if (OTTPlayer.thirdPartyApp && OTTPlayer.isSpeedSkipAndroidVersionJudge()) {
                result = aliPlayer.isSupportSetPlaySpeed(true);
            } else {
                result = aliPlayer.isSupportSetPlaySpeed(false);
            }
            SLog.i(TAG," support speed: " + result + ",isSpeedSkipAndroidVersionJudge:" + OTTPlayer.isSpeedSkipAndroidVersionJudge());
            return result;
        } else {
            return false;
        }
    }


    /**
     * Marks COMPLETED, then posts the next-player task before telling the listener, so the next
     * player starts loading as this one ends.
     */
    @Override
    public void onCompletion(AliPlayer aliPlayer) {
        synchronized (this) {
            // Ignores a completion that arrives before prepare finished, e.g. from an ERROR or
            // IDLE player, so no completion is reported for a source that never played.
            if(state < STATE_PREPARED){
                SLog.e(TAG, "onCompletion() called invalid state:"+state);
                return;
            }
        }

        synchronized (this) {
            state = STATE_COMPLETED;
        }
        // The next player is fed even when stopped is set; only the listener callback below is
        // skipped.
        postNextDataSourceTask();
        if(stopped)return;
        if (onCompletionListener != null) {
            SLog.d(TAG, "onCompletion() called");
            onCompletionListener.onCompletion(this);
        } else {
            SLog.i(TAG, "onCompletion() OnCompletionListener==null");
        }
    }

    /**
     * Always moves to ERROR, which is one of the states releasePlayer accepts; the error is
     * wrapped by MediaErrorFactory as a DNA player error and the listener's return value goes back
     * to the core.
     */
    @Override
    public boolean onError(AliPlayer aliPlayer, int what, int extra) {
        SLog.e(TAG,"onError() called what=" + what + " extra=" + extra);
        synchronized (this) {
            state = STATE_ERROR;
        }
        if (nextStarted) {
            // Only error codes below -100000 drop the next player here, and only while it has been
            // started.
            if(what < -100000){
                switchToNextPlayer();
                // Each such error uses one step of the retry budget that preLoadDataSource checks
                // against MAX_RETRY_COUNT.
                retryCount++;
            }
        }

        if (onErrorListener != null) {
            return onErrorListener.onError(MediaErrorFactory.createMediaError(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, what, extra));
        } else {
            SLog.e(TAG, "onError() mOnErrorListener==null");
        }
        return false;
    }

    /**
     * Buffering start and end are logged to VpmLogManager with the current position unless a
     * PlayerInjecter is active; every info code, including those two, then goes to the listener.
     */
    @Override
    public boolean onInfo(AliPlayer aliPlayer, int what, int extra) {
        if (OTTPlayer.isDebug()) {
            SLog.i(TAG, "onInfo what=" + what + " extra=" + extra + " core = " + this.aliPlayer);
        }

        if(what == OTTPlayer.bufferStartValue){
            SLog.i(TAG, "buffering start");
            if (!PlayerInjecter.isInjected()) {
                // getCurrentPosition returns 0 while stopped or without a core, so the logged time
                // point is 0 in those cases.
                int timePoint = getCurrentPosition();
                VpmLogManager.getInstance().onPlayerEventBufferingStart(timePoint);
            }
        }else if(what == OTTPlayer.bufferEndValue){
            SLog.i(TAG, "buffering end");
            if (!PlayerInjecter.isInjected()) {
                int timePoint = getCurrentPosition();
                VpmLogManager.getInstance().onPlayerEventBufferingEnd(timePoint);
            }
        }

        if (onInfoListener != null) {
            return onInfoListener.onInfo(this,what,extra);
        } else {
            SLog.i(TAG, "onInfo mOnInfoListener==null");
        }
        return false;
    }

    /**
     * Moves PREPAREING to PREPARED under the lock, then records the prepare stage and calls the
     * listener outside it.
     */
    @Override
    public void onPrepared(AliPlayer aliPlayer) {
        synchronized (this) {
            // Also accepts STATE_PREPARED so a repeated prepared callback still reaches the
            // listener; any other state, such as after stop, is dropped.
            if (state != STATE_PREPAREING && state != STATE_PREPARED) {
                SLog.w(TAG, "onPrepared invalid state " + state);
                return;
            }
            state = STATE_PREPARED;
        }
        PlayStageTools.onPreparedOK();
        StepTimer.endStep("prepare");
        if (onPreparedListener != null) {
            SLog.d(TAG,"onPrepared() called");
            onPreparedListener.onPrepared(this);
        } else {
            SLog.i(TAG, "onPrepared() mOnPreparedListener==null");
        }

        // let the proxy query the player's position and state
        if (currentDataSource != null) {
            PlayerProxyClient.getPlayerProxyClient().setInfoCallback(currentDataSource, new PlayerInfoReporter(this));
        }
    }

    /**
     * Adapter the proxy polls for position and a coarse state; it only reads the player and never
     * changes it.
     */
    public static class PlayerInfoReporter implements PlayerProxyPlugin.PlayerInfoCallback {

        /**
         * Held weakly so the proxy's callback does not keep a released player alive; once
         * collected, position reads -1 and state reads idle.
         */
        private WeakReference<DnaPlayer> playerRef;

        public PlayerInfoReporter(DnaPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        /**
         * -1 once the player has been collected; otherwise the player's own position, which is
         * itself 0 while stopped or without a core.
         */
        @Override
        public int getPosition() {
            int time = -1;
            DnaPlayer player = playerRef.get();
            if (player != null) {
                time = player.getCurrentPosition();
            }
            return time;
        }

        @Override
        public int getState() {
            // 1: idle, 2: seeking, 3: playing
            int playerState = 1;
            // Seeking is checked before playing, so a player that is playing while a seek runs
            // reports 2.
            DnaPlayer player = playerRef != null ? playerRef.get() : null;
            if (player != null) {
                if (VpmLogManager.getInstance().isSeeking()) {
                    playerState = 2;
                } else if (player.isPlaying()) {
                    playerState = 3;
                }
            }
            return playerState;

        }
    }

    /**
     * Only PREPARED or STARTED may pause; an exception from the core is printed but the state
     * still becomes PAUSED, so a later start is allowed.
     */
    @Override
    public void pause() throws IllegalStateException {
        if(DEBUG)SLog.d(TAG,  " pause() called AliPlayer = " + aliPlayer);
        if (aliPlayer == null) {
            return;
        }
        synchronized (this) {
            if (state != STATE_PREPARED && state != STATE_STARTED) {
                SLog.w(TAG, "pause invalid state " + state);
                return;
            }
        }
        SLog.d(TAG,"pause: start");
        try {
            aliPlayer.pause();
        }catch(Exception e){
            e.printStackTrace();
        }
        synchronized (this) {
            state = STATE_PAUSED;
        }
        SLog.d(TAG,"pause: end");
    }

    /**
     * Readies the next item while this one plays: finds a psid, decides whether the URL goes
     * through the local proxy, then either preloads inside the core or, for the system player,
     * stores the source for the next player. For a known psid it records preload state 1 on
     * success or 2 when nothing was loaded.
     */
    @Override
    public void preLoadDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerException {
        Log.e(TAG, "preLoadDataSource start ");
        if (DEBUG) {
            SLog.d(TAG, "preLoadDataSource() called with: context = [" + context + "], mNextCorePlayer = [" + (nextPlayer == null ? "null" : nextPlayer.getPlayerCore()) + "]");
        }
        // The psid comes from the video_psid header first and only falls back to the psid=
        // parameter of the URL below.
        String videoId = map != null ? map.get("video_psid") : null;
        if (videoId == null) {
            videoId = "";
        }
        // The P2P switch is set from this URL before any other check, so even a preload that is
        // skipped changes the shared P2P setting.
        if (uri != null && SceneUtil.isUrlWithIp(uri) && SceneUtil.internalIp(uri.getHost())) {
            P2pManager2.getInstance().setP2pEnabled(false);
            if (DEBUG) SLog.e(TAG, "AliPlayerP2PManager.getInstance().enableP2p(false)");
        } else {
            P2pManager2.getInstance().setP2pEnabled(true);
            if (DEBUG) SLog.e(TAG, "AliPlayerP2PManager.getInstance().enableP2p(true)");
        }
        String nextUrl = uri != null ? uri.toString() : null;
        if (TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(nextUrl)) {
            videoId = SceneUtil.findParam(nextUrl, "psid=", "&", true);
        }
        String currentVideoId = "";
        if (!TextUtils.isEmpty(currentDataSource)) {
            currentVideoId = SceneUtil.findParam(currentDataSource, "psid=", "&", true);
        }
        Uri playUri = uri;
        // Preloads only after this player has a source, when the new psid differs from the current
        // one or the current one has none.
        if (dataSourceSet && (TextUtils.isEmpty(currentVideoId) || !currentVideoId.equals(videoId)) && nextUrl != null) {
            if (DEBUG) SLog.d(TAG, "preLoadDataSource: start headers=" + map);

            if (!TextUtils.isEmpty(videoId)) {
                VpmLogManager.getInstance().addPlayScene(videoId);
            }

            // type defaults to 1 and picks which cloud-config proxy and DRM rules apply; for
            // example, an empty play_type with video_type "3" gives 3.
            int type = 1;
            try {
                String playType = null;
                if (map != null) {
                    playType = map.get("play_type");
                    if (playType == null || playType.length() == 0) {
                        playType = map.get("video_type");
                    }
                }
                if (playType != null && playType.length() > 0) {
                    // A play_type or video_type that is not a number leaves type at 1; the parse
                    // error is ignored.
                    type = Integer.parseInt(playType);
                }
            } catch (Throwable th) {
            }

            // The player kind here comes from OttAbilityManager, while preparePlayer reads the
            // factory's global type instead.
            AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
            // preload_type "ad" selects the ad-specific proxy switches from cloud config and is
            // passed on to getLocalURL.
            boolean preLoad = false;
            if (map != null) {
                preLoad = "ad".equals(map.get("preload_type"));
            }
            // preload_data_can must be exactly "true"; without it no branch below loads anything,
            // and only the task is built and state 2 recorded.
            boolean player_can_preload = false;
            if (map != null) {
                player_can_preload = "true".equals(map.get("preload_data_can"));
            }

            boolean isDnaPlayer = false;
            boolean isSysUseProxy = false;
            if (preLoad) {
                isDnaPlayer = CloudPlayerConfig.getInstance().isDnaTsProxyAdEnabledFor(type, 0);
                isSysUseProxy = CloudPlayerConfig.getInstance().isSystemPlayerProxyAdEnabled(type, 0);
            } else {
                isDnaPlayer = CloudPlayerConfig.getInstance().isDnaTsProxyEnabledFor(type, 0);
                isSysUseProxy = CloudPlayerConfig.getInstance().isSystemPlayerTsProxyEnabledFor(type, 0);
            }

            // Here a missing video_from_use_ts_proxy means no proxy, the opposite of
            // preparePlayer, where a missing key means use it.
            boolean videoFromUseProxy = map != null ? "true".equals(map.get("video_from_use_ts_proxy")) : false;
            boolean dnaPlayer = aliPlayerType == AliPlayerType.AliPlayerType_Core || aliPlayerType == AliPlayerType.AliPlayerType_Soft;
            boolean systemPlayer = aliPlayerType == AliPlayerType.AliPlayerType_Android;
            // The non-DRM proxy path needs all three: the header, the config switch matching the
            // current player kind, and a URL SceneUtil accepts.
            boolean remoteStart = SceneUtil.isRemoteCanUseShuttle(nextUrl);
            boolean isVodPlayType = map != null && VideoPlaybackInfo.isPlayVod(map.get("play_type"));

            boolean isDrm = false;
            if (map != null) {
                String drmType = map.get("source drm Type");
                String mediacodec = String.valueOf(4);
                String drmService = String.valueOf(2);
                boolean allowUseProxy = CloudPlayerConfig.getInstance().isDnaLiveUseTsProxy();
                boolean allowUseProxyVod = CloudPlayerConfig.getInstance().isDnaDvodUseTsProxy();
                // Counts as DRM only for types "4" or "2", and only when the system player is used
                // or cloud config allows the proxy for live or VOD.
                isDrm = !TextUtils.isEmpty(drmType) && (mediacodec.equals(drmType) || drmService.equals(drmType))
                        && (systemPlayer || (allowUseProxy  && !isVodPlayType) || (allowUseProxyVod&& isVodPlayType));
            }

            String url = null;
            // Example: a system player with video_from_use_ts_proxy "true", isSysUseProxy true and
            // remoteStart true goes through the proxy; a qualifying DRM source of type "2" goes
            // through it whatever those flags say.
            if (((videoFromUseProxy && (isDnaPlayer && dnaPlayer || systemPlayer && isSysUseProxy) && remoteStart)) || isDrm) {
                // a start time of "0" means play from the beginning
                String seekTo = map != null ? map.get("datasource_start_time_ms") : "0";
                // Throws if map is null, because seekTo is then "0"; map.remove runs only when a
                // map exists.
                if (!TextUtils.isEmpty(seekTo) && seekTo.equals("0")) {
                    map.remove("datasource_start_time_ms");
                }
                Log.e(TAG, "preLoadDataSource preLoadDataSource seekTo = " + seekTo);
                // The proxy gets its own copy of the headers, so the start-time and DRM keys set
                // on it here do not reach the map the player receives.
                ConcurrentHashMap<String, String> proxyParams = new ConcurrentHashMap<>();
                if (map != null) {
                    proxyParams.putAll(map);
                }
                proxyParams.remove("datasource_start_time_ms");
                // The proxy always gets a start time, as an empty string when none was given; a
                // "0" start has already been removed from the player's map but stays "0" here.
                proxyParams.put("datasource_start_time_ms", TextUtils.isEmpty(seekTo) ? "" : seekTo);

                if (map != null && !TextUtils.isEmpty(map.get("source drm Type"))) {
                    proxyParams.put("source drm Type", map.get("source drm Type"));
                }
                if (map != null && !TextUtils.isEmpty(map.get("source drm key"))) {
                    proxyParams.put("source drm key", map.get("source drm key"));
                }

                String card_video_type = map != null ? map.get("card_video_type") : "";
                if (map != null && ProxyConst.isSmallVideoClip(card_video_type)) {
                    proxyParams.put("card_video_type", card_video_type);
                    String clip_id = map.get("clip_id");
                    if (!TextUtils.isEmpty(clip_id)) {
                        proxyParams.put("clip_id", clip_id);
                    }
                    String clip_def = map.get("clip_definition");
                    if (!TextUtils.isEmpty(clip_def)) {
                        proxyParams.put("clip_definition", clip_def);
                    }
                    String clip_from = map.get("clip_from");
                    if (!TextUtils.isEmpty(clip_from)) {
                        proxyParams.put("clip_from", clip_from);
                    }
                }

                // For DNA and soft cores the proxy is told whether to skip decrypting: type "4"
                // follows one cloud switch and "2" another, and the value is the negation, so an
                // enabled decrypt sends "false".
                if (dnaPlayer) {
                    final String drm_key_jsonstr = (String) proxyParams.get("source drm Type");
                    final String mediacodec_drm = String.valueOf(4);
                    final String drm_service = String.valueOf(2);
                    if (mediacodec_drm.equals(drm_key_jsonstr)) {
                        proxyParams.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isChinaDrmDecryptEnabled(type, 0)));
                    } else if (drm_service.equals(drm_key_jsonstr)) {
                        proxyParams.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isPrivateDrmDecryptEnabled(type, 0)));
                    }
                }
                url = PlayerProxyClient.getPlayerProxyClient().getLocalURL(nextUrl, true, proxyParams, preLoad);
            }

            // Only a local address replaces the URI; on any other result the original URI is
            // stored and preloaded.
            if (url != null && url.startsWith("http://127.0.0.1")) {
                playUri = Uri.parse(url);
                SLog.i(TAG, "preLoadDataSource isAd " + preLoad + " for player use changed url: " + url);
            } else {
                SLog.i(TAG, "preLoadDataSource isAd " + preLoad + " for player use not changed url: " + (url == null ? "null" : url));
            }
            // Stored for the next-player task, which clears them after it runs.
            this.uri = playUri;
            this.headers = map;
            if (map != null) {
                // These buffer keys are written into the caller's map, so the caller sees them
                // after the call.
                map.put("datasource_seek_buffer_high_ms", CloudPlayerConfig.getInstance().getSeekBufferSpeed("datasource_seek_buffer_high_ms"));
                headers.put("datasource_start_buffer_high_ms", CloudPlayerConfig.getInstance().getStartBufferSpeed("datasource_start_buffer_high_ms"));
            }
            this.context = context;
            // Clearing nextStarted lets the task feed the next player again for this new source.
            nextStarted = false;
            Log.e(TAG, "preLoadDataSource isDrm " + isDrm + " isPlayerCanPreload: " + player_can_preload + " mAliPlayer: " + aliPlayer + " systemPlayer:" + systemPlayer + " header: " + map);
            // DNA and soft cores preload in the same player; the system player hands work to a
            // separate next player.
            if (!systemPlayer && aliPlayer != null && player_can_preload) {
                // The core preloads the possibly proxied URI with the map that now also carries
                // the two buffer keys.
                aliPlayer.preLoadDataSource(context, playUri, map);
                if (!TextUtils.isEmpty(videoId)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue("player_multi_succ", "1");
                    int decodingType = VpmLogManager.getInstance().getDecodingType();
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue("decoding_type", String.valueOf(decodingType));
                    VpmLogManager.getInstance().updatePreloadState(videoId, 1);
                }
            } else if (nextPlayer != null && player_can_preload && retryCount < MAX_RETRY_COUNT) {
                prepareNextDataSourceTask();
                // A DRM source is prepared as a task but not posted; it waits for completion or
                // release to feed the next player.
                if (!isDrm) {
                    postNextDataSourceTask();
                    if (!TextUtils.isEmpty(videoId)) {
                        VpmLogManager.getInstance().updatePreloadPlaySceneValue("player_multi_succ", "1");
                        int decodingType = VpmLogManager.getInstance().getDecodingType();
                        VpmLogManager.getInstance().updatePreloadPlaySceneValue("decoding_type", String.valueOf(decodingType));
                        VpmLogManager.getInstance().updatePreloadState(videoId, 1);
                    }
                } else if (!TextUtils.isEmpty(videoId)) {
                    VpmLogManager.getInstance().updatePreloadState(videoId, 2);
                }
            } else {
                // Without a usable next player the task is still built from the stored uri and
                // headers, so a later onCompletion or releasePlayer post can run it; this preload
                // is recorded as not loaded.
                prepareNextDataSourceTask();
                if (!TextUtils.isEmpty(videoId)) {
                    VpmLogManager.getInstance().updatePreloadState(videoId, 2);
                }
            }
            SLog.d(TAG, "preLoadDataSource: end");
        } else {
            if (!TextUtils.isEmpty(videoId)) {
                VpmLogManager.getInstance().updatePreloadState(videoId, 2);
            }
        }
        if (DEBUG) SLog.d(TAG, "setDataSource: uri=" + playUri);
    }

    /**
     * Synchronous prepare only logs; callers must use prepareAsync to leave INITIALIZED.
     */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        SLog.d(TAG, " prepare() called");
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (aliPlayer == null) {
            // Unlike most methods, a missing core is reported by throwing here rather than by
            // returning quietly.
            throw new NullPointerException();
        }
        synchronized (this) {
            // A call after prepare has finished fires the prepared listener right away; the state
            // check below then returns because the state is not INITIALIZED.
            if (state == STATE_PREPARED || state == STATE_STARTED) {
                SLog.w(TAG, "prepareAsync state " + state);
                if (onPreparedListener != null) {
                    SLog.d(TAG,"onPrepared() called");
                    onPreparedListener.onPrepared(this);
                } else {
                    SLog.i(TAG, "onPrepared() mOnPreparedListener==null");
                }
            }
            if (state != STATE_INITIALIZED) {
                SLog.w(TAG, "prepareAsync invalid state " + state);
                return;
            }
        }
        SLog.d(TAG,"prepareAsync: start AliPlayer = "+aliPlayer);
        synchronized (this) {
            // Set before the async call so an onPrepared arriving on another thread passes its
            // PREPAREING check.
            state = STATE_PREPAREING;
        }
        // The "prepare" step begun here is closed in onPrepared when the core reports back.
        StepTimer.beginStep("prepare");
        aliPlayer.prepareAsync();
        SLog.d(TAG,"prepareAsync: end");
    }

    /**
     * Detaches listeners, recycles the core and drops the aliPlayer reference, after which most
     * methods return early while playerCore still points at the old core; the state returns to
     * IDLE only when there was a core.
     */
    @Override
    public void recycle() {
        SLog.d(TAG,"recycle ");
        clearPlayerListeners();
        if (aliPlayer != null) {
            try {
                aliPlayer.recycle();
            } catch (Throwable e) {
                SLog.e(TAG, "recycle error", e);
            }
            aliPlayer = null;
            dataSourceSet = false;
            synchronized (this) {
                state = STATE_IDLE;
            }
        }
    }

    /**
     * Releases as part of a player switch, so releasePlayer also marks isSwitched and posts the
     * next-player task when a next player exists.
     */
    @Override
    public void release() {
        releasePlayer(true);
    }

    @Override
    public void reset() {
        if(DEBUG)SLog.d(TAG,  " reset() called AliPlayer = " + aliPlayer);
        if (aliPlayer == null) {
            return;
        }
        synchronized (this) {
            // Only IDLE or STOPPED may be reset; the STATE_STATE test below can never be true once
            // this check has passed.
            if (state != STATE_IDLE && state != STATE_STOPPED) {
                SLog.w(TAG, "reset invalid state " + state);
                return;
            }
            if(state == STATE_STATE){
                SLog.w(TAG, "reset invalid state " + state);
                return;
            }
        }
        SLog.d(TAG,"reset: start");
        try {
            // Errors from the core's reset are logged and ignored; the state below changes
            // regardless.
            aliPlayer.reset();
        } catch (Throwable e) {
            SLog.e(TAG, "reset error", e);
        }
        dataSourceSet = false;
        synchronized (this) {
            // After reset the player is in STATE_STATE, which setDataSource accepts and stop and
            // release treat as already stopped.
            state = STATE_STATE;
        }
        SLog.d(TAG,"reset: end");
    }


    /**
     * Counterpart of hold: calls the core's resume, and AliPlayerException reaches the caller.
     */
    @Override
    public void resumeHold() throws AliPlayerException {
        if(aliPlayer != null){
            aliPlayer.resume();
            if(DEBUG)SLog.d(TAG,"resume ");
        }
    }

    /**
     * The value goes to the core unchanged; seeking is allowed only in PREPARED, STARTED, PAUSED
     * and COMPLETED, and any other state is logged and ignored.
     */
    @Override
    public void seekTo(int sec) {
        if(OTTPlayer.isDebug()){
            SLog.d(TAG,  "<==========debugStackTrace========> seekTo() called with: sec = [" + sec + "], mAliPlayer=" + aliPlayer + "path : " + SLog.getStackTraceString(new Exception()));
        }
        if (aliPlayer == null) {
            return;
        }
        synchronized (this) {
            if (state != STATE_PREPARED && state != STATE_STARTED &&
                    state != STATE_PAUSED && state != STATE_COMPLETED) {
                SLog.w(TAG, "seekTo invalid state " + state);
                return;
            }
        }
        SLog.d(TAG,"seekTo: start sec="+sec);
        aliPlayer.seekTo(sec);
        SLog.d(TAG,"seekTo: end");
    }

    @Override
    public void setAudioStreamType(int type) {
        SLog.d(TAG,  " setAudioStreamType() called with: type = [" + type + "]");
        if (aliPlayer == null) {
            return;
        }
        aliPlayer.setAudioStreamType(type);
    }

    /**
     * Hands a source to the core and moves IDLE or STATE_STATE to INITIALIZED; an empty URI, a
     * missing core or a wrong state return quietly, so a skipped call looks like a success to the
     * caller.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerException {
        SLog.d(TAG, "setDataSource() called aliplayer [" + (aliPlayer == null ? "null" : aliPlayer) + "]");
        if (aliPlayer == null || uri==null || TextUtils.isEmpty(uri.toString())) {
            SLog.d(TAG, "setDataSource() failed , null object");
            return;
        }

        StepTimer.logStep("setDataSource");

        synchronized (this) {
            // Only a fresh or reset player takes a source; any later state is logged and skipped
            // without throwing.
            if (state != STATE_IDLE && state != STATE_STATE) {
                SLog.w(TAG, "setDataSource invalid state " + state);
                return;
            }
        }
        String urlStr = uri != null ? uri.toString() : "";
        try {
            // For a local proxy URL the proxy is asked for its properties; any failure is
            // swallowed so setDataSource goes on.
            if (urlStr.contains("127.0.0.1")) {
                // The proxy receives the URL and the ordinal of the core's type enum, so the order
                // of AliPlayerType's constants is part of what it is sent.
                int playerType = aliPlayer.getAliPlayerType().ordinal();
                JSONObject json = new JSONObject();
                json.put("m3u8", urlStr);
                json.put("player_type", playerType);
                PlayerProxyClient.getPlayerProxyClient().getProxyProperty(json);
            }
        } catch (Throwable throwable) {

        }
        VpmLogManager.getInstance().onBeforeSetDataSource();
        // Listeners are attached before the core is given the source, because stop, recycle and
        // releasePlayer detach them.
        initListeners();
        applyP2pSetting(uri);
        // The map is changed in place, so after this call the caller's own map also holds the
        // corrected keys.
        correctHeaderParams(map, uri);
        // a start time of -1 is passed on as 0
        if(map != null && "-1".equals(map.get("datasource_start_time_ms"))){
            map.put("datasource_start_time_ms","0");
        }

        SLog.d(TAG,"setDataSource: start "+map);
        SLog.d(TAG, "setDataSource: player " + aliPlayer);
        aliPlayer.setDataSource(context, uri, map);
        // Kept so stop can shut down the proxy server for this URL and preLoadDataSource can
        // compare psid values.
        currentDataSource = uri != null ? uri.toString() : "";
        dataSourceSet = true;
        // A fresh source always points getNextPlayerCore back at this player.
        isSwitched = false;
        synchronized (this) {
            state = STATE_INITIALIZED;
        }
        SLog.d(TAG,"setDataSource: end");
        if(DebugConfig.debugEnabled){
            SLog.d(TAG,"setDataSource: uri=" + uri);
        }
        if(DEBUG){
            try {
                if("true".equals(System.getProperty("debug.error"))){
                    final String errorCode = System.getProperty("debug.errorCode");
                    final String errorExtra = System.getProperty("debug.errorExtra");
                    // Debug builds only: if the property debug.error is "true", a made-up error is
                    // raised 60 seconds after setDataSource; a code that is not all digits becomes
                    // -1.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int e = -1;
                            int ex = -1;
                            if(!TextUtils.isEmpty(errorCode)&&TextUtils.isDigitsOnly(errorCode)){
                                e = Integer.parseInt(errorCode);
                            }
                            if(!TextUtils.isEmpty(errorExtra)&&TextUtils.isDigitsOnly(errorExtra)){
                                ex = Integer.parseInt(errorExtra);
                            }
                            SLog.e("debugError,errorCode:"+e+",errorExtra:"+ex);
                            // The core argument is passed as null; onError does not read it.
                            onError(null,e,ex);
                        }
                    },60000);
                }
            }catch (Exception e){}
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        SLog.d(TAG,  " setDisplay() called with: sh = [" + surfaceHolder + "]");
        if (aliPlayer == null) {
            return;
        }
        aliPlayer.setDisplay(surfaceHolder);
    }

    /**
     * A non-null listener is wrapped so it receives this DnaPlayer instead of the core, and null
     * clears the core's listener; without a core the call is dropped and nothing is kept for
     * later.
     */
    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener onBufferingUpdateListener) {
        if (aliPlayer == null) {
            return;
        }
        if (onBufferingUpdateListener == null) {
            aliPlayer.setOnBufferingUpdateListener(null);
        } else{
            aliPlayer.setOnBufferingUpdateListener(new AliPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(AliPlayer aliPlayer, int i) {
                    if(DebugConfig.debugEnabled)SLog.d(TAG, " onBufferingUpdate() called with: mp = [" + aliPlayer + "], percent = [" + i + "]");
                    onBufferingUpdateListener.onBufferingUpdate(DnaPlayer.this,i);
                }
            });
        }
    }

    /**
     * Only stored, so unlike the wrapped listeners it works without a core; onCompletion reads the
     * field when the core reports completion.
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /**
     * Same wrapping as the buffering listener, with the one extra step on info 1100 before
     * forwarding.
     */
    @Override
    public void setOnInfoExtendListener(final OnInfoExtendListener onInfoExtendListener) {
        if (aliPlayer == null) {
            return;
        }

        if (onInfoExtendListener == null) {
            aliPlayer.setOnInfoExtendListener(null);
        } else {
            aliPlayer.setOnInfoExtendListener(new AliPlayer.OnInfoExtendListener() {
                @Override
                public boolean onInfoExtend(AliPlayer aliPlayer, int what, int extra, Object o) {
                    // Info 1100 means a source switch succeeded; it clears stopped, which restores
                    // position, isPlaying and completion reports.
                    if(what == 1100){
                        stopped = false;
                        Log.e(TAG, "MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS");
                    }
                    if(DebugConfig.debugEnabled)SLog.d(TAG, " onInfoExtend() called with: aliPlayer = [" + aliPlayer + "], what = [" + what + "], extra = [" + extra + "], obj = [" + o + "]");
                    return onInfoExtendListener.onInfoExtend(DnaPlayer.this,what,extra,o);
                }
            });
        }
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }


    /**
     * setNextPlayer installs its own prepared listener on the next player through this method, so
     * a later call on that player replaces the retry reset.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
        if(DEBUG)SLog.d(TAG, "setOnPreparedListener() called with: listener = [" + onPreparedListener + "] this is " + this);

    }

    /**
     * Same wrapping pattern as the buffering listener; the forwarded callback carries no player
     * argument.
     */
    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener onSeekCompleteListener) {
        if (aliPlayer == null) {
            return;
        }
        if (onSeekCompleteListener == null) {
            aliPlayer.setOnSeekCompleteListener(null);
        } else {
            aliPlayer.setOnSeekCompleteListener(new AliPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(AliPlayer aliPlayer) {
                    SLog.d(TAG, " onSeekComplete() called with: aliPlayer = [" + aliPlayer + "]");
                    onSeekCompleteListener.onSeekComplete();
                }
            });
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (aliPlayer == null) {
            return;
        }
        if (onVideoSizeChangedListener == null) {
            aliPlayer.setOnVideoSizeChangedListener(null);
        } else {
            aliPlayer.setOnVideoSizeChangedListener(new AliPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(AliPlayer aliPlayer, int width, int height) {
                    SLog.d(TAG, " onVideoSizeChanged() called with: mp = [" + aliPlayer + "], width = [" + width + "], height = [" + height + "]");
                    onVideoSizeChangedListener.onVideoSizeChanged(DnaPlayer.this,width,height);
                }
            });
        }
    }

    /**
     * true means the core took the speed without throwing; any Throwable gives false.
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        if (aliPlayer != null) {
            try {
                aliPlayer.setPlaySpeed(speed);
                return true;
            } catch (Throwable throwable) {
                return false;
            }
        } else {
          return false;
        }
    }

    @Override
    public boolean setPlayerParameter(int i, Parcel parcel) {
        // The parameter is never passed on; this always returns false.
        if (aliPlayer == null) {
        }
        return false;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean b) {
        SLog.d(TAG,  " setScreenOnWhilePlaying() called with: screenOn = [" + b + "]");
        if (aliPlayer == null) {
            return;
        }
        aliPlayer.setScreenOnWhilePlaying(b);
    }

    @Override
    public void setSurface(Surface surface) {
        SLog.d(TAG, " setSurface() called with: surface = [" + surface + "]");
        if (aliPlayer == null) {
            return;
        }
        aliPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float volume) {
        if(aliPlayer != null){
            aliPlayer.setVolume(volume);
        }
    }

    /**
     * Only PREPARED or PAUSED may start, so a COMPLETED item cannot be restarted with start alone;
     * unlike pause, an exception from the core reaches the caller and the state is not changed.
     */
    @Override
    public void start() throws IllegalStateException {
        if(DEBUG){
            SLog.d(TAG,  " start() called AliPlayer = " + aliPlayer);
            SLog.d(TAG,  "<==========debugStackTrace========> " + "start() called AliPlayer = " + "path = "+SLog.getStackTraceString(new Exception()));
        }

        if (aliPlayer == null) {
            return;
        }

        synchronized (this) {
            if (state != STATE_PREPARED && state != STATE_PAUSED) {
                SLog.w(TAG, "start invalid state " + state);
                return;
            }
        }
        SLog.d(TAG,"start: start");
        aliPlayer.start();
        synchronized (this) {
            state = STATE_STARTED;
        }
        SLog.d(TAG,"start: end");
    }

    @Override
    public void stop() throws IllegalStateException {
        if(DEBUG)SLog.d(TAG,  " stop() called AliPlayer = " + aliPlayer);

        // The proxy server is stopped and the source cleared even when the core is null or the
        // state check below returns.
        if(!TextUtils.isEmpty(currentDataSource)){
            TsProxyManager.getInstance().stopServer(currentDataSource.toString());
        }
        currentDataSource = "";
        if (aliPlayer == null) {
            return;
        }
        // Listeners are detached before the state check, so even a stop that is refused leaves the
        // core without listeners.
        clearPlayerListeners();

        synchronized (this) {
            if (state == STATE_IDLE || state == STATE_STATE || state == STATE_STOPPED) {
                SLog.w(TAG, "stop invalid state " + state);
                return;
            }
        }
        SLog.d(TAG,"stop: start");
        try {

            // The injecter is only disabled by a stop that passes the state check.
            if (playerInjecter != null) {
                playerInjecter.disable();
                playerInjecter = null;
            }


            // The core is stopped only when playing, completed, paused or in error; other states
            // such as PREPARED skip the call but still end in STOPPED.
            if (aliPlayer.isPlaying() || state == STATE_COMPLETED || state == STATE_PAUSED
                    || state == STATE_ERROR) {
                aliPlayer.stop();
            }
        }catch(Throwable e){
            SLog.e(TAG, "stop error", e);
        }
        // dataSourceSet is cleared so preLoadDataSource loads nothing until a new source is set.
        dataSourceSet = false;
        synchronized (this) {
            state = STATE_STOPPED;
        }
        SLog.d(TAG,"stop: end mCurrentState : " + state);
    }


    @Override
    public void switchDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, AliPlayerException {

        SLog.d(TAG, "switchDataSource() called aliplayer [" + (aliPlayer == null ? "null" : aliPlayer) + "]");

        if(aliPlayer == null || uri == null || TextUtils.isEmpty(uri.toString())) {
            SLog.d(TAG, "switchDataSource() failed , null object");
            return;
        }

        if (SceneUtil.isUrlWithIp(uri) && SceneUtil.internalIp(uri.getHost())) {
            P2pManager2.getInstance().setP2pEnabled(false);
            if (DEBUG) SLog.e(TAG, "AliPlayerP2PManager.getInstance().enableP2p(false)");
        } else {
            P2pManager2.getInstance().setP2pEnabled(true);
            if (DEBUG) SLog.e(TAG, "AliPlayerP2PManager.getInstance().enableP2p(true)");
        }
        if (map != null) {
            // A software-decoder flag is never passed on to a switch, so the current decoder
            // choice stays.
            map.remove("video_sw_decoder");
        }
        applyP2pSetting(uri);
        correctHeaderParams(map, uri);
        SLog.d(TAG,"switchDataSource: start "+map);
        SLog.d(TAG,  "switchDataSource: player " + aliPlayer);

        // Unlike setDataSource this keeps the state and dataSourceSet as they are; only
        // currentDataSource follows the new URL.
        aliPlayer.switchDataSource(context,uri,map);
        currentDataSource = uri != null ? uri.toString() : "";
        SLog.d(TAG,"switchDataSource: end");

        if(DEBUG)SLog.d(TAG,"switchDataSource  parse : " + (uri == null ? "null" : uri) + " headers : " + (map == null ? "null" : map));
    }

    /**
     * Pending source for the next player, written by preLoadDataSource and cleared in the task's
     * finally block together with context.
     */
    private Uri uri;
    private Map<String, String> headers;
    /**
     * Also read directly as nextPlayer.state by the owning player's logs and through getState2.
     */
    protected int state = STATE_IDLE;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPAREING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    // state after reset()
    private static final int STATE_STATE = 8;

    /**
     * States are ordered so onCompletion can test "state < STATE_PREPARED"; STATE_ERROR is -1 and
     * falls below every live state, so renumbering breaks that check.
     */
    private final static String TAG = "DnaPlayer";
    private boolean isSwitched = false;
    /**
     * Read once when the class loads, so later changes to the debug flag affect only the calls
     * that ask OTTPlayer.isDebug() each time.
     */
    private static boolean DEBUG = OTTPlayer.isDebug();

    /**
     * preLoadDataSource stops handing work to the next player once retryCount reaches this, e.g.
     * after two failed next players.
     */
    private static int MAX_RETRY_COUNT = 2;
    /**
     * Static, so every DnaPlayer shares one retry budget; only a successful prepare of a next
     * player puts it back to 0.
     */
    private static int retryCount = 0;

    /**
     * Builds the task once; while one is pending a second call keeps the first, so the uri and
     * headers it reads are whatever preLoadDataSource stored last.
     */
    private void prepareNextDataSourceTask() {
        if (nextDataSourceTask != null) {
            return;
        }
        nextDataSourceTask = new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSystemPlayer = false;
                    // The type is read when the task runs, not when it was built, so a type change
                    // in between decides the outcome.
                    if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                        isSystemPlayer = true;
                    }
                    if (isSystemPlayer) {
                        SLog.d(TAG, "run setNextPlayerDataSource is SystemPlayer ");
                        // nextStarted guards against feeding the next player twice, since the task
                        // can be posted from preLoadDataSource, onCompletion and releasePlayer.
                        if (!nextStarted) {
                            SLog.d(TAG, "run setNextPlayerDataSource is start ");
                            // All four inputs must be present; for example, a preload with no
                            // header map leaves headers null, so the run does nothing but still
                            // clears the fields.
                            if (nextPlayer != null && context != null && uri != null && headers != null) {
                                SLog.d(TAG, "run setNextPlayerDataSource info is not null ");
                                // Set before setDataSource so a failure after this point still
                                // counts as started until switchToNextPlayer clears it.
                                nextStarted = true;
                                SLog.d(TAG, "NextPlayer setDataSource: start " + Thread.currentThread().getId());
                                nextPlayer.setDataSource(context, uri, headers);
                                SLog.d(TAG, "NextPlayer setDataSource: end");
                                SLog.d(TAG, "prepareAsync: start mNextState : " + nextPlayer.state);
                                // The next player only prepares if its setDataSource accepted the
                                // source and moved it to INITIALIZED; otherwise its prepareAsync
                                // just logs.
                                nextPlayer.prepareAsync();
                                SLog.d(TAG, "prepareAsync: end mNextState : " + nextPlayer.state);

                                // A successful hand-off sets MediaPreloader.playCount back to 0,
                                // while switchToNextPlayer adds one for each drop.
                                MediaPreloader.playCount = 0;
                                VpmLogManager.getInstance().updatePreloadPlaySceneValue( "player_multi_succ", "1");
                                int decodingType = VpmLogManager.getInstance().getDecodingType();
                                VpmLogManager.getInstance().updatePreloadPlaySceneValue( "decoding_type", String.valueOf(decodingType));
                            } else {
                                SLog.d(TAG, "run setNextPlayerDataSource info is null");
                            }
                        } else {
                            SLog.d(TAG, "run setNextPlayerDataSource is already start ");
                        }
                    } else {
                        SLog.d(TAG, "run setNextPlayerDataSource is not SystemPlayer ");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // Any failure while feeding the next player drops it for good:
                    // switchToNextPlayer releases it and sets nextPlayer to null.
                    switchToNextPlayer();
                } finally {
                    // The finally block clears uri, headers, context and the task itself whether
                    // the run succeeded, threw or did nothing, so each preload feeds the next
                    // player at most once.
                    headers = null;
                    uri = null;
                    context = null;
                    nextDataSourceTask = null;
                }
            }
        };
    }

    /**
     * At most one task is pending; null means none was built or the last one has already run.
     */
    private Runnable nextDataSourceTask = null;
    /**
     * Always posts to the main looper, so the next player is fed on the main thread even when the
     * caller runs elsewhere.
     */
    private void postNextDataSourceTask() {
        // If no task exists when the post runs it only logs; posting twice runs the task once,
        // because it clears itself in its finally block.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (nextDataSourceTask != null) {
                        nextDataSourceTask.run();
                    } else {
                        SLog.d(TAG, "setNextPlayerDataSource mNextDataSourceTask is null ");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Called on next-player errors; releases it through MediaPreloader, nulls the reference and
     * records the preload as failed.
     */
    private void switchToNextPlayer() {

        nextStarted = false;

        // The next player is released before the reference is dropped, and playCount goes up by
        // one for each drop.
        MediaPreloader.releasePlayer(nextPlayer);
        nextPlayer = null;
        MediaPreloader.playCount++;

        VpmLogManager.getInstance().updatePreloadPlaySceneValue("player_multi_succ", "0");
        int decodingType = VpmLogManager.getInstance().getDecodingType();
        VpmLogManager.getInstance().updatePreloadPlaySceneValue("decoding_type", String.valueOf(decodingType));

    }

    /**
     * Raw state value for outside callers, read without the lock.
     */
    public int getState2() {
        return state;
    }
    @Override
    public AliPlayer getNextPlayerCore() {
        // Points to the next player only after releasePlayer(true) set isSwitched; setDataSource
        // and setNextPlayer reset it to false.
        if (isSwitched && nextPlayer != null) {
            SLog.i(TAG, "getNextPlayerCore() called next isSwitched = "+isSwitched);
            return nextPlayer.getPlayerCore();
        }
        SLog.i(TAG, "getNextPlayerCore() called this isSwitched = "+isSwitched);
        return playerCore;
    }

    /**
     * Null for a missing core or any failure, so callers cannot tell the two apart.
     */
    @Override
    public OutputParameterParcel getParameter(int i) {
        if (aliPlayer != null) {
            try {
                return aliPlayer.getParameter(i);
            }catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public AliPlayer getPlayerCore() {
        return playerCore;
    }

    @Override
    public void setHttpDNS(String s) {
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener onTimedTextListener) {
    }

    public boolean isStopped(){
        return this.stopped;
    }


    /**
     * Any current injecter is disabled before it is replaced, so this player never keeps two
     * active at once.
     */
    public void createPlayerInjecter(int flags) {
        if (playerInjecter != null) {
            playerInjecter.disable();
            playerInjecter = null;
        }
        playerInjecter = new PlayerInjecter(aliPlayer, flags);
    }

    /**
     * Besides storing the next player, attaches listeners that drive the shared retry count: its
     * prepare resets the count, its error raises it and drops that player.
     */
    public void setNextPlayer(DnaPlayer mNextPlayer) {
        AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
        boolean isSystemPlayer = false;
        if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
            isSystemPlayer = true;
        }
        // Only the system player gets a next player; for the other player types nextPlayer is
        // always null, so the task path never runs.
        if (isSystemPlayer) {
            nextPlayer = mNextPlayer;
            if (nextPlayer != null) {
                SLog.d(TAG, "NextPlayer get mNextState : " + nextPlayer.state);
                nextPlayer.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(Object obj) {
                        // A successful prepare of the next player restores the full shared retry
                        // budget.
                        retryCount = 0;  //下一个视频播放正常后，重置可重试次数
                        if (nextPlayer != null) {
                            SLog.d(TAG, "NextPlayer onPrepared mNextState : " + nextPlayer.state);
                        }
                    }
                });
                nextPlayer.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(IMediaError iMediaError) {
                        // Counts the error before dropping the next player, so the check in
                        // preLoadDataSource sees it on the next preload.
                        retryCount++;
                        switchToNextPlayer();
                        return false;
                    }
                });
            }
            isSwitched = false;
            SLog.d(TAG, "FirstPlayer is : " + aliPlayer);
            SLog.d(TAG, "NextPlayer is : " + (nextPlayer == null ? "null" : nextPlayer.getPlayerCore()));
        } else {
            nextPlayer = null;
        }
    }



    /**
     * P2P is off only for a URL whose host is an internal IP address; any other URL, host names
     * included, turns it on, and a null URI leaves the setting alone.
     */
    private void applyP2pSetting(Uri uri) {
        if (uri == null) return;

        if (SceneUtil.isUrlWithIp(uri.toString()) && SceneUtil.internalIp(uri.getHost())) {
            P2pManager2.getInstance().setP2pEnabled(false);
            if (DEBUG) SLog.e(TAG, "AliPlayerP2PManager.getInstance().enableP2p(false)");
        }
        else {
            P2pManager2.getInstance().setP2pEnabled(true);
            if (DEBUG) SLog.e(TAG, "AliPlayerP2PManager.getInstance().enableP2p(true)");
        }
    }

    /**
     * Rewrites the header map in place with device, cloud-config and mode keys before it reaches
     * the core; both setDataSource and switchDataSource call it, so a switch gets the same
     * corrections.
     */
    private void correctHeaderParams(Map<String, String> headers, Uri uri) {
        if (headers == null) {
            return;
        }
        // On one device model the default for decoder_omx_set_max_value is 1, elsewhere 0; cloud
        // config can override either.
        int ingoreBufferHigh = "MagicBox_M18A".equalsIgnoreCase(SystemProUtils.getDeviceModel()) ? 1 : 0;
        headers.put("decoder_omx_set_max_value", String.valueOf(CloudPlayerConfig.getInstance().isEnableIntValue("decoder_omx_set_max_value", ingoreBufferHigh)?1:0));
        // a start time of "0" means play from the beginning
        String seekTo = headers.get("datasource_start_time_ms");
        if (!TextUtils.isEmpty(seekTo) && seekTo.equals("0")) {
            headers.remove("datasource_start_time_ms");
        }
        // 0xFFFF, 1 and 0 are the fallbacks used when cloud config has no value for these keys.
        int headerMachineConfig = CloudPlayerConfig.getInstance().getConfigIntValue2("datasource_low_type_machine_config", 0xFFFF);
        int headerBufferConfig = CloudPlayerConfig.getInstance().getConfigIntValue2("datasource_low_type_buffer_config", 1);
        int dropFrameConfig = CloudPlayerConfig.getInstance().getConfigIntValue2("decoder_drop_frame_config", 0);

        // The buffer config is first read as an int and then forced to 0 if the boolean lookup of
        // the same key is false.
        if (!CloudPlayerConfig.getInstance().isEnableIntValue("datasource_low_type_buffer_config", headerBufferConfig)) {
            headerBufferConfig = 0;
        }
        SLog.d(TAG, "header key=datasource_low_type_machine_config; value=" + headerMachineConfig);
        SLog.d(TAG, "header key=datasource_low_type_buffer_config; value=" + headerBufferConfig);
        SLog.d( TAG, "header key=decoder_drop_frame_config; value=" + dropFrameConfig);
        headers.put("datasource_low_type_machine_config", String.valueOf(headerMachineConfig));
        headers.put("datasource_low_type_buffer_config", String.valueOf(headerBufferConfig));
        headers.put("decoder_drop_frame_config", String.valueOf(dropFrameConfig));

        // Always written, as "true" or "false".
        headers.put("force_ali_self_player_type", OttAbilityManager.getInstance().isForceAliSelfPlayerType() ? "true" : "false");

        // Falls back to "1" when cloud config has no value.
        String aliplayer_use_videoinputsize = CloudPlayerConfig.getInstance().getConfigValue("aliplayer_use_videoinputsize", "1");
        if (SLog.isEnable()) SLog.d(TAG, "correctHeaderParams aliplayer_use_videoinputsize: " + aliplayer_use_videoinputsize);
        headers.put("aliplayer_use_videoinputsize", aliplayer_use_videoinputsize);

        // The type query parameter picks tunnel mode and is passed to notifyMediaScene; it is null
        // when absent.
        String streamType = uri != null ? uri.getQueryParameter("type") : null;
        if (SLog.isEnable()) {
            SLog.d(TAG, "correctHeaderParams stream_type: " + streamType + ", tunnelMode: " + OTTPlayer.isTunnelMode());
        }
        // Tunneling needs tunnel mode on locally or in cloud config, plus a stream type cloud
        // config allows; otherwise the key is not written at all.
        if ((OTTPlayer.isTunnelMode() || CloudPlayerConfig.getInstance().isTunnelModeOpen()) && CloudPlayerConfig.getInstance().isTunnelModeStream(streamType)) {
            headers.put("aliplayer_open_tunneling", "1");
            if (SLog.isEnable()) SLog.d(TAG, "set header aliplayer_open_tunneling 1");
        }
        // Only for this one channel type, the flag is copied from the player ability JSON as "1"
        // or "0".
        if (OTTPlayer.channelType == ChannelType.HAIXIN) {
            String ability = OTTPlayer.getPlayerConfig().getPlayerAbility();
            // Throws if the ability string is not valid JSON; the exception reaches the caller of
            // setDataSource or switchDataSource.
            if (JSON.parseObject(ability).getBooleanValue("datasource_haixin_switchdatasource")) {
                headers.put("datasource_haixin_switchdatasource", "1");
            } else {
                headers.put("datasource_haixin_switchdatasource", "0");
            }
        }
        // Added only when OTTPlayer asks for it; the key is never written as "0".
        if(OTTPlayer.isSetStartPosBefore()){
            headers.put("datasource_use_start_pos", "1");
        }
        OTTPlayer.notifyMediaScene(streamType);

        try {
            String host = uri != null ? uri.getHost() : null;
            int port = uri != null ? uri.getPort() : -1;
            // Only for a local proxy on port 8191 or higher: the backup URL is dropped unless the
            // debug property or cloud config is exactly "false".
            if ("127.0.0.1".equals(host) && port >= 8191) {
                String debugProperty = "";
                if (OTTPlayer.isDebug()) {
                    debugProperty = SystemProUtils.getSystemProperties("debug.proxy.disable.dna.backup");
                }
                if (!"false".equals(TextUtils.isEmpty(debugProperty) ? CloudPlayerConfig.getInstance().getConfigValue4Other2("shuttle_disable_dna_use_backup", "true") : debugProperty)) {
                    if (headers.containsKey("datasource_url_second")) {
                        headers.remove("datasource_url_second");
                        SLog.d(TAG, "disable dna player using backup url");
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a URL into this player itself: finds its psid, skips a repeat of the current psid,
     * picks a local proxy URL when allowed, then either switches the source or runs setDataSource
     * and prepareAsync. On the system player path it also posts the next-player task.
     */
    public void preparePlayer(Context context, Uri uri, Map<String, String> headers) {

        PlayStageTools.onPlayStart();

        String videoId;

        // The whole URL is used as the starting point for finding the psid; an empty or null URI
        // returns before any work.
        String nextVideoId = uri != null ? uri.toString() : null;
        if (TextUtils.isEmpty(nextVideoId)) {
            return;
        }
        if (!TextUtils.isEmpty(nextVideoId)) {
            videoId = SceneUtil.findParam(nextVideoId, "psid=", "&", true);
        } else {
            videoId = "";
        }
        // When the URL has no psid= parameter, HttpNetTool.getPsid is asked for one from the same
        // URL; the current source gets the same fallback below.
        if (TextUtils.isEmpty(videoId)) {
            videoId = HttpNetTool.Companion.getPsid(nextVideoId);
        }
        String currentVideoId = "";
        if (!TextUtils.isEmpty(currentDataSource)) {
            currentVideoId = SceneUtil.findParam(currentDataSource, "psid=", "&", true);
        }
        if (TextUtils.isEmpty(currentVideoId)) {
            currentVideoId = HttpNetTool.Companion.getPsid(currentDataSource);
        }

        // Only the exact string "true" requests switchDataSource, which also lets a player in
        // playback load a new source.
        String switchDataSource = null;
        if(headers != null){
            switchDataSource = headers.get("switch_data_source");
        }
        boolean needSwitchDataSource = false;
        if(!TextUtils.isEmpty(switchDataSource)&&"true".equals(switchDataSource)){
            needSwitchDataSource = true;
        }

        Log.e(TAG, "switchDataSource " + switchDataSource+" condition : "+ ((!isInPlaybackState() || needSwitchDataSource) && (TextUtils.isEmpty(currentVideoId) || !currentVideoId.equals(videoId)) && nextVideoId != null));
        // Loads only when not playing (or a switch was asked for) and the psid differs from the
        // current one; the same psid never reloads.
        if ((!isInPlaybackState() || needSwitchDataSource) && (TextUtils.isEmpty(currentVideoId) || !currentVideoId.equals(videoId)) && nextVideoId != null) {

            SLog.d(TAG, "preparePlayer: start headers=" + headers);

            if (!TextUtils.isEmpty(videoId)) {
                VpmLogManager.getInstance().addPlayScene(videoId);
            }

            boolean preLoad = false;
            if (headers != null) {
                preLoad = "ad".equals(headers.get("preload_type"));
            }
            boolean player_can_preload = false;
            if (headers != null) {
                player_can_preload = "true".equals(headers.get("preload_data_can"));
            }
            int type = 1;
            try {
                String playType = null;
                if (headers != null) {
                    playType = headers.get("play_type");
                    if (playType == null || playType.length() == 0) {
                        playType = headers.get("video_type");
                    }
                }
                if (playType != null && playType.length() > 0) {
                    type = Integer.parseInt(playType);
                }
            } catch (Throwable th) {
            }

            boolean isDnaPlayer = false;
            boolean isSysUseProxy = false;
            if (preLoad) {
                isDnaPlayer = CloudPlayerConfig.getInstance().isDnaTsProxyAdEnabledFor(type, 0);
                isSysUseProxy = CloudPlayerConfig.getInstance().isSystemPlayerProxyAdEnabled(type, 0);
            } else {
                isDnaPlayer = CloudPlayerConfig.getInstance().isDnaTsProxyEnabledFor(type, 0);
                isSysUseProxy = CloudPlayerConfig.getInstance().isSystemPlayerTsProxyEnabledFor(type, 0);
            }

            String videoFromUsProxyStr = headers != null ? headers.get("video_from_use_ts_proxy") : null;
            // If video_from_use_ts_proxy is missing, the proxy is used by default; only an
            // explicit value other than "true" turns it off.
            boolean videoFromUseProxy = headers != null ? "true".equals(videoFromUsProxyStr) : true;
            if (videoFromUsProxyStr == null) {
                videoFromUseProxy = true;
            }
            // dnaPlayer and systemPlayer come from AliPlayerFactory, not this core, so they follow
            // the last type set on the factory.
            boolean dnaPlayer = AliPlayerFactory.getAliPlayerType() == AliPlayerType.AliPlayerType_Core || AliPlayerFactory.getAliPlayerType() == AliPlayerType.AliPlayerType_Soft;
            boolean systemPlayer = AliPlayerFactory.getAliPlayerType() == AliPlayerType.AliPlayerType_Android;
            boolean remoteStart = SceneUtil.isRemoteCanUseShuttle(nextVideoId);
            boolean isVodPlayType = headers != null && VideoPlaybackInfo.isPlayVod(headers.get("play_type"));

            boolean isDrm = false;
            if (headers != null) {
                String drmType = headers.get("source drm Type");
                String mediacodec = String.valueOf(4);
                String drmService = String.valueOf(2);
                boolean allowUseProxy = CloudPlayerConfig.getInstance().isDnaLiveUseTsProxy();
                boolean allowUseProxyVod = CloudPlayerConfig.getInstance().isDnaDvodUseTsProxy();
                isDrm = !TextUtils.isEmpty(drmType) && (mediacodec.equals(drmType) || drmService.equals(drmType))
                        && (systemPlayer || (allowUseProxy  && !isVodPlayType) || (allowUseProxyVod&& isVodPlayType));
            }

            SLog.e(TAG, "preparePlayer videoFromUsProxy : " + videoFromUseProxy + " dnaUseProxy : " + isDnaPlayer + " dnaPlayer : " + dnaPlayer + " systemPlayer : " + systemPlayer + " sysUseProxy : " + isSysUseProxy + " remoteStart : " + remoteStart + " isDrm : "+isDrm);
            int proxy = 0;
            String url = null;
            if (((videoFromUseProxy && (isDnaPlayer && dnaPlayer || systemPlayer && isSysUseProxy) && remoteStart)) || isDrm) {
                // Starts the proxy server first so getLocalURL below has a server to point to.
                if (!TsProxyManager.isStarted()) {
                    TsProxyManager.switchServer(uri != null ? uri.toString() : "", true);
                }
                // a start time of "0" means play from the beginning
                String seekTo = headers != null ? headers.get("datasource_start_time_ms") : "";
                // With no headers seekTo is empty, so the removal is skipped rather than touching
                // a null map.
                if (!TextUtils.isEmpty(seekTo) && seekTo.equals("0")) {
                    headers.remove("datasource_start_time_ms");
                }
                Log.e(TAG, "preparePlayer preLoadDataSource seekTo = " + seekTo);
                ConcurrentHashMap<String, String> proxyParams = new ConcurrentHashMap<>();
                if (headers != null) {
                    proxyParams.putAll(headers);
                }
                proxyParams.remove("datasource_start_time_ms");
                proxyParams.put("datasource_start_time_ms", TextUtils.isEmpty(seekTo) ? "" : seekTo);

                if (headers != null && !TextUtils.isEmpty(headers.get("source drm Type"))) {
                    proxyParams.put("source drm Type", headers.get("source drm Type"));
                }
                if (headers != null && !TextUtils.isEmpty(headers.get("source drm key"))) {
                    proxyParams.put("source drm key", headers.get("source drm key"));
                }

                String card_video_type = headers != null ? headers.get("card_video_type") : "";
                if (headers != null && ProxyConst.isSmallVideoClip(card_video_type)) {
                    proxyParams.put("card_video_type", card_video_type);
                    String clip_id = headers.get("clip_id");
                    if (!TextUtils.isEmpty(clip_id)) {
                        proxyParams.put("clip_id", clip_id);
                    }
                    String clip_def = headers.get("clip_definition");
                    if (!TextUtils.isEmpty(clip_def)) {
                        proxyParams.put("clip_definition", clip_def);
                    }
                    String clip_from = headers.get("clip_from");
                    if (!TextUtils.isEmpty(clip_from)) {
                        proxyParams.put("clip_from", clip_from);
                    }
                }

                if (dnaPlayer) {
                    final String drm_key_jsonstr = (String) proxyParams.get("source drm Type");
                    final String mediacodec_drm = String.valueOf(4);
                    final String drm_service = String.valueOf(2);
                    if (mediacodec_drm.equals(drm_key_jsonstr)) {
                        proxyParams.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isChinaDrmDecryptEnabled(type, 0)));
                    } else if (drm_service.equals(drm_key_jsonstr)) {
                        proxyParams.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isPrivateDrmDecryptEnabled(type, 0)));
                    }
                }
                url = PlayerProxyClient.getPlayerProxyClient().getLocalURL(nextVideoId, true, proxyParams, preLoad);
                proxy = url != null ? 1 : 0;
            }

            if (url != null && url.startsWith("http://127.0.0.1")) {
                // Reassigning the parameter means setDataSource, switchDataSource and the final
                // log all use the local proxy URL.
                uri = Uri.parse(url);
                // proxy is 1 only when getLocalURL gave a local address; any other result resets
                // it to 0.
                proxy |= 1;
                SLog.i(TAG, "preparePlayer isAd " + preLoad + " for player use changed url: " + url);
            } else {
                proxy = 0;
                SLog.i(TAG, "preparePlayer isAd " + preLoad + " for player use not changed url: " + (url == null ? "null" : url));
            }
            SLog.i(TAG, "preparePlayer isDrm " + isDrm + " !systemPlayer : " + !systemPlayer + " mAliPlayer != null : " + (aliPlayer != null) + " isPlayerCanPreload : " + player_can_preload);
            try {
                // Non-system cores that may preload load the source here; the DRM and non-DRM
                // branches differ only in the key removal.
                if (!systemPlayer && aliPlayer != null && player_can_preload) {
                    if (isDrm) {
                        // When the proxy decrypts DRM-service content, the key is removed from the
                        // player's headers.
                        if(proxy > 0 && headers != null && CloudPlayerConfig.getInstance().isPrivateDrmDecryptEnabled(type, 0)){
                            headers.remove("source drm key");
                        }
                        // A requested switch keeps the current state and skips prepareAsync;
                        // otherwise setDataSource must run first, since prepareAsync only acts on
                        // INITIALIZED.
                        if(needSwitchDataSource){
                            switchDataSource(context, uri, headers);
                        }else {
                            setDataSource(context, uri, headers);
                            prepareAsync();
                        }
                        if (!TextUtils.isEmpty(videoId)) {

                        }
                    } else {
                        if(needSwitchDataSource){
                            switchDataSource(context, uri, headers);
                        }else {
                            setDataSource(context, uri, headers);
                            prepareAsync();
                        }
                        if (!TextUtils.isEmpty(videoId)) {

                        }
                    }
                } else {
                    // System player path: this player loads the source itself and, for content
                    // without DRM, also feeds the next player.
                    if (aliPlayer != null && player_can_preload) {
                        setDataSource(context, uri, headers);
                        prepareAsync();
                        if (!isDrm) {
                            // The task runs later on the main thread, so the next player is fed
                            // only after this player has begun preparing.
                            postNextDataSourceTask();
                            if (!TextUtils.isEmpty(videoId)) {

                            }
                        } else {
                            if (!TextUtils.isEmpty(videoId)) {

                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions from the loading calls, including a failed JSON parse in
                // correctHeaderParams, are printed here and not rethrown.
                e.printStackTrace();
            }
            SLog.d(TAG, "preparePlayer: end");
        }
        if (DEBUG) SLog.d(TAG, "preparePlayer: uri=" + uri);
    }

    /**
     * Returns the response-header string of the parcel for any key; only AliPlayerException is
     * caught and turns into null.
     */
    public String getExtraParameter(int key) {
        SLog.d(TAG, "getExtraParameter() called with: key = [" + key + "]");
        if (aliPlayer == null) {
            return null;
        }
        try {
            return aliPlayer.getParameter(key).getUrlResponseHeader();
        } catch (AliPlayerException e) {
            SLog.w(TAG, "getExtraParameter: ", e);
            return null;
        }
    }

    /**
     * Listeners are cleared first, then the core is released only from STOPPED, STATE_STATE or
     * ERROR; a core error during release is logged and the state still returns to IDLE.
     */
    public void releasePlayer(boolean isRelease2Switch) {
        if (aliPlayer == null) {
            return;
        }
        clearPlayerListeners();

        synchronized (this) {
            // Only STOPPED, reset or ERROR players are released; from other states the listeners
            // are already detached but the core is kept.
            if (state != STATE_STOPPED && state != STATE_STATE && state != STATE_ERROR) {
                SLog.w(TAG, "release invalid state " + state);
                return;
            }
        }
        SLog.d(TAG,"release: start");
        try {

            if (playerInjecter != null) {
                playerInjecter.disable();
                playerInjecter = null;
            }

            aliPlayer.release();
            SLog.d(TAG, "release player : "+aliPlayer);
        }catch(Throwable e){
            SLog.e(TAG, "release error", e);
        }

        dataSourceSet = false;
        synchronized (this) {
            state = STATE_IDLE;
        }

        // when released for a player switch, hand over to the next player
        if (isRelease2Switch) {
            isSwitched = true;
            // With no next player, isSwitched is still true but getNextPlayerCore falls back to
            // this player's core.
            if (nextPlayer != null) {
                SLog.d(TAG, "player changed : " + nextPlayer.aliPlayer);
                SLog.d(TAG, "mNextState is : " + nextPlayer.state);
                // On the system player path this is where a switch feeds the stored preload into
                // the next player.
                postNextDataSourceTask();
            }
        }
        SLog.d(TAG,"release: end isSwitched : "+isSwitched);
    }

    /**
     * Sets the stopped flag read by getCurrentPosition, getDuration, isPlaying and onCompletion.
     */
    public void setStopped(boolean onFullScreen) {
        stopped = onFullScreen;
    }

    /**
     * Clears every listener except onPrepared, so a prepared callback from the core can still
     * arrive after stop, where onPrepared's state check drops it.
     */
    private void clearPlayerListeners() {
        if(aliPlayer != null){
            aliPlayer.setOnBufferingUpdateListener(null);
            aliPlayer.setOnCompletionListener(null);
            aliPlayer.setOnErrorListener(null);
            aliPlayer.setOnInfoListener(null);
            aliPlayer.setOnInfoExtendListener(null);
            aliPlayer.setOnSeekCompleteListener(null);
            aliPlayer.setOnTimedTextListener(null);
            aliPlayer.setOnVideoSizeChangedListener(null);
        }
    }

    /**
     * Registers this object for the four callbacks it implements; the wrapped listeners set
     * through the other setters are not restored here once clearPlayerListeners has removed them.
     */
    public void initListeners() {
        if(aliPlayer == null){
            return;
        }
        aliPlayer.setOnPreparedListener(this);
        aliPlayer.setOnCompletionListener(this);
        aliPlayer.setOnErrorListener(this);
        aliPlayer.setOnInfoListener(this);
        SLog.d(TAG,"initListener");
    }


}
