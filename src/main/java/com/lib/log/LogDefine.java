/*
 * Groups the shared definitions for creating log entries. Holder classes carry the call site and
 * the app and device details, and each prints itself as a brace-wrapped field list. Level and
 * format-style enums map numeric codes back to constants, and a default timestamp pattern is
 * provided.
 */
package com.lib.log;

/**
 * 创建一个 log 的行为方式
 */
public class LogDefine {

    public static class SourceLocation {
        public String sourceClassName;
        public String sourceMethodName;
        public int sourceLineNumber;

        @Override
        public String toString() {
            return "{" +
                    "sourceClassPlace='" + sourceClassName + '\'' +
                    ", sourceMethodPlace='" + sourceMethodName + '\'' +
                    ", sourceLinePlace=" + sourceLineNumber +
                    '}';
        }
    }

    public static class VersionInfo {
        public String versionCode;
        public String versionName;
        public String productModel;
        public String ipAddress;
        @Override
        public String toString() {
            return "{" +
                    "versionCode='" + versionCode + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", productModel='" + productModel + '\'' +
                    ", ipAddress='" + ipAddress + '\'' +
                    '}';
        }
    }

    /**
     * Each level carries a numeric type; TRACE is declared last but has type 3, so ordering by
     * ordinal() and ordering by type give different results.
     */
    public enum LEVEL {

        ALL(0), DEBUG(1), RELEASE(2), WARNING(4), ERROR(5), ASSERT(6), TRACE(3);

        public int type = 1;

        LEVEL(int type) {

            this.type = type;
        }

        /**
         * Only 0 to 3 map to their own constants; every other number, including 4, 5 and 6,
         * returns DEBUG.
         */
        public static LEVEL getByType(int type) {

            switch (type) {

                case 0:
                    return ALL;
                case 1:
                    return DEBUG;
                case 2:
                    return RELEASE;
                case 3:
                    return TRACE;
            }

            return DEBUG;
        }
    }

    public enum FORMATSTYLE {

        DEFAULT(0), JSON(1), AMAZING(2);

        public int style = 0;

        FORMATSTYLE(int style) {

            this.style = style;
        }

        /**
         * Unknown styles fall back to DEFAULT; for example, 7 returns DEFAULT.
         */
        public static FORMATSTYLE getByStyle(int style) {

            switch (style) {

                case 0:
                    return DEFAULT;
                case 1:
                    return JSON;
                case 2:
                    return AMAZING;
            }

            return DEFAULT;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Mutable public static, so a change here applies everywhere it is read.
     */
    public static String datePattern = "yyyy-MM-dd HH:mm:ss";
}
