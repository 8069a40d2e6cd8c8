/*
 * Adapts the platform MediaPlayer to the player-core interface. Most calls are forwarded directly,
 * and the MediaPlayer callbacks are wrapped so listeners receive this adapter instead of the raw
 * player. setDataSource reads configuration from the headers map rather than passing it to
 * MediaPlayer: a merged-segment list that starts a once-per-second position check on a shared
 * background thread, a start offset applied by seeking once prepared, and a buffering timeout
 * enforced through a main-thread handler. Operations MediaPlayer cannot provide throw an
 * unsupported-operation exception or return fixed values, while stop and release cancel pending
 * handler work.
 */
package app.player.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Metadata;
import android.media.PlaybackParams;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.ChannelType;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import j.x.c.f.info.SubtitleItem;
import app.data.MergeParams;
import app.util4.AppLog;
import app.ut.core.UtEventManager;
import app.ut.params.UtEventParams;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

public class AndroidPlayer implements AliPlayerCore {

    public static final String PLAYER_NAME = "AndroidPlayer";
    public static final String TAG = "Ap_Core_" + AndroidPlayer.class.getSimpleName();

    /**
     * 缓冲超时消息
     */
    public final static int MSG_BUFFER_TIMEOUT = 1;

    /**
     * 广告校验时间间隔
     */
    public final int adCheckIntervalMs = 1000;

    /**
     * Metadata中表示是否支持倍速的key
     */
    public final static int METADATA_PLAY_SPEED_ID = 8400;

    /**
     * 广告校验handler线程
     */
    public static HandlerThread handlerThread;
    static {
        // Started in the static initializer so that getLooper in the next declaration returns a
        // running looper; this one thread serves every instance of the class.
        handlerThread = new HandlerThread("AndroidPlayer");
        handlerThread.start();
    }
    /**
     * Runs ad checks off the main thread. Because it is static, removeCallbacksAndMessages(null)
     * on it in setDataSource or release clears queued checks posted by every instance, not only
     * this one.
     */
    public static Handler workHandler = new Handler(handlerThread.getLooper());

    /**
     * Created in the constructor and used by almost every method below; each wrapper passes
     * AndroidPlayer.this to listeners instead of this object.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Segment table built by parseMergeSources from the headers; it stays null when no number key
     * is present, which also keeps ad checking off and makes findAdIndex return -1.
     */
    public MergeParams mergeInfo = null;

    /**
     * Set in setDataSource when a segment table exists and cleared in stop; checkAdProgress reads
     * it on the work thread to decide whether to keep rescheduling itself.
     */
    public boolean adCheckEnabled = false;

    /**
     * Index of the segment that last produced an event, or -1 when none has. It is static, so all
     * instances share it; checkAdProgress compares against it so that an event is posted only when
     * the index changes.
     */
    public static int currentAdIndex = -1;

    /**
     * Handle to MediaPlayer's getMetadata(boolean, boolean), found by reflection because it is not
     * in the public SDK surface; it stays null if the lookup fails, and then speed support rests
     * only on the SDK level check.
     */
    public static Method metadataMethod;

    static {
        try {
            // Only the two checked lookup exceptions are handled here; either one leaves
            // metadataMethod null after printing the stack trace.
            metadataMethod = Class.forName("android.media.MediaPlayer").getDeclaredMethod("getMetadata",
                    boolean.class, boolean.class);
            metadataMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delay before a buffering stall is reported as an error, by default 300000 ms, that is five
     * minutes. It is static, so a value taken from one player's headers applies to all instances
     * until it is set again.
     */
    public static int bufferStartTimeoutMs = 5 * 60 * 1000;

    /**
     * Each instance owns one MediaPlayer for its whole life; the Context overload ignores its
     * argument and delegates to this constructor.
     */
    public AndroidPlayer() {
        AppLog.verbose(TAG, "new AndroidPlayer instance");
        mediaPlayer = new MediaPlayer();
    }

    public AndroidPlayer(Context context) {
        this();
    }

    /**
     * Both listeners are kept in fields because they are invoked outside MediaPlayer's own
     * callbacks: the info-extend listener from postInfoExtend, and the error listener from the
     * buffering-timeout message in mainHandler.
     */
    public AliPlayerCore.OnInfoExtendListener onInfoExtendListener;
    public AliPlayerCore.OnErrorListener onErrorListener;

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#addTimedTextSource(android.content.Context, android.net.Uri, java.lang.String)
     */
    @Override
    @TargetApi(16)
    public void addTimedTextSource(Context context, Uri uri,
                                   String mimeType) throws IOException, IllegalArgumentException,
            IllegalStateException {

        mediaPlayer.addTimedTextSource(context, uri, mimeType);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#addTimedTextSource(java.lang.String, java.lang.String)
     */
    @Override
    @TargetApi(16)
    public void addTimedTextSource(String path, String mimeType)
            throws IOException, IllegalArgumentException, IllegalStateException {

        mediaPlayer.addTimedTextSource(path, mimeType);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#addTimedTextSource(java.io.FileDescriptor, java.lang.String)
     */
    @Override
    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, String mimeType)
            throws IllegalArgumentException, IllegalStateException {

        mediaPlayer.addTimedTextSource(fd, mimeType);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#addTimedTextSource(java.io.FileDescriptor, long, long, java.lang.String)
     */
    @Override
    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, long offset, long length,
                                   String mimeType) throws IllegalArgumentException,
            IllegalStateException {

        mediaPlayer.addTimedTextSource(fd, offset, length, mimeType);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#attachAuxEffect(int)
     */
    @Override
    public void attachAuxEffect(int effectId) {

        mediaPlayer.attachAuxEffect(effectId);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#cancelHold()
     */
    @Override
    public void cancelHold() throws AliPlayerCoreException {

        // Hold is not available on the platform player, so this and the other unsupported
        // operations throw with the unsupported-operation code and an empty message; isEnableHold
        // returns false to match.
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#cancelPreLoadDataSource()
     */
    @Override
    public void cancelPreLoadDataSource() {
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#changeDataSource(android.content.Context, android.net.Uri, java.util.Map)
     */
    @Override
    public void changeDataSource(Context context, Uri uri,
                                 Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException,
            AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#deselectTrack(int)
     */
    @Override
    @TargetApi(16)
    public void deselectTrack(int trackIndex) throws IllegalStateException {

        mediaPlayer.deselectTrack(trackIndex);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getAudioSessionId()
     */
    @Override
    public int getAudioSessionId() {

        return mediaPlayer.getAudioSessionId();
    }

    public static String getTag(){
        return TAG;
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getCurrentPosition()
     */
    @Override
    public int getCurrentPosition() {

        return mediaPlayer.getCurrentPosition();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getDuration()
     */
    @Override
    public int getDuration() {

        return mediaPlayer.getDuration();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getFirstFrameState()
     */
    @Override
    public boolean getFirstFrameState() {
        // Returns false in every case; first-frame timing is only logged in the onInfo wrapper,
        // not stored.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getLastDownloadSpeed()
     */
    @Override
    public long getLastDownloadSpeed() {

        // MediaPlayer exposes no download speed; the debug log marks the unexpected call and 0 is
        // returned.
        AppLog.debug(TAG, "getLastDownloadSpeed, should not be here!");
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getModuleType()
     */
    @Override
    public ModuleType getModuleType() {
        return ApcModuleType.ModuleType_Android_Player;
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getOnePlayHLSInfo()
     */
    @Override
    public String getOnePlayHLSInfo() throws AliPlayerCoreException {

        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getParcelParameter(int)
     */
    @Override
    public OutputParameterParcel getParcelParameter(int what) throws AliPlayerCoreException {

        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getPlayAbnormalSummary()
     */
    @Override
    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException {

        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getPlayerInfoByKey(int)
     */
    @Override
    public String getPlayerInfoByKey(int keyCode) {

        // No keys are supported, so every key yields null.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getVideoHeight()
     */
    @Override
    public int getVideoHeight() {

        return mediaPlayer.getVideoHeight();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#getVideoWidth()
     */
    @Override
    public int getVideoWidth() {

        return mediaPlayer.getVideoWidth();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#hold()
     */
    @Override
    public void hold() throws AliPlayerCoreException {

        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#isEnableHold()
     */
    @Override
    public boolean isEnableHold() {

        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#isLooping()
     */
    @Override
    public boolean isLooping() {

        return mediaPlayer.isLooping();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#isPlaying()
     */
    @Override
    public boolean isPlaying() {

        return mediaPlayer.isPlaying();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#isSupportSetPlaySpeed()
     */
    @Override
    public boolean isSupportSetPlaySpeed() {
        // Passes false so the SDK level fallback applies: on API 23 (Android 6.0) and later this
        // returns true even when the metadata query fails or reports false.
        return isSupportSetPlaySpeed(false);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#isSupprotChangeDataSource()
     */
    @Override
    public boolean isSupprotChangeDataSource() {

        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#pause()
     */
    @Override
    public void pause() throws IllegalStateException {
        AppLog.warn(TAG, "pause");

        mediaPlayer.pause();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#preLoadDataSource(android.content.Context, android.net.Uri, java.util.Map)
     */
    @Override
    public void preLoadDataSource(Context context, Uri uri,
                                  Map<String, String> headers) throws IOException {

    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#prepare()
     */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        AppLog.warn(TAG, "prepare");

        mediaPlayer.prepare();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#prepareAsync()
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        AppLog.warn(TAG, "prepareAsync");

        mediaPlayer.prepareAsync();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#recycle()
     */
    @Override
    public void recycle() {
        // Only logs; unlike release(), the MediaPlayer and both handlers are left untouched.
        AppLog.verbose(TAG, "recycle");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#release()
     */
    @Override
    public void release() {
        AppLog.warn(TAG, "release");
        // Clearing mainHandler drops a pending buffering-timeout error and any queued info-extend
        // posts, so neither reaches a listener after the player is released.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        // Removes queued ad checks so checkAdProgress does not later query the released player;
        // since the handler is static, checks of other instances are removed too.
        workHandler.removeCallbacksAndMessages(null);

        mediaPlayer.release();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#reset()
     */
    @Override
    public void reset() {
        AppLog.warn(TAG, "reset");

        mediaPlayer.reset();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#resume()
     */
    @Override
    public void resume() throws AliPlayerCoreException {

        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#seekTo(int)
     */
    @Override
    public void seekTo(int msec) throws IllegalStateException {
        AppLog.verbose(TAG, "seekTo " + msec);

        mediaPlayer.seekTo(msec);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#selectTrack(int)
     */
    @Override
    @TargetApi(16)
    public void selectTrack(int trackIndex) throws IllegalStateException {

        mediaPlayer.selectTrack(trackIndex);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setAudioSessionId(int)
     */
    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException,
            IllegalStateException {

        mediaPlayer.setAudioSessionId(sessionId);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setAudioStreamType(int)
     */
    @Override
    public void setAudioStreamType(int streamType) {
        AppLog.verbose(TAG, "setAudioStreamType " + streamType);

        mediaPlayer.setAudioStreamType(streamType);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setAuxEffectSendLevel(float)
     */
    @Override
    public void setAuxEffectSendLevel(float level) {

        mediaPlayer.setAuxEffectSendLevel(level);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setDataSource(android.content.Context, android.net.Uri, java.util.Map)
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException, AliPlayerCoreException {
        AppLog.warn(TAG, "setDataSource");
        // Base time for the setDataSource-to-prepared and setDataSource-to-first-frame durations
        // logged in the onPrepared and onInfo wrappers.
        setDataSourceTimeMs = SystemClock.elapsedRealtime();
        // Starts the Play_End timing that stop() later ends, sends a Play_Start module event, and
        // starts the Prepared timing that the onPrepared wrapper ends.
        UtEventManager.getInstance().sendEventStart("AndroidPlayer_Play_End");
        UtEventManager.getInstance().sendModuleEvent(this, "AndroidPlayer_Play_Start", UtEventManager.newEventParams());
        UtEventManager.getInstance().sendEventStart("AndroidPlayer_Prepared");

        // Must run before the block below, which tests mergeInfo; a malformed segment list throws
        // here, before MediaPlayer is given any data source.
        parseMergeSources(headers);

        //有广告的时候开启广告校验时间片
        if (null != mergeInfo) {
            adCheckEnabled = true;
            // Resetting the index to -1 makes the first segment found by the new check produce an
            // event, and removing queued work first keeps only one check chain running.
            currentAdIndex = -1;
            workHandler.removeCallbacksAndMessages(null);
            // The first check runs adCheckIntervalMs, i.e. 1000 ms, after this call and then
            // reschedules itself while adCheckEnabled holds.
            scheduleCheckAd();
        }

        // The headers are not forwarded because they carry configuration read by this class; null
        // is passed in their place.
        mediaPlayer.setDataSource(context, uri, null);

        // 系统播放器不支持startTime参数，这里只能模拟
        if (null != headers &&
                null != headers.get("datasource_start_time_ms")) {

            try {
                // Example: a header value of 90000 is stored, and the onPrepared wrapper seeks to
                // 90000 ms before notifying its listener. Text that is not an integer, such as
                // 1.5, becomes a format-error exception; MediaPlayer already has its data source
                // at that point.
                pendingSeekMs = Integer.valueOf(headers.get("datasource_start_time_ms"));
            } catch (NumberFormatException e) {
                throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                        "DATASOURCE_HEADER_KEY_START_TIME_MS");
            }

            // Zero is accepted and still causes a seek to 0 when prepared; only negative values
            // are rejected, since -1 serves as the no-seek marker.
            if (pendingSeekMs < 0) {
                throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                        "seekMs < 0");
            }

            AppLog.verbose(TAG, "setDataSource and need seek to " + pendingSeekMs);
        }

        if (null != headers &&
                null != headers.get("datasource_sys_bufferstart_timeout_ms")) {
            try {
                // An unparsable value is ignored and the previous value is kept, which may come
                // from another player since the field is static.
                bufferStartTimeoutMs = Integer.valueOf(headers.get("datasource_sys_bufferstart_timeout_ms"));
            } catch (NumberFormatException e) {

            }

            // Negative values fall back to the 300000 ms default; zero is kept and makes the
            // timeout message due as soon as buffering starts.
            if ( bufferStartTimeoutMs <0 ) {
                bufferStartTimeoutMs = 5 * 60 * 1000;
            }

            AppLog.verbose(TAG, "set buffer start timeout:" + bufferStartTimeoutMs);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setDisplay(android.view.SurfaceHolder)
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {

        mediaPlayer.setDisplay(sh);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setHttpUserAgent(java.lang.String)
     */
    @Override
    public void setHttpUserAgent(String name) throws AliPlayerCoreException, IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {

        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setLooping(boolean)
     */
    @Override
    public void setLooping(boolean looping) {
        AppLog.verbose(TAG, "setLooping " + looping);

        mediaPlayer.setLooping(looping);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setOnBufferingUpdateListener(com.youku.aliplayercore.AliPlayerCore.OnBufferingUpdateListener)
     */
    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {

        // Each listener wrapper swaps the MediaPlayer argument for this adapter, so upper layers
        // only ever see the player-core type.
        mediaPlayer
                .setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {

                        listener.onBufferingUpdate(AndroidPlayer.this, percent);
                    }
                });
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setOnCompletionListener(com.youku.aliplayercore.AliPlayerCore.OnCompletionListener)
     */
    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                AppLog.verbose(getTag(), "onCompletion");

                listener.onCompletion(AndroidPlayer.this);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setOnErrorListener(com.youku.aliplayercore.AliPlayerCore.OnErrorListener)
     */
    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // Kept for the buffering-timeout path in mainHandler, which calls it without checking for
        // null, so it needs to be set before playback can buffer.
        onErrorListener = listener;

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppLog.verboseArgs(getTag(), "onError what ", String.valueOf(what), String.valueOf(extra));

                // Error -38 is swallowed: no event is sent and the listener is not called.
                // Returning false tells MediaPlayer the error was not handled, and by the platform
                // contract that leads it to call the completion listener.
                if (-38 == what) {
                    // -38 不上报也不回调给上层
                    return false;
                } else {
                    // The platform what code is mapped to an SDK code for this module type; the
                    // listener receives that code while extra is passed unchanged, and the event
                    // records both raw values.
                    int sdkCode = ModuleCode2SDKCode.convertToSdkCode(getModuleType(), what );
                    UtEventParams ep = UtEventManager.newEventParams();
                    ep.put("what", String.valueOf(what));
                    ep.put("extra", String.valueOf(extra));
                    UtEventManager.getInstance().sendErrorEvent(AndroidPlayer.this, "AndroidPlayer_Error", sdkCode, ep);

                    // The listener's answer goes back to MediaPlayer, so returning true there
                    // suppresses the completion callback for this error.
                    return listener.onError(AndroidPlayer.this, sdkCode, extra);
                }
            }

        });
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setOnInfoExtendListener(com.youku.aliplayercore.AliPlayerCore.OnInfoExtendListener)
     */
    @Override
    public void setOnInfoExtendListener(final OnInfoExtendListener listener) {
        // Only stored; MediaPlayer has no matching callback, so this listener is reached solely
        // through postInfoExtend from the ad check.
        onInfoExtendListener = listener;
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setOnInfoListener(com.youku.aliplayercore.AliPlayerCore.OnInfoListener)
     */
    @Override
    public void setOnInfoListener(final OnInfoListener listener) {

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                AppLog.verbose(getTag(), "onInfo " + what);

                /* 缓存超时处理 */
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START ) {
                    // A buffering start re-arms the timeout: removing first keeps at most one
                    // pending message, so back-to-back starts restart the countdown instead of
                    // stacking. A buffering end cancels it.
                    mainHandler.removeMessages(MSG_BUFFER_TIMEOUT);
                    mainHandler.sendEmptyMessageDelayed(MSG_BUFFER_TIMEOUT,bufferStartTimeoutMs);
                } else if ( what == MediaPlayer.MEDIA_INFO_BUFFERING_END ){
                    mainHandler.removeMessages(MSG_BUFFER_TIMEOUT);
                }

                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    // startTimeMs comes from start() and setDataSourceTimeMs from setDataSource;
                    // both differences are only logged, not reported as events.
                    long deltaTime = SystemClock.elapsedRealtime() - startTimeMs;
                    AppLog.verbose(getTag(), "[Performance] start -> first frame, time cost: " + deltaTime + " ms");

                    deltaTime = SystemClock.elapsedRealtime() - setDataSourceTimeMs;
                    AppLog.verbose(getTag(), "[Performance] setDataSource -> first frame, time cost: " + deltaTime + " ms");
                }
                // The timeout handling above runs whatever the listener does, and the listener's
                // return value goes back to MediaPlayer unchanged.
                return listener.onInfo(AndroidPlayer.this, what, extra);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setOnPreparedListener(com.youku.aliplayercore.AliPlayerCore.OnPreparedListener)
     */
    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                AppLog.warn(getTag(), "onPrepared");
                long deltaTime = SystemClock.elapsedRealtime() - setDataSourceTimeMs;
                AppLog.verbose(getTag(), "[Performance] setDataSource -> onPrepared, time cost: " + deltaTime + " ms");
                // Ends the Prepared timing opened in setDataSource.
                UtEventManager.getInstance().sendEventEnd(AndroidPlayer.this, "AndroidPlayer_Prepared", UtEventManager.newEventParams());
                // Emulates a start offset: the stored position is sought before the listener
                // learns the player is prepared, so a caller that starts playback in onPrepared
                // begins near the offset. Seek failures are ignored, and the value is cleared so
                // it applies only once.
                if (-1 != pendingSeekMs) {
                    try {
                        seekTo(pendingSeekMs);
                    } catch (Exception e) {

                    }

                    pendingSeekMs = -1;
                }

                listener.onPrepared(AndroidPlayer.this);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setOnSeekCompleteListener(com.youku.aliplayercore.AliPlayerCore.OnSeekCompleteListener)
     */
    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                AppLog.verbose(getTag(), "onSeekComplete");

                listener.onSeekComplete(AndroidPlayer.this);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setOnSubtitleDataListener(com.youku.aliplayercore.AliPlayerCore.OnSubtitleDataListener)
     */
    @Override
    public void setOnSubtitleDataListener(final OnSubtitleDataListener listener) {

    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setOnTimedTextListener(com.youku.aliplayercore.AliPlayerCore.OnTimedTextListener)
     */
    @Override
    @TargetApi(16)
    public void setOnTimedTextListener(final OnTimedTextListener listener) {

        mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

            @TargetApi(16)
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                AppLog.verbose(getTag(), "onTimedText");
                // Only the text bounds are copied into the SubtitleItem; with a null TimedText the
                // listener still receives an item, just without bounds.
                SubtitleItem subtitle = new SubtitleItem();
                if (null != text) {
                    subtitle.setBounds(text.getBounds());
                }
                listener.onTimedText(AndroidPlayer.this, subtitle);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setOnVideoSizeChangedListener(com.youku.aliplayercore.AliPlayerCore.OnVideoSizeChangedListener)
     */
    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                AppLog.verbose(getTag(), "onVideoSizeChanged width " + width + " height " + height);

                listener.onVideoSizeChanged(AndroidPlayer.this, width, height);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setParameter(int, android.os.Parcel)
     */
    @Override
    public boolean setParameter(int what, Parcel data) throws AliPlayerCoreException {

        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setParameter(int, int)
     */
    @Override
    public boolean setParameter(int key, int value) throws AliPlayerCoreException {

        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setParameter(int, java.lang.String)
     */
    @Override
    public boolean setParameter(int key, String value) throws AliPlayerCoreException {

        // String parameters are ignored and false is returned, unlike the other two setParameter
        // overloads, which throw.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setPlaySpeed(float)
     */
    @Override
    public void setPlaySpeed(float speed) throws AliPlayerCoreException {

        AppLog.verbose(TAG, "set speed multiple: " + speed + ", mMediaPlayer: " + mediaPlayer);

        // Support is rechecked on each call through isSupportSetPlaySpeed(). When it is
        // unsupported, or when the player rejects the params, only a debug log records the failure
        // and no exception reaches the caller.
        if (mediaPlayer != null
                && isSupportSetPlaySpeed()) {
            try {
                PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
                // PlaybackParams.setSpeed changes and returns the same object, so the other
                // settings read from the player, such as pitch, are carried over.
                PlaybackParams setSpeedParams = playbackParams.setSpeed(speed);
                mediaPlayer.setPlaybackParams(setSpeedParams);
                AppLog.verbose(TAG, "setPlaySpeed succeed");
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        AppLog.debug(TAG, "setPlaySpeed failed");
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setScreenOnWhilePlaying(boolean)
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        AppLog.verbose(TAG, "setScreenOnWhilePlaying " + screenOn);

        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setSurface(android.view.Surface)
     */
    @Override
    public void setSurface(Surface surface) {
        AppLog.verbose(TAG, "setSurface");

        mediaPlayer.setSurface(surface);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setVideoScalingMode(int)
     */
    @Override
    @TargetApi(16)
    public void setVideoScalingMode(int mode) {

        mediaPlayer.setVideoScalingMode(mode);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setVolume(float, float)
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {

        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#setWakeMode(android.content.Context, int)
     */
    @Override
    public void setWakeMode(Context content, int mode) {

        mediaPlayer.setWakeMode(content, mode);
    }

    public long setDataSourceTimeMs = 0;
    public long startTimeMs = 0;

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#start()
     */
    @Override
    public void start() throws IllegalStateException {
        AppLog.warn(TAG, "start");
        // Base time for the start-to-first-frame duration logged in the onInfo wrapper.
        startTimeMs = SystemClock.elapsedRealtime();

        mediaPlayer.start();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#stop()
     */
    @Override
    public void stop() throws IllegalStateException {
        AppLog.warn(TAG, "stop");

        // Queued checks are not removed here: the next checkAdProgress run sees the flag off,
        // resets currentAdIndex and stops rescheduling.
        adCheckEnabled = false;
        // Drops an offset that was never applied, so a later prepare does not seek to it.
        pendingSeekMs = -1;
        //清空回调等异步消息
        mainHandler.removeCallbacksAndMessages(null);

        // Ends the Play_End timing started in setDataSource; mainHandler was cleared just before,
        // so a stall timeout pending at stop is never reported.
        UtEventManager.getInstance().sendEventEnd(this, "AndroidPlayer_Play_End", UtEventManager.newEventParams());

        mediaPlayer.stop();
    }

    /*
     * (non-Javadoc)
     * @see com.youku.aliplayercore.AliPlayerCore#switchDataSource(android.content.Context, android.net.Uri, java.util.Map)
     */
    @Override
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers)
            throws AliPlayerCoreException {

        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /**
     * The value that means no pending seek, the same -1 used as the initial and cleared value of
     * pendingSeekMs.
     */
    public final int invalidSeekMs = -1;

    /**
     * MediaPlayer不支持startTime参数，先记录下来，在onPrepared时进行seek，效果和设置startTime一样。
     */
    public int pendingSeekMs = -1;

    /**
     * Bound to the main looper, so the timeout error and info-extend callbacks reach listeners on
     * the main thread, even though ad checks run on the work thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BUFFER_TIMEOUT){
                AppLog.verbose(getTag(), "MSG_REPORT_BUFFER_ERROR");
                // The stall is reported like a platform error: what is mapped to an SDK code, the
                // error event carries the raw value, and the stored error listener receives the
                // mapped code with a fixed extra of 30020.
                int what = -1004;
                int sdkCode = ModuleCode2SDKCode.convertToSdkCode(getModuleType(),what);
                UtEventParams ep = UtEventManager.newEventParams();
                ep.put("what", String.valueOf(what));
                UtEventManager.getInstance().sendErrorEvent(AndroidPlayer.this, "AndroidPlayer_Error", sdkCode, ep);
                getErrorListener(AndroidPlayer.this).onError(AndroidPlayer.this,sdkCode,
                        30020);
            }
        }
    };

    /**
     * Moves an info-extend event from the work thread to the main thread; the listener is read
     * when the Runnable runs, so whichever listener is stored at that moment receives it.
     */
    private void postInfoExtend(final int what, final int extra, final Object obj) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getInfoExtendListener(AndroidPlayer.this).onInfoExtend(AndroidPlayer.this, what, extra, obj);
            }
        });
    }

    /**
     * Builds mergeInfo from the keys number, uri$i, id$i and durationMs$i. A missing or
     * non-numeric number or durationMs value becomes a format-error exception, while a missing uri
     * or id key is simply stored as null.
     */
    private void parseMergeSources(Map<String, String> headers) throws AliPlayerCoreException {
        //合并播放url格式
		/*
		number = 合并个数, int
		uri$i = 第$i段的uri
		id$i = 第$i段的id
		durationMs$i = 第$i段的时长
		$i = 0, 1, 2, 3,..., size -1
		该参数指定了后面合并的个数和基本信息
		*/
        if (null == headers
                || !headers.containsKey("number")
                || null == headers.get("number")) {

            // Without a number key any previous segment table is discarded, which leaves ad
            // checking off for this source.
            mergeInfo = null;
        } else {
            int size = 0;
            try {

                size = Integer.valueOf(headers.get("number"));
                mergeInfo = new MergeParams();

                mergeInfo.init(size);

                for (int i = 0; i < size; ++i) {
                    mergeInfo.uris[i] = headers.get("uri" + String.valueOf(i));
                    mergeInfo.ids[i] = headers.get("id" + String.valueOf(i));
                    mergeInfo.durationsMs[i] = Integer.valueOf(headers.get("durationMs" + String.valueOf(i)));
                    // Running total: durations 15000, 30000 and 60000 give end times 15000, 45000
                    // and 105000, so entry i marks where segment i ends on the merged timeline.
                    mergeInfo.endTimesMs[i] = mergeInfo.durationsMs[i] + (i == 0 ? 0 : mergeInfo.endTimesMs[i - 1]);
                }

            } catch (NumberFormatException | ClassCastException | NullPointerException e) {
                throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                        "MERGE_URL_FORMAT_ERROR");
            }
        }
    }

    /**
     * Each call posts exactly one delayed check; checkAdProgress calls this again at its end,
     * forming a chain that ends once adCheckEnabled is false.
     */
    private void scheduleCheckAd() {
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAdProgress();
            }
        }, adCheckIntervalMs);
    }

    /**
     * One tick of the ad check, run on the work thread: it maps the current position to a segment,
     * posts an event when the segment changes, and reschedules itself while enabled.
     */
    private void checkAdProgress() {
        AppLog.verbose(TAG, "checkAd " + adCheckEnabled + " " + Process.myTid());
        if (adCheckEnabled) {
            int position = 0;

            try {
                // In a player state where the position is unavailable, position stays 0 and the
                // lookup is made at the start of the timeline.
                position = getCurrentPosition();
            } catch (IllegalStateException e) {
                AppLog.debug(TAG, "Call getCurrentPosition in illegal state");
                e.printStackTrace();
            }

            int index = findAdIndex(position);
            // An event is posted only when the index changes to a valid segment; moving past the
            // last end time sets -1 without an event. With the end times above, position 20000
            // gives index 1 and posts what 304, extra 417 with play number 1, once.
            if (currentAdIndex != index) {
                currentAdIndex = index;
                if (currentAdIndex != -1) {
                    AppLog.verbose(TAG, "ad change " + currentAdIndex);

                    InfoExtend info = new InfoExtend();
                    info.setPlayNumber(currentAdIndex);
                    postInfoExtend(304, 417, info);

                }
            }

            scheduleCheckAd();
        } else {
            // Ends the chain without rescheduling and clears the shared index, so the next enabled
            // run reports the first segment it finds.
            currentAdIndex = -1;
        }
    }

    /**
     * Returns the first segment whose end time is at or after playTimeMs, so a boundary belongs to
     * the earlier segment: with end times 15000, 45000 and 105000, 15000 gives 0, 15001 gives 1
     * and 105001 gives -1. The linear scan relies on end times rising, which holds while durations
     * are non-negative.
     */
    private int findAdIndex(int playTimeMs) {
        if (null != mergeInfo) {
            for (int i = 0; i < mergeInfo.endTimesMs.length; ++i) {
                if (playTimeMs <= mergeInfo.endTimesMs[i]) {
                    return i;
                }
            }
        }

        return -1;
    }

    public static int getBufferStartTimeoutMs() {
        return bufferStartTimeoutMs;
    }

    /**
     * These static helpers expose instance state to code that holds an AndroidPlayer reference;
     * mainHandler and postInfoExtend read the stored listeners through them.
     */
    public static int setPendingSeekMs(AndroidPlayer androidPlayer, int pendingSeekMs) {
        return androidPlayer.pendingSeekMs = pendingSeekMs;
    }

    public static int getPendingSeekMs(AndroidPlayer androidPlayer) {
        return androidPlayer.pendingSeekMs;
    }

    public static Handler getMainHandler(AndroidPlayer androidPlayer) {
        return androidPlayer.mainHandler;
    }

    public static OnInfoExtendListener getInfoExtendListener(AndroidPlayer androidPlayer) {
        return androidPlayer.onInfoExtendListener;
    }

    public static long getSetDataSourceTimeMs(AndroidPlayer androidPlayer) {
        return androidPlayer.setDataSourceTimeMs;
    }

    public static long getStartTimeMs(AndroidPlayer androidPlayer) {
        return androidPlayer.startTimeMs;
    }

    public static AliPlayerCore.OnErrorListener getErrorListener(AndroidPlayer androidPlayer) {
        return androidPlayer.onErrorListener;
    }

    /**
     * Runs one check on the calling thread; if ad checking is enabled it also schedules a next
     * check, which adds a second chain beside any already queued on the work thread.
     */
    public static void runAdCheck(AndroidPlayer androidPlayer) {
        androidPlayer.checkAdProgress();
    }

    /**
     * Asks the player's metadata for the speed flag through the reflected method, skipped when
     * that lookup failed or when the factory's channel type is the excluded one. Any exception,
     * including one from a null Metadata result, leaves the answer false. With isFromInit false,
     * API 23 or later forces true; with it true only the metadata counts, so for example it
     * returns false on API 28 when metadata reports false.
     */
    @Override
    public boolean isSupportSetPlaySpeed(boolean isFromInit) {
        boolean isSupport = false;
        if(null != metadataMethod && AliPlayerCoreFactory.mChannelType != ChannelType.HUAWEI) {
            try {
                Metadata metadata = (Metadata) metadataMethod.invoke(mediaPlayer,false, false);

                isSupport = metadata.getBoolean(METADATA_PLAY_SPEED_ID);

                AppLog.verbose(TAG, "isSupportSetPlaySpeed: " + isSupport);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isFromInit) {
            isSupport = (isSupport || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        }

        AppLog.verbose(TAG, "finally, isSupportSetPlaySpeed:" + isSupport +",skip:" + isFromInit);
        return isSupport;
    }
}
