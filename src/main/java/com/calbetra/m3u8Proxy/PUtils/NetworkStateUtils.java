package com.calbetra.m3u8Proxy.PUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbetra.m3u8Proxy.ProxyConfig;

/**
 * State of the device's network as the proxy sees it.
 */
public class NetworkStateUtils {

    /** ConnectivityManager type of the active network (TYPE_WIFI, TYPE_ETHERNET, ...), -1 if none. */
    public static int getNetWorkType() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** Peer-to-peer fetching runs only over a connected wifi or ethernet network. */
    public static boolean getPP2PNetEnable() {
        int type = getNetWorkType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET;
    }

    private static NetworkInfo activeNetwork() {
        Context context = ProxyConfig.sContext;
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }
}
