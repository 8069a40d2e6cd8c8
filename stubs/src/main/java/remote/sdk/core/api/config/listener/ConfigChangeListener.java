package remote.sdk.core.api.config.listener;

/** Stand-in for the remote-config SDK's change listener (not served by any registry). */
public interface ConfigChangeListener {
    void onReceive(Object change);
}
