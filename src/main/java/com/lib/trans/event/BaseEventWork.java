/*
 * Work that runs an EventParams, exposes it, and can be flagged cancelled.
 */
package com.lib.trans.event;

public interface BaseEventWork {
    void exec(final EventParams eventParams);

    EventParams getEventParams();

    void setCancelled();
}
