/*
 * Holds event works in a shared LinkedBlockingDeque; add, remove and contains pass straight to it.
 */
package app.event2;

import com.lib.trans.event.BaseEventWork;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 事件队列
 */
public class WorkQueue {
    public BlockingDeque<BaseEventWork> works;
    public static WorkQueue instance;

    /**
     * Creates the instance on first call. The constructor is public, so other queues can exist
     * beside it.
     */
    public static WorkQueue getInstance() {
        if (instance == null) {
            instance = new WorkQueue();
        }
        return instance;
    }

    public WorkQueue() {
        works = new LinkedBlockingDeque<>();
    }

    public void add(BaseEventWork work) {
        // The deque has no set capacity, so add fails only past Integer.MAX_VALUE items.
        works.add(work);
    }

    public boolean remove(BaseEventWork work) {
        // Removes the first element equal to work and reports whether one was found.
        return works.remove(work);
    }

    public BlockingDeque<BaseEventWork> getWorks() {
        // Returns the live deque, so callers can take from it or change it directly.
        return works;
    }


    public boolean contains(BaseEventWork work) {
        return works.contains(work);
    }
}
