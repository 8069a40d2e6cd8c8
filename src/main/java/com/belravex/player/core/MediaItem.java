package com.belravex.player.core;

/** One entry of a MediaList: its address and its duration in seconds. */
public class MediaItem {
    public String url;
    public int duration;
}
