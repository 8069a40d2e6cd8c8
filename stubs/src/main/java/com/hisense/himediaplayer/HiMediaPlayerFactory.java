package com.hisense.himediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the Hisense device media player SDK, which is not served: no registry holds it.
 * Its player is Android's MediaPlayer here.
 */
public class HiMediaPlayerFactory {

    public static IHiMediaPlayer create() {
        return new Player();
    }

    private static class Player implements IHiMediaPlayer {
        private final MediaPlayer mp = new MediaPlayer();
        private int startPositionMs = 0;

        @Override
        public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            mp.setDataSource(context, uri, headers);
        }

        @Override
        public void switchDataSource(Context context, String url) throws IOException {
            mp.reset();
            mp.setDataSource(context, Uri.parse(url));
            mp.prepareAsync();
        }

        @Override
        public void setStartPosition(int positionMs) {
            startPositionMs = positionMs;
        }

        @Override
        public void prepare() throws IOException {
            mp.prepare();
        }

        @Override
        public void prepareAsync() {
            mp.prepareAsync();
        }

        @Override
        public void start() {
            if (startPositionMs > 0) {
                mp.seekTo(startPositionMs);
                startPositionMs = 0;
            }
            mp.start();
        }

        @Override
        public void pause() {
            mp.pause();
        }

        @Override
        public void stop() {
            mp.stop();
        }

        @Override
        public void reset() {
            mp.reset();
        }

        @Override
        public void release() {
            mp.release();
        }

        @Override
        public void seekTo(int msec) {
            mp.seekTo(msec);
        }

        @Override
        public boolean isPlaying() {
            return mp.isPlaying();
        }

        @Override
        public int getCurrentPosition() {
            return mp.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return mp.getDuration();
        }

        @Override
        public int getVideoWidth() {
            return mp.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return mp.getVideoHeight();
        }

        @Override
        public int getAudioSessionId() {
            return mp.getAudioSessionId();
        }

        @Override
        public boolean getSpeedable() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }

        @Override
        public void setSpeed(float speed) {
            mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            mp.setDisplay(holder);
        }

        @Override
        public void setSurface(Surface surface) {
            mp.setSurface(surface);
        }

        @Override
        public void setWakeMode(Context context, int mode) {
            mp.setWakeMode(context, mode);
        }

        @Override
        public void setScreenOnWhilePlaying(boolean screenOn) {
            mp.setScreenOnWhilePlaying(screenOn);
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            mp.setVolume(leftVolume, rightVolume);
        }

        @Override
        public void setAudioStreamType(int streamType) {
            mp.setAudioStreamType(streamType);
        }

        @Override
        public void setLooping(boolean looping) {
            mp.setLooping(looping);
        }

        @Override
        public boolean isLooping() {
            return mp.isLooping();
        }

        @Override
        public void setOnPreparedListener(final OnPreparedListener listener) {
            mp.setOnPreparedListener(listener == null ? null : m -> listener.onPrepared(this));
        }

        @Override
        public void setOnInfoListener(final OnInfoListener listener) {
            mp.setOnInfoListener(listener == null ? null : (m, what, extra) -> listener.onInfo(this, what, extra));
        }

        @Override
        public void setOnErrorListener(final OnErrorListener listener) {
            mp.setOnErrorListener(listener == null ? null : (m, what, extra) -> listener.onError(this, what, extra));
        }

        @Override
        public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
            mp.setOnVideoSizeChangedListener(listener == null ? null : (m, w, h) -> listener.onVideoSizeChanged(this, w, h));
        }

        @Override
        public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
            mp.setOnSeekCompleteListener(listener == null ? null : m -> listener.onSeekComplete(this));
        }

        @Override
        public void setOnTimedTextListener(final OnTimedTextListener listener) {
            mp.setOnTimedTextListener(listener == null ? null : (m, text) -> listener.onTimedText(this, text));
        }

        @Override
        public void setOnCompletionListener(final OnCompletionListener listener) {
            mp.setOnCompletionListener(listener == null ? null : m -> listener.onCompletion(this));
        }

        @Override
        public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
            mp.setOnBufferingUpdateListener(listener == null ? null : (m, percent) -> listener.onBufferingUpdate(this, percent));
        }
    }
}
