package remote.sdk.core.api.config.listener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the remote-config SDK's config center (not served by any registry): it keeps the
 * listeners by namespace; no remote config is fetched, so none is ever told of a change.
 */
public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private final Map<String, ConfigChangeListener> listeners = new ConcurrentHashMap<>();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public void registerListener(String namespace, ConfigChangeListener listener) {
        listeners.put(namespace, listener);
    }
}
