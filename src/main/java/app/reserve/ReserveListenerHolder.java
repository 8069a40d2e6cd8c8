/*
 * Keeps a list of reservation-state listeners with no nulls or duplicates and passes each state
 * change to all of them on the main thread. The notify method copies the list before looping, so a
 * listener that adds or removes listeners during its callback does not disturb the loop. clear
 * does nothing, so a listener stays until it is removed.
 */
package app.reserve;

import com.lib.am.MoreTvAMDefine.OnProgramReverseStateUpdateListener;

import app.common2.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ReserveListenerHolder {
    public static ReserveListenerHolder instance;

    public List<OnProgramReverseStateUpdateListener> listeners = new ArrayList<>();

    public static ReserveListenerHolder getInstance() {
        if (instance == null) {
            synchronized (ReserveListenerHolder.class) {
                if (instance == null) {
                    instance = new ReserveListenerHolder();
                }
            }
        }
        return instance;
    }

    public void clear() {
        // Intentionally left empty.
    }

    public void addListener(OnProgramReverseStateUpdateListener listener) {
        // contains compares with equals, so a listener equal to one already held is not added
        // again.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnProgramReverseStateUpdateListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyReserveStateChanged(final boolean isReserve) {
        CommonUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Size and copy are taken when the runnable runs, so the list as it is at that
                // moment gets notified, not the list at call time.
                int count = listeners.size();
                OnProgramReverseStateUpdateListener[] copy = new OnProgramReverseStateUpdateListener[count];
                listeners.toArray(copy);
                for (int i = 0; i < count; i++) {
                    copy[i].onReverseStateUpdateSuccess(isReserve);
                }
            }
        });
    }
}
