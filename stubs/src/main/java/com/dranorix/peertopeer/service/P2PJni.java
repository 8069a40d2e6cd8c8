package com.dranorix.peertopeer.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JNI binding of the native P2P engine, which is not served: no registry holds
 * the engine or its binding. Only the members that P2PService and P2PClient call. With no peer
 * network, a started media plays from its original address.
 */
public class P2PJni {
    private static P2PJni sInstance;
    private static String sLibFolderPath;
    private static String sBILogBaseInfo;
    private static Context sContext;

    private final Map<String, String> mPlayUrls = new HashMap<>();
    private boolean mInited;

    public static synchronized P2PJni getInstance() {
        if (sInstance == null) {
            sInstance = new P2PJni();
        }
        return sInstance;
    }

    public static void setLibFolder(String libFolderPath) {
        sLibFolderPath = libFolderPath;
    }

    public static String getsLibFolderPath() {
        return sLibFolderPath;
    }

    public static void setBILogBaseInfo(String baseInfo) {
        sBILogBaseInfo = baseInfo;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    /** There is no native library to load. */
    public boolean loadNativeLibs() {
        return true;
    }

    public void initP2P(String appFilesDir, String configFile, String shareFilesDir) {
        mInited = true;
    }

    public synchronized void start(String mediaId, String origPlayUrl, Context context) {
        if (mInited) {
            mPlayUrls.put(mediaId, origPlayUrl);
        }
    }

    public synchronized String getP2pPlayUrl(String mediaId) {
        String url = mPlayUrls.get(mediaId);
        return url == null ? "" : url;
    }

    public synchronized void stop(String mediaId) {
        mPlayUrls.remove(mediaId);
    }
}
