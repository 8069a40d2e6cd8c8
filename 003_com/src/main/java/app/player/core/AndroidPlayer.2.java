package app.player.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Metadata;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import j.x.c.f.info.SubtitleItem;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import org.videolan.libvlc.VlcMediaPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITimedText;

import app.util4.AppLog;
import app.media.player.analytics.Analytics;
import app.media.player.merge.MergeParams;
import app.ut.core.UtEventManager;
import app.ut.params.UtEventParams;

public class AndroidPlayer implements AliPlayerCore {

    public static final String tag = "Ap_Core_" + AndroidPlayer.class.getSimpleName();
    public static boolean isRealStop;

    public static final String threadName = "AndroidPlayer";
    public final int checkIntervalMs = 1000;
    /**
     * This is static, so the current ad index is shared across all player instances.
     */
    public static int currentAdIndex = -1;
    public static int bufferStartTimeoutMs = 300000;
    public static HandlerThread handlerThread;
    public static Handler workHandler;
    public static final int metadataSpeedKey = 8400;
    public static final int bufferTimeoutMsg = 1;
    public VlcMediaPlayer vlcPlayer;

    public OnInfoExtendListener onInfoExtendListener;

    public OnErrorListener onErrorListener;

    public Handler mainHandler;
    public MergeParams mergeInfo = null;
    public boolean adCheckEnabled = false;

    public final int invalidPosition = -1;

    public int startSeekMs = -1;

    public static Method metadataMethod;

    public static void setRealStop(boolean realStop) {
        isRealStop = realStop;
    }

    static {
        // A single background thread is started when the class loads and serves every instance for
        // ad polling.
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        Class clazz = null;
        try {
            clazz = Class.forName("android.media.MediaPlayer");
            // If the method cannot be found, metadataMethod stays null and isSupportSetPlaySpeed
            // relies on the API level alone.
            metadataMethod = clazz.getDeclaredMethod("getMetadata", boolean.class, boolean.class);
            metadataMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public long dataSourceTimeMs = 0;
    public long startTimeMs = 0;

    public AndroidPlayer(Context context) {
        AppLog.verbose(tag, "new AndroidPlayer instance");
        vlcPlayer = new VlcMediaPlayer(context);

        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == bufferTimeoutMsg) {
                    AppLog.verbose(getTag(), "MSG_REPORT_BUFFER_ERROR");
                    int errorCode = ModuleCode2SDKCode.a(getModuleType(), -1004);
                    UtEventParams params = Analytics.newEventParams();
                    params.put("what", String.valueOf(-1004));
                    Analytics.sendErrorEvent(AndroidPlayer.this, "AndroidPlayer_Error", errorCode, params);
                    // This uses the listener most recently given to setOnErrorListener. If none
                    // was set, the timeout throws a NullPointerException on the main thread.
                    onErrorListener.onError(AndroidPlayer.this, errorCode, 30020);
                }
            }
        };
    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {

    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        vlcPlayer.addTimedTextSource(path, mimeType);
    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) throws IllegalArgumentException, IllegalStateException {

    }

    @TargetApi(16)
    @Override
    public void addTimedTextSource(FileDescriptor fd, String mimeType) throws IllegalArgumentException, IllegalStateException {

    }

    @Override
    public void attachAuxEffect(int effectId) {

    }

    @Override
    public void cancelHold() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void cancelPreLoadDataSource() {

    }

    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @TargetApi(16)
    @Override
    public void deselectTrack(int index) throws IllegalStateException {
        vlcPlayer.deselectTrack(index);
    }

    @Override
    public int getAudioSessionId() {
        return vlcPlayer.getAudioSessionId();
    }

    @Override
    public int getCurrentPosition() {
        return (int) vlcPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return (int) vlcPlayer.getDuration();
    }

    @Override
    public boolean getFirstFrameState() {
        return false;
    }

    @Override
    public long getLastDownloadSpeed() {
        AppLog.debug(tag, "getLastDownloadSpeed, should not be here!");
        return 0;
    }

    @Override
    public ModuleType getModuleType() {
        return ApcModuleType.ModuleType_Android_Player;
    }

    @Override
    public String getOnePlayHLSInfo() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public String getPlayerInfoByKey(int key) {
        return null;
    }

    @Override
    public OutputParameterParcel getParcelParameter(int key) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public int getVideoHeight() {
        return vlcPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return vlcPlayer.getVideoWidth();
    }

    @Override
    public void hold() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public boolean isEnableHold() {
        return false;
    }

    @Override
    public boolean isLooping() {
        return vlcPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return vlcPlayer.isPlaying();
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return isSupportSetPlaySpeed(false);
    }

    @Override
    public boolean isSupportSetPlaySpeed(boolean isLive) {

        boolean isSupportSetSpeedByKernel = false;

        if (metadataMethod != null) {
            try {
                // The private MediaPlayer.getMetadata method is invoked reflectively on a
                // VlcMediaPlayer instance. Any failure, including a type mismatch or a null
                // metadata result, leaves kernel support false.
                Metadata metadata = (Metadata) metadataMethod.invoke(vlcPlayer, false, false);
                isSupportSetSpeedByKernel = metadata.getBoolean(metadataSpeedKey);
                AppLog.verbose(tag, "isSupportSetPlaySpeed: " + isSupportSetSpeedByKernel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean result = isSupportSetSpeedByKernel;

        // For live playback only the kernel flag counts. Otherwise API level 23 or higher is
        // enough on its own.
        if (!isLive) {
            boolean isSupportSetSpeedInSdk = Build.VERSION.SDK_INT >= 23;
            result = result || isSupportSetSpeedInSdk;
        }

        AppLog.verbose(tag, "finally, isSupportSetPlaySpeed:" + result + ",skip:" + isLive);

        return result;
    }

    @Override
    public void pause() throws IllegalStateException {
        AppLog.warn(tag, "pause");
        vlcPlayer.pause();
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        AppLog.warn(tag, "prepare");
        vlcPlayer.prepare();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        AppLog.warn(tag, "prepareAsync");
        vlcPlayer.prepareAsync();
    }

    @Override
    public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {

    }

    @Override
    public void recycle() {
        AppLog.verbose(tag, "recycle");
    }

    @Override
    public void release() {
        AppLog.warn(tag, "release");
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        // The work handler's thread is static and shared, so it is cleared here but never quit.
        // Its messages from other instances are dropped as well.
        workHandler.removeCallbacksAndMessages(null);

        vlcPlayer.release();
    }

    @Override
    public void reset() {
        AppLog.warn(tag, "reset");
        vlcPlayer.reset();
    }

    @Override
    public void resume() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        AppLog.verbose(tag, "seekTo " + msec);
        vlcPlayer.seekTo(msec);
    }

    @TargetApi(16)
    @Override
    public void selectTrack(int index) throws IllegalStateException {
        vlcPlayer.selectTrack(index);
    }

    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        vlcPlayer.setAudioSessionId(sessionId);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        AppLog.verbose(tag, "setAudioStreamType " + streamtype);
        vlcPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setAuxEffectSendLevel(float level) {

    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
        AppLog.warn(tag, "setDataSource");
        dataSourceTimeMs = SystemClock.elapsedRealtime();
        Analytics.sendEvent("AndroidPlayer_Play_End");
        Analytics.sendEventStart(this, "AndroidPlayer_Play_Start");
        Analytics.sendEvent("AndroidPlayer_Prepared");

        // This must run before the ad check is scheduled, because scheduleCheckAd depends on the
        // mergeInfo it sets.
        setupMergeInfo(headers);
        if (mergeInfo != null) {
            adCheckEnabled = true;
            currentAdIndex = invalidPosition;
            // Pending checks from an earlier source are removed first, so only one polling chain
            // runs at a time. The work handler is static and shared by all instances, so this also
            // drops messages posted by other instances.
            workHandler.removeCallbacksAndMessages(null);
            scheduleCheckAd();
        }
        // Headers are not passed on to the player here; they only configure merge, seek and
        // timeout behaviour in this class.
        vlcPlayer.setDataSource(context, uri, null);

        if (headers != null) {
            if (headers.get("datasource_start_time_ms") != null) {
                try {
                    // The start offset is applied in onPrepared rather than here, because seeking
                    // is not possible before the player is prepared.
                    startSeekMs = Integer.valueOf(headers.get("datasource_start_time_ms"));
                } catch (NumberFormatException e) {
                    throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "DATASOURCE_HEADER_KEY_START_TIME_MS");
                }
                // A negative offset is rejected. -1 is also used internally to mean "no pending
                // seek", so it could not be told apart from a real offset.
                if (startSeekMs < 0) {
                    throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "seekMs < 0");
                }
                AppLog.verbose(tag, "setDataSource and need seek to " + startSeekMs);
            }

            if (headers.get("datasource_sys_bufferstart_timeout_ms") != null) {
                try {
                    // An unparsable value leaves the previous timeout in place. The field is
                    // static, so a value set by one instance also applies to every other instance.
                    bufferStartTimeoutMs = Integer.valueOf(headers.get("datasource_sys_bufferstart_timeout_ms"));
                } catch (NumberFormatException e) {
                }
                // A negative timeout falls back to the default of 300000 ms, which is five
                // minutes.
                if (bufferStartTimeoutMs < 0) {
                    bufferStartTimeoutMs = 300000;
                }
                AppLog.verbose(tag, "set buffer start timeout:" + bufferStartTimeoutMs);
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        vlcPlayer.setDisplay(sh);
    }

    @Override
    public void setHttpUserAgent(String userAgent) throws AliPlayerCoreException, IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void setLooping(boolean looping) {
        AppLog.verbose(tag, "setLooping " + looping);
        vlcPlayer.setLooping(looping);
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        vlcPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                listener.onBufferingUpdate(AndroidPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        vlcPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                AppLog.verbose(getTag(), "onCompletion");
                listener.onCompletion(AndroidPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        onErrorListener = listener;
        vlcPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                AppLog.verboseArgs(getTag(), "onError what ", String.valueOf(what), String.valueOf(extra));
                // Code -38 is logged but never forwarded to the listener, and false is returned
                // for it.
                if (what != -38) {
                    int errorCode = ModuleCode2SDKCode.a(getModuleType(), what);
                    UtEventParams params = Analytics.newEventParams();
                    params.put("what", String.valueOf(what));
                    params.put("extra", String.valueOf(extra));
                    Analytics.sendErrorEvent(AndroidPlayer.this, "AndroidPlayer_Error", errorCode, params);
                    return listener.onError(AndroidPlayer.this, errorCode, extra);
                }
                return false;
            }
        });
    }

    @Override
    public void setOnInfoExtendListener(OnInfoExtendListener listener) {
        onInfoExtendListener = listener;
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        vlcPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                AppLog.verbose(getTag(), "onInfo " + what);

                // Each buffering start restarts the timeout. If no buffering end arrives within
                // getBufferStartTimeoutMs(), the main handler reports error -1004 with extra
                // 30020.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mainHandler.removeMessages(bufferTimeoutMsg);
                    mainHandler.sendEmptyMessageDelayed(bufferTimeoutMsg, getBufferStartTimeoutMs());
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mainHandler.removeMessages(bufferTimeoutMsg);
                }

                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    // startTimeMs and dataSourceTimeMs are both elapsedRealtime values, so the
                    // differences stay valid across wall clock changes. If start() was never
                    // called, startTimeMs is still 0 and this first figure is meaningless.
                    long startTextureCostTime = SystemClock.elapsedRealtime() - startTimeMs;
                    AppLog.verbose(getTag(),"[Performance] start -> first frame, time cost: " + startTextureCostTime + " ms");

                    startTextureCostTime = SystemClock.elapsedRealtime() - dataSourceTimeMs;
                    AppLog.verbose(getTag(),"[Performance] setDataSource -> first frame, time cost: " + startTextureCostTime + " ms");
                }

                // The wrapped listener is called for every info code, including buffering and
                // rendering codes handled above.
                return listener.onInfo(AndroidPlayer.this, what, extra);
            }
        });
    }


    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        vlcPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                /*在这个方法里面需要做一些seek操作*/
                AppLog.warn(getTag(), "onPrepared");

                long costTime = SystemClock.elapsedRealtime() - dataSourceTimeMs;
                AppLog.verbose(getTag(),"[Performance] setDataSource -> onPrepared, time cost: " + costTime + " ms");

                Analytics.sendEventEnd(AndroidPlayer.this, "AndroidPlayer_Prepared");
                // The pending seek runs once and is then cleared, so a later prepare on the same
                // source starts at the beginning. A failed seek is ignored, and onPrepared is
                // still delivered.
                if (startSeekMs != invalidPosition) {
                    try {
                        seekTo(startSeekMs);
                    } catch (Exception ignore) {
                    }

                    startSeekMs = invalidPosition;
                }
                listener.onPrepared(AndroidPlayer.this);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        vlcPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                AppLog.verbose(getTag(), "onSeekComplete");
                listener.onSeekComplete(AndroidPlayer.this);
            }
        });
    }

    @Override
    public void setOnSubtitleDataListener(OnSubtitleDataListener listener) {


    }

    @TargetApi(16)
    @Override
    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        vlcPlayer.setOnTimedTextListener(new IMediaPlayer.OnTimedTextListener() {
            @TargetApi(16)
            @Override
            public void a(IMediaPlayer mp, ITimedText text) {
                AppLog.verbose(getTag(), "onTimedText");
                SubtitleItem subtitleItem = new SubtitleItem();
                if (text != null) {
                    subtitleItem.setBounds(text.getBounds());
                }
                listener.onTimedText(AndroidPlayer.this, subtitleItem);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        vlcPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                AppLog.verbose(getTag(), "onVideoSizeChanged width " + width + " height " + height);
                listener.onVideoSizeChanged(AndroidPlayer.this, width, height);
            }
        });
    }

    @Override
    public boolean setParameter(int key, String value) throws AliPlayerCoreException {
        return false;
    }

    @Override
    public boolean setParameter(int key, int value) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public boolean setParameter(int key, Parcel value) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void setPlaySpeed(float speed) throws AliPlayerCoreException {

        AppLog.verbose(tag, "set speed multiple: " + speed + ", mMediaPlayer: " + vlcPlayer);

        // Even when speed is supported, nothing here changes the playback rate; only success is
        // logged.
        if (vlcPlayer != null && isSupportSetPlaySpeed()) {
            try {
                AppLog.verbose(tag, "setPlaySpeed succeed");
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        AppLog.debug(tag, "setPlaySpeed failed");
    }

    @Override
    public boolean isSupprotChangeDataSource() {
        return false;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        AppLog.verbose(tag, "setScreenOnWhilePlaying " + screenOn);
        vlcPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSurface(Surface surface) {
        AppLog.verbose(tag, "setSurface");
        vlcPlayer.setSurface(surface);
    }

    @TargetApi(16)
    @Override
    public void setVideoScalingMode(int mode) {


    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        vlcPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        vlcPlayer.setWakeMode(context, mode);
    }

    @Override
    public void start() throws IllegalStateException {
        AppLog.warn(tag, "start");
        startTimeMs = SystemClock.elapsedRealtime();
        vlcPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        AppLog.warn(tag, "stop, isRealStop:" + isRealStop);

        adCheckEnabled = false;
        startSeekMs = -1;
        // This clears pending buffer timeouts and extended info posts, but not the static work
        // handler's ad checks. Those end once they see adCheckEnabled set to false.
        mainHandler.removeCallbacksAndMessages(null);

        Analytics.sendEventEnd(this, "AndroidPlayer_Play_End", UtEventManager.createParams());
        // Without isRealStop the underlying player keeps its state, and only the local seek, ad
        // check and timeout bookkeeping is reset.
        if(isRealStop) {
            vlcPlayer.stop();
        }
    }

    @Override
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public static int getBufferStartTimeoutMs(){
         return bufferStartTimeoutMs;
    }

    public static String getTag() {
        return tag;
    }

    private void checkAd() {
        AppLog.verbose(tag, "checkAd " + adCheckEnabled + " " + android.os.Process.myTid());
        if (adCheckEnabled) {
            int currentPosition = 0;
            try {
                // An IllegalStateException leaves the position at 0, so a player in a bad state is
                // treated as being at the start of the first segment.
                currentPosition = getCurrentPosition();
            } catch (IllegalStateException e) {
                AppLog.debug(tag, "Call getCurrentPosition in illegal state");
                e.printStackTrace();
            }

            int adIndex = findAdIndex(currentPosition);
            // The listener is notified only when the segment changes, not on every tick, so a long
            // segment produces a single notification when it is entered.
            if (currentAdIndex != adIndex) {
                currentAdIndex = adIndex;
                // Leaving all segments sets currentAdIndex to invalidPosition silently, with no
                // notification. A later return to a segment then counts as a change again.
                if (currentAdIndex != invalidPosition) {
                    AppLog.verbose(tag, "ad change " + currentAdIndex);

                    InfoExtend infoExtend = null;
                    infoExtend = new InfoExtend();
                    infoExtend.setPlayNumber(currentAdIndex);

                    notifyInfoExtend(304, 417, infoExtend);
                }
            }

            // The check re-arms itself only while adCheckEnabled is true, so clearing that flag in
            // stop() ends the polling loop after at most one more tick.
            scheduleCheckAd();
        } else {
            // Resetting the index here means the next run after a new setDataSource reports the
            // first segment again, even when it has the same index as before.
            currentAdIndex = invalidPosition;
        }
    }

    private void scheduleCheckAd() {
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAd();
            }
        }, checkIntervalMs);
    }

    private void setupMergeInfo(Map<String, String> headers) throws AliPlayerCoreException {
        // Without a "number" header mergeInfo is cleared, so ad tracking from an earlier source
        // never carries over into a source with no merge headers.
        if (headers == null || !headers.containsKey("number") || headers.get("number") == null) {
            mergeInfo = null;
            return;
        }

        int number = 0;
        try {
            // A missing "durationMs" entry makes Integer.valueOf throw, which is turned into a
            // header format error. A missing "uri" or "id" entry is simply stored as null.
            number = Integer.valueOf(headers.get("number"));
            mergeInfo = new MergeParams();
            mergeInfo.allocate(number);
            for (int i = 0; i < number; i++) {
                mergeInfo.uris[i] = headers.get("uri" + i);
                mergeInfo.ids[i] = headers.get("id" + i);
                mergeInfo.durations[i] = Integer.valueOf(headers.get("durationMs" + i));
                // end time of each segment accumulates the previous segment's end time
                mergeInfo.endTimes[i] = mergeInfo.durations[i] + ((i == 0) ? 0 : mergeInfo.endTimes[i - 1]);
            }
        } catch (NumberFormatException | ClassCastException | NullPointerException ex) {
            throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "MERGE_URL_FORMAT_ERROR");
        }
    }

    private int findAdIndex(int currentPosition) {
        if (mergeInfo != null) {
            for (int i = 0; i < mergeInfo.endTimes.length; i++) {
                // The comparison is inclusive, so a position exactly on a boundary counts toward
                // the earlier segment: at 15000 ms with end times 15000 and 45000 this returns 0,
                // not 1. Past the last end time the result is invalidPosition.
                if (currentPosition <= mergeInfo.endTimes[i]) {
                    return i;
                }
            }
        }
        return invalidPosition;
    }

    private void notifyInfoExtend(final int what, final int extra, final Object obj) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The post runs on the main thread. If setOnInfoExtendListener was never called,
                // this throws a NullPointerException there.
                onInfoExtendListener.onInfoExtend(AndroidPlayer.this, what, extra, obj);
            }
        });
    }
}
