/*
 * Two kinds of media player instance: the system player and one other.
 */
package com.belravex.player.core;

public enum MediaPlayerType {
    INSTANCE_SYS, INSTANCE_YOUKU
};
