/*
 * Keeps a process-wide registry of services keyed by integer id. registerService stores an entry
 * or replaces an existing one, and each typed getter casts whatever is stored under its fixed id.
 */
package com.lib.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    public static final int SERVICE_TIME = 1;
    public static final int SERVICE_LOG = 2;
    public static final int SERVICE_SCREEN_SAVER = 3;
    public interface IService {}
    /**
     * ConcurrentHashMap rejects null keys and values, so registering a null service throws
     * NullPointerException; unregistered ids return null.
     */
    public static Map<Integer, IService> services = new ConcurrentHashMap<Integer, IService>();
    
    public static void registerService(int id, IService service) {
        services.put(id, service);
    }
    
    public static IService getService(int id) {
        return services.get(id);
    }
    
    public static ITimeService getTimeService() {
        // Throws ClassCastException if a service of another type was registered under id 1.
        return (ITimeService) services.get(SERVICE_TIME);
    }
    
    public static IScreenSaver getScreenSaver() {
    	return (IScreenSaver) services.get(SERVICE_SCREEN_SAVER);
    }
    
    public static ILogService getLogService() {
    	return (ILogService) services.get(SERVICE_LOG);
    }
}
