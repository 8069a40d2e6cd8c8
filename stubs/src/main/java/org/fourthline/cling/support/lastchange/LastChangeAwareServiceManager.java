/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.support.lastchange;

import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.meta.LocalService;

public class LastChangeAwareServiceManager<T> extends DefaultServiceManager<T> {
    protected final LastChangeParser lastChangeParser;

    public LastChangeAwareServiceManager(LocalService<T> localService, LastChangeParser lastChangeParser) {
        super(localService, localService.getServiceClass());
        this.lastChangeParser = lastChangeParser;
    }
}
