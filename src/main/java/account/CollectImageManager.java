/*
 * Keeps one shared list of listeners for collection image updates and calls each of them on the
 * main thread when notifyCollectImageUpdate runs; getInstance creates the holder on first use and
 * reset does nothing.
 */
package account;

import com.lib.am.MoreTvAMDefine;

import app.common2.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏图片更新监听管理
 */
public class CollectImageManager {

    public static CollectImageManager instance = null;

    public List<MoreTvAMDefine.OnCollectImageUpdateListener> listeners = new ArrayList<>();

    public static CollectImageManager getInstance() {
        if (instance == null) {
            synchronized (CollectImageManager.class) {
                if (instance == null) {
                    instance = new CollectImageManager();
                }
            }
        }
        return instance;
    }

    public CollectImageManager() {

    }

    public void reset() {
    }

    public void removeListener(MoreTvAMDefine.OnCollectImageUpdateListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void addListener(MoreTvAMDefine.OnCollectImageUpdateListener listener) {
        // Null and duplicate listeners are refused, which is why the notify loop can call each
        // entry without a null check.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyCollectImageUpdate() {
        CommonUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The array copy lets a listener add or remove listeners from inside its callback
                // without disturbing this loop.
                int size = listeners.size();
                MoreTvAMDefine.OnCollectImageUpdateListener[] collectListeners = new MoreTvAMDefine.OnCollectImageUpdateListener[size];
                listeners.toArray(collectListeners);
                for (int i = 0; i < size; i++) {
                    collectListeners[i].onCollectImageUpdateSuccess();
                }

            }
        });
    }
}
