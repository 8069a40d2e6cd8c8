package com.calbetra.m3u8Proxy.p2pvideocache;

import com.calbetra.m3u8Proxy.TsMemoryFile;

/** Saves the segments of one video being played into the P2P disk cache. */
public interface SaveTsData {
    boolean isInit();

    void saveM3U8ToLocal();

    boolean saveTs(TsMemoryFile tsFile);

    void clear();

    void deleteM3U8File();
}
