package com.belravex.agent.http;

import com.belravex.log.AgentLog;

/** Warnings of the agent's HTTP server, written to the agent log. */
public class Debug {
    public static void warning(Exception e) {
        AgentLog.w(HTTPServer.TAG, String.valueOf(e));
    }
}
