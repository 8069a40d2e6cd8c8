package com.belravex.agent.preload.download;

import android.content.Context;

import java.io.File;

/** Where preloaded videos are kept and the kinds of file a preload download can be. */
public class DownloadConfiguration {
    public static final String M3U8 = "m3u8";
    public static final String TS = "ts";
    public static final String CACHE_DIR_NAME = "preload_video";

    /** The folder of preloaded video files, in the app's cache folder. */
    public static String getVideoCacheFilePath(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
