package com.pelronex.pcdn;

import android.content.Context;

/**
 * Stand-in for the PCDN SDK's entry (a native peer-CDN engine that no registry serves). There is
 * no engine: start fails (-1), an address lookup answers "" (callers keep the CDN address), the
 * version is "" and settings are dropped.
 */
public class PcdnManager {
    /** The SDK's access manager, which re-checks its authorisation now and then. */
    public static class AccMgr {
        public void check() {
        }
    }

    public static AccMgr accMgr = new AccMgr();

    public static int start(Context context, String type, String token, String a, String b, String extInfo) {
        return -1;
    }

    public static String PCDNAddress(String type, String url) {
        return "";
    }

    public static void PCDNSet(int key, String type, String value) {
    }

    public static String getVersion(String type) {
        return "";
    }
}
