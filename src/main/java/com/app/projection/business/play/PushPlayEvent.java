/*
 * Kinds of playback control command delivered to a push playback listener.
 */
package com.app.projection.business.play;

public enum PushPlayEvent {
    /**
     * 播放控制相关指令
     */
    PLAY,PAUSE,RESUME,STOP,
    SEEK,DEFINITION
}
