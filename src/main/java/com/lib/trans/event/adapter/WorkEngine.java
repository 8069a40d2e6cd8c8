/*
 * Engine that accepts events singly or as linked work, removes them, and stops.
 */
package com.lib.trans.event.adapter;

import com.lib.trans.event.EventParams;

/**
 * Description:事件引擎
 */
public interface WorkEngine {
    public void addWork(EventParams params);

    public void removeWork(EventParams params);

    public void addLinkWork(EventParams params);

    public void stop();
}
