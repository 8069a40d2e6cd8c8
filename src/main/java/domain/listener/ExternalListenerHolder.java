/*
 * Holds one process-wide ExternalListener and forwards domain updates and network-state queries to
 * it. Without a listener, updates are dropped and the network counts as on.
 */
package domain.listener;

import com.bi.domain.external.ExternalListener;

import domain.model.DomainConfig2;

import java.util.Map;

public class ExternalListenerHolder {

    public static ExternalListenerHolder instance;

    /**
     * Creates the instance lazily, using double-checked locking on the class.
     */
    public static ExternalListenerHolder getInstance() {
        if (instance == null) {
            synchronized (ExternalListenerHolder.class) {
                if (instance == null) {
                    instance = new ExternalListenerHolder();
                }
            }
        }
        return instance;
    }

    public ExternalListener listener;

    public void setListener(ExternalListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void notifyDomainUpdate(Map<String, DomainConfig2> configs, String updateType, String response) {
        // The field is read once into a local, so a clearListener call between the check and the
        // call cannot cause a null dereference.
        ExternalListener current = listener;
        if (current != null) {
            current.onDomainUpdate(configs, updateType, response);
        }
    }

    public boolean isNetWorkOn() {
        ExternalListener current = listener;
        if (current != null) {
            return current.isNetWorkOn();
        }
        return true;
    }
}
