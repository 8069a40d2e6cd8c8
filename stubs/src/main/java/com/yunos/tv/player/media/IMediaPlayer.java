package com.yunos.tv.player.media;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.exception.AliPlayerException;
import com.yunos.tv.player.error.IMediaError;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the OTT player SDK's player interface, which is not served: no registry holds the
 * SDK. Only the members that the program's players (SystemPlayer, DnaPlayer) implement and its
 * callers use.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(Object player);
    }

    interface OnCompletionListener {
        void onCompletion(Object player);
    }

    interface OnErrorListener {
        boolean onError(IMediaError error);
    }

    interface OnInfoListener {
        boolean onInfo(Object player, int what, int extra);
    }

    interface OnInfoExtendListener {
        boolean onInfoExtend(Object player, int what, int extra, Object info);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(Object player, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer player, int width, int height);
    }

    interface OnTimedTextListener {
        void onTimedText(Object player, Object text);
    }

    interface OnCurrentPositionChanged {
        void onPositionChanged(int playTime, int percent);
    }

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception;

    void preLoadDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerException;

    void cancelPreLoadDataSource();

    void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerException;

    void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerException;

    boolean isSupportChangeDataSource();

    boolean isSupportPreload();

    void prepare() throws IOException, IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void reset();

    void release();

    void recycle();

    void seekTo(int msec) throws IllegalStateException;

    void hold() throws Exception;

    void resumeHold() throws AliPlayerException;

    void cancelHold() throws AliPlayerException;

    boolean isEnableHold();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    long getSourceBitrate();

    String getCodecInfo();

    String getHttpHeader();

    String getNetSourceURL();

    String getTsUrl();

    String getTsUrlResponseHeader();

    MediaPlayer.Type getMediaPlayerType();

    Object getPlayerCore();

    Object getNextPlayerCore();

    Object getParameter(int key);

    boolean setPlayerParameter(int key, Parcel value);

    boolean isSupportSetPlaySpeed();

    boolean setPlaySpeed(float speed);

    void setAudioStreamType(int type);

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setVolume(float volume);

    void setHttpDNS(String dnsResult);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnInfoExtendListener(OnInfoExtendListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);
}
