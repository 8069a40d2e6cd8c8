package com.calbetra.networksniffer.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the network sniffer SDK's trace-route process (an outside SDK of the maker that no
 * registry serves; its members carry the SDK's obfuscated names as the program calls them). It
 * holds the addresses it is given and traces nothing.
 */
public class NetworkProcess {

    private static final NetworkProcess INSTANCE = new NetworkProcess();

    private final List<String> ips = new ArrayList<>();
    private boolean reset;

    public static NetworkProcess g() {
        return INSTANCE;
    }

    /** Clears the addresses before a new run when set. */
    public void a(boolean clear) {
        reset = clear;
        if (clear) {
            ips.clear();
        }
    }

    /** The first address of a run. */
    public void c(String ip) {
        ips.add(0, ip);
    }

    /** A further address of a run. */
    public void a(String ip) {
        ips.add(ip);
    }

    /** Starts a run; the stand-in traces nothing. */
    public void a(Context context, Object listener) {
    }
}
