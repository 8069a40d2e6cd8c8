package app.tv.player.base.util.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-process bus between the player and its push channel: receivers and config listeners are
 * kept by name; send hands the bytes to the receiver registered under that name, if any.
 */
public class MessageBus {
    private static final MessageBus INSTANCE = new MessageBus();

    private final Map<String, MessageListener> receivers = new ConcurrentHashMap<>();
    private final Map<String, MessageListener> configListeners = new ConcurrentHashMap<>();

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public void registerConfigListener(String name, MessageListener listener) {
        configListeners.put(name, listener);
    }

    public void registerReceiver(String name, MessageListener listener) {
        receivers.put(name, listener);
    }

    public void unregisterReceiver(String name) {
        receivers.remove(name);
    }

    public void send(String name, byte[] data) {
        MessageListener receiver = receivers.get(name);
        if (receiver != null) {
            receiver.onReceive(data);
        }
    }
}
