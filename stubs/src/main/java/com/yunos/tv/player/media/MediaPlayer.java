package com.yunos.tv.player.media;

/**
 * Stand-in for the OTT player SDK's media player kinds, which are not served: no registry holds
 * the SDK. Only the members that the program names.
 */
public class MediaPlayer {
    public enum Type {
        NONE,
        SYSTEM_PLAYER,
        DNA_PLAYER,
        SOFT_PLAYER,
        ADO_PLAYER
    }
}
