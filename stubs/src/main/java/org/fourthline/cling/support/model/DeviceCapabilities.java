/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.support.model;

public class DeviceCapabilities {
    private final StorageMedium[] playMedia;

    public DeviceCapabilities(StorageMedium[] playMedia) {
        this.playMedia = playMedia;
    }
}
