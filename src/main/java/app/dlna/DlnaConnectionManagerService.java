/*
 * Subclasses Cling's ConnectionManagerService without adding members, so the library class
 * supplies all behaviour.
 */
package app.dlna;

import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;

public class DlnaConnectionManagerService extends ConnectionManagerService {
}
