package com.zenrelin.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Follows the device's network: when the connection changes, the hosts of HTTP-DNS are resolved
 * again (HTTPDNSREQUEST_NETWORKCHANGE), since their addresses may differ on the new network.
 */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();
    private Context context;

    public static NetworkManager getInstance() {
        return instance;
    }

    public synchronized void setNetworkContext(Context context) {
        if (this.context != null || context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!isInitialStickyBroadcast()) {
                    HttpDns.getInstance().httpDnsRequest(ThreadType.HTTPDNSREQUEST_NETWORKCHANGE);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
