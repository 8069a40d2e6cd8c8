package com.calbetra.p2p;

import android.content.Context;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.HashMap;

/** The P2P engine that the remote P2P service hands to RemoteP2pClient once it runs. */
public interface IRemoteP2pEngine {
    IP2p createPeerMgr();

    int start(Context context, String appPlugInfo);

    void setMonitorCallback(IP2p.IMonitorCallback callback);

    void setAppInfoCallback(IP2p.IAppInfoCallback callback);

    void setConfigs(HashMap<String, String> configs);

    String getValue(String key);

    void setValue(String key, String value);
}
