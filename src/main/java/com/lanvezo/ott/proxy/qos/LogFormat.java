package com.lanvezo.ott.proxy.qos;

/**
 * How a log is written: fields joined by the separator, or JSON.
 */
public enum LogFormat {
    LOG_FORMAT_TEXT(0),
    LOG_FORMAT_JSON(1);

    public final int value;

    LogFormat(int value) {
        this.value = value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static LogFormat valueOf(int value) {
        for (LogFormat item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
