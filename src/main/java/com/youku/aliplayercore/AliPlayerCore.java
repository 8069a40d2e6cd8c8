/*
 * Declares the player contract, whose lifecycle and query methods mirror android.media.MediaPlayer
 * in name and shape: set a source, prepare, start, pause, seek, stop and release. Events come back
 * through the nested listener interfaces. Each listener receives the AliPlayerCore that raised the
 * event, so one listener object can serve several players. On top of that base it adds source
 * switching, changing and preloading, a hold and cancelHold pair, play speed control, and a
 * key-value parameter channel with int, String and Parcel values.
 */
package com.youku.aliplayercore;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import j.x.c.f.info.SubtitleData;
import j.x.c.f.info.SubtitleItem;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public interface AliPlayerCore extends ModuleTypeAble {
    /**
     * The key strings contain spaces and mixed naming styles, so take them from these constants
     * rather than retyping them.
     */
    public static final String DATAOUSRCE_HEADER_KEY_DISABLE_AUDIO = "sourcer disable audio track";
    public static final String DATASOURCE_HEADER_KEY_FORCE_HW_DEC = "source force hardware decode";
    public static final String DATASOURCE_HEADER_KEY_HAIXIN_SWITCHDATASOURCE = "datasource_haixin_switchdatasource";
    public static final String DATASOURCE_HEADER_KEY_HW_SW_DEC = "force use soft/hw decoder";
    public static final String DATASOURCE_HEADER_KEY_P2P_SRC_URL = "datasource_p2p_src_url";
    public static final String DATASOURCE_HEADER_KEY_PRELOAD = "datasource_is_preload";
    public static final String DATASOURCE_HEADER_KEY_START_TIME_MS = "datasource_start_time_ms";
    public static final String DATASOURCE_HEADER_KEY_SYSPLAYER_BUFFER_START_TIMEOUT_MS = "datasource_sys_bufferstart_timeout_ms";
    public static final String DATASOURCE_HEADER_KEY_USE_START_POS = "datasource_use_start_pos";
    /**
     * Every KEY_PARAMETER value is distinct, so all of them can serve as case labels in one
     * switch. A new key must not reuse an existing value.
     */
    public static final int KEY_PARAMETER_AD_TIMESTAMPS = 2402;
    public static final int KEY_PARAMETER_CHANGE_DATASOURCE = 2400;
    public static final int KEY_PARAMETER_DECODER_TYPE = 1531;
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO = 1506;
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO_HEIGHT = 1503;
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO_WIDTH = 1502;
    public static final int KEY_PARAMETER_GET_FIRSTPLAY = 3801;
    public static final int KEY_PARAMETER_GET_PLAYER_MONITOR_INFO = 2019;
    public static final int KEY_PARAMETER_IS_SUPPORT_CHANGE_DATASOURCE = 2401;
    public static final int KEY_PARAMETER_NETCACHE_LAST_SPEED = 9011;
    public static final int KEY_PARAMETER_NETSOURCE_URL = 1501;
    public static final int KEY_PARAMETER_NETSOURCE_URL_RESPHEADER = 1507;
    public static final int KEY_PARAMETER_SET_AUDIO_ENHANCE = 2091;
    public static final int KEY_PARAMETER_SET_AUDIO_INFO = 2090;
    public static final int KEY_PARAMETER_SET_FIRSTPLAY = 3802;
    public static final int KEY_PARAMETER_SET_SYNC_FREEZE = 2321;
    public static final int KEY_PARAMETER_SET_VIDEO_DELAY = 9001;
    public static final int KEY_PARAMETER_SOURCE_BITRATE = 1500;
    public static final int KEY_PARAMETER_SOURCE_CODEC_TYPE = 1532;
    public static final int KEY_PARAMETER_UPLAYER_INFO_KEY_ALL = 3750;
    public static final int KEY_PARAMETER_VIDEO_AVG_BITRATE = 1601;
    public static final int KEY_PARAMETER_VIDEO_FRAME_RATE = 1600;
    /**
     * These have the same values as MediaPlayer.MEDIA_INFO_BUFFERING_START and
     * MEDIA_INFO_BUFFERING_END, so the two sets compare equal.
     */
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_BUFFERING_START = 701;

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AliPlayerCore aliPlayerCore, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(AliPlayerCore aliPlayerCore);
    }

    /**
     * The error, info and info-extend listeners return boolean, while the others return void. The
     * extend form adds an untyped Object, so a receiver must check its type before casting.
     */
    public interface OnErrorListener {
        boolean onError(AliPlayerCore aliPlayerCore, int what, int extra);
    }

    public interface OnInfoExtendListener {
        boolean onInfoExtend(AliPlayerCore aliPlayerCore, int what, int extra, Object info);
    }

    public interface OnInfoListener {
        boolean onInfo(AliPlayerCore aliPlayerCore, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(AliPlayerCore aliPlayerCore);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(AliPlayerCore aliPlayerCore);
    }

    public interface OnSubtitleDataListener {
        void onSubtitleData(AliPlayerCore aliPlayerCore, SubtitleData subtitleData);
    }

    public interface OnTimedTextListener {
        void onTimedText(AliPlayerCore aliPlayerCore, SubtitleItem subtitleItem);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AliPlayerCore aliPlayerCore, int width, int height);
    }

    /**
     * The overloads take a Context plus Uri, a path, or a FileDescriptor with or without offset
     * and length. Only the Uri and path forms declare IOException.
     */
    void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException;

    void addTimedTextSource(FileDescriptor fileDescriptor, long offset, long length, String mimeType) throws IllegalArgumentException, IllegalStateException;

    void addTimedTextSource(FileDescriptor fileDescriptor, String mimeType) throws IllegalArgumentException, IllegalStateException;

    void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException;

    void attachAuxEffect(int effectId);

    /**
     * hold, cancelHold and resume declare AliPlayerCoreException, while pause, start and stop
     * declare no exceptions.
     */
    void cancelHold() throws AliPlayerCoreException;

    void cancelPreLoadDataSource();

    /**
     * changeDataSource declares the widest set of exceptions, while switchDataSource declares only
     * AliPlayerCoreException. isSupprotChangeDataSource is the matching query.
     */
    void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException;

    void deselectTrack(int index) throws IllegalStateException;

    int getAudioSessionId();

    int getCurrentPosition();

    int getDuration();

    boolean getFirstFrameState();

    long getLastDownloadSpeed();

    String getOnePlayHLSInfo() throws AliPlayerCoreException;

    OutputParameterParcel getParcelParameter(int key) throws AliPlayerCoreException;

    PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException;

    String getPlayerInfoByKey(int key);

    int getVideoHeight();

    int getVideoWidth();

    void hold() throws AliPlayerCoreException;

    boolean isEnableHold();

    boolean isLooping();

    boolean isPlaying();

    boolean isSupportSetPlaySpeed();

    boolean isSupportSetPlaySpeed(boolean flag);

    boolean isSupprotChangeDataSource();

    void pause();

    /**
     * Takes the same Context, Uri and headers triple as setDataSource. cancelPreLoadDataSource
     * takes no handle, so this interface can address at most one pending preload per player.
     */
    void preLoadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerCoreException;

    void prepare() throws IOException, IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void recycle();

    void release();

    void reset();

    void resume() throws AliPlayerCoreException;

    /**
     * The msec parameter is an int, which caps a seek target at 2147483647 ms, about 24.8 days.
     */
    void seekTo(int msec) throws IllegalStateException;

    void selectTrack(int index) throws IllegalStateException;

    void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException;

    void setAudioStreamType(int streamType);

    void setAuxEffectSendLevel(float level);

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException;

    void setDisplay(SurfaceHolder surfaceHolder);

    void setHttpUserAgent(String userAgent) throws AliPlayerCoreException, IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setLooping(boolean looping);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener);

    void setOnCompletionListener(OnCompletionListener onCompletionListener);

    void setOnErrorListener(OnErrorListener onErrorListener);

    void setOnInfoExtendListener(OnInfoExtendListener onInfoExtendListener);

    void setOnInfoListener(OnInfoListener onInfoListener);

    void setOnPreparedListener(OnPreparedListener onPreparedListener);

    void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);

    void setOnSubtitleDataListener(OnSubtitleDataListener onSubtitleDataListener);

    void setOnTimedTextListener(OnTimedTextListener onTimedTextListener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener);

    /**
     * The overloads are chosen by value type. A caller must pass the matching Java type for the
     * key, and each overload returns a boolean.
     */
    boolean setParameter(int key, int value) throws AliPlayerCoreException;

    boolean setParameter(int key, Parcel parcel) throws AliPlayerCoreException;

    boolean setParameter(int key, String value) throws AliPlayerCoreException;

    void setPlaySpeed(float speed) throws AliPlayerCoreException;

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * setDisplay takes a SurfaceHolder and setSurface a bare Surface; both give the player an
     * output target.
     */
    void setSurface(Surface surface);

    void setVideoScalingMode(int mode);

    void setVolume(float leftVolume, float rightVolume);

    void setWakeMode(Context context, int mode);

    void start();

    void stop();

    void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException;
}
