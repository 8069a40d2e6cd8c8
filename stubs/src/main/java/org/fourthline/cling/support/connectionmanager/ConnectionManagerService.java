/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.support.connectionmanager;

/** ConnectionManager:1 with the library's default behaviour. */
public class ConnectionManagerService {
    public ConnectionManagerService() {
    }
}
