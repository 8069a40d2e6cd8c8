// Stand-in for the callback interfaces of the OTT open-API SDK, which is not served: a DNS that
// the SDK's HTTP client may ask, and a resolver of a host to its addresses.
package com.ali.ott.optnet.openapi.sdk;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class Interfaces {

    public interface IDns {
        List<InetAddress> lookup(String hostname) throws UnknownHostException;
    }

    public interface IDnsUriResolver {
        String[] resolveUrl4IP(String uri);
    }
}
