/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code and the start's control point call. */
package org.fourthline.cling.android;

import org.fourthline.cling.registry.Registry;

/** What a client bound to AndroidUpnpServiceImpl gets: the registry of the UPnP stack, with the devices that it announces. */
public interface AndroidUpnpService {
    Registry getRegistry();
}
