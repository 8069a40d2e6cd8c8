package com.calbetra.m3u8Proxy.p2pvideocache;

/** A video this device holds segments of, as sent to the hot-list server (videoList). */
public class TsRegionBean {
    public String videoId;
    public String definition;
    /** Held segment indexes as ranges, e.g. "0-35,40". */
    public String tsRegion;
}
