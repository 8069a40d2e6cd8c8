/*
 * Keeps network-status listeners in a registry under integer ids and, when told the connection
 * state, reacts for the whole app before passing the value on. A loss shows a no-network toast on
 * the top activity, and a regain restarts domain auto-detection. Listeners are then called in
 * HashMap iteration order, which is not registration order.
 */
package app.monitor;

import com.dradavex.domainservice.DomainServer;
import com.lib.control.activity.BaseActivity;
import com.lib.monitor.MonitorDefine;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.toast.ToastPopup;

import java.util.HashMap;
import java.util.Map;

public class NetworkStatusMonitor {

    public static final String TAG = "NetworkStatusMonitor";
    public static NetworkStatusMonitor instance = null;
    /**
     * Ids only increase and are never reused, so a stale id given to removeListener cannot remove
     * a newer listener; removing an unknown id does nothing.
     */
    public int nextListenerId = 0;
    public Map<Integer, MonitorDefine.NetworkStatusChanged> listeners = new HashMap<>();

    public static synchronized NetworkStatusMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkStatusMonitor();
        }
        return instance;
    }

    public int addListener(MonitorDefine.NetworkStatusChanged listener) {
        int id = nextListenerId;
        listeners.put(nextListenerId, listener);
        nextListenerId++;
        return id;
    }

    public void removeListener(int id) {
        listeners.remove(id);
    }

    public void notifyNetworkStatus(boolean isConnected) {
        ServiceManager.getLogService().publish(TAG, "network is connected? " + isConnected);
        // The toast needs an activity, so when none is on top only a log line is written.
        if (!isConnected) {
            BaseActivity activity = PageManager.getInstance().getTopActivity();
            if (activity != null) {
                ToastPopup.show(activity, R.string.tip_unconnect_network, 0).scheduleShow();
            } else {
                ServiceManager.getLogService().publish(TAG, "onNetworkStatusChanged, context is null.");
            }
        } else {
            DomainServer server = DomainServer.getInstance();
            if (server != null) {
                server.startAutoDetect(true);
            }
        }
        // Listeners are notified after the app-wide reaction, even when the toast could not be
        // shown.
        for (Integer id : listeners.keySet()) {
            MonitorDefine.NetworkStatusChanged onNetworkStatusChanged = listeners.get(id);
            if (onNetworkStatusChanged != null) {
                onNetworkStatusChanged.onNetworkStatusChanged(isConnected);
            }
        }
    }


}
