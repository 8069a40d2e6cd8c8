package app.tv.player.base.util.bus;

/** Receives what is posted on the MessageBus under the name it was registered with. */
public interface MessageListener {
    void onReceive(Object obj);
}
