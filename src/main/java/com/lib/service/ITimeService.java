/*
 * Service contract looked up through ServiceManager.getTimeService, offering minute-tick listener
 * registration and getMillis.
 */
package com.lib.service;

public interface ITimeService extends ServiceManager.IService {

    interface IMinuteTick {

        void onMinuteTick();
    }

    void registerWeakListener(IMinuteTick listener);

    long getMillis();
}
