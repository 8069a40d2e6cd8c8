package unnamed;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners in a copy-on-write list, so each loop walks a snapshot and listeners added
 * during a notification are first seen in the next loop. Duplicates are kept, and the iterator
 * can't remove entries.
 */
public class ListenerList implements Serializable, Iterable<EventListener> {
    private static final long serialVersionUID = -1934227607974228213L;
    private final CopyOnWriteArrayList<EventListener> listeners;

    public ListenerList() {
        super();
        listeners = new CopyOnWriteArrayList<EventListener>();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override public Iterator<EventListener> iterator() {
        return listeners.iterator();
    }

    public int size() {
        return listeners.size();
    }
}
