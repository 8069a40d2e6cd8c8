package com.calbetra.m3u8Proxy.p2pvideocache;

/** State of this device's uploading to peers: whether the stream is live, when it last uploaded, how many peers take data. */
public class P2PUpload {
    public static volatile long LAST_UPLOADING_TIME = 0;
    private static volatile boolean sLive;
    private static volatile int sUploadDeviceCount;

    public static void setLive(boolean live) {
        sLive = live;
    }

    public static int getUploadDeviceCount() {
        return sUploadDeviceCount;
    }
}
