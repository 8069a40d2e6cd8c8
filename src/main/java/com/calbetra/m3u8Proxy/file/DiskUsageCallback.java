package com.calbetra.m3u8Proxy.file;

import java.util.ArrayList;

/** Told by a P2P cache policy which saved files it removed, for which video, and whether the cache was over its size. */
public interface DiskUsageCallback {
    void notify(ArrayList<String> files, String vid, boolean isOverCapacity);
}
