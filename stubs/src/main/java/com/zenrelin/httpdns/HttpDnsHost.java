package com.zenrelin.httpdns;

/**
 * Stand-in for the HTTP-DNS SDK's keys (the checksum of a request, the encryption of the disk
 * cache), which no registry serves. There are no keys here: the checksum is empty and the disk
 * cache is kept as it is.
 */
public class HttpDnsHost {
    private static final HttpDnsHost instance = new HttpDnsHost();

    public static HttpDnsHost getInstance() {
        return instance;
    }

    public String getCheckSum(String content) {
        return "";
    }

    public String encrypt(String content) {
        return content;
    }

    public String decrypt(String content) {
        return content;
    }
}
