package ott.sdk.accs.client.message.dispatch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ACCS push SDK's dispatcher (not served by any registry): it keeps the
 * listeners by service name; there is no push channel, so no message ever arrives.
 */
public class AccsMessageDispatcher {
    private static final AccsMessageDispatcher INSTANCE = new AccsMessageDispatcher();
    private final Map<String, AccsMessageListener> listeners = new ConcurrentHashMap<>();

    public static AccsMessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void registerListener(String serviceId, AccsMessageListener listener) {
        listeners.put(serviceId, listener);
    }
}
