/*
 * Static publish-subscribe hub: dispatch hands each BehaviorInfo to every listener registered
 * through addListener, in registration order.
 */
package com.app.launcher.behavior;

import core.launcher.model.behavior.entity.BehaviorInfo;

import java.util.ArrayList;

public class LauncherBehaviorManager
{
    /**
     * A plain ArrayList, so adding the same listener twice makes it receive each push twice, and
     * removeListener drops only one of those entries.
     */
    public static ArrayList<BehaviorListener> listeners = new ArrayList<>();

    public static void dispatch(BehaviorInfo info)
    {
        // A listener that adds or removes listeners inside push makes this loop throw
        // ConcurrentModificationException.
        for (BehaviorListener listener : listeners)
        {
            listener.push(info);
        }
    }

    public static void removeListener(BehaviorListener listener)
    {
        listeners.remove(listener);
    }

    public static void addListener(BehaviorListener listener)
    {
        listeners.add(listener);
    }

    public interface BehaviorListener
    {
        void push(BehaviorInfo info);
    }

}
