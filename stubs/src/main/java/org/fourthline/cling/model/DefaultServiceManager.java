/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.model;

import org.fourthline.cling.model.meta.LocalService;

/** Creates the service implementation on first use and keeps it. */
public class DefaultServiceManager<T> implements ServiceManager<T> {
    protected final LocalService<T> service;
    protected final Class<T> serviceClass;
    protected T serviceImpl;

    public DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
        this.service = service;
        this.serviceClass = serviceClass;
    }

    @Override
    public synchronized T getImplementation() {
        if (serviceImpl == null) {
            try {
                serviceImpl = createServiceInstance();
            } catch (Exception e) {
                throw new RuntimeException("Could not create service instance", e);
            }
        }
        return serviceImpl;
    }

    protected T createServiceInstance() throws Exception {
        return serviceClass.getDeclaredConstructor().newInstance();
    }
}
