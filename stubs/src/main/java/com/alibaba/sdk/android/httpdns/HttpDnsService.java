package com.alibaba.sdk.android.httpdns;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun HTTP-DNS SDK's service (outside SDK, not available): answers a host's
 * IPv4 addresses from the system resolver; an unknown host gives an empty array, as the SDK does
 * while it has no answer yet.
 */
public class HttpDnsService {
    public boolean logEnabled;

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public String[] getIpsByHostAsync(String host) {
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    ips.add(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            // no answer
        }
        return ips.toArray(new String[0]);
    }
}
