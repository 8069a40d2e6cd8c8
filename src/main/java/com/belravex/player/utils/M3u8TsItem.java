package com.belravex.player.utils;

/** One segment of a playlist: its address and duration in seconds. */
public class M3u8TsItem {
    public String url;
    public double duration;
}
