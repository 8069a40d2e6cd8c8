package com.tencent.rtmp;

import java.util.Map;

/** Stand-in for Tencent's LiteAV player SDK settings (not served by any registry): it only keeps them. */
public class TXVodPlayConfig {
    private int maxPreloadSize;
    private int maxBufferSize;
    private int playerType;
    private boolean smoothSwitchBitrate;
    private Map<String, Object> extInfo;

    public void setMaxPreloadSize(int size) {
        maxPreloadSize = size;
    }

    public void setMaxBufferSize(int size) {
        maxBufferSize = size;
    }

    public void setPlayerType(int type) {
        playerType = type;
    }

    public void setSmoothSwitchBitrate(boolean smooth) {
        smoothSwitchBitrate = smooth;
    }

    public void setExtInfo(Map<String, Object> info) {
        extInfo = info;
    }
}
