// Stand-in for the Miaozhen TV monitoring SDK (com.tordevel.tvmonitor.MZTVMonitor), which is not
// served: adTrack sends the monitor URL that it is given with a plain GET, off the calling thread.
package com.tordevel.tvmonitor;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

public class MZTVMonitor {
    public static boolean LOG = false;

    public static void adTrack(Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }, "MZTVMonitor").start();
    }
}
