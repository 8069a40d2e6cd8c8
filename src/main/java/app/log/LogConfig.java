/*
 * Holds the logging settings, built through a mutable Builder. Callers chain setters, call
 * build(), and the LogConfig constructor copies each builder value into final fields through the
 * Builder's static getters. The built object goes to LogManager.setConfig and to each appender,
 * which read the level, output switches, date pattern, file limit, format and meta options from
 * it. Reassigning builder fields after build() does not change configs already built, but
 * referenced objects such as the format and context are shared.
 */
package app.log;

import android.content.Context;

import com.lib.log.LogDefine;
import com.lib.log.format.LogFormat;

import app.log.format.BeanJsonLogFormat;
import app.log.format.BoxLogFormat;
import app.log.format.JsonLogFormat;

public final class LogConfig {
    /**
     * FileAppender writes nothing when this is null, so file output also needs a context, not just
     * enableFile.
     */
    public final Context context;
    /**
     * FileAppender deletes one oldest file on a write only when the log directory holds more than
     * this many files.
     */
    public final int maxFileCount;
    /**
     * LogManager treats this as an exact match, not a threshold: only the matching level or ALL
     * passes.
     */
    public final LogDefine.LEVEL level;
    public final boolean enableFile;
    public final boolean enableConsole;
    public final int stackDepth;
    public final String messagePattern;
    public final String linePattern;
    /**
     * Used both to stamp events when withMeta is on and, by FileAppender, as the log file name.
     */
    public final String dateFormat;

    /**
     * Only ConsoleAppender formats with this; FileAppender writes LogEvent.toString() instead.
     */
    public final LogFormat format;
    public final LogMetaProvider metaProvider;
    /**
     * When false, events carry only level, tag and message, with no date, thread, caller or meta.
     */
    public final boolean withMeta;

    /**
     * Takes every value from the builder as it is at this moment, including nulls such as an unset
     * context or metaProvider.
     */
    public LogConfig(LogConfig.Builder builder) {
        this.context = LogConfig.Builder.getContext(builder);
        this.maxFileCount = LogConfig.Builder.getMaxFileCount(builder);
        this.level = LogConfig.Builder.getLevel(builder);
        this.enableFile = LogConfig.Builder.isFileEnabled(builder);
        this.enableConsole = LogConfig.Builder.isConsoleEnabled(builder);
        this.stackDepth = LogConfig.Builder.getStackDepth(builder);
        this.messagePattern = LogConfig.Builder.getMessagePattern(builder);
        this.linePattern = LogConfig.Builder.getLinePattern(builder);
        this.dateFormat = LogConfig.Builder.getDateFormat(builder);
        this.format = LogConfig.Builder.getFormat(builder);
        this.metaProvider = LogConfig.Builder.getMetaProvider(builder);
        this.withMeta = LogConfig.Builder.isWithMeta(builder);
    }

    public static class Builder {
        public Context context;
        /**
         * Defaults give console-only output at DEBUG with the default JSON format and no meta.
         */
        public int maxFileCount = 10;
        public LogDefine.LEVEL level = LogDefine.LEVEL.DEBUG;
        public boolean enableFile = false;
        public boolean enableConsole = true;
        public String dateFormat = "yyyy-MM-dd HH:mm:ss";
        /**
         * This is the same format that setFormatStyle picks for DEFAULT.
         */
        public LogFormat format = new JsonLogFormat();
        public LogMetaProvider metaProvider = null;

        public int stackDepth =0;
        public String messagePattern = "%m%n";
        public String linePattern = "%d %-5p [%c{2}]-[%L] %m%n";
        /**
         * Only used to pick the format in setFormatStyle; LogConfig does not keep it.
         */
        public LogDefine.FORMATSTYLE formatStyle = LogDefine.FORMATSTYLE.DEFAULT;
        public boolean withMeta = false;

        /**
         * The getters take the builder as an argument so the LogConfig constructor can read every
         * field through one path.
         */
        public static Context getContext(LogConfig.Builder builder){
            return builder.context;
        }
        public static int getMaxFileCount(LogConfig.Builder builder){
            return builder.maxFileCount;
        }
        public static LogMetaProvider getMetaProvider(LogConfig.Builder builder){
            return builder.metaProvider;
        }
        public static boolean isWithMeta(LogConfig.Builder builder){
            return builder.withMeta;
        }
        public static LogDefine.LEVEL getLevel(LogConfig.Builder builder){
            return builder.level;
        }

        public static boolean isFileEnabled(LogConfig.Builder builder){
            return builder.enableFile;
        }

        public static boolean isConsoleEnabled(LogConfig.Builder builder){
            return builder.enableConsole;
        }

        public static int getStackDepth(LogConfig.Builder builder){
            return builder.stackDepth;
        }

        public static String getMessagePattern(LogConfig.Builder builder){
            return builder.messagePattern;
        }

        public static String getLinePattern(LogConfig.Builder builder){
            return builder.linePattern;
        }
        public static String getDateFormat(LogConfig.Builder builder){
            return builder.dateFormat;
        }
        public  static  LogFormat getFormat(LogConfig.Builder builder){
            return builder.format;
        }

        public Builder() {
        }

        public LogConfig.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public LogConfig.Builder setMaxFileCount(int count){
            this.maxFileCount = count;
            return this;
        }

        public LogConfig.Builder setDateFormat(String dataFormat) {
            this.dateFormat = dataFormat;
            return this;
        }

        public LogConfig.Builder setConsoleEnabled(boolean enableConsole) {
            this.enableConsole = enableConsole;
            return this;
        }

        public LogConfig.Builder setFileEnabled(boolean enableFile) {
            this.enableFile = enableFile;
            return this;
        }

        public LogConfig.Builder setWithMeta(boolean meta) {
            this.withMeta = meta;
            return this;
        }


        public LogConfig.Builder setLevel(LogDefine.LEVEL level) {
            this.level = level;
            return this;
        }

        public LogConfig.Builder setMessagePattern(String messagePattern) {
            this.messagePattern = messagePattern;
            return this;
        }

        public LogConfig.Builder setStackDepth(int depth) {
            this.stackDepth = depth;
            return this;
        }

        public LogConfig.Builder setLinePattern(String linePattern) {
            this.linePattern = linePattern;
            return this;
        }

        /**
         * Replaces any format set before: JSON gives BeanJsonLogFormat, AMAZING gives
         * BoxLogFormat, and every other style, DEFAULT included, gives JsonLogFormat. Calling it
         * after assigning format directly discards that assignment.
         */
        public LogConfig.Builder setFormatStyle(LogDefine.FORMATSTYLE style) {
            this.formatStyle = style;
            switch (this.formatStyle) {
                case JSON:
                    this.format = new BeanJsonLogFormat();
                    break;
                case AMAZING:
                    this.format = new BoxLogFormat();
                    break;
                default:
                    this.format = new JsonLogFormat();
            }
            return this;
        }


        public LogConfig.Builder setMetaProvider(LogMetaProvider metaProvider) {
            this.metaProvider = metaProvider;
            return this;
        }

        /**
         * Each call returns a new LogConfig from the builder's current values.
         */
        public LogConfig build() {
            return new LogConfig(this);
        }
    }

}
