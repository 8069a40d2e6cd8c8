/*
 * Process-wide static switches, a debug flag, an agent-URL flag and an agent HTTP server port,
 * that any class can read or change.
 */
package com.belravex.player;

public class PlayerConfigure {
    public static boolean debug = false;
    public static boolean urlAgent = false;
    public static int HTTPSERVER_PORT_AGENT = 12581;
}
