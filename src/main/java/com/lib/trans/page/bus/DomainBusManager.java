/*
 * Keeps one process-wide registry of buses keyed by module. Each create method wraps the given bus
 * in a DelegatingDomainBus, stores the wrapper under DOMAIN or APPLICATION, replacing any earlier
 * one, and returns it. getBus later hands back that same wrapper.
 */
package com.lib.trans.page.bus;

import j.o.y.b.page.DelegatingDomainBus;

import java.util.HashMap;
import java.util.Map;

public class DomainBusManager {

    public static DomainBusManager instance;

    /**
     * Holds at most one bus per module, since put on an existing key replaces it.
     */
    public Map<DomainBusModule, BaseDomainBus> busMap;

    public DomainBusManager() {
        busMap = new HashMap<DomainBusModule, BaseDomainBus>();
    }

    public static DomainBusManager getInstance() {
        if (instance == null) {
            instance = new DomainBusManager();
        }
        return instance;
    }

    public BaseDomainBus createDomainBus(BaseDomainBus bus) {
        BaseDomainBus delegatingDomainBus = new DelegatingDomainBus(bus);
        busMap.put(DomainBusModule.DOMAIN, delegatingDomainBus);
        return delegatingDomainBus;
    }

    public BaseDomainBus createApplicationBus(BaseDomainBus bus) {
        BaseDomainBus delegatingDomainBus = new DelegatingDomainBus(bus);
        busMap.put(DomainBusModule.APPLICATION, delegatingDomainBus);
        return delegatingDomainBus;
    }

    /**
     * Returns null when no bus is stored for the module, including after removeBus or clearBuses.
     */
    public BaseDomainBus getBus(DomainBusModule module) {
        if (busMap.get(module) != null) {
            return busMap.get(module);
        } else {
            return null;
        }
    }

    public void removeBus(DomainBusModule module) {
        busMap.remove(module);
    }

    public void clearBuses() {
        busMap.clear();
    }

    public static enum DomainBusModule {
        DOMAIN, APPLICATION
    }
}
