package com.zenrelin.httpdns;

import android.content.Context;

/**
 * Stand-in for the HTTP-DNS SDK's device report to its server, which no registry serves: there is
 * no server to report to, so the device counts as reported.
 */
public class HttpDnsReport {
    public static boolean isDeviceReported() {
        return true;
    }

    public static void report(Context context) {
    }
}
