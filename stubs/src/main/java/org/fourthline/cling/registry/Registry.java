/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fourthline.cling.model.meta.LocalDevice;

/** The devices this host announces. */
public class Registry {
    private final List<LocalDevice> localDevices = new ArrayList<LocalDevice>();

    public synchronized void addDevice(LocalDevice localDevice) {
        if (localDevice == null) {
            throw new IllegalArgumentException("device is null");
        }
        localDevices.add(localDevice);
    }

    public synchronized boolean removeDevice(LocalDevice localDevice) {
        return localDevices.remove(localDevice);
    }

    public synchronized void removeAllLocalDevices() {
        localDevices.clear();
    }

    public synchronized Collection<LocalDevice> getLocalDevices() {
        return new ArrayList<LocalDevice>(localDevices);
    }
}
