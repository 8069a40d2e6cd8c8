package com.calbetra.m3u8Proxy.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Size policy of the private-P2P segment cache: besides trimming, it says when saving must stop. */
public abstract class P2PLruDiskUsage extends LruDiskUsage {

    /** Whether saving size more bytes must stop, with the cache at totalSize bytes in count files. */
    public abstract boolean isStopDownload(List<File> allFileList, long totalSize, long size, int count);

    /** Passes on which files were removed and whether the cache was over its size. */
    public abstract void notify(ArrayList<String> moveFiles, boolean isOverCapacity);
}
