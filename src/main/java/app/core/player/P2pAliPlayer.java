/*
 * Wraps a player core and forwards most calls to it, but rewrites each data source URL through a
 * P2P service when one is registered. The caller is told through the callback and the shared
 * ApcContext whether the URL changed. When headers mark dts or dolby audio, or 4K HEVC video that
 * the device's HEVC decoder cannot take, the current core is recycled and an Android player takes
 * its place. The listeners, surface and settings cached in fields are reapplied to each new core,
 * and a later ordinary source switches back to the requested core type. The error listener catches
 * dolby and dts decode errors and replays the saved source on the Android player; playerState is
 * tracked locally with numeric codes set by each control call.
 */
package app.core.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.ut.model.ApcContext;

import app.player.core.AndroidPlayer;
import app.codec.MediaCodecUtil;
import app.log3.ApiLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于AliPlayerCore的播放器实现，设置数据源时转换为p2p地址，特殊音视频类型改用AndroidPlayer
 */
public class P2pAliPlayer extends BaseAliPlayer {
    public final String TAG = "Ap_Api_" + P2pAliPlayer.class.getSimpleName();

    /**
     * Type of the core currently held in player; it changes from the requested type to Android
     * when a special source forces a swap.
     */
    public AliPlayerType playerType;
    //保存原始的传入播放器类型
    public AliPlayerType originalPlayerType;
    /**
     * Receives onP2PInfo from setDataSource; when null, neither the report nor the ApcContext P2P
     * status is set.
     */
    public AliPlayerCallback callback;
    /**
     * Stays empty unless a P2P service exists when init runs; the vod service is asked before the
     * live one.
     */
    public String p2pVersion = "";
    /**
     * This field and the four after it are cached by their setters so that applyListeners can give
     * the same state to a core created later; -1 in audioStreamType means no stream type was ever
     * set, and it is then not reapplied.
     */
    public Surface surface = null;
    public SurfaceHolder surfaceHolder = null;
    public int audioStreamType = -1;
    public boolean looping = false;
    public boolean screenOnWhilePlaying = false;
    //AndroidPlayer被release后，下次setDataSource时需要重新创建
    public boolean useAndroidPlayer = false;

    //setDataSource的参数，用于遇到dolby和dts等错误后重新播放
    public Context dataSourceContext;
    public Uri dataSourceUri;
    /**
     * Holds the caller's map as passed, not a copy, so the entries added by addP2pSrcHeader and
     * handleSpecialError end up in that map.
     */
    public Map<String, String> dataSourceHeaders;

    /**
     * Native init is enabled by default; the other constructor lets the caller skip it.
     */
    public P2pAliPlayer(AliPlayerType type, AliPlayerCallback callback, Context context) throws AliPlayerException {
        super(context.getApplicationContext());
        init(type, callback, context, true);
    }

    public P2pAliPlayer(AliPlayerType type, AliPlayerCallback callback, Context context, boolean enableAndroidPlayerInNativeSo) throws AliPlayerException {
        super(context.getApplicationContext());
        init(type, callback, context, enableAndroidPlayerInNativeSo);
    }

    /**
     * Core and Soft both build an AliPlayerCore and differ only in the boolean flag given to the
     * factory; Android builds an Android player without initNative. If no player comes out for the
     * given type, construction fails with a load-library error.
     */
    private void init(AliPlayerType type, AliPlayerCallback callback, Context context, boolean enableAndroidPlayerInNativeSo) throws AliPlayerException {
        // Fixed to false and used only in the version log line.
        boolean isDebug = false;
        ApiLog.logVerbose(TAG, "ap_version ", "2.0.0.5", " debug ", String.valueOf(isDebug));

        this.playerType = type;
        this.originalPlayerType = type;
        if (type == AliPlayerType.AliPlayerType_Core) {
            if (enableAndroidPlayerInNativeSo) {
                AliPlayerCoreFactory.initNative(context, null);
            }
            player = AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), false);
        } else if (type == AliPlayerType.AliPlayerType_Soft) {
            if (enableAndroidPlayerInNativeSo) {
                AliPlayerCoreFactory.initNative(context, null);
            }
            player = AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), true);
        } else if (type == AliPlayerType.AliPlayerType_Android) {
            player = AliPlayerCoreFactory.createAndroidPlayer(context.getApplicationContext());
        }
        if (player == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayer_Load_Library_Error, "");
        }
        this.callback = callback;
        // A vod service takes precedence over a live one when both are registered.
        if (AliPlayerFactory.getAliPlayerP2pVod() != null) {
            p2pVersion = AliPlayerFactory.getAliPlayerP2pVod().getVersion();
        } else if (AliPlayerFactory.getAliPlayerP2pLive() != null) {
            p2pVersion = AliPlayerFactory.getAliPlayerP2pLive().getVersion();
        }
        ApiLog.logVerbose(TAG, "mP2pVersion ", p2pVersion);
    }

    @Override
    public void cancelPreLoadDataSource() {
        player.cancelPreLoadDataSource();
    }

    @Override
    public void setDataSource(Context context, Uri url, Map<String, String> headers) throws IOException, AliPlayerException {
        ApiLog.logWarn(TAG, "setDataSource start getP2pUrl");
        ApiLog.logInfo(TAG, "aliPlayerTypeOrigin" + this.originalPlayerType + ",aliPlayerType" + this.playerType);
        // A previous special source left the Android player in place (original differs from
        // current). If the new headers are not special for the original type, the original core is
        // rebuilt. An original type of Android needs no rebuild.
        if (this.originalPlayerType != this.playerType && !isSpecialAudioType(this.originalPlayerType, headers) && !isSpecialVideoType(this.originalPlayerType, headers)) {
            if (this.originalPlayerType != AliPlayerType.AliPlayerType_Android) {
                useAndroidPlayer = false;
                switchCore(this.originalPlayerType);
            }
        }

        // The Android type never counts as special, so once swapped, further special sources keep
        // the Android player without recreating it.
        if (isSpecialAudioType(this.playerType, headers) || isSpecialVideoType(this.playerType, headers)) {
            // Remembers the type in use before the swap so that the check above can restore it on
            // the next ordinary source.
            this.originalPlayerType = this.playerType;
            ApiLog.logInfo(TAG, "special audio or video type, use AndroidPlayer");
            switchToAndroidPlayer();
        }

        // release() sets useAndroidPlayer for an Android player, so a released one is rebuilt
        // here. The player is also rebuilt if it is missing, is not an AndroidPlayer, or info key
        // 3801 does not read "false". The null test comes first so the info lookup never runs on a
        // null player.
        if (this.playerType == AliPlayerType.AliPlayerType_Android && useAndroidPlayer && (player == null || !(player instanceof AndroidPlayer) || !player.getPlayerInfoByKey(3801).equals("false"))) {
            //已release的AndroidPlayer需要重新创建
            switchToAndroidPlayer();
        }

        //保存setDataSource的参数，出错后重新播放时使用
        this.dataSourceContext = context;
        // The URL is saved before P2P conversion, so a replay from handleSpecialError converts it
        // again.
        this.dataSourceUri = url;
        this.dataSourceHeaders = headers;

        String srcUrl = url.toString();
        // Returns srcUrl unchanged when no applicable P2P service exists, which is what the
        // comparison below treats as P2P not working.
        String p2pUrl = getP2pUrl2(srcUrl, headers);
        ApcContext.getInstance().setP2pVersion(this.p2pVersion);
        if (callback != null) {
            if (!srcUrl.equals(p2pUrl)) {
                ApcContext.getInstance().setP2PStatus(ApcContext.P2PStatus.P2PStatus_Work);
                callback.onP2PInfo(p2pVersion, srcUrl, true);
            } else {
                ApcContext.getInstance().setP2PStatus(ApcContext.P2PStatus.P2PStatus_Not_Work);
                callback.onP2PInfo(p2pVersion, srcUrl, false);
            }
        }
        ApiLog.logWarn(TAG, "setDataSource finish getP2pUrl");
        ApiLog.logVerbose(TAG, "setDataSource p2pUrl ", p2pUrl);
        try {
            // The core gets the P2P URL plus headers carrying the original URL when it was
            // rewritten.
            player.setDataSource(context.getApplicationContext(), Uri.parse(p2pUrl), addP2pSrcHeader(srcUrl, p2pUrl, headers));
        } catch (AliPlayerCoreException ape) {
            throw new AliPlayerException(ape, AliPlayerException.ErrorCode.AliPlayer_SetDataSource_State_Error, "");
        }
    }

    /**
     * Only when the URL was rewritten, the original URL is stored under datasource_p2p_src_url,
     * either in the caller's map or in a new one if headers was null. Otherwise headers are
     * returned as given, possibly null.
     */
    private Map<String, String> addP2pSrcHeader(String srcUrl, String p2pUrl, Map<String, String> headers) {
        if (!srcUrl.equals(p2pUrl)) {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            headers.put("datasource_p2p_src_url", srcUrl);
            ApiLog.logVerbose(TAG, "setP2pInfo2Headers srcUrl ", srcUrl, " p2pUrl ", p2pUrl);
        }
        return headers;
    }

    @Override
    public void cancelHold() throws AliPlayerException {
        try {
            player.cancelHold();
        } catch (AliPlayerCoreException ape) {
            throw new AliPlayerException(ape, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    /**
     * Converts the URL like setDataSource, but does no special-type swap, sends no onP2PInfo and
     * adds no source header. Core failures are reported with the preload error code.
     */
    @Override
    public void changeDataSource(Context context, Uri url, Map<String, String> headers) throws IOException, AliPlayerException {
        try {
            ApiLog.logWarn(TAG, "changeDataSource");
            String srcUrl = url.toString();
            String p2pUrl = getP2pUrl2(srcUrl, headers);
            player.changeDataSource(context.getApplicationContext(), Uri.parse(p2pUrl), headers);
        } catch (AliPlayerCoreException ape) {
            throw new AliPlayerException(ape, AliPlayerException.ErrorCode.AliPlayer_PreLoadDateSource_State_Error, "");
        }
    }

    @Override
    public AliPlayerType getAliPlayerType() {
        return playerType;
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Returns the locally tracked state, not a value queried from the core.
     */
    @Override
    public int getCurrentState() {
        return playerState;
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public OutputParameterParcel getParameter(int key) throws AliPlayerException {
        try {
            return player.getParcelParameter(key);
        } catch (AliPlayerCoreException apce) {
            throw new AliPlayerException(apce, AliPlayerException.ErrorCode.AliPlayer_Get_Parcel_Parameter_Error, "");
        }
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public void hold() throws AliPlayerException {
        try {
            player.hold();
        } catch (AliPlayerCoreException ape) {
            throw new AliPlayerException(ape, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public boolean isEnableHold() {
        return player.isEnableHold();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return player.isSupportSetPlaySpeed();
    }

    @Override
    public boolean isSupportSetPlaySpeed(boolean isAudioPlaySpeed) {
        return player.isSupportSetPlaySpeed(isAudioPlaySpeed);
    }

    @Override
    public boolean isSupprotChangeDataSource() {
        return player.isSupprotChangeDataSource();
    }

    @Override
    public void pause() {
        //准备中(4)、已释放(12)、0和出错(13)状态下不能暂停
        if (this.playerState == 4
                || this.playerState == 12
                || this.playerState == 0
                || this.playerState == 13
        ) {
            ApiLog.logVerbose("pause in wrong state, mCurrentState=" + this.playerState);
            return;
        }
        // State 9 is recorded before the core is asked to pause.
        this.playerState = 9;
        player.pause();
    }

    /**
     * Skipped while a swapped core is in place or when the source is special for the current type.
     * In both cases the next setDataSource may recycle the current core, which would drop the
     * preloaded data.
     */
    @Override
    public void preLoadDataSource(Context context, Uri url, Map<String, String> headers) throws IOException, AliPlayerException {
        try {
            if (this.originalPlayerType != this.playerType || isSpecialAudioType(this.playerType, headers) || isSpecialVideoType(this.playerType, headers)) {
                ApiLog.logWarn(TAG, "preLoadDataSource direct return");
                return;
            }
            ApiLog.logWarn(TAG, "preLoadDataSource start getP2pUrl");
            String srcUrl = url.toString();
            String p2pUrl = getP2pUrl2(srcUrl, headers);
            ApiLog.logWarn(TAG, "preLoadDataSource finish getP2pUrl");
            player.preLoadDataSource(context.getApplicationContext(), Uri.parse(p2pUrl), headers);
        } catch (AliPlayerCoreException ape) {
            throw new AliPlayerException(ape, AliPlayerException.ErrorCode.AliPlayer_PreLoadDateSource_State_Error, "");
        }
    }

    @Override
    public void prepare() throws IOException {
        // State 4 is set before preparing, so a pause during preparation is ignored.
        this.playerState = 4;
        player.prepare();
    }

    @Override
    public void prepareAsync() {
        this.playerState = 4;
        player.prepareAsync();
    }

    /**
     * Clears the cached listeners, surface and holder so that applyListeners will not attach them
     * to a later core. The saved data source fields are left as they are.
     */
    @Override
    public void recycle() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        errorListener = null;
        infoExtendListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        infoListener = null;
        timedTextListener = null;
        surface = null;
        surfaceHolder = null;

        if (player != null) {
            player.recycle();
        }
    }

    /**
     * Drops the saved source, so no special-error replay can follow. For an Android player it sets
     * useAndroidPlayer so the next setDataSource builds a fresh one. It also resets the shared
     * ApcContext.
     */
    @Override
    public void release() {
        dataSourceContext = null;
        dataSourceUri = null;
        dataSourceHeaders = null;
        this.playerState = 12;
        player.release();

        if (playerType == AliPlayerType.AliPlayerType_Android) {
            useAndroidPlayer = true;
        }
        ApcContext.getInstance().reset();
    }

    @Override
    public void reset() {
        player.reset();
    }

    /**
     * The core's unsupported-operation code is mapped to the unsupported-operation error; any
     * other core failure becomes a resume state error.
     */
    @Override
    public void resume() throws AliPlayerException {
        try {
            player.resume();
        } catch (AliPlayerCoreException ape) {
            if (ape.getExceptionErrorCode() == AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation) {
                throw new AliPlayerException(ape, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
            } else {
                throw new AliPlayerException(ape, AliPlayerException.ErrorCode.AliPlayer_Resume_State_Error, "");
            }
        }
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        audioStreamType = streamtype;
        player.setAudioStreamType(streamtype);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
        player.setDisplay(holder);
    }

    @Override
    public void setLooping(boolean loop) {
        looping = loop;
        player.setLooping(loop);
    }

    /**
     * The wrapper, not the caller's listener, is stored in errorListener, so applyListeners
     * attaches it to every new core. A handled dolby or dts error returns true without reaching
     * the caller and without setting state 13. If the replay throws, the exception is printed and
     * the error takes the normal path.
     */
    @Override
    public void setOnErrorListener(final AliPlayer.OnErrorListener listener) {
        errorListener = new AliPlayerCore.OnErrorListener() {
            @Override
            public boolean onError(AliPlayerCore core, int what, int extra) {
                //dolby和dts错误时改用AndroidPlayer重新播放
                try {
                    if (handleSpecialError(what, extra)) {
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AliPlayerException e) {
                    e.printStackTrace();
                }
                P2pAliPlayer.this.playerState = 13;
                if (listener == null) {
                    ApiLog.logVerbose(TAG, "onErrorListener is null");
                    return false;
                }
                return listener.onError(P2pAliPlayer.this, what, extra);
            }
        };
        player.setOnErrorListener(errorListener);
    }

    /**
     * Skips silently when no player exists and swallows any Throwable from the core.
     */
    @Override
    public void setParameter(int key, int param) {
        try {
            if (player != null) {
                player.setParameter(key, param);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPlaySpeed(float speed) throws AliPlayerException {
        try {
            player.setPlaySpeed(speed);
        } catch (AliPlayerCoreException ape) {
            throw new AliPlayerException(ape, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        ApiLog.logVerbose(TAG, "setScreenOnWhilePlaying " + screenOn);
        screenOnWhilePlaying = screenOn;
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSurface(Surface surface) {
        ApiLog.logVerbose(TAG, "setSurface surface");
        this.surface = surface;
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float volume) {
        // The same volume is applied to both channels.
        player.setVolume(volume, volume);
    }

    @Override
    public void start() {
        // Only start sets state 6; pause later accepts this state.
        this.playerState = 6;
        player.start();
    }

    @Override
    public void stop() {
        ApiLog.logWarn(TAG, "aliPlayerCore:" + player);
        // State 11 is set before the core stops; pause still acts in this state.
        this.playerState = 11;
        player.stop();
    }

    /**
     * The live service is used only when the datasource_src_type header equals the live video type
     * value and a live service is registered. Otherwise the vod service converts the URL if
     * registered, else the input comes back unchanged. For example, null headers with only a live
     * service registered return the original URL.
     */
    private String getP2pUrl2(String url, Map<String, String> headers) {
        if (headers != null) {
            String srcType = headers.get("datasource_src_type");
            if (AliPlayerP2p.VideoType.LIVE.getValue().equals(srcType)) {
                if (AliPlayerFactory.getAliPlayerP2pLive() != null) {
                    ApiLog.logVerbose(TAG, "get live p2p url");
                    return AliPlayerFactory.getAliPlayerP2pLive().getP2pUrl(url);
                }
            }
        }
        if (AliPlayerFactory.getAliPlayerP2pVod() != null) {
            ApiLog.logVerbose(TAG, "get vod p2p url");
            url = AliPlayerFactory.getAliPlayerP2pVod().getP2pUrl(url);
        }
        return url;
    }


    /**
     * Passes the URL and context to the core without P2P conversion. Core failures are printed and
     * not rethrown.
     */
    @Override
    public void switchDataSource(Context context, Uri url, Map<String, String> headers) throws AliPlayerException {
        ApiLog.logVerbose(TAG, "switchDataSource");
        try {
            player.switchDataSource(context, url, headers);
        } catch (AliPlayerCoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * The old core is recycled before the new one is created, then cached state is reapplied.
     * Clearing useAndroidPlayer keeps the release check in setDataSource from rebuilding it again.
     */
    private void switchToAndroidPlayer() {
        ApiLog.logVerbose(TAG, "createAndroidPlayer");
        if (player != null) {
            player.recycle();
        }
        playerType = AliPlayerType.AliPlayerType_Android;
        player = AliPlayerCoreFactory.createAndroidPlayer(context.getApplicationContext());
        applyListeners();
        useAndroidPlayer = false;
    }

    /**
     * Only Core and Soft build a new core; setDataSource never passes Android here.
     */
    private void switchCore(AliPlayerType type) {
        ApiLog.logVerbose(TAG, "createAliPlayerCore");
        if (player != null) {
            player.recycle();
        }
        this.playerType = type;
        if (type == AliPlayerType.AliPlayerType_Core) {
            player = AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), false);
        } else if (type == AliPlayerType.AliPlayerType_Soft) {
            player = AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), true);
        }
        applyListeners();
    }

    /**
     * Only listeners that were set are attached, and surface and holder are each applied if
     * present. Stream type is applied only when not -1, while looping and screen-on are always
     * pushed because their defaults are valid values.
     */
    private void applyListeners() {
        if (player != null) {
            if (this.preparedListener != null) {
                player.setOnPreparedListener(this.preparedListener);
            }
            if (this.bufferingUpdateListener != null) {
                player.setOnBufferingUpdateListener(this.bufferingUpdateListener);
            }
            if (this.completionListener != null) {
                player.setOnCompletionListener(this.completionListener);
            }
            if (this.errorListener != null) {
                player.setOnErrorListener(this.errorListener);
            }
            if (this.infoExtendListener != null) {
                player.setOnInfoExtendListener(this.infoExtendListener);
            }
            if (this.seekCompleteListener != null) {
                player.setOnSeekCompleteListener(this.seekCompleteListener);
            }
            if (this.videoSizeChangedListener != null) {
                player.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
            }
            if (this.infoListener != null) {
                player.setOnInfoListener(this.infoListener);
            }
            if (this.timedTextListener != null) {
                player.setOnTimedTextListener(this.timedTextListener);
            }

            if (surface != null) {
                player.setSurface(surface);
            }

            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }

            if (audioStreamType != -1) {
                player.setAudioStreamType(audioStreamType);
            }
            player.setLooping(looping);
            player.setScreenOnWhilePlaying(screenOnWhilePlaying);
        }
    }

    /**
     * Android never counts. A null map gives an empty type and a missing key gives null, so both
     * return false. The match is case-insensitive, so "DTS" or "Dolby" also switch players.
     */
    private boolean isSpecialAudioType(AliPlayerType aliPlayerType, Map<String, String> headers) {
        if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
            return false;
        }
        String audioType = "";
        if (headers != null) {
            audioType = headers.get("audio_type");
        }
        if ("dts".equalsIgnoreCase(audioType)
                || "dolby".equalsIgnoreCase(audioType)) {
            ApiLog.logVerbose(TAG, "Special AudioType, Use Android Player");
            return true;
        }
        return false;
    }

    /**
     * Android never counts, and force_ali_self_player_type "true" always keeps the core. Only
     * h265_4k, compared case-insensitively, is checked further. With an HEVC decoder maxWidth of
     * 3840 the core is kept (false). A maxWidth of 1920 or no decoder info returns true.
     */
    private boolean isSpecialVideoType(AliPlayerType aliPlayerType, Map<String, String> headers) {
        String videoType = "";
        boolean forceAliPlayerType = false;
        if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
            return false;
        }

        if (headers != null) {
            videoType = headers.get("video_type");
            forceAliPlayerType = "true".equals(headers.get("force_ali_self_player_type"));
            ApiLog.logVerbose(TAG, "Special VideoType, videoType:" + videoType + ",forceAliPlayerType:" + forceAliPlayerType);
        }

        if (forceAliPlayerType) {
            return false;
        }

        if (!"h265_4k".equalsIgnoreCase(videoType)) {
            return false;
        }

        //hevc解码器支持的宽度超过1920时仍用AliPlayerCore
        MediaCodecUtil.DecoderInfo decoderInfo = MediaCodecUtil.getDecoderInfo("video/hevc");
        if (decoderInfo != null && decoderInfo.maxWidth > 1920) {
            return false;
        }
        ApiLog.logVerbose(TAG, "Special VideoType, Use Android Player");
        return true;
    }

    /**
     * Reacts only to what 100000300 with extra 15001 or 15002. It stops, resets and releases the
     * failing core, then writes the matching audio_type into the saved headers. It then calls
     * setDataSource, where isSpecialAudioType now returns true and switchToAndroidPlayer replaces
     * the core. prepareAsync afterwards sets state 4 again. If cancelHold throws first, the core
     * is left untouched.
     */
    private boolean handleSpecialError(int what, int extra) throws IOException, AliPlayerException {
        boolean handleStatus = false;
        if (what == 100000300) {
            //15001: dolby, 15002: dts
            if (extra == 15001 || extra == 15002) {
                ApiLog.logVerbose(TAG, "handleSpecialErrorCode:", String.valueOf(extra));
                cancelPreLoadDataSource();
                cancelHold();
                player.stop();
                player.reset();
                player.release();
                if (dataSourceHeaders == null) {
                    dataSourceHeaders = new HashMap<String, String>();
                }
                if (extra == 15001) {
                    dataSourceHeaders.put("audio_type", "dolby");
                } else if (extra == 15002) {
                    dataSourceHeaders.put("audio_type", "dts");
                }
                // Needs the source saved by an earlier setDataSource; the saved URI goes through
                // P2P conversion again.
                setDataSource(dataSourceContext, dataSourceUri, dataSourceHeaders);
                prepareAsync();
                handleStatus = true;
            }
        }
        return handleStatus;
    }
}
