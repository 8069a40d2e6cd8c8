package com.alibaba.sdk.android.httpdns.net64;

/**
 * Stand-in for the Aliyun HTTP-DNS SDK's IPv6 service interface (outside SDK, not available).
 * Only the members the program implements.
 */
public interface Net64Service {

    void enableIPv6(boolean enable);

    String getIPv6ByHostAsync(String host);
}
