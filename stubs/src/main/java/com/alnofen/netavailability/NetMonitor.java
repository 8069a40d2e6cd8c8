/* Stand-in for com.alnofen.netavailability.NetMonitor (a network-availability reporting SDK), which is not served: it only logs the events that the code reports. */
package com.alnofen.netavailability;

import android.content.Context;
import android.util.Log;

public class NetMonitor {

    public enum LogMode {
        All, RELEASE
    }

    public static final String TAG = "NetMonitor";
    private static NetMonitor instance;
    private Context context;
    private LogMode logMode = LogMode.RELEASE;

    public static synchronized NetMonitor getInstance() {
        if (instance == null) {
            instance = new NetMonitor();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setLogMode(LogMode logMode) {
        this.logMode = logMode;
    }

    public void reportNetEvent(NetMonitorInfo info) {
        if (logMode == LogMode.All && info != null) {
            Log.d(TAG, "net event " + info.url + " " + info.httpCode + " " + info.costTime + "ms");
        }
    }
}
