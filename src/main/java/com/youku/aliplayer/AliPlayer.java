/*
 * Declares the contract for a media player: callers attach a source by Context, Uri and header
 * map, give it a SurfaceHolder or Surface, prepare it, and drive playback with start, pause,
 * resume, seekTo and stop, then reset, release or recycle it. Events come back through the nested
 * single-method listener interfaces, each set by its own setter. Integer constants give state
 * codes, info and error codes, and keys for the int-keyed getParameter and setParameter calls.
 */
package com.youku.aliplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.model.OutputParameterParcel;

import j.x.c.f.info.SubtitleItem;

import java.io.IOException;
import java.util.Map;

public interface AliPlayer {
    /**
     * The MEDIA_ERROR_ and MEDIA_INFO_BUFFERING_ values (1, 100, 701, 702) equal the like-named
     * constants of android.media.MediaPlayer, so code written against that class reads the same
     * numbers.
     */
    int MEDIA_ERROR_SERVER_DIED = 100;
    int MEDIA_ERROR_UNKNOWN = 1;
    /**
     * State codes are plain ints, not an enum, declared out of numeric order and ranging from 0
     * (STATE_IDLE) to 14 (STATE_COMPLETION), so code should compare against the names rather than
     * rely on ordering.
     */
    int STATE_LOADING = 8;
    /**
     * Keys for getParameter and setParameter, all in the 15xx range; a new key must not reuse
     * 1500, 1501, 1506, 1507, 1531 or 1532.
     */
    int KEY_PARAMETER_SOURCE_BITRATE = 1500;
    int KEY_PARAMETER_NETSOURCE_URL = 1501;
    int KEY_PARAMETER_NETSOURCE_URL_RESPHEADER = 1507;
    int KEY_PARAMETER_DISPLAY_ASPECT_RATIO = 1506;
    int KEY_PARAMETER_DECODER_TYPE = 1531;
    int KEY_PARAMETER_SOURCE_CODEC_TYPE = 1532;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int STATE_MID_AD = 7;
    int STATE_VIDEO_INFO_SUCCESS = 2;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 4;
    int STATE_VIDEO_INFO_FAILED = 3;
    int STATE_ERROR = 13;
    int STATE_VIDEO_INFO_GETTING = 1;
    int STATE_RELEASED = 12;
    int STATE_PLAYING = 6;
    int STATE_STOPPED = 11;
    int STATE_PAUSED = 9;
    int STATE_COMPLETION = 14;
    int STATE_PRE_AD = 5;
    String DATASOURCE_HEADER_KEY_START_TIME_MS = "datasource_start_time_ms";
    String DATASOURCE_HEADER_KEY_SRC_TYPE = "datasource_src_type";

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    boolean isEnableHold();

    boolean isPlaying();

    void setAudioStreamType(int streamType);

    boolean isSupportSetPlaySpeed();

    boolean isSupportSetPlaySpeed(boolean forceCheck);

    boolean isSupprotChangeDataSource();

    /**
     * Four ways to supply a source (set, preload, change, switch) take the same Context, Uri and
     * header map; preloading can be undone with cancelPreLoadDataSource, and only switchDataSource
     * does not declare IOException.
     */
    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerException;

    void preLoadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerException;

    void cancelPreLoadDataSource();

    void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerException;

    void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerException;

    void setScreenOnWhilePlaying(boolean screenOn);

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setVolume(float volume);

    void setLooping(boolean looping);

    void prepare() throws IOException;

    void prepareAsync();

    void start();

    /**
     * hold, cancelHold, resume and setPlaySpeed declare the checked AliPlayerException, unlike
     * start, pause and stop, so callers of these four must handle it.
     */
    void hold() throws AliPlayerException;

    void cancelHold() throws AliPlayerException;

    void stop();

    void pause();

    void resume() throws AliPlayerException;

    void seekTo(int msec);

    void reset();

    void release();

    void recycle();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnInfoExtendListener(OnInfoExtendListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    /**
     * Reading and writing a key are not symmetric: reads return an OutputParameterParcel while
     * writes only take an int.
     */
    OutputParameterParcel getParameter(int key) throws AliPlayerException;

    void setParameter(int key, int value);

    void setPlaySpeed(float speed) throws AliPlayerException;

    AliPlayerType getAliPlayerType();

    int getCurrentState();

    /**
     * Every listener gets the player that raised the event as its first argument, so one listener
     * object can serve several players; the info, info-extend and error listeners return a
     * boolean, the others return nothing.
     */
    public interface OnTimedTextListener {
        void onTimedText(AliPlayer player, SubtitleItem text);
    }

    public interface OnInfoExtendListener {
        /**
         * Same as onInfo plus an untyped Object payload, which the receiver must type-check before
         * use.
         */
        boolean onInfoExtend(AliPlayer player, int what, int extra, Object obj);
    }

    public interface OnInfoListener {
        boolean onInfo(AliPlayer player, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(AliPlayer player, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AliPlayer player, int width, int height);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(AliPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AliPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(AliPlayer player);
    }

    public interface OnPreparedListener {
        void onPrepared(AliPlayer player);
    }
}
