/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.support.lastchange;

import java.util.HashMap;
import java.util.Map;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

/** The state variables changed since the last event, per instance, to be sent to subscribers. */
public class LastChange {
    private final LastChangeParser parser;
    private final Map<UnsignedIntegerFourBytes, Map<Class<?>, EventedValue<?>>> instances =
            new HashMap<UnsignedIntegerFourBytes, Map<Class<?>, EventedValue<?>>>();

    public LastChange(LastChangeParser parser) {
        this.parser = parser;
    }

    public synchronized void setEventedValue(UnsignedIntegerFourBytes instanceID, EventedValue<?>... ev) {
        Map<Class<?>, EventedValue<?>> values = instances.get(instanceID);
        if (values == null) {
            values = new HashMap<Class<?>, EventedValue<?>>();
            instances.put(instanceID, values);
        }
        for (EventedValue<?> e : ev) {
            if (e != null) {
                values.put(e.getClass(), e);
            }
        }
    }

    public synchronized <EV extends EventedValue<?>> EV getEventedValue(UnsignedIntegerFourBytes instanceID, Class<EV> type) {
        Map<Class<?>, EventedValue<?>> values = instances.get(instanceID);
        return values == null ? null : type.cast(values.get(type));
    }
}
