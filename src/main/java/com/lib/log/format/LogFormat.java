package com.lib.log.format;

import app.log.LogEvent;

/**
 * the log is proxy to be different format string.
 */
public interface LogFormat {

    /**
     * Turns an event into a string; parse is the reverse direction.
     */
    String format(LogEvent event);

    LogEvent parse(String logStrong);

}
