package com.zenrelin.httpdns;

/** One address of a host as HTTP-DNS answered it, valid until its TTL (a time in milliseconds). */
public class HttpDnsOrigin {
    private final String ip;
    private final long ttl;

    public HttpDnsOrigin(String ip, long ttl) {
        this.ip = ip;
        this.ttl = ttl;
    }

    public String getOriginIP() {
        return ip;
    }

    public long getOriginTTL() {
        return ttl;
    }

    @Override
    public String toString() {
        return " ip " + ip + " ttl " + ttl;
    }
}
