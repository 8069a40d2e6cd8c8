/*
 * Routes log calls through a level check, builds a LogEvent, and dispatches it to lazily created
 * console and file appenders. All state is static and shared: the config, the two appenders and a
 * short stack of recent caller file names. setConfig must run before the first log call, because
 * createEvent and dispatch read config without a null check.
 */
package app.log;

import com.lib.log.LogDefine;

import app.log.appender.ConsoleAppender;
import app.log.appender.FileAppender;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

public class LogManager {

    public static LogConfig config;
    public static FileAppender fileAppender;
    public static ConsoleAppender consoleAppender;

    /**
     * Holds the file names of recent callers, capped at six by createCallerInfo, and is shared
     * across threads.
     */
    public static Stack<String> callerStack = new Stack<String>();
    public static int callerDepth = 6;

    public static void setConfig(LogConfig config) {
        LogManager.config = config;
    }


    /**
     * Returns true with no config. For example, level RELEASE disables debug() and trace() but
     * enables release().
     */
    public static boolean isDebugEnabled() {
        if (config == null) {
            return true;
        }
        return config.level == LogDefine.LEVEL.DEBUG || config.level == LogDefine.LEVEL.ALL;
    }

    public static boolean isReleaseEnabled() {
        if (config == null) {
            return true;
        }
        return config.level == LogDefine.LEVEL.RELEASE || config.level == LogDefine.LEVEL.ALL;
    }

    public static boolean isTraceEnabled() {
        if (config == null) {
            return true;
        }
        return config.level == LogDefine.LEVEL.TRACE || config.level == LogDefine.LEVEL.ALL;
    }

    public static void debug(String tag, String message) {
        if (!isDebugEnabled()) {
            return;
        }
        log(tag, message, LogDefine.LEVEL.DEBUG);
    }

    public static void release(String tag, String message) {
        if (!isReleaseEnabled()) {
            return;
        }
        log(tag, message, LogDefine.LEVEL.RELEASE);
    }

    public static void trace(String tag, String message) {
        if (!isTraceEnabled()) {
            return;
        }
        log(tag, message, LogDefine.LEVEL.TRACE);
    }

    /**
     * Does no level check itself, so direct calls always dispatch.
     */
    public static void log(String tag, String message, LogDefine.LEVEL level) {

        LogEvent event = createEvent(tag, message, level);
        // The path is set after createEvent, so it already includes the current caller's file name
        // if one was recorded.
        if(callerStack!=null&&!callerStack.isEmpty())
            event.path = callerStack.toString();
        dispatch(event);
    }

    public static LogEvent createEvent(String tag, String message, LogDefine.LEVEL level) {

        LogEvent event = new LogEvent();
        event.level = level;
        event.tag = tag;
        event.message = message;
        if (!config.withMeta) {
            return event;
        }

        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = null;
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is caught here.
        try {
            formatter = new SimpleDateFormat(config.dateFormat);
        } catch (Exception e) {
            // fall back to the default pattern when the configured one is invalid
            formatter = new SimpleDateFormat(LogDefine.datePattern);
        } finally {
            event.uploadDate = formatter.format(curDate);
        }
        event.threadName = java.lang.Thread.currentThread().getName();

        // DEBUG events get no caller info or meta, so they never add to callerStack.
        if (level != LogDefine.LEVEL.DEBUG) {
            event.source = LogManager.createCallerInfo();
            if (config.metaProvider != null) {
                event.meta = config.metaProvider.buildMeta();
            }
        }
        return event;

    }

    public static LogDefine.SourceLocation createCallerInfo() {
        LogDefine.SourceLocation sourceLocation = new LogDefine.SourceLocation();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // This uses frame index callerDepth from the top of the current trace. With 10 frames it
        // uses index 6; with 4 frames it falls back to the last, index 3.
        int position = stackTraceElements.length > callerDepth ? callerDepth : stackTraceElements.length - 1;
        // Stores the frame's file name, not its class name, in sourceClassName.
        sourceLocation.sourceClassName = stackTraceElements[position].getFileName();
        // When six entries are present, this drops the oldest at index 0 before adding, so the
        // size stays at six.
        if (callerStack.size() > 5)
            callerStack.remove(0);
        callerStack.add(sourceLocation.sourceClassName);
        sourceLocation.sourceMethodName = stackTraceElements[position].getMethodName();
        sourceLocation.sourceLineNumber = stackTraceElements[position].getLineNumber();
        return sourceLocation;
    }


    /**
     * Each appender is created once, with the config current at that time. A later setConfig
     * changes which appenders run but not the config they hold.
     */
    public static void dispatch(LogEvent logEvent) {

        if (config.enableConsole) {

            if (consoleAppender == null) {
                consoleAppender = new ConsoleAppender(config);
            }
            consoleAppender.append(logEvent);
        }
        if (config.enableFile) {

            if (fileAppender == null) {
                fileAppender = new FileAppender(config);
            }
            fileAppender.append(logEvent);
        }
    }


}
