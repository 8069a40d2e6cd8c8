/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.support.renderingcontrol;

public class RenderingControlException extends Exception {
    public RenderingControlException(String message) {
        super(message);
    }
}
