/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling;

import org.fourthline.cling.registry.Registry;

public interface UpnpService {
    Registry getRegistry();
}
