/*
 * Formats dates as fourteen-digit yyyyMMddHHmmss strings. Each thread gets its own
 * SimpleDateFormat through a ThreadLocal, because that class is not thread-safe.
 */
package app.evnorio;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThreadSafeDateFormat {

    public static ThreadLocal<DateFormat> threadLocalFormat =
            new ThreadLocal<DateFormat>(){

                @Override
                public DateFormat initialValue() {
                    return new SimpleDateFormat("yyyyMMddHHmmss");
                }
            };


    public static String format(Date value) {
        return threadLocalFormat.get().format(value);
    }
}
