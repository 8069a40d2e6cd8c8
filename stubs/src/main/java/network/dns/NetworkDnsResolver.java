package network.dns;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Stand-in for the network SDK's DNS (outside SDK, not available): a host's first IPv4 address,
 * here from the system resolver; null when there is none.
 */
public class NetworkDnsResolver {
    public static String getIpByHost(String host) {
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // unknown host
        }
        return null;
    }
}
