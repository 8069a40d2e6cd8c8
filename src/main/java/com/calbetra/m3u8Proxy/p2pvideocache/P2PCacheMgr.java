package com.calbetra.m3u8Proxy.p2pvideocache;

import com.calbetra.m3u8Proxy.IP2p;
import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.TsMemoryFile;

import java.io.File;
import java.util.ArrayList;

/**
 * The disk cache of played segments that this device shares with peers (private P2P). It knows
 * its folder and the video being played. Saving segments to it (P2PSaveTsData) is not joined in
 * this build, so nothing is saved, nothing is found locally and nothing is published.
 */
public class P2PCacheMgr {
    private static final P2PCacheMgr INSTANCE = new P2PCacheMgr();

    private File saveDir;
    private String playingKey;

    public static P2PCacheMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void setSaveDir(File dir) {
        saveDir = dir;
    }

    public synchronized void init() {
        if (saveDir != null && !saveDir.exists()) {
            saveDir.mkdirs();
        }
    }

    public boolean loadLocalM3U8FileToEngine() {
        return false;
    }

    public void publishFileToEngine2Hour() {
    }

    /** Deletes everything kept for peers. */
    public synchronized void cleanAllCacheData() {
        if (saveDir != null) {
            File[] files = saveDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    FileUtils.delFolder(f.getAbsolutePath());
                }
            }
        }
    }

    public synchronized void playingStart(String vid, String quality, String m3u8Url, int tsCount) {
        playingKey = vid + "_" + quality;
    }

    public synchronized void playingClear(String vid, String quality) {
        if ((vid + "_" + quality).equals(playingKey)) {
            playingKey = null;
        }
    }

    public boolean playingSave(String vid, String quality, TsMemoryFile tsFile) {
        return false;
    }

    public void playingPublish(String vid, String quality) {
    }

    public IP2p.ITsData getTsDataFromLocal(String vid, String quality, int tsIndex, String key) {
        return null;
    }

    public void removeTsDataFromLocal(String vid, String quality) {
    }

    public void removeDownloadTask(ArrayList<String> files, String path, boolean completed) {
    }
}
