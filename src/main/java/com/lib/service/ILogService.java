package com.lib.service;

/**
 * Log service registered in ServiceManager under SERVICE_LOG and fetched with getLogService():
 * develop lines are for debugging, publish lines are kept in release builds.
 */
public interface ILogService extends ServiceManager.IService {

    void develop(String tag, String msg);

    void publish(String tag, String msg);

    void develop(String tag, String msg, Throwable tr);

    void publish(String tag, String msg, Throwable tr);
}
