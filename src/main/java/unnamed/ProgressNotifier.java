/*
 * Passes each progress event to every registered listener in the order they were added. Because
 * ListenerList iterates a snapshot, a listener added during onProgress only hears later events.
 */
package unnamed;

import java.util.EventListener;

/**
 * A simple ProgressListener facade that delegates events to multiple
 * listeners.
 */
public class ProgressNotifier implements ProgressListener {
    /**
     * addListener accepts only ProgressListener instances, so the cast in onProgress holds.
     */
    private final ListenerList listeners = new ListenerList();

    public ProgressNotifier() {
        super();
    }

    public void addListener(ProgressListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public void onProgress(long bytesCopied, int lastRead, long contentLength) {
        for (EventListener l : listeners) {
            ((ProgressListener) l).onProgress(bytesCopied, lastRead, contentLength);
        }
    }
}
