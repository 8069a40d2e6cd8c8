package com.hisense.himediaplayer;

import android.content.Context;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the Hisense device media player SDK, which is not served: no registry holds it.
 * Only the members that HaixinAndroidPlayer calls.
 */
public interface IHiMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IHiMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IHiMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IHiMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IHiMediaPlayer mp, int width, int height);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IHiMediaPlayer mp);
    }

    interface OnTimedTextListener {
        void onTimedText(IHiMediaPlayer mp, TimedText text);
    }

    interface OnCompletionListener {
        void onCompletion(IHiMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IHiMediaPlayer mp, int percent);
    }

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void switchDataSource(Context context, String url) throws IOException;

    void setStartPosition(int positionMs);

    void prepare() throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int msec);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getAudioSessionId();

    boolean getSpeedable();

    void setSpeed(float speed);

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setWakeMode(Context context, int mode);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setVolume(float leftVolume, float rightVolume);

    void setAudioStreamType(int streamType);

    void setLooping(boolean looping);

    boolean isLooping();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
}
