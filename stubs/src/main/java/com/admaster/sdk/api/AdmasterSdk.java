// Stand-in for the AdMaster monitoring SDK (com.admaster.sdk), which is not served: it sends
// each exposure or click monitor URL that it is given with a plain GET, off the calling thread.
package com.admaster.sdk.api;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class AdmasterSdk {
    private static final String TAG = "AdmasterSdk";
    private static boolean logState;
    private static Context appContext;

    public static void setLogState(boolean state) {
        logState = state;
    }

    public static void init(Context context, String configUrl) {
        appContext = context;
    }

    public static void onExpose(String url) {
        send(url);
    }

    public static void onClick(String url) {
        send(url);
    }

    private static void send(final String url) {
        if (appContext == null) {
            throw new IllegalStateException("AdmasterSdk not initialized");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (logState) {
                        Log.d(TAG, url + " -> " + code);
                    }
                } catch (Exception e) {
                    if (logState) {
                        Log.d(TAG, url + " failed: " + e);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, TAG).start();
    }
}
