package com.tencent.rtmp;

import android.content.Context;
import android.view.Surface;

import java.util.ArrayList;

/**
 * Stand-in for Tencent's LiteAV VOD player (a native SDK no registry serves). It plays nothing:
 * startVodPlay answers -1 (failure) and sends no events, so callers see a player that never starts.
 */
public class TXVodPlayer {
    private ITXVodPlayListener listener;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setStartTime(float seconds) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setRenderMode(int mode) {
    }

    public void setSurface(Surface surface) {
    }

    public void setRate(float rate) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public int startVodPlay(String url) {
        return -1;
    }

    public int stopPlay(boolean clearLastFrame) {
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seek(int seconds) {
    }

    public float getCurrentPlaybackTime() {
        return 0f;
    }

    public float getDuration() {
        return 0f;
    }

    public boolean isPlaying() {
        return false;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public ArrayList<Object> getSupportedBitrates() {
        return new ArrayList<>();
    }
}
