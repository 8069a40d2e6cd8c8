/*
 * Receives playback state changes (stop, pause, resume) plus time and duration updates as ints.
 */
package com.belravex.player;

/**
 * 状态回调
 */
public interface PlayerStateListener {
    enum STATES {
        STOP,
        PAUSE,
        RESUME,
    }

    void onStateChanged(STATES state);

    void onTimeChanged(int time);

    void onDurationChanged(int duration);
}
