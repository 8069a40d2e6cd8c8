/*
 * Base class for the appenders: subclasses store their config in the public field and override
 * append, whose base version does nothing.
 */
package app.log.appender;

import app.log.LogConfig;
import app.log.LogEvent;

public abstract class LogAppender {

    public LogConfig config;
    public static final String TAG = "Appender";
    public abstract String getName();

    public abstract void flush();

    public synchronized void append(LogEvent logEvent){

    }


}
