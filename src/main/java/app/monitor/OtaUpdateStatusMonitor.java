/*
 * Keeps OTA update-status listeners in a registry under increasing integer ids and passes each
 * updating flag to every one of them, in HashMap iteration order rather than registration order.
 * It mirrors NetworkStatusMonitor but has no app-wide reaction of its own.
 */
package app.monitor;

import com.lib.monitor.MonitorDefine;

import java.util.HashMap;
import java.util.Map;

public class OtaUpdateStatusMonitor {

    public static final String TAG = "OtaUpdateStatusMonitor";
    public static OtaUpdateStatusMonitor instance = null;
    public int nextListenerId = 0;
    public Map<Integer, MonitorDefine.OtaUpdateStatusChanged> listeners = new HashMap<>();

    public static synchronized OtaUpdateStatusMonitor getInstance() {
        if (instance == null) {
            instance = new OtaUpdateStatusMonitor();
        }
        return instance;
    }

    /**
     * Returns the id that removeListener expects; ids are never reused.
     */
    public int addListener(MonitorDefine.OtaUpdateStatusChanged listener) {
        int id = nextListenerId;
        listeners.put(nextListenerId, listener);
        nextListenerId++;
        return id;
    }

    public void removeListener(int id) {
        listeners.remove(id);
    }

    public void notifyUpdateStatus(boolean isUpdating) {
        // Null entries are skipped, since addListener stores whatever it is given.
        for (Integer id : listeners.keySet()) {
            MonitorDefine. OtaUpdateStatusChanged onOtaUpdateStatusChanged = listeners.get(id);
            if (onOtaUpdateStatusChanged != null) {
                onOtaUpdateStatusChanged.onUpdateStatusChanged(isUpdating);
            }
        }
    }


}
