package com.app.projection.dlna;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;

/**
 * Test support: a phone's DLNA control point casting a video to the TV. It finds the renderer that
 * the program announces in its UPnP registry (the Cling stand-in of stubs/ sends nothing on the
 * network) and invokes the actions that a control point sends to the renderer's AVTransport
 * service: SetAVTransportURI with the address and a DIDL-Lite item of its title, then Play. The
 * start command's pseudo-key DLNA uses it.
 */
public final class PhoneCast {

    private PhoneCast() {
    }

    /** Casts the address to the first device of the registry with an AVTransport service; false when there is none. */
    public static boolean cast(Registry registry, String address, String title) {
        for (LocalDevice device : registry.getLocalDevices()) {
            for (LocalService<?> service : device.getServices()) {
                if (AbstractAVTransportService.class.isAssignableFrom(service.getServiceClass())) {
                    AbstractAVTransportService transport = (AbstractAVTransportService) service.getManager().getImplementation();
                    UnsignedIntegerFourBytes instance = new UnsignedIntegerFourBytes(0);
                    transport.setAVTransportURI(instance, address, "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                            + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>" + escape(title) + "</dc:title>"
                            + "<upnp:class>object.item.videoItem</upnp:class><res protocolInfo=\"http-get:*:video/*:*\">"
                            + escape(address) + "</res></item></DIDL-Lite>");
                    transport.play(instance, "1");
                    return true;
                }
            }
        }
        return false;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
