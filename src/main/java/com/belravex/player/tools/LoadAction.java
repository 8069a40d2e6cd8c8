package com.belravex.player.tools;

import android.os.Handler;
import android.os.Looper;

/** A load timeout: startLoad arms it (again), setActionStop disarms it; on expiry the callback runs. */
public class LoadAction {
    public interface TimeoutCallback {
        void loadTimeoutCallback();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout;

    public LoadAction(final TimeoutCallback callback) {
        timeout = new Runnable() {
            @Override
            public void run() {
                callback.loadTimeoutCallback();
            }
        };
    }

    public void startLoad(long timeoutMs) {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMs);
    }

    public void setActionStop() {
        handler.removeCallbacks(timeout);
    }

    public void unInit() {
        handler.removeCallbacks(timeout);
    }
}
