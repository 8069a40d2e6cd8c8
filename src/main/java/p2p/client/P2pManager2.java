/*
 * Exposes a process-wide singleton with the same calls as RemoteP2pClient, but each call here does
 * nothing or returns a fixed value: start gives -1, createPeerMgr gives null and getValue gives an
 * empty string.
 */
package p2p.client;

import android.content.Context;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.HashMap;

public class P2pManager2 {

    /**
     * The holder creates the instance once, when this nested class is first touched through
     * getInstance.
     */
    public static class P2pManagerHolder {
        public static P2pManager2 instance = new P2pManager2();
        public static P2pManager2 getInstance() {
            return instance;
        }
    }

    public static P2pManager2 getInstance() {
        return P2pManagerHolder.getInstance();
    }

    public int start (Context context, String appPlugInfo) {
        return -1;
    }

    public IP2p createPeerMgr() {
        return null;
    }

    public void setMonitorCallback(IP2p.IMonitorCallback callback) {

    }

    public void setAppInfoCallback(IP2p.IAppInfoCallback callback) {

    }

    public void setConfigs(HashMap<String, String> info) {

    }

    public String getValue(String key) {
        return "";
    }

    public void setValue(String key, String value) {

    }

}
