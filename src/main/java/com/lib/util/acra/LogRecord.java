package com.lib.util.acra;

/**
 * One line of the trace that LogTraceHelper keeps for crash reports: when, under which tag, on
 * which thread, from which class and method, and the message.
 */
public class LogRecord {
    private String time;
    private LogTraceHelper.MessageTag tag;
    private String threadName;
    private String className;
    private String methodName;
    private String msg;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public LogTraceHelper.MessageTag getTag() {
        return tag;
    }

    public void setTag(LogTraceHelper.MessageTag tag) {
        this.tag = tag;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
