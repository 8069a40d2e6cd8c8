package com.calbetra.m3u8Proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The P2P engine as the proxy drives it: peers load, share and publish the segments of a playlist. */
public interface IP2p {

    /** One segment as the engine reads or serves it. */
    interface ITsData {
        int getData(byte[] buffer, int offset, int count, int fileSeek, int timeout);

        String getDeviceId();

        int getTsIndex();

        int getTsSize(int timeout);

        String getTsUrl();

        String getValue(String key);

        void predicateLowSpeed(boolean lowSpeed);
    }

    /** Asked by the engine for a segment that a peer wants from this device. */
    interface IUploadCallback {
        ITsData getTsData(int tsIndex, String requestUrl, String deviceId, int port);
    }

    /** Receives the engine's monitoring records. */
    interface IMonitorCallback {
        void commit(HashMap<String, String> extra);
    }

    /** Gives the engine facts about the app and the user. */
    interface IAppInfoCallback {
        HashMap<String, String> getAppInfo();
    }

    void broadcastFinishedTs(ArrayList<Integer> tsIndexList);

    long getNextLookupTime();

    ITsData getTsData(int mode, String key);

    ITsData getTsData(int mode, String key, int tsStartIndex);

    void publish();

    void publish(List<HashMap<String, String>> pathList, HashMap<String, String> tsList);

    void seekTo(int playInterval, int playDecodeTime);

    void setUploadCallback(IUploadCallback callback);

    void startLoad(String tsPath, ArrayList<String> udpAddress, int httpPort, int udpPort, boolean priv, boolean manual);

    void startLoad(String ip, ArrayList<String> tsList, int offset, int httpPort, boolean priv, boolean useP2P, boolean isLiving, boolean defineListen);

    void startTest(String url);

    void stopLoad();

    void stopRemoteCopy();

    void unpublish();

    void updateCacheTsList(ArrayList<String> udpAddress);

    void updateLiveTsList(ArrayList<String> tsList, int strLength);
}
