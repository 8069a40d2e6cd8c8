package com.calbetra.m3u8Proxy.p2pvideocache;

import android.os.Handler;
import android.os.Looper;

import com.calbetra.m3u8Proxy.P2pManager;

/** Starts and stops what the private P2P engine shares: all of it on exit, after a delay when the app goes to the background. */
public class PP2PEngineMgr {
    public static final long BG_UNPUBLISH_DELAY_MS = 60 * 1000;
    private static final PP2PEngineMgr INSTANCE = new PP2PEngineMgr();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable unpublish = new Runnable() {
        @Override
        public void run() {
            P2pManager.getInstance().unpublish();
        }
    };

    public static PP2PEngineMgr getInstance() {
        return INSTANCE;
    }

    public void stopAll() {
        handler.removeCallbacks(unpublish);
        P2pManager.getInstance().stopLoad();
        P2pManager.getInstance().unpublish();
    }

    public void unPublishDelay() {
        handler.removeCallbacks(unpublish);
        handler.postDelayed(unpublish, BG_UNPUBLISH_DELAY_MS);
    }

    public void removeMessageOnBgUnpublish() {
        handler.removeCallbacks(unpublish);
    }
}
