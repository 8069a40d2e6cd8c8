/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.binding.annotations;

import org.fourthline.cling.model.meta.LocalService;

/** Builds the local service description of an implementation class. */
public class AnnotationLocalServiceBinder {
    public <T> LocalService<T> read(Class<T> clazz) {
        return new LocalService<T>(clazz);
    }
}
