package lib.common.http.core.net;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lib.common.http.core.config.HttpDnsConfig;
import okhttp3.Dns;

/**
 * The HTTP client's host resolution: while HttpDnsConfig is enabled a host put in the table
 * resolves to its address; any other host (or all, while disabled) goes to the system resolver
 * when useSystem is set.
 */
public class HttpDns implements Dns {
    private static final Map<String, String> HOST_IPS = new ConcurrentHashMap<>();
    private final boolean useSystem;

    public HttpDns(Context context, boolean useSystem) {
        this.useSystem = useSystem;
    }

    public static void putHostIp(String host, String ip) {
        HOST_IPS.put(host, ip);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String ip = HttpDnsConfig.isEnabled() ? HOST_IPS.get(hostname) : null;
        if (ip != null) {
            return Collections.singletonList(InetAddress.getByName(ip));
        }
        if (useSystem) {
            return Dns.SYSTEM.lookup(hostname);
        }
        throw new UnknownHostException(hostname);
    }
}
