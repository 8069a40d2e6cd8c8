/*
 * Keeps one shared list of listeners for history image updates and calls each of them on the main
 * thread when notifyHistoryImageUpdate runs; getInstance creates the holder on first use and reset
 * does nothing.
 */
package account;

import com.lib.am.MoreTvAMDefine;

import app.common2.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryImageManager {

    public static HistoryImageManager instance = null;

    public List<MoreTvAMDefine.OnHistoryImageUpdateListener> listeners = new ArrayList<>();

    public static HistoryImageManager getInstance() {
        if (instance == null) {
            synchronized (HistoryImageManager.class) {
                if (instance == null) {
                    instance = new HistoryImageManager();
                }
            }
        }
        return instance;
    }

    public HistoryImageManager() {

    }

    public void reset() {
    }

    public void removeListener(MoreTvAMDefine.OnHistoryImageUpdateListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void addListener(MoreTvAMDefine.OnHistoryImageUpdateListener listener) {
        // Null and duplicate listeners are refused, so the notify loop can call every entry
        // without a null check.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyHistoryImageUpdate() {
        CommonUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The array copy lets a listener add or remove listeners from inside its callback
                // without disturbing this loop.
                int size = listeners.size();
                MoreTvAMDefine.OnHistoryImageUpdateListener[] historyListeners = new MoreTvAMDefine.OnHistoryImageUpdateListener[size];
                listeners.toArray(historyListeners);
                for (int i = 0; i < size; i++) {
                    historyListeners[i].onHistoryImageUpdateSuccess();
                }

            }
        });
    }
}
