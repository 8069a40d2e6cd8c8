package com.calbetra.m3u8Proxy.p2pvideocache;

/**
 * Where this device is, for choosing peers nearby. The maker's location service that answers it
 * is not part of this build, so getFromNet fetches nothing and the location stays unknown.
 */
public class P2PLocationInfo {
    public static volatile String sLocation = "";

    public static void getFromNet() {
    }
}
