/*
 * Plays one audio URL at a time through a single shared MediaPlayer, which startPlayUrl creates
 * lazily and stop releases. startPlayUrl resets the player, sets the source and prepares it
 * asynchronously; onPrepared then starts playback and notifies the current OnPlayListerner. Only
 * one listener is held at a time. setPlayListener, play and stop replace or clear it, so events
 * that arrive after stop reach no listener.
 */
package com.lib.web.module.music;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lib.service.ServiceManager;

import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    public final String logTag = "MusicPlayer --> ";

    public MediaPlayer mediaPlayer;
    public OnPlayListerner playListener;
    public static MusicPlayer instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MusicPlayer getInstance() {
        if (instance == null)
            instance = new MusicPlayer();

        return instance;
    }


    public interface OnPlayListerner {
        void onComplete();
        void onPrepared();
        boolean onError(MediaPlayer mediaPlayer, int what, int arg);
    }

    /**
     * Builds a fresh player that reports buffering and prepared events to this object, and
     * completion and errors to anonymous handlers that forward them to playListener. If
     * construction throws, the error is only logged.
     */
    private void initPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(playListener != null) {
                        playListener.onComplete();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if(playListener != null) {
                        return playListener.onError(mp, what, extra);
                    }
                    // With no listener, returning false reports the error as unhandled, and
                    // MediaPlayer then calls its completion handler.
                    return false;
                }
            });
        } catch (Exception e) {
            ServiceManager.getLogService().publish(logTag, "musicPlayer initPlayer error:" + e.toString());
        }
    }

    /***
     * 停止播放，释放资源
     */
    public void stop() {

        ServiceManager.getLogService().develop(logTag, "musicPlayer stop");

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playListener = null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        ServiceManager.getLogService().develop(logTag, "musicPlayer onBufferingUpdate:" + i);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ServiceManager.getLogService().develop(logTag, "musicPlayer onCompletion");
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        ServiceManager.getLogService().develop(logTag, "musicPlayer onPrepared");
        if (mediaPlayer != null) // 直接播放。
            mediaPlayer.start();

        if(playListener != null)
            playListener.onPrepared();
    }

    /**
     * Creates a player if none exists yet or stop has released it. reset then returns the player
     * to the idle state, so a new source can be set even while another one is playing.
     */
    public void startPlayUrl(String musicUrl) {

        ServiceManager.getLogService().publish(logTag, "musicPlayer startPlayUrl:" + musicUrl);

        if(mediaPlayer == null) {
            initPlayer();
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(musicUrl);
            // Returns at once; playback begins later in onPrepared, and failures that happen while
            // preparing arrive through the error listener.
            mediaPlayer.prepareAsync();

        } catch (IllegalArgumentException ex) {
            ServiceManager.getLogService().publish(logTag, "startPlayUrl IllegalArgumentException error:" + ex.toString());
        } catch (IllegalStateException ex) {
            ServiceManager.getLogService().publish(logTag, "startPlayUrl IllegalStateException error:" + ex.toString());
        } catch (IOException ex) {
            ServiceManager.getLogService().publish(logTag, "startPlayUrl IOException error:" + ex.toString());
        }
    }

    public void setPlayListener(OnPlayListerner listener) {
        playListener = listener;
    }

    public void pause() {
        ServiceManager.getLogService().develop(logTag, "musicPlayer pause");
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    /**
     * Resumes the existing player and replaces the listener; when there is no player nothing
     * plays, but the listener is still stored.
     */
    public void play(OnPlayListerner listener) {
        ServiceManager.getLogService().develop(logTag, "musicPlayer play");
        playListener = listener;
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

}
