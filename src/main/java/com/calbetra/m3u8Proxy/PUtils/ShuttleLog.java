package com.calbetra.m3u8Proxy.PUtils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Log level of the proxy ("shuttle"). The level comes from the cloud config
 * (changeLevelOrange) and can be overridden for a while by a push message (changeLevelAccs).
 * Levels are those of android.util.Log; a negative level turns the proxy's logs off.
 */
public class ShuttleLog {
    private static int sOrangeLevel = Log.INFO;
    private static int sAccsLevel = -1;
    private static long sAccsUntil = 0;

    public static void changeLevelOrange(int level) {
        sOrangeLevel = level;
    }

    public static void changeLevelAccs(int level, long durationMs) {
        sAccsLevel = level;
        sAccsUntil = SystemClock.elapsedRealtime() + durationMs;
    }

    private static int level() {
        if (sAccsLevel >= 0 && SystemClock.elapsedRealtime() < sAccsUntil) {
            return sAccsLevel;
        }
        return sOrangeLevel;
    }

    private static boolean isPrint(int priority) {
        int level = level();
        return level >= 0 && level <= priority;
    }

    public static boolean isPrintV() {
        return isPrint(Log.VERBOSE);
    }

    public static boolean isPrintD() {
        return isPrint(Log.DEBUG);
    }

    public static boolean isPrintI() {
        return isPrint(Log.INFO);
    }

    public static boolean isPrintW() {
        return isPrint(Log.WARN);
    }

    public static boolean isPrintE() {
        return isPrint(Log.ERROR);
    }
}
