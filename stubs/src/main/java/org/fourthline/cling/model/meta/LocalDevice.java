/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.types.UDADeviceType;

public class LocalDevice {
    private final DeviceIdentity identity;
    private final UDADeviceType type;
    private final DeviceDetails details;
    private final Icon[] icons;
    private final LocalService<?>[] services;

    public LocalDevice(DeviceIdentity identity, UDADeviceType type, DeviceDetails details, Icon[] icons,
                       LocalService<?>[] services) throws ValidationException {
        if (identity == null || identity.getUdn() == null) {
            throw new ValidationException("Device has no UDN");
        }
        if (type == null) {
            throw new ValidationException("Device has no type");
        }
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.icons = icons;
        this.services = services;
    }

    public LocalService<?>[] getServices() {
        return services;
    }
}
