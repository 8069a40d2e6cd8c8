/*
 * Declares the pluggable log sink that LogUtils forwards to. It has one method family per priority
 * (d, e, i, v, w), taking a tag with a message, a message plus a Throwable, or varargs.
 */
package com.youku.aliplayercommon.utils;

public interface IYKLog {

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void d(String tag, String... args);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void e(String tag, String... args);

    void i(String tag, String msg);

    void i(String tag, String... args);

    void v(String tag, String msg);

    void v(String tag, String... args);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void w(String tag, String... args);
}
