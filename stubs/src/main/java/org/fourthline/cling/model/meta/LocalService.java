/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.ServiceManager;

public class LocalService<T> {
    private final Class<T> serviceClass;
    private ServiceManager<T> manager;

    public LocalService(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public Class<T> getServiceClass() {
        return serviceClass;
    }

    public void setManager(ServiceManager<T> manager) {
        this.manager = manager;
    }

    public ServiceManager<T> getManager() {
        return manager;
    }
}
