package com.calbetra.m3u8Proxy.file;

import java.io.File;

/** Size policy of the short-video clip cache: files stay while the folder is within maxSize bytes. */
public class ClipTotalSizeLruDiskUsage extends LruDiskUsage {
    public final long maxSize;

    public ClipTotalSizeLruDiskUsage(long maxSize) {
        this.maxSize = Math.max(maxSize, 0);
    }

    @Override
    public boolean accept(File file, long totalSize, int count) {
        return totalSize <= maxSize;
    }
}
