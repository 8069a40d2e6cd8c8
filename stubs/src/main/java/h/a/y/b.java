package h.a.y;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Stand-in for the network SDK's AMDC address list (obfuscated h.a.y.b, outside SDK, not
 * available): c(host) lists the host's addresses, here from the system resolver; null when the
 * host is unknown.
 */
public class b {
    public static class a {
        private final String ip;

        public a(String ip) {
            this.ip = ip;
        }

        /** The address as text. */
        public String b() {
            return ip;
        }
    }

    public static ArrayList<a> c(String host) {
        try {
            ArrayList<a> list = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                list.add(new a(address.getHostAddress()));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
