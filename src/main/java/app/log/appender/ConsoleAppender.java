/*
 * Sends each formatted event to the platform log service's develop channel.
 */
package app.log.appender;

import com.lib.service.ServiceManager;

import app.log.LogConfig;
import app.log.LogEvent;

public class ConsoleAppender extends LogAppender {

    public static final String TAG = "b";

    public ConsoleAppender(LogConfig config) {
        this.config = config;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Treats a missing config as enabled. LogManager only calls this appender when enableConsole
     * is true, so the check matters only for direct use.
     */
    private boolean isEnabled() {
        if (this.config == null) {
            return true;
        }
        return config.enableConsole;
    }

    /**
     * Without a config, only the raw message is sent.
     */
    private String formatEvent(LogEvent event) {
        if (config == null) {
            return event.message;
        }
        return config.format.format(event);
    }

    @Override
    public synchronized void append(LogEvent event) {
        super.append(event);
        if (!isEnabled()) {
            return;
        }
        // DEBUG, RELEASE and TRACE all go to develop. Any other level, such as ALL, produces no
        // output.
        switch (event.level) {
            case DEBUG:
                ServiceManager.getLogService().develop(event.tag, formatEvent(event));
                break;
            case RELEASE:
                ServiceManager.getLogService().develop(event.tag, formatEvent(event));
                break;
            case TRACE:
                ServiceManager.getLogService().develop(event.tag, formatEvent(event));
                break;
        }
    }

    @Override
    public void flush() {

    }
}
