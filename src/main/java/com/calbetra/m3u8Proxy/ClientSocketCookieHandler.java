package com.calbetra.m3u8Proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cookies of a player request ("cookie" header); cookies that the proxy sets are handed back
 * with its answer as Set-Cookie headers.
 */
public class ClientSocketCookieHandler {
    private final Map<String, String> mCookies = new HashMap<String, String>();
    private final List<String> mQueue = new ArrayList<String>();

    public ClientSocketCookieHandler(Map<String, String> httpHeaders) {
        String raw = httpHeaders.get("cookie");
        if (raw == null) {
            raw = httpHeaders.get("Cookie");
        }
        if (raw != null) {
            for (String token : raw.split(";")) {
                String[] data = token.trim().split("=", 2);
                if (data.length == 2) {
                    this.mCookies.put(data[0], data[1]);
                }
            }
        }
    }

    /** Adds the queued cookies to the answer. */
    public void unloadQueue(ClientSocketHttpResponse response) {
        for (String cookie : this.mQueue) {
            response.addHeader("Set-Cookie", cookie);
        }
    }
}
