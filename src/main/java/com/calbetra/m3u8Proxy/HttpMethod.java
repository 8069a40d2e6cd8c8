/*
 * Maps an HTTP method name, ignoring case, to one of five constants; lookup returns null
 * otherwise.
 */
package com.calbetra.m3u8Proxy;

public enum HttpMethod {
    GET, PUT, POST, DELETE, HEAD;

    public static HttpMethod lookup(String method) {
        for (HttpMethod m : HttpMethod.values()) {
            if (m.toString().equalsIgnoreCase(method)) {
                return m;
            }
        }
        return null;
    }
}
