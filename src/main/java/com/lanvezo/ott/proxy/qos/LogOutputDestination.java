package com.lanvezo.ott.proxy.qos;

/**
 * Where a log goes: the local log file or the log server.
 */
public enum LogOutputDestination {
    LOG_OUTPUT_LOCAL(0),
    LOG_OUTPUT_SERVER(1);

    public final int value;

    LogOutputDestination(int value) {
        this.value = value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static LogOutputDestination valueOf(int value) {
        for (LogOutputDestination item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
