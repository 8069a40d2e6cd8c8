package app.util3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The BI appenders' time strings: the day for a log file's name, the moment for a record.
 */
public class TimeUtils {

    /** Today as yyyy-MM-dd. */
    public static String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Now in milliseconds. */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
