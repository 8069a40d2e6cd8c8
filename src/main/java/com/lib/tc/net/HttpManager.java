/*
 * Keeps one lazily created HttpManager that holds a single NetListener. setListener replaces any
 * earlier listener, and getListener returns the last one set, which may be null.
 */
package com.lib.tc.net;

public class HttpManager {
    public static HttpManager instance;
    public interface NetListener {
        void handle(String url, int errorCode, long requestSite);
    }

    public NetListener listener;

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public void setListener(NetListener listener) {
        this.listener = listener;
    }

    public NetListener getListener() {
        return listener;
    }

}
